/*
 * Shows a wizard page that copies the prepared WeTravel files into the phone directory on a
 * background thread and reports progress for each item. The constructor builds one row per item,
 * each with an icon, a bar and a name, and then starts an Uploader. The Uploader's run method
 * calls the copy steps in a fixed order. Each step advances the shared curitem index to pick its
 * row, sets dirsize and nowsize for the overall bar, and on an exception marks its row with the
 * error icon and clears correct. Directory copies report through a listener object that adds to
 * the same nowsize counter and rewrites the status label, and while busy is set the wizard's next
 * and finish checks refuse to move on.
 */
package lorrafen.PhoneWizard;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import jwf.WizardPanel;

import lorrafen.WeTravelListener;
import lorrafen.tools.Functions;

/**
 * Wizard page that drives the upload; the wizard asks it through hasNext, validateNext, canFinish
 * and validateFinish whether it may leave the page.
 */
public class Uploading extends WizardPanel
{
    /**
     * Wizard settings shared with the other pages: the phone directory, the source folders and the
     * list of items shown as rows.
     */
    WizardVariables WV;
    /**
     * True from the start of Uploader.run to its end; validateNext and validateFinish read it to
     * hold the wizard on this page.
     */
    boolean busy = false;
    /**
     * Row 0 is directory creation and row i, from 1 to count, is WV.GetFile(i-1); all three arrays
     * use this indexing, and so does curitem.
     */
    JLabel[] icons;
    JLabel[] names;
    JProgressBar[] progresses;

    /** Creates new form Uploading */
    public Uploading(WizardVariables WV)
    {
        // initComponents must run before LoadList and the path label because they use the
        // components it creates; StartUpload comes last so the worker thread finds the rows
        // already built.
        this.WV = WV;
        initComponents();
        setSize(500, 332);
        // Shows the target folder PhoneDir/WeTravel, shortened by GetSplitPath to about 60
        // characters.
        jLabel2.setText(GetSplitPath(new File(WV.PhoneDir, "WeTravel"), 60));
        LoadList();        
        // The upload begins as soon as the page is constructed, not when it is displayed.
        StartUpload();
    }



    /**
     * Fills jPanel1 with count + 1 rows of icon, bar and name, and every row starts with the to-do
     * icon at 0 percent.
     */
    public void LoadList()
    {
        int count = WV.getCount();
        
        // One slot more than WV.getCount() to hold the directory creation row at index 0.
        icons = new JLabel[count+1];
        names = new JLabel[count+1];
        progresses = new JProgressBar[count+1];

        // Replaces the GridLayout that initComponents set, so the compact grid below can be used.
        jPanel1.setLayout(new SpringLayout());
        icons[0] = new JLabel();
        icons[0].setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorrafen/resources/todo_icon.png")));// NOI18N            
        names[0] = new JLabel();
        names[0].setText("Directory creation");
        progresses[0] = new JProgressBar();
        progresses[0].setValue(0);
        // Components are added in the order icon, bar, name, and that order gives the three
        // columns of each row.
        jPanel1.add(icons[0]);
        jPanel1.add(progresses[0]);
        jPanel1.add(names[0]);
        for (int i = 1; i <= count; i++)
        {
            icons[i] = new JLabel();
            icons[i].setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorrafen/resources/todo_icon.png")));// NOI18N            
            names[i] = new JLabel();
            // Item names are shortened to about 20 characters so they fit the third column.
            names[i].setText(GetSplitPath(WV.GetFile(i-1),20));
            progresses[i] = new JProgressBar();
            progresses[i].setValue(0);
            jPanel1.add(icons[i]);
            jPanel1.add(progresses[i]);
            jPanel1.add(names[i]);
        }
        // Arranges the added components as count + 1 rows of 3 columns with 3 pixels of margin and
        // padding.
        SpringUtilities.makeCompactGrid(jPanel1,
                                        count + 1, 3, //rows, cols
                                        3, 3, //initX, initY
                                        3, 3);//xPad, yPad
    }

    /**
     * Sets the icon and bar of row nr, where icon 0 is to-do, 1 busy, 2 done and 3 error. Any
     * other icon code keeps the current icon, and a progress value outside 0..100, such as -1,
     * keeps the current bar value. A row number outside the arrays is ignored, so nothing here
     * throws for it.
     */
    public void ChangeList(int nr, int icon,int progress)
    {
        if (nr >=0 && nr < icons.length)
        {
            String in = "";
            switch (icon)
            {
                case 0:
                    in = "todo_icon.png";
                    break;
                case 1:
                    in = "busy.png";
                    break;
                case 2:
                    in = "done_icon.png";
                    break;
                case 3:
                     in = "error_icon.png";
                    break;
            }
            // in stays empty only for an unknown icon code, and then the icon is left as it is.
            if (in.length() >0)
                icons[nr].setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorrafen/resources/" + in)));
            if (progress >= 0 && progress <= 100)
                progresses[nr].setValue(progress);
        }
    }

    /**
     * Starts true and is only ever set to false, by the catch blocks of the steps, so a single
     * failed item makes the final status an error.
     */
    private boolean correct = true;
    private boolean done = false;
    /**
     * dirsize is the byte total of the item being copied, at least 1 so that an item of empty
     * files gives no division by zero, and nowsize is the bytes copied so far; they are shared
     * between the step methods and the listener.
     */
    private long dirsize;
    private long nowsize;
    /**
     * Row currently being worked on. run resets it to -1 and each item step adds one before using
     * it, so the order of calls in run decides which row each item updates. The listener reads it
     * as well, to move that row's bar.
     */
    private int curitem;


    /**
     * Runs the Uploader on a new thread so that copying does not block the caller.
     */
    public void StartUpload()
    {
        new Thread(new Uploader()).start();
    }
    
    /**
     * Returns the absolute path unchanged when it fits in maxlen or has three parts or fewer.
     * Otherwise it keeps the first part, as many of the following parts as fit, then "..." and the
     * last two parts. Example with separator / and maxlen 20: /home/user/a/b/c/file.txt splits
     * into "", home, user, a, b, c and file.txt. len starts at 0+1+8+4 = 13. Adding home makes 18,
     * so home is kept. Adding user makes 23, so user is dropped, and every later part is dropped
     * as well, which gives /home/.../c/file.txt.
     */
    private String GetSplitPath(File path, int maxlen)
    {
        String fp = path.getAbsolutePath();
        String ret = fp;
        // The separator is swapped for a marker before split so that split, which takes a regular
        // expression, gets a plain pattern; a lone backslash separator would not be a valid
        // pattern.
        fp = fp.replace(File.separator, "_ALB_ALB_");
        String[] splt = fp.split("_ALB_ALB_");
        if (ret.length() > maxlen && splt.length > 3)
        {
            ret =  splt[0] + File.separator;
            // len counts the characters that are always kept: the first part, the last two parts
            // and 4 more.
            int len = splt[0].length() + splt[splt.length-2].length() + splt[splt.length -1].length() + 4;
            for (int i = 1;i < splt.length - 2; i++)
            {
                len += (splt[i].length() + 1);
                // len grows for every middle part even when that part is skipped, so once one part
                // does not fit, no later part is added.
                if (len <= maxlen)
                    ret += splt[i] + File.separator;            
            }
            ret += "..." + File.separator + splt[splt.length -2] + File.separator + splt[splt.length -1];
        }
        return ret;
    }

    /**
     * Runnable that performs the whole upload; its step methods share the outer fields correct,
     * curitem, dirsize and nowsize.
     */
    class Uploader implements Runnable
    {
        public void run()
        {
            busy = true;
            jLabel3.setForeground(Color.black);
            jLabel3.setText("Start Uploading...");
            // Starts at -1 so the first increment in CreateDirectorys lands on row 0.
            curitem = -1;
            // The steps run in this fixed order, and each one catches its own exceptions, so a
            // failing step does not stop the steps after it.
            CreateDirectorys();
            UploadMapFiles();
            UploadAtlasFiles();
            UploadVoices();
            UploadMenus();
            UploadJarJad();
            UploadInstallFiles();
            // The overall bar is set to full whether or not a step failed; the status label below
            // tells which case happened.
            jProgressBar1.setValue(100);
            if (correct)
            {
                done = true;
                jLabel3.setForeground(Color.green);
                jLabel3.setText("Succesfully uploaded to phone!");
            }
            else
            {
                jLabel3.setForeground(Color.RED);
                jLabel3.setText("Error uploaded to phone.");
            }
            // busy is cleared last, after the final status text, so the wizard can only leave the
            // page once the result is shown.
            busy = false;
        }


        /**
         * Row 0 removes any existing WeTravel folder in the phone directory so the copy starts
         * from an empty tree. It then creates that folder and its subfolders Map, Maps, Atlases,
         * Voice, Voices, Menus, Skins, Media and Config, moving the bar of row 0 through fixed
         * steps from 0 to 100.
         */
        private void CreateDirectorys()
        {
            curitem++;
            try
            {                
                ChangeList(0, 1,0);
                jLabel3.setText("Check WeTravel Dir");
                // The folder is deleted as a whole so that no file already inside it remains after
                // the upload.
                if (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel").exists())
                {   
                    jLabel3.setText("Delete WeTravel Dir");
                    Functions.deleteDirectory(new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel"));
                }
                ChangeList(0, 1,20);
                jLabel3.setText("Create WeTravel Dir");
                // The WeTravel folder must exist before its subfolders are made, because
                // File.mkdir creates only the last level of a path.
                new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel").mkdir();

                ChangeList(0, 1,30);
                jLabel3.setText("Check WeTravel Map Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Map")).mkdir();
                ChangeList(0, 1,35);
                jLabel3.setText("Check WeTravel Maps Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Maps")).mkdir();
                ChangeList(0, 1,40);
                jLabel3.setText("Check WeTravel Atlasses Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Atlases")).mkdir();

                ChangeList(0, 1,45);
                jLabel3.setText("Check WeTravel Voice Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Voice")).mkdir();
                ChangeList(0, 1,50);
                jLabel3.setText("Check WeTravel Voices Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Voices")).mkdir();

                ChangeList(0, 1,60);
                jLabel3.setText("Check WeTravel Menus Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Menus")).mkdir();
                ChangeList(0, 1,70);
                jLabel3.setText("Check WeTravel Skins Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Skins")).mkdir();

                ChangeList(0, 1,80);
                jLabel3.setText("Check WeTravel Imedia Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Media")).mkdir();
                ChangeList(0, 1,90);
                jLabel3.setText("Check WeTravel Iconfig Dir");
                (new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Config")).mkdir();                
                // The done icon is shown only when every call above returned without throwing.
                ChangeList(0, 2,100);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                correct = false;
                // Any exception leaves row 0 with the error icon at 0 percent.
                ChangeList(0,3,0);
            }
        }

        /**
         * Copies the entries of MapFiles/Map into WeTravel/Map as one row. It then copies each
         * optional map folder's Map subfolder into WeTravel/Maps/<folder name>, with one row per
         * folder. Subfolders are copied by copyDirectory with a listener, and plain files by
         * copyfile.
         */
        private void UploadMapFiles()
        {
            try
            {
                curitem++;
                File[] fs;
                try
                {
                    ChangeList(curitem, 1,0);
                    // Math.max keeps dirsize at 1 or more, so the percentages below never divide
                    // by zero.
                    dirsize = Math.max(1, Functions.getDirSize(WV.MapFiles));
                    nowsize = 0;
                    // listFiles returns null when the folder is missing or is not a directory; the
                    // loop then throws a NullPointerException, which the catch turns into an error
                    // row.
                    fs = new File(WV.MapFiles, "Map").listFiles();                    
                    for (int i = 0; i < fs.length; i++)
                    {                        
                        jLabel3.setText("Upload Map: " + fs[i].getName());
                        if (fs[i].isDirectory())
                        {
                            listener lis = new listener();                            
                            // The listener's total is in whole kilobytes with the remainder
                            // dropped, so 5000 bytes gives 4.
                            lis.Set_Total_Import_POI((int)(Functions.getDirSize(fs[i])/1024));
                            // Bytes copied here reach nowsize through the listener's GetStatus
                            // calls, not through the length added in the else branch.
                            Functions.copyDirectory(fs[i], new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Map" + File.separator + fs[i].getName()),lis);                            
                        }
                        else
                        {
                            Functions.copyfile(fs[i].getAbsolutePath(), WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Map" + File.separator + fs[i].getName());
                            nowsize += fs[i].length();
                        }                 
                        // The percentage comes from long arithmetic: 512 of 2048 bytes gives
                        // 100*512/2048 = 25.
                        jProgressBar1.setValue((int)(100 * nowsize/dirsize));                    
                    }
                    ChangeList(curitem, 2,100);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ChangeList(curitem, 3,0);
                    correct = false;
                }

                // Optional maps are skipped entirely when the array is null. Each entry gets its
                // own row and its own try block, so one bad map does not stop the rest.
                if (WV.OptMapFiles != null)
                {
                    for (int m = 0; m < WV.OptMapFiles.length; m++)
                    {
                        curitem++;
                        try
                        {
                            ChangeList(curitem, 1,0);
                            dirsize = Math.max(1, Functions.getDirSize(WV.OptMapFiles[m]));
                            nowsize = 0;
                            File savedir = new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Maps" + File.separator + WV.OptMapFiles[m].getName());
                            // Creates the target folder before anything is copied into it.
                            savedir.mkdir();
                            fs = new File(WV.OptMapFiles[m], "Map").listFiles();
                            for (int i = 0; i < fs.length; i++)
                            {                                
                                jLabel3.setText("Upload Map: " + fs[i].getName());
                                if (fs[i].isDirectory())
                                {
                                    listener lis = new listener();
                                    lis.Set_Total_Import_POI((int)(Functions.getDirSize(fs[i])/1024));
                                    Functions.copyDirectory(fs[i], new File(savedir,fs[i].getName()),lis);                                    
                                }
                                else
                                {
                                    Functions.copyfile(fs[i].getAbsolutePath(), savedir.getAbsolutePath() + File.separator + fs[i].getName());
                                    nowsize += fs[i].length();
                                }
                                jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                            }
                            ChangeList(curitem, 2,100);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ChangeList(curitem, 3,0);
                            correct = false;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Catches anything thrown outside the per-item try blocks, so the later steps in
                // run still execute.
                e.printStackTrace();
                correct = false;
            }
        }

        /**
         * Adds one row per atlas folder in AtlassesFiles and copies the folder's own entries, not
         * a Map subfolder, into WeTravel/Atlases/<folder name>. When the array is null, no rows
         * are used.
         */
        private void UploadAtlasFiles()
        {
            try
            {                
                if (WV.AtlassesFiles != null)
                {
                    for (int m = 0; m < WV.AtlassesFiles.length; m++)
                    {
                        curitem++;
                        try
                        {
                            ChangeList(curitem, 1,0);
                            dirsize = Math.max(1, Functions.getDirSize(WV.AtlassesFiles[m]));
                            nowsize = 0;
                            File savedir = new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Atlases" + File.separator + WV.AtlassesFiles[m].getName());
                            savedir.mkdir();
                            File[] fs = WV.AtlassesFiles[m].listFiles();
                            for (int i = 0; i < fs.length; i++)
                            {                            
                                jLabel3.setText("Upload Atlas: " + fs[i].getName());
                                if (fs[i].isDirectory())
                                {
                                    listener lis = new listener();
                                    lis.Set_Total_Import_POI((int)(Functions.getDirSize(fs[i])/1024));
                                    Functions.copyDirectory(fs[i], new File(savedir,fs[i].getName()),lis);                                      
                                }
                                else
                                {
                                    Functions.copyfile(fs[i].getAbsolutePath(), savedir.getAbsolutePath() + File.separator + fs[i].getName());
                                    nowsize += fs[i].length();
                                }
                                jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                            }
                            ChangeList(curitem, 2,100);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ChangeList(curitem, 3,0);
                            correct = false;
                        }
                    }                 
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                correct = false;
            }
        }

        /**
         * Copies the files of VoiceDir directly into WeTravel/Voice as one row, then copies each
         * optional voice folder into WeTravel/Voices/<folder name>, with one row each. Entries are
         * copied only with copyfile; unlike the map and atlas steps, there is no directory branch.
         */
        private void UploadVoices()
        {
            try
            {                
                File[] fs;
                // Resets the overall bar, which still holds the value from the previous step.
                jProgressBar1.setValue(0);
                if (WV.VoiceDir != null)
                {
                    curitem++;
                    try
                    {
                        ChangeList(curitem, 1,0);
                        dirsize = Math.max(1, Functions.getDirSize(WV.VoiceDir));
                        nowsize = 0;
                        fs = WV.VoiceDir.listFiles();
                        for (int i = 0; i < fs.length; i++)
                        {
                            jLabel3.setText("Upload Voice: " + fs[i].getName());
                            Functions.copyfile(fs[i].getAbsolutePath(), WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Voice" + File.separator + fs[i].getName());
                            // nowsize grows by each file's length after that file has been copied.
                            nowsize += fs[i].length();
                            jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                        }
                        ChangeList(curitem, 2,100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ChangeList(curitem, 3,0);
                        correct = false;
                    }
                }

                if (WV.OptVoiceDir != null)
                {
                    for (int v = 0; v < WV.OptVoiceDir.length; v++)
                    {
                        curitem++;
                        try
                        {
                            dirsize = Math.max(1, Functions.getDirSize(WV.OptVoiceDir[v]));
                            nowsize = 0;
                            File savedir = new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Voices" + File.separator + WV.OptVoiceDir[v].getName());
                            savedir.mkdir();
                            fs = WV.OptVoiceDir[v].listFiles();
                            for (int i = 0; i < fs.length; i++)
                            {                            
                                jLabel3.setText("Upload Voice: " + fs[i].getName());
                                Functions.copyfile(fs[i].getAbsolutePath(), savedir.getAbsolutePath() + File.separator + fs[i].getName());
                                nowsize += fs[i].length();
                                jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                            }
                            ChangeList(curitem, 2,100);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ChangeList(curitem, 3,0);
                            correct = false;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                correct = false;
            }
        }

        /**
         * Adds one row per folder in MenuDirs and copies that folder's files into
         * WeTravel/Menus/<folder name>; a null array uses no rows.
         */
        private void UploadMenus()
        {
            try
            {
                // The overall bar starts at 0 for the menus, and each menu folder then sets it
                // again from its own byte count.
                jProgressBar1.setValue(0);
                if (WV.MenuDirs != null)
                {
                    for (int v = 0; v < WV.MenuDirs.length; v++)
                    {
                        curitem++;
                        try
                        {
                            dirsize = Math.max(1, Functions.getDirSize(WV.MenuDirs[v]));
                            nowsize = 0;
                            File savedir = new File(WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Menus" + File.separator + WV.MenuDirs[v].getName());
                            savedir.mkdir();
                            File[] fs = WV.MenuDirs[v].listFiles();
                            for (int i = 0; i < fs.length; i++)
                            {                            
                                jLabel3.setText("Upload Menu: " + fs[i].getName());
                                Functions.copyfile(fs[i].getAbsolutePath(), savedir.getAbsolutePath() + File.separator + fs[i].getName());
                                nowsize += fs[i].length();
                                jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                            }
                            ChangeList(curitem, 2,100);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ChangeList(curitem, 3,0);
                            correct = false;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                correct = false;
            }
        }

        /**
         * Adds one row for the application: it copies WeTravel.jad and then WeTravel.jar from
         * ApplicationDir into the WeTravel folder. The bars are set to the fixed values 0, 50 and
         * 100 rather than to byte counts.
         */
        private void UploadJarJad()
        {
            try
            {
                if (WV.ApplicationDir != null)
                {
                    curitem++;
                    try
                    {
                        ChangeList(curitem, 1,0);
                        jLabel3.setText("Copy WeTravel.jad");
                        jProgressBar1.setValue(0);
                        Functions.copyfile(new File(WV.ApplicationDir, "WeTravel.jad"), new File(new File(WV.PhoneDir, "WeTravel"), "WeTravel.jad"));
                        jLabel3.setText("Done copy WeTravel.jad");
                        jProgressBar1.setValue(50);
                        // The row already shows the done icon at 50 percent once the jad file is
                        // copied; an exception from the jar copy then switches it to error.
                        ChangeList(curitem, 2,50);
                        jLabel3.setText("Copy WeTravel.jar");
                        Functions.copyfile(new File(WV.ApplicationDir, "WeTravel.jar"), new File(new File(WV.PhoneDir, "WeTravel"), "WeTravel.jar"));
                        jLabel3.setText("Done copy WeTravel.jar");
                        jProgressBar1.setValue(100);
                        ChangeList(curitem, 2,100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        correct = false;
                        ChangeList(curitem, 3,0);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                correct = false;
            }
        }        

        /**
         * Uses up to two rows: the files of InstallMedia go into WeTravel/Media and the files of
         * InstallConfig go into WeTravel/Config. Each of these is skipped when its folder is null.
         */
        private void UploadInstallFiles()
        {
            try
            {
                File[] fs;
                jProgressBar1.setValue(0);
                if (WV.InstallMedia != null)
                {
                    curitem++;
                    try
                    {
                        ChangeList(curitem, 1,0);
                        dirsize = Math.max(1, Functions.getDirSize(WV.InstallMedia));
                        nowsize = 0;
                        fs = WV.InstallMedia.listFiles();
                        for (int i = 0; i < fs.length; i++)
                        {
                            jLabel3.setText("Upload Imedia: " + fs[i].getName());
                            Functions.copyfile(fs[i].getAbsolutePath(), WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Media" + File.separator + fs[i].getName());
                            nowsize += fs[i].length();
                            jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                        }
                        ChangeList(curitem, 2,100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ChangeList(curitem, 3,0);                        
                        correct = false;
                    }
                }

                // The config row is counted only when InstallConfig is set, so curitem lands on
                // the next row whether or not the media row ran.
                if (WV.InstallConfig != null)
                {
                    curitem++;
                    try
                    {
                        ChangeList(curitem, 1,0);
                        dirsize = Math.max(1, Functions.getDirSize(WV.InstallConfig));
                        nowsize = 0;
                        fs = WV.InstallConfig.listFiles();
                        for (int i = 0; i < fs.length; i++)
                        {                            
                            jLabel3.setText("Upload Iconfig: " + fs[i].getName());
                            Functions.copyfile(fs[i].getAbsolutePath(), WV.PhoneDir.getAbsolutePath() + File.separator + "WeTravel" + File.separator + "Config" + File.separator + fs[i].getName());
                            nowsize += fs[i].length();
                            jProgressBar1.setValue((int)(100 * nowsize/dirsize));
                        }
                        ChangeList(curitem, 2,100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ChangeList(curitem, 3,0);
                        correct = false;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                correct = false;
            }
        }
    }


    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jPanel1 = new JPanel();
        jProgressBar1 = new JProgressBar();
        jLabel4 = new JLabel();

        jLabel1.setText("Install to: ");

        jLabel2.setText("jLabel2");

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("status");

        jPanel1.setAutoscrolls(true);
        // This GridLayout is only a placeholder, because LoadList replaces it once the constructor
        // has called initComponents.
        jPanel1.setLayout(new GridLayout(1, 3));

        jLabel4.setText("Please wait while the files are transfered to your phone:");

        // jPanel1 has a fixed size of 410 by 172 pixels and sits above the path label, the overall
        // bar and the status label.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE))
                            .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
                        .addGap(0, 0, 0))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                        .addContainerGap())))
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel4)
                    .addContainerGap(160, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 410, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel3)
                .addContainerGap(14, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    // End of variables declaration//GEN-END:variables

    @Override
    public void display()
    {        
    }

    /**
     * Always offers a next page; validateNext decides whether moving on is allowed.
     */
    @Override
    public boolean hasNext()
    {
        return true;
    }

    /**
     * Blocks the move while the worker is running and adds a message for the user. The move is
     * allowed once run has cleared busy, whatever the outcome of the upload.
     */
    @Override
    public boolean validateNext(List messages)
    {
        if (busy)
            messages.add("Busy with uploading. Please wait...");
        return !busy;
    }

    /**
     * Moves on to a Finish page built from the same settings.
     */
    @Override
    public WizardPanel next()
    {
        return new Finish(WV);
    }

    /**
     * Finishing is always offered; validateFinish decides whether it is allowed.
     */
    @Override
    public boolean canFinish()
    {
        return true;
    }

    /**
     * Applies the same busy check as validateNext.
     */
    @Override
    public boolean validateFinish(List messages)
    {
        if (busy)
            messages.add("Busy with uploading. Please wait...");
        return !busy;
    }

    @Override
    public void finish()
    {        
    }

    /**
     * Progress callback for copyDirectory, with one instance per directory copied. GetStatus feeds
     * bytes into the step's shared nowsize and moves both the current row's bar and the overall
     * bar. setStatus appends a running kilobyte count to the status label.
     */
    class listener implements WeTravelListener
    {
        
        public void GetStatus(String Status, int filelen, String TimeRemain)
        {
           // Adds to the same nowsize that the step set to 0, so bytes from directories and bytes
           // from plain files count toward a single percentage.
           nowsize += filelen;
           // Indexes progresses with curitem directly, so curitem must name an existing row
           // whenever this is called.
           progresses[curitem].setValue((int)(100 * nowsize/dirsize));    
           jProgressBar1.setValue((int)(100 * nowsize/dirsize));    
        }                

        public void GetTodoList(int type, int nr)
        {                      
        }        
        /**
         * CDirsize is the directory's total in kilobytes, set by Set_Total_Import_POI, and
         * Cpresize is the number of kilobytes counted so far for that directory.
         */
        int CDirsize=0;
        double Cpresize=0;

        public void setStatus(int size, String text)
        {   
           // Dividing by 1024.0 lets sizes under 1 KB still add a fraction: 512 bytes adds 0.5.
           Cpresize = Cpresize + size/1024.0;
           // Strips the previous " (x/yKb)" suffix so the label shows only the latest count; for
           // example, "Upload Map: roads (3/40Kb)" becomes "Upload Map: roads". Because the test
           // is pos > 0, a label that starts with " (" is not stripped.
           int pos = jLabel3.getText().indexOf(" (");
           String name = jLabel3.getText();           
           if (pos > 0)      
              name = jLabel3.getText().substring(0, pos);

           // The counted kilobytes are rounded for display, so 2.5 shows as 3 because Math.round
           // rounds halves up.
           jLabel3.setText(name + " (" + java.lang.Math.round(Cpresize) + "/" + CDirsize + "Kb)");
           
        }

        /**
         * Sets the kilobyte total and restarts the count; each step calls it once before every
         * copyDirectory.
         */
        public void Set_Total_Import_POI(int count)
        {
           CDirsize = count;
           Cpresize = 0;
        }
       
    } 
}
