/*
 * Reads four boolean flags, one per line, from a file named fileprop inside the given directory,
 * returning them as an array or null.
 */
package lorrafen.tools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MapInfoFile
{

    public static boolean[] Get(String mapdir)
    {
        try
        {

            File fi = new File(mapdir + File.separator + "fileprop");
            // A missing file gives null, which is also the result of any read error caught below.
            if (!fi.exists()) return null;

            FileInputStream fstream = new FileInputStream(mapdir + File.separator + "fileprop");
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));


            boolean[] ret = new boolean[4];

            // parseBoolean gives true only for "true" in any letter case, and false for other text
            // or for the null that readLine returns past the end, so a short file still yields
            // four values.
            ret[0] = Boolean.parseBoolean(br.readLine());
            ret[1] = Boolean.parseBoolean(br.readLine());
            ret[2] = Boolean.parseBoolean(br.readLine());
            ret[3] = Boolean.parseBoolean(br.readLine());

            br.close();
            in.close();
            fstream.close();

           return ret;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
