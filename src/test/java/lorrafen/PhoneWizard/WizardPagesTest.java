/*
 * Tests each wizard page on its own, against a fresh temporary generator folder. setUp points
 * WizardDialog.WTGENSource there and writes a small map into WT_MAP. Each test builds a page,
 * drives it through the Pages helpers, and then checks what the page stored in the shared
 * WizardVariables and which page next returns. Tests that fetch from the network serve a temporary
 * folder through WebSite and stop it in a finally block.
 */
package lorrafen.PhoneWizard;

import static lorrafen.WebSite.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import lorrafen.WebSite;
import lorrafen.tools.Functions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard's pages, each built and moved on as the wizard joins them.
 */
public class WizardPagesTest {

    /**
     * Gives each test its own folder, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File gen;
    /**
     * JUnit makes a new instance for each test, so every test starts from empty wizard variables.
     */
    WizardVariables WV = new WizardVariables();

    @Before
    public void setUp() throws Exception {
        gen = tmp.newFolder("gen");
        // A static field that the pages read directly, so it is reset to this test's folder each
        // time.
        WizardDialog.WTGENSource = gen;
        WV.MapFiles = new File(gen, "WT_MAP");
        write(WV.MapFiles, "fileprop", "true\ntrue\nfalse\nfalse\n");
        // The three map files total 22 + 10 + 4 = 36 bytes, which the summary test expects shown
        // as 0.04Kb.
        write(WV.MapFiles, "Map/map.bin", "0123456789");
        write(WV.MapFiles, "Map/tiles/t1", "tile");
    }

    @Test
    public void atlasPageAddsRemovesAndPassesOnTheSelectedAtlases() throws Exception {
        // Two atlas folders plus a plain file; the count of 2 below shows that plain files are not
        // listed.
        File asia = write(gen, "WT_ATLASSES/Asia/a.atl", "a").getParentFile();
        write(gen, "WT_ATLASSES/Europe/e.atl", "e");
        write(gen, "WT_ATLASSES/readme.txt", "not an atlas");
        AtlassesSelect page = new AtlassesSelect(WV);
        JList all = Pages.find(page, JList.class).get(0);
        JList chosen = Pages.find(page, JList.class).get(1);
        assertEquals(2, all.getModel().getSize());
        // Rows read "name (sizeKb)"; a one-byte atlas shows as 0Kb.
        all.setSelectedValue("Europe (0Kb)", false);

        Pages.click(page, "Add \\/");
        // Adding Europe twice still leaves one row, so duplicates are ignored.
        Pages.click(page, "Add \\/");
        assertEquals(1, chosen.getModel().getSize());
        // Both rows selected, but only Asia is new, so it lands after Europe at index 1.
        all.setSelectionInterval(0, 1);
        Pages.click(page, "Add \\/");
        assertEquals("Asia (0Kb)", chosen.getModel().getElementAt(1));
        // Removing the first row, Europe, leaves only Asia.
        chosen.setSelectedIndex(0);
        Pages.click(page, "Remove /\\");
        assertEquals(1, chosen.getModel().getSize());

        chosen.setSelectedIndex(0);
        assertTrue(page.next() instanceof VoiceSelect);
        // The remaining Asia row becomes the single entry of AtlassesFiles, as its folder.
        assertArrayEquals(new File[] {asia}, WV.AtlassesFiles);
    }

    @Test
    public void voicePageMakesTheFirstPackAddedTheVoiceAndTheNextOptional() throws Exception {
        File site = tmp.newFolder("site");
        // Groups of three lines: version, name, url.
        write(site, "updates.example/generator/Update/voicepacks.php",
                "1.0\nEnglish\nhttps://updates.example/voices/English.zip\n"
                + "2.1\nDutch\nhttps://updates.example/voices/Dutch.zip\n");
        WebSite web = new WebSite(site);
        // The list is read over TLS only.
        System.clearProperty("http.proxyHost");
        VoiceSelect page;
        try {
            // The constructor fetches the pack list, so the site runs only while the page is
            // built.
            page = new VoiceSelect(WV);
        } finally {
            web.stop();
        }
        JComboBox packs = Pages.find(page, JComboBox.class).get(0);
        assertEquals(2, packs.getItemCount());
        // Combo entries read name(version), e.g. "Dutch(2.1)".
        assertEquals("Dutch(2.1)", packs.getItemAt(1));

        // Dutch is added first and becomes the voice; English, added second, goes to OptVoiceDir.
        // Both urls are kept as File objects.
        packs.setSelectedIndex(1);
        Pages.click(page, "Add");
        packs.setSelectedIndex(0);
        Pages.click(page, "Add");
        assertEquals(new File("https://updates.example/voices/Dutch.zip"), WV.VoiceDir);
        assertArrayEquals(new File[] {new File("https://updates.example/voices/English.zip")}, WV.OptVoiceDir);
        assertEquals(2, Pages.find(page, JList.class).get(0).getModel().getSize());
        assertTrue(page.next() instanceof MenuSelect);
    }

    @Test
    public void voicePageWithoutTheUpdateSiteListsNothingAndAddsNothing() {
        // With no site running, the list stays empty, and Add with nothing chosen leaves VoiceDir
        // null.
        VoiceSelect page = new VoiceSelect(WV);
        assertEquals(0, Pages.find(page, JComboBox.class).get(0).getItemCount());
        Pages.click(page, "Add");
        assertNull(WV.VoiceDir);
    }

    @Test
    public void menuPagePassesOnTheSelectedMenus() throws Exception {
        write(gen, "WT_MENUS/Day/menu.txt", "d");
        write(gen, "WT_MENUS/Night/menu.txt", "n");
        MenuSelect page = new MenuSelect(WV);
        JList menus = Pages.find(page, JList.class).get(0);
        // Both menu folders start selected.
        assertEquals(2, menus.getSelectedIndices().length);

        // Replaces the selection with Night alone.
        menus.setSelectedValue("Night", false);
        assertTrue(page.next() instanceof Downloader);
        assertArrayEquals(new File[] {new File(gen, "WT_MENUS/Night")}, WV.MenuDirs);
        // With nothing selected, next sets MenuDirs to null, not to an empty array.
        menus.clearSelection();
        page.next();
        assertNull(WV.MenuDirs);
    }

    @Test
    public void phoneFolderPageRefusesAnEmptyFieldAndPassesOnTheFolder() throws Exception {
        PhoneDiskSelect page = new PhoneDiskSelect(WV);
        List messages = new ArrayList();
        // The text field starts empty, so the first check fails and adds one message.
        assertFalse(page.validateNext(messages));
        assertEquals(1, messages.size());

        File phone = tmp.newFolder("Card");
        Pages.find(page, JTextField.class).get(0).setText(phone.getPath());
        assertTrue(page.validateNext(messages));
        assertTrue(page.next() instanceof AtlassesSelect);
        assertEquals(phone, WV.PhoneDir);
        // phonename is the folder's last name.
        assertEquals("Card", WV.phonename);
    }

    @Test
    public void downloadPageFetchesAndUnpacksZipsAndFailsTheRunOnAMissingOne() throws Exception {
        // The download page unpacks into phoneinstall under the working directory, so leftovers
        // from an earlier run are removed first.
        Functions.deleteDirectory(new File("phoneinstall"));
        File site = tmp.newFolder("site");
        // Each zip holds one entry, <pack>.wav, which the checks below look for after unpacking.
        for (String pack : new String[] {"English", "Dutch"}) {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                    write(site, "updates.example/voices/" + pack + ".zip", "")));
            zip.putNextEntry(new ZipEntry(pack + ".wav"));
            zip.write("voice".getBytes());
            zip.close();
        }
        // The main voice comes over http and Dutch over https. Missing.zip is not on the site, so
        // that download fails.
        WV.VoiceDir = new File("http://updates.example/voices/English.zip");
        WV.OptVoiceDir = new File[] {new File("https://updates.example/voices/Dutch.zip"),
            new File("http://updates.example/voices/Missing.zip")};
        WebSite web = new WebSite(site);
        Downloader page;
        try {
            page = new Downloader(WV);
            // Waits up to 400 x 50 ms, about 20 seconds. The failed pack makes the whole run end
            // with the error text.
            assertEquals("Error Download.", Pages.await(page, "Succesfully Downloaded!", "Error Download."));
        } finally {
            web.stop();
        }

        // Row 0 is the map, left at WT_MAP; rows 1 and 2 are the two voices; row 3, the missing
        // pack, shows the error icon.
        assertEquals("done_icon.png", Pages.icon(page.icons[0]));
        assertEquals(new File(gen, "WT_MAP"), WV.MapFiles);
        assertEquals("done_icon.png", Pages.icon(page.icons[1]));
        // After unpacking, VoiceDir no longer holds the url but the unpacked folder.
        assertEquals(new File("phoneinstall/English"), WV.VoiceDir);
        assertTrue(new File("phoneinstall/English/English.wav").isFile());
        assertEquals("done_icon.png", Pages.icon(page.icons[2]));
        assertTrue(new File("phoneinstall/Dutch/Dutch.wav").isFile());
        assertEquals("error_icon.png", Pages.icon(page.icons[3]));
        // The failed fetch leaves no zip behind.
        assertFalse(new File("phoneinstall/Missing.zip").exists());
    }

    @Test
    public void summaryPageShowsSizesRemovesItemsAndRefusesWithoutSpace() throws Exception {
        // 3072 characters make a 3.0Kb atlas.
        File atlas = write(gen, "WT_ATLASSES/Asia/a.atl", new String(new char[3072])).getParentFile();
        WV.AtlassesFiles = new File[] {atlas};
        WV.PhoneDir = tmp.newFolder("phone");
        Summarize page = new Summarize(WV);
        JList items = Pages.find(page, JList.class).get(0);
        assertTrue(((String) items.getModel().getElementAt(0)).startsWith("Default Map (0.04Kb)"));
        assertTrue(((String) items.getModel().getElementAt(1)).startsWith("Atlas (3.0Kb)"));
        // The temporary phone folder has room, so the page accepts.
        assertTrue(page.validateNext(new ArrayList()));

        // Removing the atlas row also empties WV.AtlassesFiles.
        items.setSelectedIndex(1);
        Pages.click(page, "Remove selected");
        assertEquals(1, items.getModel().getSize());
        assertEquals(0, WV.AtlassesFiles.length);

        // This folder is never created; with it as the phone, the page refuses with the disk-space
        // message.
        WV.PhoneDir = new File(tmp.getRoot(), "no card");
        List messages = new ArrayList();
        assertFalse(new Summarize(WV).validateNext(messages));
        assertEquals("Not enough disk space. Delete some items", messages.get(0));
    }

    @Test
    public void uploadPageInstallsEveryItemInAFreshFolderOnThePhone() throws Exception {
        // The atlas has a nested folder, so the copy must keep sub-folders
        // (Atlases/Asia/sub/a.atl).
        WV.AtlassesFiles = new File[] {write(gen, "WT_ATLASSES/Asia/sub/a.atl", "a").getParentFile().getParentFile()};
        WV.VoiceDir = write(gen, "voices/English/v1.wav", "v").getParentFile();
        WV.OptVoiceDir = new File[] {write(gen, "voices/Dutch/v2.wav", "d").getParentFile()};
        WV.MenuDirs = new File[] {write(gen, "WT_MENUS/Day/menu.txt", "m").getParentFile()};
        WV.ApplicationDir = write(gen, "WT_APPLICATION/WeTravel.jad", "jad").getParentFile();
        write(gen, "WT_APPLICATION/WeTravel.jar", "jar");
        WV.InstallMedia = write(gen, "WT_MEDIA/m.png", "png").getParentFile();
        WV.InstallConfig = write(gen, "WT_CONFIG/c.cfg", "cfg").getParentFile();
        WV.PhoneDir = tmp.newFolder("phone");
        // A file left in WeTravel from before; the check below shows the page empties that folder
        // first.
        File installed = write(WV.PhoneDir, "WeTravel/old.txt", "old").getParentFile();

        Uploading page = new Uploading(WV);
        // Its rows stand under its text, so the page is about as wide as the others.
        assertTrue(page.getPreferredSize().width < 600);
        assertEquals("Succesfully uploaded to phone!", Pages.await(page, "Succesfully uploaded to phone!", "Error uploaded to phone."));
        // Checks icons 0 through WV.getCount() inclusive, and expects every one to be done.
        for (int i = 0; i <= WV.getCount(); i++) {
            assertEquals("done_icon.png", Pages.icon(page.icons[i]));
        }
        assertFalse(new File(installed, "old.txt").exists());
        // The expected layout is the map under Map, atlases under Atlases, the main voice's files
        // directly in Voice, optional voices under Voices/<name>, menus under Menus, application
        // files at the top, media in Media and config in Config.
        String[] files = {"Map/map.bin", "Map/tiles/t1", "Atlases/Asia/sub/a.atl", "Voice/v1.wav", "Voices/Dutch/v2.wav",
            "Menus/Day/menu.txt", "WeTravel.jad", "WeTravel.jar", "Media/m.png", "Config/c.cfg"};
        for (String file : files) {
            assertTrue(file, new File(installed, file).isFile());
        }
        assertTrue(page.next() instanceof Finish);
    }
}
