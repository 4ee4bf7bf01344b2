/**
 * Static data tables for the two built-in bitmap fonts (dark + white).
 *
 * All three arrays are parallel: index i maps to one glyph.
 *
 * glyphCodes[i]  — Unicode char code this glyph represents
 * glyphX[i]      — pixel X in the font PNG's horizontal strip
 * glyphWidths[i] — glyph width in pixels
 *
 * 63 ('?') is used for glyphs that have no mapped character.
 */
public final class FontData
{
    /**
     * Several entries are 63, so a lookup by code can match more than one index; all three tables
     * must stay the same length.
     */
    public static short[] glyphCodes = {
        // A–Z  (26 glyphs, indices 0–25)
        65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,
        81,82,83,84,85,86,87,88,89,90,
        // Accented Latin letters (indices 26–64)
        193,63,196,63,194,63,199,268,270,282,
        201,63,203,63,205,63,63,206,317,327,
        63,211,63,214,212,63,218,63,220,63,
        366,221,340,344,346,352,356,381,223,
        // Special symbols and punctuation (indices 65–92)
        36,35,38,64,92,47,8364,  // $ # & @ \ / €
        40,41,37,176,43,61,247,  // ( ) % ° + = ÷
        126,94,46,44,58,59,96,   // ~ ^ . , : ; `
        8220,                    // left double quote (“)
        33,63,63,63,95,45,       // ! ? ? ? _ -
        // Digits 0–9 (indices 93–102)
        48,49,50,51,52,53,54,55,56,57,32  // trailing 32 = space
    };

    /** Pixel X offset of each glyph's left edge in the PNG strip. */
    public static short[] glyphX = {
        // A–Z
        0,6,12,18,24,30,36,42,48,50,56,62,67,74,80,86,92,98,
        104,110,116,122,128,136,142,148,
        // Accented letters
        154,160,166,172,178,184,190,196,202,208,214,220,226,232,238,241,
        244,249,253,258,264,270,276,282,288,294,300,306,312,318,324,330,
        336,342,348,354,360,366,372,
        // Symbols and punctuation
        378,385,392,399,408,413,418,425,429,433,440,445,451,456,460,469,
        475,477,480,482,485,488,492,494,500,502,508,514,
        // Digits 0–9 and space
        520,526,529,535,541,547,553,559,565,571,577
    };

    /** Width in pixels for each glyph. */
    public static byte[] glyphWidths = {
        // A–Z
        6,6,6,6,6,6,6,6,2,6,6,5,7,6,6,6,6,6,
        6,6,6,6,8,6,6,6,
        // Accented letters
        6,6,6,6,6,6,6,6,6,6,6,6,6,6,3,3,5,4,5,6,
        6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
        // Symbols and punctuation
        7,7,7,9,5,5,7,4,4,7,5,6,5,4,9,6,2,3,2,3,3,4,2,6,2,6,6,6,
        // Digits 0–9 and space
        6,3,6,6,6,6,6,6,6,6,6
    };
}
