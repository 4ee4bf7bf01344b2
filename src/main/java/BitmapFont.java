/*
 * Draws and measures text with a bitmap font whose glyphs sit side by side in one image. The
 * constructor sorts the character codes and reorders the glyph offsets and advances to match, so
 * every lookup can binary-search the codes and use the found position in all three arrays.
 * Measuring and drawing walk the text the same way: a backslash consumes itself and the next
 * character, codes missing from the font add nothing, and each found glyph adds its advance plus
 * the spacing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

   private Image image;
   /**
    * Equals the image height; each glyph is clipped and drawn to this height.
    */
   public  int lineHeight;
   private int spacing;
   private short[] chars;
   private short[] glyphX;
   private byte[] advances;
   /**
    * Widest advance among codes '0' to '9'; maxLetterAdvance holds the widest among all other
    * codes.
    */
   private int maxDigitAdvance;
   private int maxLetterAdvance;
   /**
    * Refer to the same arrays as advances and chars and are read by measureChars, so the
    * constructor's reordering applies to them too.
    */
   private byte[] advanceTable;
   private short[] charTable;
   private int baseSpacing;

   // sorts the values in place and returns the original position of each sorted entry
   private static short[] sortIndices(short[] values, boolean ignoredFlag) {
      int length;
      short[] indices = new short[length = values.length];

      while(length-- != 0) {
         indices[length] = (short)length;
      }

      // Selection sort: each pass swaps the smallest remaining value into position i and swaps the
      // index array alongside it. For example, {66, 65} becomes {65, 66} with indices {1, 0}.
      for(int i = 0; i < values.length - 1; ++i) {
         int min = i;
         for(int j = i + 1; j < values.length; ++j) {
            if(values[j] < values[min]) {
               min = j;
            }
         }

         short value = values[min];
         values[min] = values[i];
         values[i] = value;
         short index = indices[min];
         indices[min] = indices[i];
         indices[i] = index;
      }

      return indices;
   }

   /**
    * The passed chars, glyphX and advances arrays are kept and reordered in place, so the caller's
    * arrays change. glyphX and advances must hold at least as many entries as chars, or arraycopy
    * throws.
    */
   public BitmapFont(Image image, short[] chars, short[] glyphX, byte[] advances, int ignoredValue, boolean ignoredFlag) {
      this.image = image;
      this.lineHeight = this.image.getHeight();
      this.spacing = 1;
      this.chars = chars;
      this.glyphX = glyphX;
      this.advances = advances;
      this.maxLetterAdvance = 0;
      this.maxDigitAdvance = 0;
      short[] order = sortIndices(chars, true);
      int count = order.length;
      // Copies are needed because the reorder reads old positions while writing new ones into the
      // same arrays. For example, chars {66, 65} and glyphX {10, 0} give order {1, 0}, so glyphX
      // becomes {0, 10}, matching the sorted chars {65, 66}.
      short[] glyphCopy = new short[count];
      byte[] advanceCopy = new byte[count];
      System.arraycopy(glyphX, 0, glyphCopy, 0, count);
      System.arraycopy(advances, 0, advanceCopy, 0, count);

      while(count-- != 0) {
         this.glyphX[count] = glyphCopy[order[count]];
         this.advances[count] = advanceCopy[order[count]];
      }

      for(count = this.chars.length; count-- != 0; ) {
         byte advance = this.advances[count];
         short ch = this.chars[count];
         if(ch >= 48 && ch <= 57) {
            if(advance > this.maxDigitAdvance) {
               this.maxDigitAdvance = advance;
            }
         } else if(advance > this.maxLetterAdvance) {
            this.maxLetterAdvance = advance;
         }
      }

      this.baseSpacing = this.spacing;
      this.advanceTable = advances;
      this.charTable = chars;
   }

   /**
    * Binary search over codes in ascending order; returns the position of key, or the bitwise
    * complement of its insertion point, which is always negative. Searching 68 in {65, 66, 70}
    * ends with low 2 and returns -3.
    */
   private static int findIndex(short[] sorted, short key) {
      int low = 0;
      int high = sorted.length - 1;

      while(low <= high) {
         // Parsed as (low + high) >>> 1; the unsigned shift keeps the midpoint non-negative even
         // if the sum overflows.
         int mid = low + high >>> 1;
         short value;
         if((value = sorted[mid]) < key) {
            low = mid + 1;
         } else {
            if(value <= key) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return ~low;
   }

   public final int measureWidth(String text) {
      int remaining = text.length();
      int pos = 0;
      int width = 0;

      while(remaining-- > 0) {
         short ch;
         // a backslash skips the following character
         if((ch = (short)text.charAt(pos++)) != 92) {
            int index;
            if((index = findIndex(this.chars, ch)) >= 0) {
               width += this.advances[index] + this.spacing;
            }
         } else {
            ++pos;
            --remaining;
         }
      }

      // Removes the spacing after the last glyph, so a single glyph of advance 5 measures 5. Empty
      // text, or text with no known glyphs, returns -spacing.
      return width - this.spacing;
   }

   /**
    * Returns the x where the next glyph would start, which includes the spacing after the last
    * glyph, unlike measureWidth.
    */
   public final int drawText(Graphics graphics, int x, int y, String text) {
      int clipY = graphics.getClipY();
      int clipHeight = graphics.getClipHeight();
      int clipX = graphics.getClipX();
      int clipWidth = graphics.getClipWidth();
      int remaining = text.length();
      int pos = 0;

      while(remaining-- > 0) {
         short ch = (short)text.charAt(pos++);
         if(ch != 92) {
            int index = findIndex(this.chars, ch);
            if(index >= 0) {
               byte advance = this.advances[index];
               // Spaces draw nothing but still advance x.
               if(ch != 32) {
                  // Clips to this glyph's cell, intersected with the caller's clip, then draws the
                  // whole strip shifted left by the glyph's offset so only that glyph shows at x.
                  graphics.setClip(x, y, advance, this.lineHeight);
                  graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
                  graphics.drawImage(this.image, x - this.glyphX[index], y, Graphics.TOP | Graphics.LEFT);
               }

               x += advance + this.spacing;
            }
         } else {
            ++pos;
            --remaining;
         }
      }

      // Restores the caller's clip, which was changed for each glyph.
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      return x;
   }

   /**
    * Same walk as measureWidth over length chars starting at offset, using the aliased tables. A
    * backslash counts toward length together with the character it skips.
    */
   public final int measureChars(char[] text, int offset, int length) {
      int width = 0;

      while(length-- > 0) {
         short ch;
         if((ch = (short)text[offset++]) != 92) {
            int index;
            if((index = findIndex(this.charTable, ch)) >= 0) {
               width += this.advanceTable[index] + this.baseSpacing;
            }
         } else {
            ++offset;
            --length;
         }
      }

      return width - this.baseSpacing;
   }
}
