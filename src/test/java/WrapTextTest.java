/*
 * Checks how UiLayout.wrapText splits text into textLines and sets lineCount and visibleLines,
 * after starting the phone so the fonts are loaded.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class WrapTextTest
{
    @BeforeClass
    public static void loadTheFonts() throws Exception
    {
        Phone.start();
        Phone.waitForState(2);
    }

    // Every glyph used here is 6 wide with 1 between: n characters take 7n - 1 pixels.
    @Test
    public void linesBreakAtSpacesAndNewlinesWithinTheWidth() throws Exception
    {
        // At width 40 a line holds five characters (34 pixels), since six need 41. The space
        // before BBBB starts the second line.
        UiLayout.wrapText("AAAA BBBB\nCC DD", 40, 18, 0, 0);
        assertEquals("[AAAA,  BBBB, CC DD]", Phone.get(UiLayout.class, "textLines").toString());
        assertEquals(3, UiLayout.lineCount);
        assertEquals("lines that fit in the height", 2, UiLayout.visibleLines);

        UiLayout.wrapText("AAAA BBBB AA", 40, 18, 0, 0);
        assertEquals("[AAAA,  BBBB, AA]", Phone.get(UiLayout.class, "textLines").toString());
    }

    @Test
    public void aWordWiderThanTheLineStaysWhole() throws Exception
    {
        // Eight characters need 55 pixels, more than 40, yet the word is not split. The tall
        // height would fit more lines than the two there are.
        UiLayout.wrapText("AAAAAAAA BB", 40, 100, 0, 0);
        assertEquals("[AAAAAAAA, BB]", Phone.get(UiLayout.class, "textLines").toString());
        assertEquals("no more lines than there are", 2, UiLayout.visibleLines);
    }
}
