/*
 * Scrapes a phone catalogue website into two binary files and reads them back. ReadBrand fills the
 * static Brands table from the home page, and GetPhones must run after it: for each brand it
 * collects the listing pages (ParseLinks), extracts name, image address and description for each
 * phone (ParsePhones), and writes phonesi.dat and phonesv.dat. The index file holds the brand
 * count, then for each brand a UTF name, a byte offset into the data file and a phone count. The
 * data file holds, per phone, a UTF name, a length-prefixed image and a UTF description. TestRead
 * follows those offsets to print everything.
 */
package lorrafen.unpublish;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class phonelist {

    /**
     * Maps brand name to a link relative to the site root. A duplicate name overwrites the earlier
     * link, and the Hashtable's key order decides the order brands are written.
     */
    static Hashtable<String, String> Brands = new Hashtable<String, String>();

    /**
     * Reads the catalogue site's brands and phones into phonesi.dat and phonesv.dat in the current
     * folder, then prints them back.
     */
    public static void main(String[] args) throws Exception
    {
        ReadBrand();
        GetPhones();
        TestRead();
    }

    /**
     * Each brand reopens the data file and skips to its stored offset, because offsets count from
     * the start of the file. For each phone the read order must match the write order in
     * GetPhones, and the image is skipped using its length prefix.
     */
    private static void TestRead() throws Exception
    {
        DataInputStream index = new DataInputStream(new FileInputStream(new File("phonesi.dat")));
        
        int brandcount = index.readInt();

        for (int i = 1; i <= brandcount; i++)
        {
            System.out.println("Brand: " + index.readUTF());
            
            int startpos = index.readInt();
            int phonecount = index.readInt();

           DataInputStream data = new DataInputStream(new FileInputStream(new File("phonesv.dat")));
           data.skipBytes(startpos);

           for (int p = 1; p <= phonecount; p++)
           {
              String name = data.readUTF();
              data.skipBytes(data.readInt());
              System.out.println("    Model: " + name + " (" + data.readUTF() + ")");
           }
           data.close();
        }

        index.close();
    }

    
    /**
     * Takes the first <ul> after "brandmenu" up to </ul> and splits it on </li>; the loop bound
     * drops the piece after the last </li>. Example: <li><a href="x.php">Acme</a> gives the name
     * "Acme", the text from the first "> up to the next <. The link is "x.php", because +8 skips
     * the 8 characters of a href=" up to the next quote.
     */
    private static void ReadBrand()
    {
        String brand = ReadFull("http://www.gsmarena.com/");

        int pos = brand.indexOf("brandmenu");
        pos = brand.indexOf("<ul>", pos);
        pos = brand.indexOf("<li>", pos);
        int end = brand.indexOf("</ul>", pos);
        brand = brand.substring(pos, end);
        String[] brnds = brand.split("</li>");

        for (int i = 0; i < brnds.length - 1; i++)
        {
            pos = brnds[i].indexOf("\">");
            pos += 2;
            end = brnds[i].indexOf("<", pos);

            String name = brnds[i].substring(pos, end);

            pos = brnds[i].indexOf("a href=");
            pos += 8;
            end = brnds[i].indexOf("\"", pos);

            String link = brnds[i].substring(pos, end);

            Brands.put(name, link);
        }
    }

  /**
   * The try-with-resources block closes both streams, including when parsing throws.
   */
  private static void GetPhones() throws Exception
    {
        // Both files are closed however the parse ends.
        try (DataOutputStream index = new DataOutputStream(new FileOutputStream(new File("phonesi.dat")));
             DataOutputStream out = new DataOutputStream(new FileOutputStream(new File("phonesv.dat"))))
        {

            // The header count is the table size, so ReadBrand must have finished before this
            // runs.
            index.writeInt(Brands.size());

            Enumeration<String> e = Brands.keys();

            int cnt = 0;
            while (e.hasMoreElements())
            {
                cnt++;
                String brand = e.nextElement();
                String brlink = Brands.get(brand);

                System.out.println("Parse " + cnt + "/" + Brands.size() + " : " + brand);

                index.writeUTF(brand);
                // out.size() counts the bytes written to the data file so far, which is where this
                // brand's phone records start.
                index.writeInt(out.size());

                ArrayList<String> Links = ParseLinks(brlink);
                ArrayList<String[]> phones = ParsePhones(Links);

                // Written after both parses, so the count matches the records that follow.
                index.writeInt(phones.size());

                for (int i = 0; i < phones.size(); i++)
                {
                    String[] phn = phones.get(i);
                    out.writeUTF(phn[0]);


                    // A failed fetch gives readUrlBytes' one-element array, so each record still
                    // has a length prefix and stays readable.
                    byte[] imgbt = readUrlBytes(phn[1]);
                    out.writeInt(imgbt.length);
                    out.write(imgbt);
                    out.writeUTF(phn[2]);
                }

            }
        }
    }

    /**
     * The brand page itself is always the first link. Extra pages come from the "nav-pages" block
     * up to the next </div>; splitting on "<a href" skips piece 0 and the last piece, and each
     * link is the text between the first pair of quotes.
     */
    private static ArrayList<String> ParseLinks(String link)
    {
        ArrayList<String> Links = new ArrayList<String>();
        Links.add(link);

        String full = ReadFull("http://www.gsmarena.com/" + link);

        int pos = full.indexOf("nav-pages");
        int end = full.indexOf("</div>", pos);

        // When "nav-pages" is absent, pos is -1, and indexOf from -1 searches from the start, so
        // end can still be found; that is why both values are tested.
        if (pos < 0 || end < 0) return Links;

        full = full.substring(pos, end);

        String[] splt = full.split("<a href");
        for (int i = 1; i < splt.length - 1; i++)
        {
            pos = splt[i].indexOf("\"") + 1;
            end = splt[i].indexOf("\"", pos);
            Links.add(splt[i].substring(pos, end));
        }

        return Links;
    }

    /**
     * Each page is split on the makers div, and in each section the first <ul> list is split on
     * </li>. Example item: <strong>X1</strong><img src=a.jpg alt="Small">. The name is "X1". The
     * image runs from after img src= (8 characters) to " alt", giving a.jpg. The description
     * starts 6 characters later, past  alt=", and runs to ">, giving "Small".
     */
    private static ArrayList<String[]> ParsePhones(ArrayList<String> Links)
    {
        ArrayList<String[]> phones = new ArrayList<String[]>();

        for (int l = 0; l < Links.size(); l++)
        {
            String full = ReadFull("http://www.gsmarena.com/" + Links.get(l));
            String[] splt = full.split("<div class=\"makers\">");

            for (int i = 1; i < splt.length; i++)
            {
                int pos = splt[i].indexOf("<ul>");
                pos = splt[i].indexOf("<li>", pos);
                int end = splt[i].indexOf("</ul>", pos);

                String[] phns = splt[i].substring(pos, end).split("</li>");
                for (int k = 0; k < phns.length - 1; k++)
                {
                    try
                    {
                        pos = phns[k].indexOf("<strong>");
                        pos += 8;
                        end = phns[k].indexOf("</strong>", pos);
                        String phonename = phns[k].substring(pos, end);

                        pos = phns[k].indexOf("img src=");
                        pos += 8;
                        end = phns[k].indexOf(" alt", pos);
                        String phoneimg = phns[k].substring(pos, end);

                        pos = end + 6;
                        end = phns[k].indexOf("\">", pos);
                        String phonedesc = phns[k].substring(pos, end);


                        phones.add(new String[]
                                {
                                    phonename, phoneimg, phonedesc
                                });
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }

        return phones;
    }

    /**
     * Joins the lines with no separator, so line breaks vanish before any marker search. On an
     * IOException it logs and returns what was read so far, which may be "".
     */
    private static String ReadFull(String url)
    {
        BufferedReader in = null;
        String str = "";
        try
        {
            in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));

            String inputLine;

            while ((inputLine = in.readLine()) != null)
            {
                str += inputLine;
            }
            in.close();
        }
        catch (IOException ex)
        {
            Logger.getLogger(phonelist.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Copies the stream in 1024-byte chunks. Any exception gives a one-element array rather than
     * null, so callers can always take the length.
     */
    private static byte[] readUrlBytes(String address)
    {
        // Opens the URL of the desired page; the stream is closed however the read ends.
        try (InputStream in = new BufferedInputStream(new URL(address).openStream()))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int n = 0;
            while (-1 != (n = in.read(buf)))
            {
                out.write(buf, 0, n);
            }
            out.close();
            return out.toByteArray();
        }
        catch (Exception e)
        {

        }
        return new byte[1];
    }
}
