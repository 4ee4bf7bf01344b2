/*
 * Feeds key codes to a KeyInput built on the running game's canvas and reads the static flags that
 * KeyInput keeps. These flags are static, so they are the same ones the game reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeyInputTest
{
    private static KeyInput input;

    @BeforeClass
    public static void startTheGame() throws Exception
    {
        Phone.start();
        // Waiting for state 2 keeps the test's input away from the game's start-up.
        Phone.waitForState(2);
        input = new KeyInput(Phone.canvas);
    }

    /**
     * Names every set flag in a fixed order, so a single held key gives exactly its own name and
     * no held key gives an empty string.
     */
    private static String held()
    {
        return (KeyInput.upKey ? "up " : "") + (KeyInput.leftKey ? "left " : "") + (KeyInput.rightKey ? "right " : "")
                + (KeyInput.downKey ? "down " : "") + (KeyInput.fireKey ? "fire " : "")
                + (KeyInput.leftSoftKey ? "left soft " : "") + (KeyInput.rightSoftKey ? "right soft " : "");
    }

    @Test
    public void eachDirectionHoldsItsFlagUntilReleased()
    {
        int[] keys = {Phone.UP, Phone.LEFT, Phone.RIGHT, Phone.DOWN};
        String[] flags = {"up ", "left ", "right ", "down "};
        for (int i = 0; i < keys.length; i++)
        {
            input.keyPressed(keys[i]);
            assertEquals(flags[i], held());
            input.keyReleased(keys[i]);
            assertEquals("", held());
            // The shared any-key flag clears once the only held key is released.
            assertFalse(KeyInput.anyKeyDown);
        }
    }

    @Test
    public void fireAndTheSoftKeysCountOnlyForTheirOwnEvent()
    {
        input.keyPressed(Phone.FIRE);
        assertEquals("fire ", held());
        input.keyReleased(Phone.FIRE);
        assertEquals("", held());
        input.keyPressed(Phone.SOFT_LEFT);
        assertEquals("left soft ", held());
        input.keyReleased(Phone.SOFT_LEFT);
        assertEquals("", held());
        // The right soft flag stays set after its press. Pressing RIGHT then leaves only "right ",
        // so a new key press clears the soft flags.
        input.keyPressed(Phone.SOFT_RIGHT);
        assertEquals("right soft ", held());
        input.keyPressed(Phone.RIGHT);
        assertEquals("right ", held());
        input.keyReleased(Phone.RIGHT);
        assertTrue(held().isEmpty());
    }
}
