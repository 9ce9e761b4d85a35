package lorrafen.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip extraction helper.
 */
public class zipper
{

    /**
     * Extracts every entry of zip under destdir. Returns false, extracting nothing, when the zip
     * cannot be read or when MustInclude is not empty and no entry's path starts with it.
     */
    public static boolean Unzip(String zip, String destdir, String MustInclude)
    {
        try (ZipFile zf = new ZipFile(zip))
        {
            // MustInclude must not be null. The prefix is matched on entry names, e.g. "Map/"
            // matches "Map/tiles/t1". An empty MustInclude skips the check.
            if (MustInclude.length() > 0 && !zf.stream().anyMatch(e -> e.getName().startsWith(MustInclude)))
                return false;
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                File target = new File(destdir, entry.getName());
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                // Files may be listed without their folder entries, so the parents are made here.
                target.getParentFile().mkdirs();
                // Existing files are overwritten.
                try (InputStream in = zf.getInputStream(entry); OutputStream out = new FileOutputStream(target))
                {
                    in.transferTo(out);
                }
            }
            return true;
        }
        catch (IOException e)
        {
            // A failure during extraction returns false but keeps the entries already written.
            e.printStackTrace();
        }
        return false;
    }
}
