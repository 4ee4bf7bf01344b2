/*
 * Checks that quitting through the menu saves progress across runs. The test starts the game with
 * a file-backed record store in a fresh home directory, sets some values, buys an upgrade, picks a
 * spinner and quits. It then starts main in a second JVM that uses the same home, and that process
 * prints a "kept" line with what the game loaded, which the test compares.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitKeepTest
{
    /** The next start, in a JVM of its own: prints what the game read back once the menu shows. */
    public static void main(String[] args) throws Exception
    {
        try
        {
            // The child uses the same file record store as the test. user.home is passed on
            // through -D, so both runs read the same stores.
            Phone.start("--rms", "file");
            Phone.toMenu(Phone.SOFT_RIGHT);
            System.out.println("kept " + GameState.gold + " " + GameState.progress + " " + GameState.flag + " "
                    + GameState.bonusMultiplier + " " + GameState.slot + " " + GameState.currentLevel + " "
                    + GameState.levelNodes[GameState.currentLevel][0]);
        }
        finally
        {
            // Exiting in the finally block ends the process even when start or toMenu throws, so
            // the parent's wait can return.
            System.exit(0);
        }
    }

    @Test
    public void leavingWithSaveKeepsTheProgressForTheNextStart() throws Exception
    {
        File home = Files.createTempDirectory("phone").toFile();
        // user.home is set before the game starts, so the first run finds only default stores, as
        // the settings assertion checks.
        System.setProperty("user.home", home.getPath());
        Phone.start("--rms", "file");
        Phone.waitForState(2);
        assertArrayEquals("first start: default settings", new byte[] {1, 100, 1, 100, 1}, Phone.record("settings"));

        // A player with 200 coins, progress 3 and 7 XP buys a speed upgrade and picks spinner 2.
        GameState.gold = 200;
        GameState.progress = 3;
        GameState.flag = 7;
        Phone.toMenu(Phone.SOFT_RIGHT);
        Phone.openMenuRow(1, 7);
        // FIRE on the shop's first row buys the speed upgrade. Gold goes from 200 to 150, as the
        // kept line shows.
        Phone.press(Phone.FIRE, Phone.SOFT_RIGHT);
        Phone.waitForState(1);
        Phone.openMenuRow(2, 9);
        // Two DOWNs reach spinner 2, which progress 3 has unlocked. FIRE selects it and SOFT_RIGHT
        // closes the list.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_RIGHT);
        Phone.waitForState(1);
        // SOFT_RIGHT asks to quit and SOFT_LEFT confirms. The game's MIDlet then stops being the
        // current one.
        Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
        Phone.waitFor("the game to close", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance);

        // The child runs the same java binary and class path, with QuitKeepTest as its main class.
        Process next = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), "QuitKeepTest").redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(next.getInputStream()));
        String line;
        String kept = null;
        // All of the child's output is read to its end, which keeps the pipe from filling. Only
        // the last line starting with "kept " is kept, so other output is ignored.
        while ((line = output.readLine()) != null)
        {
            if (line.startsWith("kept "))
            {
                kept = line;
            }
        }
        assertTrue(next.waitFor(60, TimeUnit.SECONDS));
        // gold, progress, XP, speed and friction upgrades, selected spinner and its state
        assertEquals("kept 150 3 7 1 0 2 2", kept);
    }
}
