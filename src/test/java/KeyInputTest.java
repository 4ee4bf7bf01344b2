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
        Phone.waitForState(2);
        input = new KeyInput(Phone.canvas);
    }

    private static String held()
    {
        return (KeyInput.softKey ? "soft " : "") + (KeyInput.downKey ? "down " : "") + (KeyInput.upKey ? "up " : "")
                + (KeyInput.clearKey ? "clear " : "") + (KeyInput.fireKey ? "fire " : "")
                + (KeyInput.leftKey ? "left " : "") + (KeyInput.rightKey ? "right " : "");
    }

    @Test
    public void eachDirectionHoldsItsFlagUntilReleased()
    {
        int[] keys = {Phone.UP, Phone.LEFT, Phone.RIGHT, Phone.DOWN};
        String[] flags = {"soft ", "down ", "up ", "clear "};
        for (int i = 0; i < keys.length; i++)
        {
            input.keyPressed(keys[i]);
            assertEquals(flags[i], held());
            input.keyReleased(keys[i]);
            assertEquals("", held());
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
        assertEquals("left ", held());
        input.keyReleased(Phone.SOFT_LEFT);
        assertEquals("", held());
        input.keyPressed(Phone.SOFT_RIGHT);
        assertEquals("right ", held());
        input.keyPressed(Phone.RIGHT);
        assertEquals("up ", held());
        input.keyReleased(Phone.RIGHT);
        assertTrue(held().isEmpty());
    }
}
