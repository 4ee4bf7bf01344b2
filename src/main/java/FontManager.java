import javax.microedition.lcdui.Graphics;

/**
 * Static font registry — two built-in BitmapFonts (dark/white).
 * Glyph codes, positions and widths come from FontData.
 */
final class FontManager
{
    private static BitmapFont darkFont = null;
    private static BitmapFont whiteFont = null;

    /** Loads the two font images and builds the fonts from the FontData tables. */
    static final void loadFonts()
    {
        // Prints the lengths of the three tables, which have to agree for the glyph lookups to
        // line up.
        System.out.println("fnt: " + FontData.glyphCodes.length);
        System.out.println("fontX: " + FontData.glyphX.length);
        System.out.println("fontW: " + FontData.glyphWidths.length);

        // Both fonts share the same code, offset and width tables, so the two PNG strips need
        // identical glyph layouts.
        darkFont = new BitmapFont(
            ResourceLoader.loadImage("/font_dark_d.png"),
            FontData.glyphCodes, FontData.glyphX, FontData.glyphWidths, 1, false);
        whiteFont = new BitmapFont(
            ResourceLoader.loadImage("/font_white_d.png"),
            FontData.glyphCodes, FontData.glyphX, FontData.glyphWidths, 1, false);
    }

    // Returns pixel width of 'text' for the given font (0=dark, 1=white).
    static final int stringWidth(String text, int whichFont)
    {
        // Any font id other than 0 or 1 gives a width of 0, not an exception.
        if(whichFont == 0)
        {
            return darkFont.measureWidth(text);
        }
        if(whichFont == 1)
        {
            return whiteFont.measureWidth(text);
        }
        return 0;
    }

    // Returns line height for the given font.
    static final int fontHeight(int whichFont)
    {
        if(whichFont == 0)
        {
            // Calling this before loadFonts throws a NullPointerException, because the fonts are
            // still null.
            return darkFont.lineHeight;
        }
        if(whichFont == 1)
        {
            return whiteFont.lineHeight;
        }
        return 0;
    }

    /** Draws 'text' at (x, y) using the given font. */
    static final void drawString(Graphics g, String text, int x, int y, int whichFont)
    {
        // An unknown font id draws nothing.
        if(whichFont == 0)
        {
            darkFont.drawText(g, x, y, text);
            return;
        }
        if(whichFont == 1)
        {
            whiteFont.drawText(g, x, y, text);
        }
    }

    /** Returns the raw BitmapFont object (0=dark, any other value=white). */
    static final BitmapFont getFont(int whichFont)
    {
        // Unlike the other helpers, every id except 0 falls through to the white font.
        return whichFont == 0 ? darkFont : whiteFont;
    }
}
