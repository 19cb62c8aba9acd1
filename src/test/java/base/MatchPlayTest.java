/*
 * Plays matches through the emulated phone, reaching the main menu once per class. One test wraps
 * the emulator's Device in a proxy that counts vibrate calls while forwarding every call, and
 * checks the count stays zero until the vibration option is 1. The other plays a versus match by
 * key presses until the results scene, then checks frames, scores, the result code and the results
 * phase.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.GameState;
import common.Players;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import phone.Phone;

public class MatchPlayTest {
    /** Rolls of a frame that were thrown, and their pins. */
    static int thrown(int[] frame) {
        int n = 0;
        for (int r = 0; r < 3; r++) {
            if (frame[r] >= 0) {
                n++;
                assertTrue(frame[r] <= 10);
            }
        }
        return n;
    }

    @BeforeClass
    public static void boot() {
        Phone.toMainMenu();
    }

    @Test
    public void pinsFallingVibrateOnlyWithTheOptionOn() throws Exception {
        // The emulator's device is swapped through DeviceFactory's private static field.
        Field f = DeviceFactory.class.getDeclaredField("device");
        f.setAccessible(true);
        Device phone = (Device) f.get(null);
        int[] calls = { 0 };
        // The proxy counts calls named vibrate and passes each call on to the real device.
        f.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class }, (p, m, a) -> {
            calls[0] += m.getName().equals("vibrate") ? 1 : 0;
            return m.invoke(phone, a);
        }));
        GameState game = GameState.getInstance();
        game.vibrationOption = 0;
        // Menu argument 3 opens the hub with the cursor on practice.
        GameState.setMenuArgument(3);
        Phone.show(11);
        Phone.press(Phone.SELECT);
        Phone.waitFor(4);
        // Presses 5 up to 100 times until the first roll of the first frame is recorded.
        for (int i = 0; i < 100 && Players.list[0].getFrames()[0][0] < 0; i++) {
            Phone.press('5');
        }
        assertTrue(Players.list[0].getFrames()[0][0] >= 0);
        // With the option off, pins falling caused no vibrate call.
        assertEquals(0, calls[0]);
        game.vibrationOption = 1;
        // With the option on, rolls go on until a vibrate call is seen, up to 100 presses.
        for (int i = 0; i < 100 && calls[0] == 0; i++) {
            Phone.press('5');
        }
        assertTrue(calls[0] > 0);
        // Puts the real device back for later tests.
        f.set(null, phone);
    }

    @Test
    public void versusPlaysWithKeysAndComputerTurnsToTheResults() {
        Phone.show(3);
        // Full version with a player, so the hub's versus row is unlocked.
        BaseScreen.showVersion = false;
        GameState.hasPlayer = true;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitFor(11);
        // From the hub's first row, down moves to versus.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitFor(4);
        // Up to 400 presses of 5 roll for the player while the computer takes its turns, until the
        // results (scene 5).
        for (int i = 0; i < 400 && Phone.sceneId() != 5; i++) {
            Phone.press('5');
        }
        Phone.waitFor(5);
        assertEquals(2, GameState.getPlayerCount());
        for (int p = 0; p < 2; p++) {
            int[][] frames = Players.list[p].getFrames();
            for (int f = 0; f < 10; f++) {
                assertTrue(thrown(frames[f]) >= 1);
            }
            // The score stored for each player equals the total of its 10 frames.
            assertEquals(Players.list[p].total(10), GameState.getPlayer((byte) p).score);
        }
        int result = GameState.getResult((byte) 0);
        int[] scores = { GameState.getPlayer((byte) 0).score, GameState.getPlayer((byte) 1).score };
        // The result code is 1 for a win, 0 for a loss and 2 for a tie.
        assertEquals(scores[0] > scores[1] ? 1 : scores[0] < scores[1] ? 0 : 2, result);
        Phone.frames(2);
        // A loss shows phase 6. A win or tie shows phase 5.
        assertEquals(result == 0 ? 6 : 5, ((ActionScreen) Phone.scene()).phase);
    }
}
