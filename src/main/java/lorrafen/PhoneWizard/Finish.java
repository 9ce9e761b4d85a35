/*
 * Builds the wizard's last page, which shows a fixed label and, under it, the absolute path of the
 * WeTravel folder inside WV.PhoneDir. The page only ends the run: hasNext is false and next
 * returns null, while canFinish and validateFinish are true, so only Finish can be pressed.
 * display and finish do nothing.
 */
package lorrafen.PhoneWizard;

import java.io.File;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import jwf.WizardPanel;

/**
 * The last wizard step: says where the files were installed.
 */
public class Finish extends WizardPanel {
   WizardVariables WV;

   public Finish(WizardVariables WV) {
      this.WV = WV;
      // The labels are created here, so this call must come before jLabel2.setText below or that
      // call would throw a NullPointerException.
      initComponents();
      // Same 500 x 332 size as the other wizard pages.
      setSize(500, 332);
      // The folder that Uploading makes under the phone folder.
      jLabel2.setText(new File(WV.PhoneDir, "WeTravel").getAbsolutePath());
   }

   private void initComponents() {
      jLabel1 = new JLabel();
      jLabel2 = new JLabel();

      jLabel1.setText("The files were installed in:");

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(jLabel1)
         .addComponent(jLabel2)
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel2)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
   }

   @Override
   public void display() {
   }

   @Override
   public boolean hasNext() {
      // No page follows; with this false the wizard does not offer Next.
      return false;
   }

   @Override
   public boolean validateNext(List messages) {
      return false;
   }

   @Override
   public WizardPanel next() {
      return null;
   }

   @Override
   public boolean canFinish() {
      // Finish is the only way forward from this page.
      return true;
   }

   @Override
   public boolean validateFinish(List messages) {
      return true;
   }

   @Override
   public void finish() {
   }

   private JLabel jLabel1;
   private JLabel jLabel2;

}
