import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

final class TextResources
{
    public static String textPath = "/lang/en/text.txt"; // path of the file with localized texts

    TextResources()
    {
        // Neither object is kept, so nothing from them survives the constructor.
        new StringBuffer();
        new Hashtable();
    }

    /**
     * Opens and scans the whole file on every call, reading pairs of key and value strings until
     * the key matches.
     */
    final String getString2(String text)
    {
        InputStream is = null;
        DataInputStream dis = null;
        try
        {
            is = getClass().getResourceAsStream(textPath);
            dis = new DataInputStream(is);
            // number of strings in file
            int n = dis.readInt();
            // read the strings and look for desired text
            for(int i = 0; i < n; ++i)
            {
                String s1 = dis.readUTF();
                String s2 = dis.readUTF();
                // check this one is a desired text
                if(s1.equals(text))
                {
                    // Only the value is trimmed; the key has to match the argument exactly.
                    return s2.trim();
                }
            }
        }
        catch(Throwable th)
        {
            System.out.println("ERROR executing getString: " +th.toString());
        }
        finally
        {
            // always release allocated resources
            try
            {
                // If the resource is missing, is is null and the resulting NullPointerException is
                // swallowed here.
                is.close();
            }
            catch(Throwable th2)
            {
            }
        }

        System.out.println("WARNING getString(" +text+ ") returns null!");
        // Null is returned for both a missing key and a read error, so callers must handle null.
        return null;
    }
}
