package lorrafen.PhoneWizard;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jwf.Wizard;

import lorrafen.tools.MapInfoFile;

/**
 * The start: reads the generator folder given as the first argument (the current folder when
 * none) and shows the wizard, from the Bluetooth search to the end of the upload.
 */
public class WizardDialog {

    /** The generator folder, holding WT_MAP and the optional WT_* folders. */
    public static File WTGENSource;

    public static void main(String[] args) {
        // "." resolves against the working folder.
        WTGENSource = new File(args.length > 0 ? args[0] : ".");

        WizardVariables WV = new WizardVariables();
        WV.MapFiles = new File(WTGENSource, "WT_MAP");
        // A null from MapInfoFile.Get ends the program with status 1 before any wizard window
        // opens.
        if (MapInfoFile.Get(WV.MapFiles.getPath()) == null) {
            JOptionPane.showMessageDialog(null, "No map found in " + WV.MapFiles.getAbsolutePath());
            System.exit(1);
        }
        // Each optional folder is left unset when it does not exist.
        if (new File(WTGENSource, "WT_APPLICATION").exists()) WV.ApplicationDir = new File(WTGENSource, "WT_APPLICATION");
        if (new File(WTGENSource, "WT_MEDIA").exists()) WV.InstallMedia = new File(WTGENSource, "WT_MEDIA");
        if (new File(WTGENSource, "WT_CONFIG").exists()) WV.InstallConfig = new File(WTGENSource, "WT_CONFIG");

        JDialog dialog = new JDialog();
        dialog.setTitle("Phone Wizard");
        // Modal, so setVisible below blocks main until the dialog is gone.
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Wizard wizard = new Wizard();
        dialog.getContentPane().add(wizard);
        wizard.start(new Bluetooth_Device_Search(WV));
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // Returns when Finish, Cancel or the window's close button has disposed the dialog.
        dialog.setVisible(true);
        // Ends the JVM even if worker threads are still running.
        System.exit(0);
    }
}
