package lorrafen.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches one url into a folder, reporting the progress to a DownloadListener.
 */
public class Downloader
{
    private DownloadListener listener;
    private int status = 0;

    public Downloader(DownloadListener listener)
    {
        this.listener = listener;
    }

    /**
     * 0 not started, 1 busy, 2 done, 3 failed.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Fetches url into dir/<last part of the url>, making dir first when makedir is set. Returns
     * when the fetch has ended; a failed fetch leaves no file behind.
     */
    public void Download(String url, String dir, boolean makedir)
    {
        status = 1;
        File folder = new File(dir);
        // The mkdirs result is ignored. A folder that still is missing makes FileOutputStream
        // fail, ending with status 3.
        if (makedir && !folder.exists()) folder.mkdirs();
        String name = url.substring(url.lastIndexOf("/") + 1);
        File target = new File(folder, name);
        try
        {
            URLConnection con = new URL(url).openConnection();
            // -1 when the server sends no length. Then only the final 100 is reported.
            long length = con.getContentLengthLong();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(target))
            {
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) != -1)
                {
                    out.write(buf, 0, n);
                    read += n;
                    // The long product comes before the division, so it neither overflows nor
                    // drops to 0. 4096 of 8192 bytes gives 50.
                    if (length > 0) listener.GetStatus("Download " + name, (int) (100 * read / length), "");
                }
            }
            listener.GetStatus("Downloaded " + name, 100, "");
            status = 2;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The inner try has already closed both streams here, so the partial file can be
            // deleted.
            target.delete();
            status = 3;
        }
    }
}
