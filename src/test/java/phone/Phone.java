package phone;

import base.MainCanvas;

import common.GameState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kr.co.dranevel.me.framework.GameLoopCanvas;
import kr.co.dranevel.me.framework.Scene;

import org.microemu.app.Headless;

/**
 * Boots Pb2 in MicroEmulator's headless phone (in-memory RMS, system class loader) and presses
 * keys the way the phone does.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static void boot(String... extra) {
        bootWith("Pb2.jad", extra);
    }

    /** Boots with another JAD, e.g. one under src/test/resources. */
    public static void bootWith(String jad, String... extra) {
        // Order: --appclassloader system, the extras, the MIDlet class Pb2, then --propertiesjad
        // and the JAD path. One extra gives 6 entries, with Pb2 at index 3.
        String[] args = new String[5 + extra.length];
        args[0] = "--appclassloader";
        args[1] = "system";
        System.arraycopy(extra, 0, args, 2, extra.length);
        args[2 + extra.length] = "Pb2";
        args[3 + extra.length] = "--propertiesjad";
        args[4 + extra.length] = jad;
        Headless.main(args);
    }

    /** Boots and answers the first start (English, sound on) up to the main menu. */
    public static void toMainMenu() {
        boot();
        waitFor(2);
        frames(25);
        press(SELECT);
        press(SELECT);
        press(SELECT);
        waitFor(3);
    }

    /** Shows scene id anew, even when it is showing already. */
    public static void show(int id) {
        Scene old = scene();
        GameState.switchTo(id);
        // Waiting for a new Scene object, not just its id, lets show reopen the scene already
        // showing.
        while (scene() == old) {
            sleep(10);
        }
        waitFor(id);
        frames(2);
    }

    public static Scene scene() {
        return MainCanvas.instance == null ? null : ((GameLoopCanvas) MainCanvas.instance).scene;
    }

    public static int sceneId() {
        Scene s = scene();
        return s == null ? 0 : s.getId();
    }

    /** Waits up to ten seconds for scene id to show. */
    public static void waitFor(int id) {
        // Polls every 20 ms; the error names the scene that is showing instead.
        long end = System.currentTimeMillis() + 10000;
        while (sceneId() != id) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("scene " + id + " not shown; showing " + sceneId());
            }
            sleep(20);
        }
    }

    public static void frames(int n) {
        // Assumes a frame of about 75 ms, e.g. frames(24) sleeps 1.8 s.
        sleep(n * 75);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses and releases a key, then waits until the game loop has delivered it. */
    public static void press(int keyCode) {
        try {
            GameLoopCanvas c = MainCanvas.instance;
            call(c, "keyPressed", keyCode);
            Field down = GameLoopCanvas.class.getDeclaredField("keyDown");
            down.setAccessible(true);
            // Releasing only after the loop clears keyDown makes sure the press is seen before the
            // release.
            while (down.getBoolean(c)) {
                sleep(5);
            }
            call(c, "keyReleased", keyCode);
            frames(2);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void call(GameLoopCanvas c, String name, int keyCode) throws Exception {
        // keyPressed and keyReleased are protected in the MIDP Canvas, hence reflection.
        Method m = GameLoopCanvas.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        m.invoke(c, keyCode);
    }
}
