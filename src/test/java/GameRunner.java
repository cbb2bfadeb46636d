import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts PlainShooterMIDlet in MicroEmulator's headless emulator, as the tests' phone, and drives its
 * canvas with the key calls that the emulator makes. Each test class runs in a JVM of its own.
 */
class GameRunner {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int FRAME = 120;

    static PlainShooterMIDlet midlet;
    static ShooterCanvas game;

    static ShooterCanvas start() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "PlainShooterMIDlet" });
        midlet = (PlainShooterMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.game;
        return game;
    }

    /** From a fresh start to the main menu: the title screen, then key 5. */
    static ShooterCanvas toMenu() throws Exception {
        start();
        waitUntil("title screen", 6000, () -> game.splashDone);
        key('5');
        waitUntil("menu", 1000, () -> screen() == 60);
        return game;
    }

    /** Starts a game from the main menu and waits for stage 1 to be playing. */
    static ShooterCanvas toStage1() throws Exception {
        toMenu();
        key('5');
        waitUntil("stage 1", 5000, () -> screen() == 30);
        return game;
    }

    static int screen() throws Exception {
        return (Integer) get(game, "screenState");
    }

    static Walker player() throws Exception {
        return (Walker) get(game, "player");
    }

    static Enemy boss() throws Exception {
        return (Enemy) get(game, "boss");
    }

    static void key(int code) {
        game.keyPressed(code);
        game.keyReleased(code);
    }

    /** Holds a key down for a number of frames. */
    static void hold(int code, int frames) throws Exception {
        game.keyPressed(code);
        Thread.sleep(frames * FRAME);
        game.keyReleased(code);
    }

    /** Walks the ship sideways, 8 px a frame, until it reaches or passes x. */
    static void moveTo(int x) throws Exception {
        Walker ship = player();
        int key = ship.x < x ? RIGHT : LEFT;
        game.keyPressed(key);
        waitUntil("the ship at x " + x, 3000, () -> key == RIGHT ? ship.x >= x : ship.x <= x);
        game.keyReleased(key);
    }

    /**
     * Moves stageTimer so that the stage script runs the given value on the next frame, and waits
     * for that frame to end. A write lost to the frame's own decrement is made again.
     */
    static void jumpTo(int value) throws Exception {
        Field timer = field(game, "stageTimer");
        do {
            timer.setInt(game, value + 1);
            Thread.sleep(5);
        } while (timer.getInt(game) < value);
        waitUntil("stage timer " + value, 1000, () -> timer.getInt(game) < value);
    }

    static void waitUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static Field field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    /** Calls one of the canvas's private rules. */
    static Object call(String name, Object... args) throws Exception {
        for (Method m : ShooterCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
