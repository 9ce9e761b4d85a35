/*
 * Runs phonelist.main against a small catalogue site that WebSite serves from a temporary folder.
 * The test then checks both the brand and model lines it prints and the data file it writes in the
 * working directory.
 */
package lorrafen.unpublish;

import static lorrafen.WebSite.write;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import lorrafen.WebSite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The phone list tool against a catalogue site served from a folder.
 */
public class PhoneListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String phone(String name, String image, String description) {
        return "  <li><a href=\"" + name + ".php\"><img src=http://www.gsmarena.com/img/" + image
                + " alt=\"" + description + "\"><strong>" + name + "</strong></a></li>\n";
    }

    @Test
    public void mainWritesEveryBrandsPhonesWithTheirImagesAndPrintsThemBack() throws Exception {
        File site = tmp.newFolder("site");
        write(site, "www.gsmarena.com/index.html", "<div class=\"brandmenu\">\n <ul>\n"
                + "  <li><a href=\"acme-phones-1.php\">Acme</a></li>\n"
                + "  <li><a href=\"zeta-phones-2.php\">Zeta</a></li>\n </ul>\n</div>\n");
        // Acme's first page links to a second page through a "Next page" link, so Two is reached
        // only by following that link.
        write(site, "www.gsmarena.com/acme-phones-1.php", "<div class=\"makers\">\n <ul>\n"
                + phone("One", "one.jpg", "Acme One, a bar phone") + " </ul>\n</div>\n"
                + "<div class=\"nav-pages\"><strong>1</strong><a href=\"acme-phones-f-1-2.php\">2</a>"
                + "<a href=\"acme-phones-f-1-2.php\" title=\"Next page\">&gt;</a></div>\n");
        write(site, "www.gsmarena.com/acme-phones-f-1-2.php", "<div class=\"makers\">\n <ul>\n"
                + phone("Two", "two.jpg", "Acme Two, a flip phone") + " </ul>\n</div>\n");
        write(site, "www.gsmarena.com/zeta-phones-2.php", "<div class=\"makers\">\n <ul>\n"
                + phone("Z1", "z1.jpg", "Zeta Z1, a slider") + " </ul>\n</div>\n");
        String[] images = {"one.jpg", "two.jpg", "z1.jpg"};
        for (String image : images) {
            write(site, "www.gsmarena.com/img/" + image, "JPEG bytes of " + image);
        }

        WebSite web = new WebSite(site);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // System.out is swapped for a buffer beforehand and restored in finally, before the
            // proxy stops, even if main throws.
            phonelist.main(new String[0]);
        } finally {
            System.setOut(console);
            web.stop();
        }

        String text = printed.toString();
        assertTrue(text, text.contains("Brand: Acme\n    Model: One (Acme One, a bar phone)\n"
                + "    Model: Two (Acme Two, a flip phone)\n"));
        assertTrue(text, text.contains("Brand: Zeta\n    Model: Z1 (Zeta Z1, a slider)\n"));
        // phonesv.dat is read from the working directory. ISO-8859-1 maps each byte to one char,
        // so the image bytes can be searched for as text.
        String data = new String(Files.readAllBytes(new File("phonesv.dat").toPath()), "ISO-8859-1");
        for (String image : images) {
            assertTrue(image, data.contains("JPEG bytes of " + image));
        }
    }
}
