package lorrafen.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lorrafen.WeTravelListener;

/**
 * File helpers for the wizard: sizes, deleting and copying files and folders.
 */
public class Functions
{

    /**
     * Bytes of a file, or of every file under a folder; 0 when it does not exist.
     */
    public static long getDirSize(File dir)
    {
        // Missing paths count as 0 bytes.
        if (!dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        // An unreadable folder gives null and adds nothing.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
                size += getDirSize(files[i]);
        }
        return size;
    }

    public static long getDirSizeInKilobytes(File dir)
    {
        // Integer division truncates: 1500 bytes gives 1.
        return getDirSize(dir) / 1024;
    }

    /**
     * Deletes a folder and all it holds; true when it is gone.
     */
    public static boolean deleteDirectory(File dir)
    {
        // For a plain file listFiles is null, so the file itself is deleted below.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                    deleteDirectory(files[i]);
                else
                    files[i].delete();
            }
        }
        // Child results are ignored. A child that stays makes this delete fail, returning false.
        return dir.delete();
    }

    public static void copyfile(String from, String to) throws IOException
    {
        copyfile(new File(from), new File(to));
    }

    /**
     * Copies one file; throws when it cannot be read or written, a folder included.
     */
    public static void copyfile(File from, File to) throws IOException
    {
        // An existing target is truncated and overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to))
        {
            in.transferTo(out);
        }
    }

    /**
     * Copies a folder tree. After each file the listener gets GetStatus(name, length in bytes, "")
     * and setStatus(length in bytes, name).
     */
    public static void copyDirectory(File from, File to, WeTravelListener lis) throws IOException
    {
        // The target is made before the source is listed, so an empty source still yields a
        // folder, as does an unreadable one before the throw.
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) throw new IOException("Cannot read " + from);
        for (int i = 0; i < files.length; i++)
        {
            File target = new File(to, files[i].getName());
            if (files[i].isDirectory())
            {
                copyDirectory(files[i], target, lis);
            }
            else
            {
                copyfile(files[i], target);
                // The listener hears only of files, each after its copy has ended; folders are not
                // reported.
                lis.GetStatus(files[i].getName(), (int) files[i].length(), "");
                lis.setStatus((int) files[i].length(), files[i].getName());
            }
        }
    }
}
