/*
 * Lists the items the wizard will copy to the phone and checks their total size against the
 * phone's free space before the upload step. SetVars rebuilds the list from the shared
 * WizardVariables. Through size(File) it adds up the total bytes in spaceneed. CheckDiskSpace
 * compares that total with the available space and stores the verdict in OKsize, which
 * validateNext reads to block moving on. The remove button deletes one entry from WizardVariables
 * by list position, rebuilds the list and repeats the space check, so SetVars must run before
 * CheckDiskSpace each time.
 */
package lorrafen.PhoneWizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import jwf.WizardPanel;

import lorrafen.tools.Functions;

public class Summarize extends WizardPanel {
   /**
    * Selections shared with the other wizard panels; DeleteItems changes them in place, and the
    * same object is handed to the upload step.
    */
   WizardVariables WV;
   /**
    * Result of the latest CheckDiskSpace; validateNext refuses to advance while it is false.
    */
   boolean OKsize=true;
   /**
    * Running byte total, reset by SetVars and increased by every size(File) call, so it is only
    * correct right after SetVars has run.
    */
   long spaceneed;
   /** Creates new form Summarize */
   public Summarize(WizardVariables WV) {
      this.WV=WV;

      initComponents();
      setSize(500, 332);
      // SetVars fills spaceneed, which CheckDiskSpace reads, so these two calls must stay in this
      // order.
      SetVars();
      CheckDiskSpace();
      // The red warning appears only when the target subdirectory already exists under PhoneDir;
      // otherwise the label is cleared.
      if(new File(WV.PhoneDir,"WeTravel").exists()) jLabel12.setText("WeTravel directory exist in this phone directory. It will be delete!");
      else jLabel12.setText("");
      // Shows the target path, shortened by GetSplitPath once it is longer than 30 characters.
      jLabel15.setText(GetSplitPath(new File(WV.PhoneDir,"WeTravel"),30));
   }

   /**
    * Rebuilds the list in a fixed order that DeleteItems mirrors: default map, optional maps,
    * atlases, voicepack, optional voicepacks, menus, application, install media, then install
    * config. Null groups add no rows, and each row's size call also adds to spaceneed.
    */
   private void SetVars() {
      // Reset before the size calls below add to it, so rebuilding after a removal does not count
      // anything twice.
      spaceneed=0;
      jLabel3.setText(WV.phonename);
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      model.addElement("Default Map (" + size(WV.MapFiles) + ") : " + GetSplitPath(WV.MapFiles, 30));
      if (WV.OptMapFiles != null) {
         for (int i = 0; i < WV.OptMapFiles.length; i++) {
            model.addElement("Opt.Map (" + size(WV.OptMapFiles[i]) + ") : " + GetSplitPath(WV.OptMapFiles[i],30));
         }
      }
      if (WV.AtlassesFiles != null) {
         for (int i = 0; i < WV.AtlassesFiles.length; i++) {
            model.addElement("Atlas (" + size(WV.AtlassesFiles[i]) + ") : " + GetSplitPath(WV.AtlassesFiles[i],30));
         }
      }
      if (WV.VoiceDir != null) {
         model.addElement("Voicepack (" + size(WV.VoiceDir) + ") : " + GetSplitPath(WV.VoiceDir,35));
      }
      if (WV.OptVoiceDir != null) {
         for (int i = 0; i < WV.OptVoiceDir.length; i++) {
            model.addElement("Optional Voicepack (" + size(WV.OptVoiceDir[i]) + ") : " + GetSplitPath(WV.OptVoiceDir[i],35));
         }
      }
      if (WV.MenuDirs != null) {
         for (int i = 0; i < WV.MenuDirs.length; i++) {
            model.addElement("Menu (" + size(WV.MenuDirs[i]) + ") : " + GetSplitPath(WV.MenuDirs[i],35));
         }
      }
      if(WV.ApplicationDir!=null){
         // The size shown and counted comes from the .jad file inside ApplicationDir rather than
         // from ApplicationDir itself.
         model.addElement("Application (" + size(new File (WV.ApplicationDir,"WeTravel.jad")) + ") : " + GetSplitPath(WV.ApplicationDir,35));
      }
      if(WV.InstallMedia!=null) model.addElement("Imedia (" + size(WV.InstallMedia) + ") : " + GetSplitPath(WV.InstallMedia,35));
      if(WV.InstallConfig!=null) model.addElement("Iconfig (" + size(WV.InstallConfig) + ") : " + GetSplitPath(WV.InstallConfig,35));
      jList1.setModel(model);
   }

    // Removes the item at the given list index; the index order follows SetVars.
    // The default map, install media and install config cannot be removed.
    private void DeleteItems(int index){
        // sindex walks the rows in SetVars order, and each present group advances it by its row
        // count. The first match removes that entry and returns. An index of -1, meaning nothing
        // is selected, matches no row, so nothing changes. Example: with a default map, two
        // optional maps and a voicepack, index 0 is ignored, 1 and 2 remove OptMapFiles[0] and
        // [1], and 3 clears VoiceDir.
        int sindex=0;
        if (WV.MapFiles != null) {
           if (index == sindex) return;
           sindex++;
        }
        if (WV.OptMapFiles != null) {
           for (int i = 0; i < WV.OptMapFiles.length; i++) {
              if (index == sindex) {
                 // Copies the array into a list, drops position i and writes back a new array one
                 // shorter. Removing the last entry leaves an empty array rather than null, which
                 // then adds no rows.
                 ArrayList<File> tarl=new ArrayList<>();
                 for(int k=0;k<WV.OptMapFiles.length;k++)tarl.add(k, WV.OptMapFiles[k]);
                 tarl.remove(i);
                 WV.OptMapFiles = new File[tarl.size()];
                 for (int k = 0; k < tarl.size(); k++) {
                    WV.OptMapFiles[k] = tarl.get(k);
                 }
                 return;
              }
              sindex++;
           }
        }
        if (WV.AtlassesFiles != null) {
           for (int i = 0; i < WV.AtlassesFiles.length; i++) {
              if (index == sindex) {
                 ArrayList<File> tarl = new ArrayList<>();
                 for (int k = 0; k < WV.AtlassesFiles.length; k++) {
                    tarl.add(k, WV.AtlassesFiles[k]);
                 }
                 tarl.remove(i);
                 WV.AtlassesFiles = new File[tarl.size()];
                 for (int k = 0; k < tarl.size(); k++) {
                    WV.AtlassesFiles[k] = tarl.get(k);
                 }
                 return;
              }
              sindex++;
           }
        }
        if (WV.VoiceDir != null) {
           if (index == sindex) {
              // Clearing the main voicepack drops only its row; the optional voicepacks stay.
              WV.VoiceDir=null;
              return;
           }
           sindex++;
        }
        if (WV.OptVoiceDir != null) {
           for (int i = 0; i < WV.OptVoiceDir.length; i++) {
              if (index == sindex) {
                 ArrayList<File> tarl = new ArrayList<>();
                 for (int k = 0; k < WV.OptVoiceDir.length; k++) {
                    tarl.add(k, WV.OptVoiceDir[k]);
                 }
                 tarl.remove(i);
                 WV.OptVoiceDir = new File[tarl.size()];
                 for (int k = 0; k < tarl.size(); k++) {
                    WV.OptVoiceDir[k] = tarl.get(k);
                 }
                 return;
              }
              sindex++;
           }
        }
        if (WV.MenuDirs != null) {
           for (int i = 0; i < WV.MenuDirs.length; i++) {
              if (index == sindex) {
                 ArrayList<File> tarl = new ArrayList<>();
                 for (int k = 0; k < WV.MenuDirs.length; k++) {
                    tarl.add(k, WV.MenuDirs[k]);
                 }
                 tarl.remove(i);
                 WV.MenuDirs = new File[tarl.size()];
                 for (int k = 0; k < tarl.size(); k++) {
                    WV.MenuDirs[k] = tarl.get(k);
                 }
                 return;
              }
              sindex++;
           }
        }
        if(WV.ApplicationDir!=null){
            if (index == sindex) {
              // Clearing ApplicationDir removes the application row, and SetVars then stops
              // counting its size.
              WV.ApplicationDir=null;
              return;
           }
           sindex++;
        }
        if(WV.InstallMedia!=null){
           // A match here returns without changing anything, so selecting this row has no effect.
           if (index == sindex) return;
           sindex++;
        }
        if(WV.InstallConfig!=null){
           if (index == sindex) return;
           sindex++;
        }
    }

   /**
    * Available space is the phone directory's free space plus the size of any existing target
    * subdirectory, because the constructor warns that this directory will be deleted. Example: 200
    * MB free, 50 MB existing and 300 MB needed gives 250 < 300, so OKsize becomes false and the
    * label asks for about 50 MB more.
    */
   private void CheckDiskSpace() {
      long available = WV.PhoneDir.getFreeSpace();
      if(new File(WV.PhoneDir,"WeTravel").exists())available+=Functions.getDirSize(new File(WV.PhoneDir,"WeTravel"));
      if (available < spaceneed) {
         OKsize=false;
         jLabel6.setForeground(Color.red);
         jLabel6.setText("Not enough disk space! Need +/- " + size(spaceneed - available) + " extra space!");
      } else {
         OKsize=true;
         jLabel6.setForeground(Color.black);
         jLabel6.setText("After uploading, you will have +/- " + size(available - spaceneed) + " space left on your phone!");
      }
   }

   /**
    * Formats the size and, as a side effect, adds it to spaceneed; SetVars relies on this to total
    * the upload.
    */
   public String size(File f) {
      long sz = Functions.getDirSize(f);
      spaceneed += sz;
      return size(sz);
   }

   /**
    * Divides by 1024 up to twice, using strict greater-than tests. Example: 1536 bytes gives
    * 1.5Kb. 5242880 bytes is 5120 Kb, which is above 1024, so it gives 5.0Mb. Exactly 1048576
    * bytes stays 1024.0Kb because the test is strict. Sizes under 1024 bytes still show in Kb,
    * such as 0.5Kb for 512.
    */
   public String size(long sz) {
      String end = "Kb";
      double size = sz / 1024.0;
      if (size > 1024.0) {
         end = "Mb";
         size = size / 1024.0;
      }
      if (size > 1024.0) {
         end = "Gb";
         size = size / 1024.0;
      }
      // Multiplying by 100, rounding to a whole number and dividing by 100.0 keeps two decimals,
      // so 1.2345 becomes 1.23.
      size=Math.round(size*100)/100.0;
      return size + end;
   }

   // Shortens a long path by replacing middle directories with "..."
   public String GetSplitPath(File path,int maxlen) {
      // The absolute path is used, so a relative File is shown with its full prefix.
      String fp = path.getAbsolutePath();
      String ret = fp;
      // The separator is swapped for a marker before splitting because String.split takes a regex,
      // where a backslash separator would be a special character.
      fp = fp.replace(File.separator, "_ALB_ALB_");
      String[] splt = fp.split("_ALB_ALB_");
      // Only paths longer than maxlen with more than three parts are shortened. The first part and
      // the last two are always kept, so the result can still be longer than maxlen.
      if (ret.length() > maxlen && splt.length>3) {
         ret = splt[0] +File.separator;
         // len starts with the kept parts plus a fixed allowance of 4. Each middle part is added
         // in order while the total stays within maxlen, and since len only grows, every part
         // after the first skipped one is skipped too. Example with maxlen 30:
         // /home/user/maps/europe/west/region.map starts at 18, keeps home (23) and user (28), and
         // skips maps (33) and europe. The result is /home/user/.../west/region.map.
         int len = splt[0].length()+splt[splt.length-2].length()+splt[splt.length-1].length()+4;
         for (int i = 1; i < splt.length-2;i++) {
            len+=splt[i].length()+1;
            if (len <= maxlen) ret += splt[i] +File.separator;
         }
         ret += "..." +File.separator+ splt[splt.length-2] +File.separator+ splt[splt.length-1];
      }
      return ret;
   }


   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {
      jLabel1 = new JLabel();
      jLabel2 = new JLabel();
      jLabel3 = new JLabel();
      jLabel4 = new JLabel();
      jScrollPane1 = new JScrollPane();
      jList1 = new JList();
      jButton1 = new JButton();
      jLabel13 = new JLabel();
      jLabel14 = new JLabel();
      jLabel15 = new JLabel();
      jLabel12 = new JLabel();
      jLabel5 = new JLabel();
      jLabel6 = new JLabel();

      jLabel1.setText("Summarize:");

      jLabel2.setText("Phone: ");

      jLabel3.setForeground(new Color(0, 204, 0));
      jLabel3.setText("phone");

      jLabel4.setText("Follow Items will be uploaded to your phone:");

      // Placeholder rows; SetVars replaces this model in the constructor.
      jList1.setModel(new AbstractListModel() {
         String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
         public int getSize() { return strings.length; }
         public Object getElementAt(int i) { return strings[i]; }
      });
      jScrollPane1.setViewportView(jList1);

      jButton1.setText("Remove selected");
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });

      jLabel13.setText("All files will be installed in a new created WeTravel directory in the selected");

      jLabel14.setText("phone-directory:");

      jLabel15.setText("jLabel15");

      jLabel12.setForeground(new Color(255, 0, 0));
      jLabel12.setText("jLabel12");

      jLabel5.setText("Do not disconnect your phone while uploading!");

      jLabel6.setText("After uploading, you will have --- space left on your phone!");

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(jLabel1)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel3))
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel4)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 71, Short.MAX_VALUE)
            .addComponent(jButton1))
         .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel13)
            .addContainerGap())
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel14)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel15)
            .addGap(273, 273, 273))
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel12)
            .addContainerGap())
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel5)
            .addContainerGap())
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel6)
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel2)
               .addComponent(jLabel3))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel4)
               .addComponent(jButton1))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel13)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel14)
               .addComponent(jLabel15))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel12)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel5)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel6)
            .addContainerGap(49, Short.MAX_VALUE))
      );
   }

    /**
     * Removing a row shifts the positions of later rows, so the list is rebuilt from WV and
     * spaceneed is recomputed before the space check runs again.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        DeleteItems(jList1.getSelectedIndex());
        SetVars();
        CheckDiskSpace();
        
    }


   @Override
   public void display() {
   }

   @Override
   public boolean hasNext() {
      return true;
   }

   @Override
   public boolean validateNext(List messages) {
      // Relies on the verdict from the latest CheckDiskSpace, which runs at construction and after
      // each removal.
      if(OKsize)return true;
      else {
         messages.add("Not enough disk space. Delete some items");
         return false;
      }
   }

   @Override
   public WizardPanel next() {
      // The upload step receives the same WV, including any removals made here.
      return new Uploading(WV);
   }

   @Override
   public boolean canFinish() {
      return false;
   }

   @Override
   public boolean validateFinish(List messages) {
      return true;
   }

   @Override
   public void finish() {
   }

   private JButton jButton1;
   private JLabel jLabel1;
   private JLabel jLabel12;
   private JLabel jLabel13;
   private JLabel jLabel14;
   private JLabel jLabel15;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel6;
   private JList jList1;
   private JScrollPane jScrollPane1;

}
