/*
 * Resolves each file or folder the wizard collected in WizardVariables to a local folder and shows
 * per-item and overall progress while doing so. The constructor builds one row per item (icon,
 * progress bar, shortened name) and then starts a background thread. That thread walks the WV
 * fields in a fixed order, downloading and unzipping http sources into phoneinstall and writing
 * the local folder back into the same field. The thread's Download method, the Listener callbacks
 * and ChangeList share the curitem row index, and the busy flag holds the wizard on this panel
 * until the run ends.
 */
package lorrafen.PhoneWizard;

import java.awt.Color;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;

import jwf.WizardPanel;

import lorrafen.WeTravelListener;
import lorrafen.tools.zipper;

public class Downloader extends WizardPanel {

    WizardVariables WV;
    /**
     * True while the download thread runs; validateNext reads it to keep the user on this panel.
     */
    boolean busy = false;

    /**
     * Parallel arrays: index i of icons, names and progresses forms row i.
     */
    JLabel[] icons;
    JLabel[] names;
    JProgressBar[] progresses;

    public Downloader(WizardVariables WV) {
        this.WV = WV;
        initComponents();
        this.setSize(500, 332);
        // The rows must exist before the thread starts, since ChangeList and Listener.GetStatus
        // index into these arrays.
        LoadList();
        StartDownload();
    }

    public void LoadList() {
        int count = WV.getCount();
        icons = new JLabel[count];
        names = new JLabel[count];
        progresses = new JProgressBar[count];

        jPanel1.setLayout(new SpringLayout());
        for (int i = 0; i < count; i++) {
            icons[i] = new JLabel();
            icons[i].setIcon(new ImageIcon(getClass().getResource("/lorrafen/resources/todo_icon.png")));
            names[i] = new JLabel();
            names[i].setText(GetSplitPath(WV.GetFile(i), 20));
            progresses[i] = new JProgressBar();
            progresses[i].setValue(0);
            jPanel1.add(icons[i]);
            jPanel1.add(progresses[i]);
            jPanel1.add(names[i]);

        }
        // Gives count rows by 3 columns, which matches the icon, bar and name added per row in
        // that order.
        SpringUtilities.makeCompactGrid(jPanel1,
                count, 3, //rows, cols
                3, 3, //initX, initY
                3, 3);//xPad, yPad
    }

        public void ChangeList(int nr,int icon,int progress)
    {
        if (nr>=0 && nr<icons.length)
        {
                String in="";
                switch(icon){
                    case 0: in="todo_icon.png";break;
                    case 1: in="busy.png";break;
                    case 2: in="done_icon.png";break;
                    case 3: in="error_icon.png";break;
                }
                if (in.length()>0)
                    icons[nr].setIcon(new ImageIcon(getClass().getResource("/lorrafen/resources/"+in)));
                if (progress >=0 && progress<=100)
                 progresses[nr].setValue(progress);
        }
    }



    public void StartDownload()
    {
        // Runs on its own thread so the constructor returns and the panel can show while items are
        // fetched.
        new Thread(new Downloaderthr()).start();
    }


    /**
     * Row of the item being processed. It is reset to -1 at the start of each run and advanced by
     * every Download call, so the n-th call updates row n.
     */
    private int curitem;


        class Downloaderthr implements Runnable {

        public void run() {
            busy = true;
            jLabel3.setForeground(Color.black);
            jLabel3.setText("Start Downloading...");
            curitem=-1;
            Listener ls = new Listener();
            // The map is handled first and without a null check. "Map" is passed through to
            // zipper.Unzip for map archives, and every other call passes "". The rows only line up
            // with these calls if WV lists its files in this same order.
            WV.MapFiles = Download(WV.MapFiles.getPath(), "Map", ls);

            if (WV.OptMapFiles != null) {
                for (int i = 0; i < WV.OptMapFiles.length; i++) {
                    WV.OptMapFiles[i] = Download(WV.OptMapFiles[i].getPath(), "Map", ls);
                }
            }
            if (WV.AtlassesFiles != null) {
                for (int i = 0; i < WV.AtlassesFiles.length; i++) {
                    WV.AtlassesFiles[i] = Download(WV.AtlassesFiles[i].getPath(), "", ls);
                }
            }
            if (WV.VoiceDir != null) {
                WV.VoiceDir = Download(WV.VoiceDir.getPath(), "", ls);
            }
            if (WV.OptVoiceDir != null) {
                for (int i = 0; i < WV.OptVoiceDir.length; i++) {
                    WV.OptVoiceDir[i] = Download(WV.OptVoiceDir[i].getPath(), "", ls);
                }
            }
            if (WV.MenuDirs != null) {
                for (int i = 0; i < WV.MenuDirs.length; i++) {
                    WV.MenuDirs[i] = Download(WV.MenuDirs[i].getPath(), "", ls);
                }
            }
            if (WV.ApplicationDir != null) {
                WV.ApplicationDir = Download(WV.ApplicationDir.getPath(), "", ls);
            }
            if (WV.InstallMedia != null) {
                WV.InstallMedia = Download(WV.InstallMedia.getPath(), "", ls);
            }
            if (WV.InstallConfig != null) {
                WV.InstallConfig =Download(WV.InstallConfig.getPath(), "", ls);
            }
            // The overall bar is set to 100 even after failures; only the correct flag decides
            // which message is shown.
            jProgressBar1.setValue(100);
            // A failed item does not stop the loop, so the remaining items are still tried. Any
            // single failure still produces the error message.
            if (correct) {
                done=true;
                jLabel3.setForeground(Color.green);
                jLabel3.setText("Succesfully Downloaded!");
            } else {
                jLabel3.setForeground(Color.RED);
                jLabel3.setText("Error Download.");

            }
            // Clearing busy lets validateNext allow the wizard to continue.
            busy = false;
        }

        /**
         * A path not starting with "http" is treated as local and marked done unchanged. Otherwise
         * the File path has lost one of the two slashes after "http:" or "https:", which is put
         * back before the fetch, and the zip is kept under phoneinstall/<name>.zip and unpacked to
         * phoneinstall/<name>. A present folder or zip skips that step, so a broken earlier unpack
         * is never repeated.
         */
        File Download(String url, String MustInclude, Listener ls) {
            // The row advances first, so a local path also uses up its row.
            curitem++;
            if (!url.startsWith("http")) { ChangeList(curitem,2,100);return new File(url);}
            url = url.replace(File.separator, "/").replace("http:", "http:/").replace("https:", "https:/");
            // For that url mapname is "Paris", and the target is phoneinstall/Paris relative to
            // the working directory.
            String mapname = url.substring(url.lastIndexOf("/") + 1).replace(".zip", "");
            File dir = new File("phoneinstall" + File.separator + mapname);
            try {

                ChangeList(curitem, 1, 0);
                
                if (!dir.exists()) {
                    
                    if (!new File("phoneinstall" + File.separator + mapname+".zip").exists()) {
                        lorrafen.tools.Downloader down = new lorrafen.tools.Downloader(ls);
                        System.out.println(url);
                        down.Download(url, "phoneinstall", true);
                        jLabel3.setText("Start Download " + url);
                        // Any status other than 2 from the downloader counts as failure. The
                        // returned dir was never created, yet it still replaces the WV field.
                        if (down.getStatus() != 2) {
                            ChangeList(curitem, 3, 0);
                            correct=false;
                            return dir;
                        }
                    }

                    jLabel3.setText("Unzip");
                    dir.mkdir();
                    if (!zipper.Unzip("phoneinstall" + File.separator + mapname + ".zip", "phoneinstall" + File.separator + mapname, MustInclude)) {
                        ChangeList(curitem, 3,0);
                        correct=false;
                        return dir;
                    }
                    jLabel3.setText("Unzip done");
                }
                // Also reached when the folder already existed, so a cached item is marked done at
                // 100.
                ChangeList(curitem, 2,100);
            } catch (Exception e) {
                e.printStackTrace();
                ChangeList(curitem, 3, 0);
                correct=false;
                
            }
            return dir;
        }
    }

    /**
     * Starts true and is only ever set to false, so a later success in the same run cannot undo an
     * earlier failure.
     */
    private boolean correct =true;
    private boolean done=false;


    /**
     * Receives callbacks from lorrafen.tools.Downloader and sends its text to the status label and
     * its progress to the current row.
     */
    class Listener implements WeTravelListener {

    public void setStatus(int index, String text) {
        jLabel3.setText(text);
    }

    /** Progress. */
    public void GetStatus(String Status, int progress, String TimeRemain) {
        // Uses curitem, so progress always goes to the row being downloaded.
        progresses[curitem].setValue(progress);
        jLabel3.setText(Status);
    }

    /** TODO-list. */
    public void GetTodoList(int type, int nr) {
    }
    public void Set_Total_Import_POI(int count)
    {

    }
 }

    /**
     * Shortens a path for its row label by keeping the first part, as many of the following
     * folders as fit in maxlen, "..." and the last part. Paths of at most maxlen characters, or
     * with fewer than three parts, are returned as they are.
     */
    private String GetSplitPath(File path, int maxlen) {
        String fp = path.getPath();
        String ret = fp;
        // The separator is swapped for a literal marker because split takes a regular expression,
        // in which a lone backslash separator would not be valid.
        fp = fp.replace(File.separator, "_ALB_ALB_");
        String[] splt = fp.split("_ALB_ALB_");
        if (ret.length() > maxlen && splt.length > 2) {
            ret = splt[0] + File.separator;
            // The base length counts the first and last parts plus 4 for the "..." marker and a
            // separator.
            int len = splt[0].length() + splt[splt.length - 1].length() + 4;

            for (int i = 1; i < splt.length - 1; i++) {
                // len keeps growing for folders that are skipped, so once one middle folder
                // overflows, all later ones are dropped as well.
                len = len + splt[i].length() + 1;

                if (len <= maxlen) {
                    ret = ret + splt[i] + File.separator;
                }

            }
            // Example with "/" and maxlen 20: "/home/user/maps/europe/Paris.zip" splits to ["",
            // home, user, maps, europe, Paris.zip]. len starts at 13, home makes it 18 and is
            // kept, and user makes it 23 and is dropped. The result is "/home/.../Paris.zip".
            ret = ret + "..." + File.separator + splt[splt.length - 1];
        }
        return ret;
    }




    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();

        jPanel1.setAutoscrolls(true);
        // This layout is replaced by a SpringLayout in LoadList.
        jPanel1.setLayout(new java.awt.GridLayout(1, 3));

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("status");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 420, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10))
                            .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE))
                        .addGap(0, 0, 0))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 233, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel3)
                .addContainerGap(14, Short.MAX_VALUE))
        );
    }

    @Override
    public void display() {
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public boolean validateNext(List list) {
         // The message goes into the list the wizard shows when it refuses to move on.
         if (busy) list.add("Busy with downloading. Please wait...");
        return !busy;
    }

    @Override
    public WizardPanel next() {
                return new Summarize(WV);
    }


    @Override
    public boolean canFinish() {
        return false;
    }

    @Override
    public boolean validateFinish(List list) {
       // Never reached through the wizard, because canFinish returns false.
       return true;
    }

    @Override
    public void finish() {
    }


    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JProgressBar jProgressBar1;
    // End of variables declaration
    // </editor-fold>

}
