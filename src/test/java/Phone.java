import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator without a window, as org.microemu.app.Headless does, and drives
 * it through Display2's key and pointer handlers. Each test class runs in a JVM of its own.
 */
final class Phone
{
    /**
     * Raw key codes handed straight to the canvas handlers.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Set by start; null until then.
     */
    static Display2 canvas;

    interface Condition
    {
        boolean holds() throws Exception;
    }

    /** Starts the game on a 240 x 320 screen, with the MIDlet attributes of the built jar. */
    static void start(String... options) throws Exception
    {
        // With the system class loader the test reads the game's own static fields. The manifest
        // supplies the MIDlet attributes such as MIDlet-Version.
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--propertiesjad",
                "target/classes/META-INF/MANIFEST.MF", "--resizableDevice", "240", "320"));
        // Extra options such as --rms file go before the MIDlet class name, which comes last.
        args.addAll(Arrays.asList(options));
        args.add("GameMidlet");
        Headless.main(args.toArray(new String[0]));
        // MicroEmulator makes a MIDlet's Display on first use without a lock, so the test asks for
        // it only once the game has drawn its first frame and so made it.
        waitFor("the first frame", () -> Display2.currentScene != null && Display2.screenWidth != 0);
        // instance is read by reflection because get can reach fields that are not public.
        canvas = (Display2) get(Display2.class, "instance");
    }

    static Display display()
    {
        return Display.getDisplay(GameMidlet.instance);
    }

    static void press(int... keys)
    {
        for (int key : keys)
        {
            // Each key is released at once so no flag carries into the next key. Tests that need a
            // held key call keyPressed themselves.
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    static void waitFor(String what, Condition condition) throws Exception
    {
        // After 40 seconds fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 40000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > deadline)
            {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Reads a field, private or not; owner is the object, or the class for a static field. */
    static Object get(Object owner, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is read with a null target.
        return field.get(owner instanceof Class ? null : owner);
    }

    static int number(Object owner, String name) throws Exception
    {
        // Byte, short, int and long fields all come back as int.
        return ((Number) get(owner, name)).intValue();
    }

    /** The state of the current screen: LanguageScreen.state, SpinnerScreen.state or SpinScreen.phase. */
    static int state() throws Exception
    {
        GameScreen scene = Display2.currentScene;
        if (scene instanceof SpinnerScreen)
        {
            // SpinnerScreen keeps its state in a static field, so it is read off the class.
            return number(SpinnerScreen.class, "state");
        }
        return number(scene, scene instanceof SpinScreen ? "phase" : "state");
    }

    static void waitForState(int state) throws Exception
    {
        waitFor("state " + state, () -> state() == state);
    }

    /** Picks English, skips the wait and answers the music question with the given soft key. */
    static void toMenu(int musicKey) throws Exception
    {
        waitForState(2);
        press(FIRE, FIRE);
        waitForState(4);
        press(musicKey);
        waitFor("the main menu", () -> Display2.currentScene instanceof SpinnerScreen && state() == 1);
    }

    /** Opens the menu row (1 shop, 2 spinner list, 3 settings) and waits for its panel. */
    static void openMenuRow(int row, int panelState) throws Exception
    {
        // UP first puts the cursor on row 0 from any row, so the number of RIGHT presses equals
        // the row.
        press(UP);
        for (int i = 0; i < row; i++)
        {
            press(RIGHT);
        }
        press(FIRE);
        waitForState(panelState);
    }

    /** Another screen takes the display, as a call would: the game loop stops updating. */
    static void interrupt() throws Exception
    {
        display().setCurrent(new Form("call"));
        waitFor("the canvas to hide", () -> display().getCurrent() != canvas);
        // Gives the game loop time to see the hidden canvas before the test goes on.
        Thread.sleep(200);
    }

    static void resume() throws Exception
    {
        display().setCurrent(canvas);
        waitFor("the canvas to show", () -> display().getCurrent() == canvas);
    }

    static int rgb(Image image, int x, int y)
    {
        int[] pixel = new int[1];
        // getRGB gives ARGB with alpha in the top byte.
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    static byte[] record(String store) throws Exception
    {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try
        {
            // Takes the first record the enumeration yields; writeRecord leaves exactly one.
            return records.getRecord(records.enumerateRecords(null, null, false).nextRecordId());
        }
        finally
        {
            records.closeRecordStore();
        }
    }

    /** Replaces the store with one record, as an earlier session would have left it. */
    static void writeRecord(String store, byte[] data) throws Exception
    {
        try
        {
            // deleteRecordStore throws when the store does not exist yet. That is ignored so a
            // first write still works.
            RecordStore.deleteRecordStore(store);
        }
        catch (Exception missing)
        {
        }
        // true creates the store afresh.
        RecordStore records = RecordStore.openRecordStore(store, true);
        records.addRecord(data, 0, data.length);
        records.closeRecordStore();
    }
}
