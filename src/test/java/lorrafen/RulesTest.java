/*
 * JUnit 4 tests that pin down how the wizard's helper classes behave: the order of
 * WizardVariables' files, zip extraction by path prefix, a failed download, directory copying with
 * its listener calls, and reading a map's fileprop flags. Each test works only inside its own
 * temporary folder. The download test also routes the JVM's HTTP traffic through a WebSite and
 * stops it in a finally block, so later tests do not inherit its proxy settings.
 */
package lorrafen;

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

import lorrafen.PhoneWizard.WizardVariables;
import lorrafen.tools.Downloader;
import lorrafen.tools.Functions;
import lorrafen.tools.MapInfoFile;
import lorrafen.tools.zipper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the wizard's pages rest on.
 */
public class RulesTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards, so files written by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void wizardVariablesListTheFilesInTheirFixedOrderSkippingUnsetOnes() {
        // The files are assigned in the order config, menu, atlas, map, which is the reverse of
        // the order GetFile is expected to return them. The test therefore shows that the index
        // order does not follow the order of assignment.
        WizardVariables WV = new WizardVariables();
        File map = new File("map"), atlas = new File("atlas"), menu = new File("menu"), config = new File("config");
        WV.InstallConfig = config;
        WV.MenuDirs = new File[] {menu};
        WV.AtlassesFiles = new File[] {atlas};
        WV.MapFiles = map;
        assertEquals(4, WV.getCount());
        // Index 4 is one past the four set files and is expected to give null.
        assertArrayEquals(new File[] {map, atlas, menu, config, null},
                new File[] {WV.GetFile(0), WV.GetFile(1), WV.GetFile(2), WV.GetFile(3), WV.GetFile(4)});
    }

    @Test
    public void unzipExtractsOnlyWhenAnEntryStartsWithTheRequiredPath() throws Exception {
        File zip = tmp.newFile("map.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The single entry is 4 bytes under Map/, so a required path of "Map" matches its start
        // and "Voice" does not.
        out.putNextEntry(new ZipEntry("Map/tiles/t1"));
        out.write("tile".getBytes());
        out.close();
        File dest = new File(tmp.getRoot(), "out");

        assertFalse(zipper.Unzip(zip.getPath(), dest.getPath(), "Voice"));
        // A refused archive must not even create the destination folder.
        assertFalse(dest.exists());
        // A file that is not a zip is expected to give false, even when the required path is
        // empty.
        assertFalse(zipper.Unzip(write(tmp.getRoot(), "bad.zip", "no zip").getPath(), dest.getPath(), ""));
        assertTrue(zipper.Unzip(zip.getPath(), dest.getPath(), "Map"));
        assertEquals(4, new File(dest, "Map/tiles/t1").length());
    }

    @Test
    public void aFailedDownloadReportsFailureAndLeavesNoFile() throws Exception {
        // The site folder is empty, so every request through the proxy gets a 404.
        WebSite web = new WebSite(tmp.newFolder("site"));
        final List<Integer> progress = new ArrayList<Integer>();
        Downloader down = new Downloader((status, procent, info) -> progress.add(procent));
        File dir = new File(tmp.getRoot(), "phoneinstall");
        try {
            // The request goes to the WebSite proxy, which looks for
            // site/updates.example/voices/Missing.zip and answers 404.
            down.Download("http://updates.example/voices/Missing.zip", dir.getPath(), true);
        } finally {
            web.stop();
        }
        // After the 404 the test expects status 3, the target folder created yet empty, and no
        // progress callback at all.
        assertEquals(3, down.getStatus());
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        assertTrue(progress.isEmpty());
    }

    @Test
    public void copyDirectoryCopiesTheTreeAndReportsEachFileInBytes() throws Exception {
        File from = tmp.newFolder("from");
        write(from, "a.txt", "abc");
        // Two files of 3 and 5 bytes, one in a subfolder, so the copy must recurse and the sizes
        // add up to 8.
        write(from, "sub/b.txt", "bcdef");
        final List<String> calls = new ArrayList<String>();
        WeTravelListener lis = new WeTravelListener() {
            public void GetStatus(String status, int procent, String info) {
                calls.add("GetStatus " + status + " " + procent + " " + info);
            }
            public void setStatus(int index, String text) {
                calls.add("setStatus " + index + " " + text);
            }
            public void GetTodoList(int type, int nr) {
            }
            public void Set_Total_Import_POI(int count) {
            }
        };
        File to = new File(tmp.getRoot(), "to");
        Functions.copyDirectory(from, to, lis);

        assertEquals(5, new File(to, "sub/b.txt").length());
        // The test expects four listener calls for two files. For a.txt, GetStatus gets the name,
        // 3 and an empty info string. For b.txt, setStatus gets 5, its size in bytes.
        assertEquals(4, calls.size());
        assertTrue(calls.contains("GetStatus a.txt 3 "));
        assertTrue(calls.contains("setStatus 5 b.txt"));
        assertEquals(8, Functions.getDirSize(to));
    }

    @Test
    public void mapInfoNeedsTheFilepropFile() throws Exception {
        File map = tmp.newFolder("WT_MAP");
        // Without a fileprop file, Get is expected to give null.
        assertNull(MapInfoFile.Get(map.getPath()));
        write(map, "fileprop", "true\nfalse\n");
        // The file holds two lines, true and false. The two flags it does not supply are expected
        // to read as false, giving four flags in all.
        assertArrayEquals(new boolean[] {true, false, false, false}, MapInfoFile.Get(map.getPath()));
    }
}
