/*
 * Boots with a test JAD, checks the left, right and clear key codes that ScreenMetrics took from
 * it, then presses the left code it read to pick a language.
 */
package base;

import static org.junit.Assert.assertEquals;

import common.ScreenMetrics;

import org.junit.Test;
import phone.Phone;

public class SoftKeyTest {
    @Test
    public void softKeysComeFromTheJadAndFallBackWhenMissingOrNotNumeric() {
        Phone.bootWith("src/test/resources/softkeys.jad");
        // Scene 2 is the language list, and frames(24) sleeps 24 × 75 ms so the list can take keys
        // before the press.
        Phone.waitFor(2);
        Phone.frames(24);
        assertEquals(-20, ScreenMetrics.leftSoftKey);
        assertEquals(-7, ScreenMetrics.rightSoftKey);
        assertEquals(-8, ScreenMetrics.clearKey);
        // the property's left soft key selects the highlighted language
        Phone.press(-20);
        assertEquals("Enable sound?", common.LangText.get(329));
    }
}
