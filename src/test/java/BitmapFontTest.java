/*
 * Checks BitmapFont's measuring and drawing against a 12 x 9 strip of three solid glyph cells
 * whose characters are listed out of order. makeAFont runs once before the tests, after
 * Phone.start, and both tests share the one font it builds.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest
{
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
    private static BitmapFont font;

    @BeforeClass
    public static void makeAFont() throws Exception
    {
        Phone.start();
        // A strip of three glyphs listed out of order: C at x 8 (4 wide), A at 0 (3 wide), B at 3 (5 wide).
        Image strip = Image.createImage(12, 9);
        Graphics g = strip.getGraphics();
        int[][] cells = {{0, 3, RED}, {3, 5, GREEN}, {8, 4, BLUE}};
        for (int[] cell : cells)
        {
            // setColor takes a plain RGB value, so the alpha byte of each opaque ARGB constant is
            // masked off here; the constants themselves stay ARGB to match what getRGB reads back.
            g.setColor(cell[2] & 0xFFFFFF);
            g.fillRect(cell[0], 0, cell[1], 9);
        }
        // The mutable strip is copied into an immutable image before the font gets it. The
        // expected widths in the tests count one pixel between glyphs, in line with the 1 passed
        // here.
        font = new BitmapFont(Image.createImage(strip), new short[] {'C', 'A', 'B'}, new short[] {8, 0, 3},
                new byte[] {4, 3, 5}, 1, false);
    }

    @Test
    public void glyphsAreSortedWithTheirOwnOffsetsAndWidths()
    {
        assertEquals(9, font.lineHeight);
        // 14 is A, a one-pixel gap, B, a gap, then C, with no gap after the last glyph, whatever
        // order the arrays list them in.
        assertEquals(3 + 1 + 5 + 1 + 4, font.measureWidth("ABC"));
        Image line = Image.createImage(20, 9);
        // drawText returns 15, one more than the 14 that measureWidth gives for the same glyphs.
        // The -1 entries at x 4, 8 and 14 are the opaque white of a new mutable image, left bare
        // in the gaps.
        assertEquals(15, font.drawText(line.getGraphics(), 0, 0, "CAB"));
        int[] expected = {BLUE, BLUE, BLUE, BLUE, -1, RED, RED, RED, -1, GREEN, GREEN, GREEN, GREEN, GREEN, -1};
        for (int x = 0; x < expected.length; x++)
        {
            // Row 4 lies inside every 9-pixel-high glyph cell.
            assertEquals("x " + x, expected[x], Phone.rgb(line, x, 4));
        }
    }

    @Test
    public void aBackslashHidesTheNextCharacterAndMissingGlyphsTakeNoRoom()
    {
        // The backslash and the B after it add nothing, so only A (3), a gap and C (4) count: 8.
        assertEquals(3 + 1 + 4, font.measureWidth("A\\BC"));
        // Z has no glyph, so it adds neither width nor a gap. The empty string measures -1, one
        // gap less than nothing.
        assertEquals(3, font.measureWidth("AZ"));
        assertEquals(-1, font.measureWidth(""));
        // Offset 1 and count 4 pick "A\BC" out of the array, so the two x characters are skipped
        // and the result matches measureWidth.
        assertEquals(3 + 1 + 4, font.measureChars("xA\\BCx".toCharArray(), 1, 4));
    }
}
