/*
 * Boots the emulated phone, waits through scenes 1 and 2, and checks that the scene shown next is
 * the language menu.
 */
import static org.junit.Assert.assertEquals;

import base.LanguageMenu;

import org.junit.Test;

import phone.Phone;

public class BootTest {
    @Test
    public void loadingHandsOverToTheLanguageMenu() {
        Phone.boot();
        Phone.waitFor(1);
        Phone.waitFor(2);
        assertEquals(LanguageMenu.class, Phone.scene().getClass());
    }
}
