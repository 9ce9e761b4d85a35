/*
 * Lets the user pick voicepacks from a list downloaded over HTTP and queue them in the shared
 * WizardVariables. The constructor fetches the list once through ReadVersionUrl and GetVoices.
 * GetVoices fills the voices array and the combo box in the same order, so a combo index is also
 * an index into voices. Each Add click passes the chosen entry's url to AddVoice, which sets
 * VoiceDir first and appends later picks to OptVoiceDir, then UpdateVoice redraws the queued list.
 * The panel always allows moving on to the menu selection step.
 */
package lorrafen.PhoneWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import jwf.WizardPanel;

public class VoiceSelect extends WizardPanel {
   WizardVariables WV;
   /**
    * Kept parallel to the combo box rows; it is empty when the download fails.
    */
   Voices voices[];
   /** Creates new form VoiceSelect */
   public VoiceSelect(WizardVariables WV) {
      this.WV=WV;
      initComponents();
      setSize(500, 332);
      GetVoices();
      UpdateVoice();
   }

   /**
    * One downloaded entry, filled from three consecutive lines of the server list.
    */
   class Voices{
      String Version, Name, Url;
   }

   // The server list holds three lines per voicepack: version, name, url
   private void GetVoices() {
      // A failed download returns null, which is treated as no lines, so the combo box ends up
      // empty.
      String lines[] = ReadVersionUrl("voicepacks.php");
      if (lines == null) lines = new String[0];
      // Integer division drops an incomplete final group: 7 lines give 2 voicepacks and the 7th
      // line is ignored.
      voices = new Voices[lines.length / 3];
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      for (int i = 0; i < lines.length / 3; i++) {
         voices[i] = new Voices();
         voices[i].Version = lines[i * 3];
         voices[i].Name = lines[i * 3 + 1];
         voices[i].Url = lines[i * 3 + 2];
         // The row text is the name followed by the version in parentheses.
         model.addElement(voices[i].Name + "(" + voices[i].Version + ")");
      }
      jComboBox1.setModel(model);
   }

   /**
    * Rebuilds the queued list from WV with the main voicepack first and then the optional ones,
    * the same order Summarize shows them in.
    */
   private void UpdateVoice() {
      DefaultListModel model = new DefaultListModel();
      if (WV.VoiceDir != null) {
         model.addElement("Voicepack : " + GetSplitPath(WV.VoiceDir,35));
      }
      if (WV.OptVoiceDir != null) {
         for (int i = 0; i < WV.OptVoiceDir.length; i++) {
            model.addElement("Optional Voicepack : " + GetSplitPath(WV.OptVoiceDir[i],35));
         }
      }
      jList1.setModel(model);
   }

   /**
    * The first pick becomes VoiceDir, and later picks are appended to OptVoiceDir by copying into
    * an array one longer. Nothing checks for duplicates, so adding the same voicepack twice queues
    * it twice; entries can be removed on the summary panel.
    */
   private void AddVoice(File voice) {
      if (WV.VoiceDir == null) {
         WV.VoiceDir=voice;
      } else {
         if (WV.OptVoiceDir == null) {
            WV.OptVoiceDir = new File[]{voice};
         } else {
            File tmp[] = new File[WV.OptVoiceDir.length + 1];
            for (int i = 0; i < WV.OptVoiceDir.length; i++) {
               tmp[i] = WV.OptVoiceDir[i];
            }
            tmp[tmp.length - 1] = voice;
            WV.OptVoiceDir = tmp;
         }
      }
      UpdateVoice();
   }

   // Shortens a long path by replacing middle directories with "..."
   private String GetSplitPath(File path,int maxlen) {
      // Uses getPath rather than getAbsolutePath, so the string stored in the File is shortened
      // exactly as given.
      String fp = path.getPath();
      String ret = fp;
      // The separator is replaced with a marker before splitting because split takes a regex,
      // where a backslash separator is special.
      fp = fp.replace(File.separator, "_ALB_ALB_");
      String[] splt = fp.split("_ALB_ALB_");
      if (ret.length() > maxlen && splt.length>3) {
         ret = splt[0] +File.separator;
         // Keeps the first part and the last two, then adds middle parts while the running length
         // stays within maxlen; once a part is skipped, every later one is skipped too.
         int len = splt[0].length()+splt[splt.length-2].length()+splt[splt.length-1].length()+4;
         for (int i = 1; i < splt.length-2;i++) {
            len+=splt[i].length()+1;
            if (len <= maxlen) ret += splt[i] +File.separator;
         }
         ret += "..." +File.separator+ splt[splt.length-2] +File.separator+ splt[splt.length-1];
      }
      return ret;
   }

   /**
    * Reads the named file from the update server line by line and returns all its lines; any
    * exception is printed and the method returns null.
    */
   private String[] ReadVersionUrl(String url) {
      try {
         URL u = new URL("https://updates.example/generator/Update/" + url);
         BufferedReader in = new BufferedReader(
                 new InputStreamReader(
                 u.openStream()));
         String inputLine;
         ArrayList lst = new ArrayList();
         while ((inputLine = in.readLine()) != null) {
            lst.add(inputLine);
         }
         // The reader is closed only after the whole response has been read without error.
         in.close();
         String ret[] = new String[lst.size()];
         for (int i = 0; i < lst.size(); i++) {
            ret[i] = (String) lst.get(i);
         }
         return ret;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {
      jLabel1 = new JLabel();
      jScrollPane1 = new JScrollPane();
      jList1 = new JList();
      jLabel2 = new JLabel();
      jComboBox1 = new JComboBox();
      jButton1 = new JButton();
      jLabel3 = new JLabel();

      jLabel1.setText("Voicepacks selected for install:");

      jList1.setModel(new AbstractListModel() {
         String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
         public int getSize() { return strings.length; }
         public Object getElementAt(int i) { return strings[i]; }
      });
      jScrollPane1.setViewportView(jList1);

      jLabel2.setText("Select voicepack to add to install list and click 'add' button ");

      jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

      jButton1.setText("Add");
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });

      jLabel3.setText("If you make a mistake, you can delete one at the end!");

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addContainerGap(254, Short.MAX_VALUE))
         .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel2)
            .addContainerGap(122, Short.MAX_VALUE))
         .addGroup(layout.createSequentialGroup()
            .addComponent(jComboBox1, 0, 390, Short.MAX_VALUE)
            .addContainerGap())
         .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap(339, Short.MAX_VALUE)
            .addComponent(jButton1)
            .addContainerGap())
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel3)
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jButton1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel3)
            .addContainerGap(82, Short.MAX_VALUE))
      );
   }

    /**
     * A negative index means the combo box is empty or has no selection, so nothing is added.
     * Otherwise the index matches voices because both were filled in the same loop.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
       int selected = jComboBox1.getSelectedIndex();
       if (selected < 0) return;
       AddVoice(new File (voices[selected].Url));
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
      // No voicepack is required, so an empty queue still lets the wizard advance.
      return true;
   }

   @Override
   public WizardPanel next() {
      // The menu selection step receives the same WV with the queued voicepacks.
      return new MenuSelect(WV);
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
   private JComboBox jComboBox1;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JList jList1;
   private JScrollPane jScrollPane1;

}
