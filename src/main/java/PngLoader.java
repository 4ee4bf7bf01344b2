import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

final class PngLoader
{
    // CRC-32 lookup table
    private int crcTable[];

    /**
     * The PNG bytes are assembled in this buffer, and pos is the write cursor, moved forward by
     * every write.
     */
    private byte[] buffer;
    private int pos;
    private int totalLength;
    private int chunkStart;

    // PNG signature and IHDR chunk (width/height filled in later)
    private byte[] pngHeader =
    {
        (byte) 137, 80, 78, 71, 13, 10, 26, 10,
        0, 0, 0, 13, 73, 72, 68, 82, 
        0, 0, 0, 0, 0, 0, 0, 0, 8, 3, 0, 0, 0
    };

    // IEND chunk
    private byte[] pngTrailer =
    {
        0, 0, 0, 0, 73, 69, 78, 68, (byte) 174, 66, (byte) 96, (byte) 130
    };

    /**
     * Builds the CRC-32 table.
     */
    public PngLoader()
    {
        // Standard reflected CRC-32 table with polynomial 0xEDB88320, as PNG chunk CRCs require.
        crcTable = new int[256];

        for(int l = 0; l < 256; l++)
        {
            int i = l;
            int q = 8;
            while(--q >= 0)
            {
                if((i & 1) != 0)
                {
                    // The reflected polynomial is applied each time the low bit is 1, repeated
                    // over 8 bit steps per entry.
                    i = 0xEDB88320 ^ (i >>> 1);
                }
                else
                {
                    i >>>= 1;
                }
            }
            crcTable[l] = i;
        }
    }

    /**
     * Encode PNG image
     */
    private Image encodePng(int width, int height, int paletteCount, byte[] pixels, byte[] paletteRGB, int offsetX, int offsetY)
    {
        // Calculate buffer size
        totalLength = (paletteCount * 3) + ((width+1)*height) + 16 * 5;
        // Estimate of the buffer size; for example 16 palette entries on an 8x8 image give 48 + 72
        // + 80 + 13 = 213 bytes.
        totalLength += 13; // PNG header

        buffer = new byte[totalLength];

        // Write PNG header
        for(int l = 0; l < pngHeader.length; l++)
        {
            buffer[l] = pngHeader[l];
        }

        // Insert width/height
        buffer[19] = (byte) width;
        buffer[23] = (byte) height;
        // Byte 29 is the end of IHDR: 8 signature bytes, 4 length, 4 type and 13 data bytes.
        pos = 12 + 17;

        // IHDR CRC
        {
            // IHDR's CRC covers its type and data, 17 bytes starting at offset 12.
            writeInt(crc32(buffer, 12, 17));
        }

        // Palette block
        {
            // chunk length: 3 bytes per palette entry
            writeInt(paletteCount * 3);

            chunkStart = pos;
            // The chunk type PLTE as a big-endian ASCII int; it is counted in the CRC, but the
            // length field before it is not.
            writeInt(0x504C5445L);

            // palette RGB values
            for(int l = 0; l < paletteCount * 3; l++)
            {
                buffer[pos++] = paletteRGB[l];
            }

            writeInt(crc32(buffer, chunkStart, pos - chunkStart));
        }

        // Transparency block
        {
            // The tRNS chunk carries a single alpha byte of 0, so palette index 0 is fully
            // transparent.
            writeInt(1L);

            chunkStart = pos;
            writeInt(0x74524E53L);
            buffer[pos++] = 0;

            writeInt(crc32(buffer, chunkStart, pos - chunkStart));
        }

        // IDAT block
        {
            int imageSize = ((width + 1) * height);

            // chunk length
            writeInt(2 + imageSize + 5 + 4);

            chunkStart = pos;
            writeInt(0x49444154);

            // IDAT data
            buffer[pos++] = 0x78;
            buffer[pos++] = (byte) 0xDA;
            // Header byte 1 marks a final, stored (uncompressed) block, which is why no
            // compression code is needed.
            buffer[pos++] = 1;

            // The stored block's LEN is little-endian, and NLEN is its one's complement; the raw
            // data must fit in 65535 bytes.
            buffer[pos++] = (byte) (imageSize);
            buffer[pos++] = (byte) (imageSize >>> 8);
            buffer[pos] = (byte) ~buffer[pos - 2];
            pos++;
            buffer[pos] = (byte) ~buffer[pos - 2];
            pos++;

            int dataStart = pos;

            for(int y = 0, l = 0; y < height; y++)
            {
                // Each scanline begins with filter type 0 (None), so a row takes width + 1 bytes.
                buffer[pos++] = 0;

                // Pixels are copied in row-major order; the loop variable x only counts the
                // columns, so the pixel order is not reversed.
                for(int x = width - 1; x >= 0; x--)
                {
                    buffer[pos++] = pixels[l++];
                }
            }

            // Adler-32 checksum of the uncompressed data (bytes read as unsigned)
            int s1 = 1;
            int s2 = 0;
            for(int l = 0; l < imageSize; l++)
            {
                // The & 0xFF keeps bytes above 127 from being added as negative values.
                s1 = (s1 + (buffer[dataStart + l] & 0xFF));
                s2 = (s2 + s1);
                // Reducing modulo 65521 on every step keeps s1 and s2 from overflowing an int.
                s1 %= 65521;
                s2 %= 65521;
            }

            writeInt((s2 << 16) | s1);

            // The IDAT CRC covers the chunk type and the whole zlib stream, Adler-32 included.
            writeInt(crc32(buffer, chunkStart, pos - chunkStart));
        }

        for(int l = 0; l < pngTrailer.length; l++)
        {
            buffer[pos++] = pngTrailer[l];
        }

        // Return resulting PNG image
        return Image.createImage(buffer, 0, pos);
    }

    // Adds a 32-bit integer into buffer
    private void writeInt(long n)
    {
        buffer[pos++] = (byte) ((n >>> 24) & 255);
        buffer[pos++] = (byte) ((n >>> 16) & 255);
        buffer[pos++] = (byte) ((n >>> 8) & 255);
        buffer[pos++] = (byte) (n & 255);
    }

    // CRC32 calculation
    private long crc32(byte[] a, int o, int l)
    {
        // CRC registers start at all ones, and the final value is inverted and masked to an
        // unsigned 32-bit number.
        int c = -1;
        while(--l >= 0)
        {
            c = crcTable[(c ^ a[o++]) & 255] ^ (c >>> 8);
        }
        return ~c & 0xFFFFFFFFL;
    }

    // Resource file reader: buffer_size is not used
    public final byte[] readResource(String sourcePath, int buffer_size)
    {
        byte[] result = null;

        //resource input stream
        InputStream is = null;

        try
        {
            // resource to be read
            is = getClass().getResourceAsStream(sourcePath);

            // byte offset/bytes read from file
            int off = 0;
            int readAmount = 0;

            // local buffer for reading data
            byte[] readBuffer = new byte[48];

            // Every later loadImages call uses this palette size of 16.
            chunkSize = 16;
            do
            {
                readAmount = is.read(readBuffer, off, readBuffer.length - off);

                // When read returns -1, off drops by one before the loop exits.
                off += readAmount;
            }
            while
            (
                readAmount != -1 && off < readBuffer.length
            );

            is.close();
            System.gc();

            is = null;

            // store the read data
            result = readBuffer;
        }
        catch(Throwable th)
        {
            th.printStackTrace();
            System.gc();

            return null;
        }

        return result;
    }

    // Number of palette entries passed to encodePng
    private int chunkSize;

    // Image decoder | set correct image chunk size
    public final Image[] loadImages(String imagePath, byte[] palette)
    {
        //decoded image array
        Image[] decodedImages = null;

        //resource input stream
        InputStream is = null;
        DataInputStream dis = null;

        try
        {
            // resource to be read
            is = getClass().getResourceAsStream(imagePath);
            dis = new DataInputStream(is);

            // number of decoded images
            int numSpr = dis.readUnsignedByte();


            int imageSize = 65535;

            // buffer for the indexed pixels of one image
            int off = 0;
            // Sized to the stored block's 65535-byte limit; a width times height above that would
            // overrun it.
            byte[] readBuffer = new byte[imageSize];

            // create array to store decoded images
            decodedImages = new Image[numSpr];

            // load and decode images
            int spr_id = 0;
            for(; spr_id < numSpr; spr_id++)
            {
                // read image width and height
                int width = dis.readUnsignedByte();
                int height = dis.readUnsignedByte();

                // read image index colors
                imageSize = width * height;
                dis.readFully(readBuffer, off, imageSize);

                Image decodedImage = null;

                try
                {
                    // decode image
                    decodedImage = encodePng(width, height, chunkSize, readBuffer, palette, 0, 0);
                }
                catch(Throwable th2)
                {
                    System.out.println(th2.toString());
                }

                // add it to image array
                decodedImages[spr_id] = decodedImage;
            }

            // release the PNG encoding buffer before returning the images
            buffer = null;
            System.gc();

            // realease image reading resources
            dis.close();
            dis = null;
            is = null;
        }
        catch(Throwable th)
        {
            System.out.println(th.toString());
            try
            {
                dis.close();
            }
            catch(Throwable closeError)
            {
            }

            return null;
        }

        // return all decoded images
        return decodedImages;
    }
}
