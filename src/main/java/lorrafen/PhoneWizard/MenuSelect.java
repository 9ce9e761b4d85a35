/*
 * Lists each subfolder of WT_MENUS in the generator folder (WizardDialog.WTGENSource), selects
 * them all, and on Next stores the chosen folders in WV.MenuDirs before handing over to the
 * download page. GetMenus fills menus and the list model in one loop, and next maps the selected
 * indices back through menus. Plain files in WT_MENUS are not listed.
 */
package lorrafen.PhoneWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import jwf.WizardPanel;

/**
 * Wizard step that lists the menu folders under WT_MENUS, all selected at first; the selected ones
 * are installed.
 */
public class MenuSelect extends WizardPanel {
   WizardVariables WV;

   /**
    * Filled only by GetMenus, which the constructor calls once, so every entry has exactly one row
    * in jList1.
    */
   private ArrayList<File> menus = new ArrayList<File>();

   public MenuSelect(WizardVariables WV) {
      this.WV = WV;
      // jList1 is created here; GetMenus sets its model, so this call must come first.
      initComponents();
      setSize(500, 332);
      GetMenus();
   }

   /** The list index is also an index into menus. */
   private void GetMenus() {
      DefaultListModel model = new DefaultListModel();
      // listFiles returns null when WT_MENUS is missing or is not a folder, which leaves the list
      // empty. Its order is the file system's, not sorted.
      File[] f = new File(WizardDialog.WTGENSource, "WT_MENUS").listFiles();
      if (f != null) {
         for (int i = 0; i < f.length; i++) {
            // Skips plain files, e.g. a WT_MENUS/readme.txt would not appear.
            if (f[i].isDirectory()) {
               menus.add(f[i]);
               model.addElement(f[i].getName());
            }
         }
      }
      jList1.setModel(model);
      // Selects everything by default, e.g. with Day and Night the interval is 0..1. The guard
      // skips the call when no menus were found.
      if (menus.size() > 0) jList1.setSelectionInterval(0, menus.size() - 1);
   }

   private void initComponents() {
      jLabel1 = new JLabel();
      jScrollPane1 = new JScrollPane();
      jList1 = new JList();

      jLabel1.setText("Select the menus to install:");

      jScrollPane1.setViewportView(jList1);

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(jLabel1)
         .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
   public boolean validateNext(List messages) {
      return true;
   }

   /** With no menu selected MenuDirs is null, not an empty array. */
   @Override
   public WizardPanel next() {
      // Indices come back in ascending order, so MenuDirs keeps the list's order, e.g. only Night
      // selected of Day and Night gives {1} and MenuDirs = {menus.get(1)}.
      int[] selin = jList1.getSelectedIndices();
      File[] menudirs = null;
      if (selin.length > 0) {
         menudirs = new File[selin.length];
         for (int i = 0; i < selin.length; i++) {
            menudirs[i] = menus.get(selin[i]);
         }
      }
      WV.MenuDirs = menudirs;
      // Each call builds a new page from the WV as it stands after the assignment above.
      return new Downloader(WV);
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

   private JLabel jLabel1;
   private JList jList1;
   private JScrollPane jScrollPane1;

}
