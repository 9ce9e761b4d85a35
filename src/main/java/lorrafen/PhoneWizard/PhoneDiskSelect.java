/*
 * Asks for the folder of the phone's card, typed into a text field or picked with a Browse button
 * that opens a folder-only chooser. validateNext accepts only a path that names an existing
 * folder, and adds one message to the list otherwise. next stores that folder as WV.PhoneDir and
 * its last name as WV.phonename, then hands over to the atlas page.
 */
package lorrafen.PhoneWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import jwf.WizardPanel;

/**
 * Wizard step that asks for the folder of the phone's memory card, as the computer sees it.
 */
public class PhoneDiskSelect extends WizardPanel {
   WizardVariables WV;

   public PhoneDiskSelect(WizardVariables WV) {
      this.WV = WV;
      // Creates the field and button that validateNext and next read.
      initComponents();
      setSize(500, 332);
   }

   private void initComponents() {
      jLabel1 = new JLabel();
      jTextField1 = new JTextField();
      jButton1 = new JButton();

      jLabel1.setText("Select the folder of the phone's memory card:");

      jButton1.setText("Browse...");
      // The anonymous listener only forwards to jButton1ActionPerformed, which holds the chooser
      // logic.
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(jLabel1)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jButton1))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addComponent(jButton1))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
   }

   private void jButton1ActionPerformed(ActionEvent evt) {
      // The chooser opens at whatever path is typed in the field.
      JFileChooser chooser = new JFileChooser(jTextField1.getText());
      // Limits the picks to folders, so getSelectedFile below names a folder.
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // Cancel or closing the chooser leaves the field unchanged.
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
         jTextField1.setText(chooser.getSelectedFile().getAbsolutePath());
      }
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
      // An empty field gives new File(""), which is not a folder, so the page refuses it. A path
      // to a plain file is refused as well.
      if (new File(jTextField1.getText()).isDirectory()) return true;
      // The wizard shows this text; exactly one message is added per refusal.
      messages.add("Select an existing folder of the phone.");
      return false;
   }

   @Override
   public WizardPanel next() {
      // Reads the field again instead of keeping a value, so it relies on validateNext having just
      // passed on the same text.
      WV.PhoneDir = new File(jTextField1.getText());
      // The folder's last name, e.g. a card at /media/Card gives "Card".
      WV.phonename = WV.PhoneDir.getName();
      return new AtlassesSelect(WV);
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
   private JTextField jTextField1;

}
