/*
 * Lists the subfolders of WT_ATLASSES under WizardDialog.WTGENSource as optional detailed atlases
 * and lets the user copy entries from the upper list into a lower one or remove them again. The
 * constructor fills the upper list once, and the Add and Remove buttons keep selatlasses and the
 * lower list in step by rebuilding that list's model after every change. When the user moves on,
 * next() stores the chosen folders in WV.AtlassesFiles and hands the same WizardVariables to the
 * following panel.
 */
package lorrafen.PhoneWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import jwf.WizardPanel;

import lorrafen.tools.Functions;

public class AtlassesSelect extends WizardPanel {

    /**
     * Wizard state shared between panels; next() writes the chosen atlas folders into it.
     */
    WizardVariables WV;

    /**
     * Entry i is the folder shown in row i of jList1, because both are filled in the same loop. It
     * is null when Check failed or when no subfolder was found.
     */
    private ArrayList<File> atlasses;
    /**
     * Created on the first Add. Its order matches the rows of jList2, which Remove and next() rely
     * on when they map selected indices back to files.
     */
    private ArrayList<File> selatlasses;

    public AtlassesSelect(WizardVariables WV) {
        this.WV = WV;
        initComponents();
            // Without atlas data the upper list gets an empty model, and atlasses stays null so
            // that Add ignores it.
            if (Check()){
                GetAllAtlasses();
            }else{
                DefaultListModel model=new DefaultListModel();
                jList1.setModel(model);
            }    
    }

    private boolean Check(){
         // True when the folder has at least one entry of any kind. Plain files also count, so
         // GetAllAtlasses can still end up with no directories.
         if ((new File(WizardDialog.WTGENSource,"WT_ATLASSES").exists())
                 &&(new File(WizardDialog.WTGENSource,"WT_ATLASSES").list().length>0)) return true;
        return false;
    }
    
    public void GetAllAtlasses(){
        atlasses = new ArrayList<File>();
        DefaultListModel model = new DefaultListModel();
         File[] f=new File(WizardDialog.WTGENSource,"WT_ATLASSES").listFiles();
        for (int i=0;i<f.length;i++){
            // Only subfolders are offered, and plain files in WT_ATLASSES are skipped.
            if (f[i].isDirectory())
            {
                atlasses.add(f[i]);
                // Each row reads like "Paris (1234Kb)", built from the folder name and its size
                // from Functions.getDirSizeInKilobytes.
                model.addElement(f[i].getName()+" ("+Functions.getDirSizeInKilobytes(f[i])+"Kb)");
            }
        }
        jList1.setModel(model);
        // Every row starts selected, so one press of Add takes all of them: with 3 folders the
        // indices are {0,1,2}.
        if (atlasses.size()>0)
        {
            int[] indices=new int[atlasses.size()];
            for (int i=0;i<atlasses.size();i++)
                indices[i]=i;
            jList1.setSelectedIndices(indices);
        }else
            atlasses=null;
    }


     // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList2 = new javax.swing.JList();

        jLabel1.setText("Select Detailed Atlasses (optional)");

        // Placeholder rows only: the constructor always replaces this model, either with the
        // folder listing or with an empty model.
        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        jButton1.setText("Add \\/");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Add_actionPerformed(evt);
            }
        });

        jButton2.setText("Remove /\\");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remove_actionPerformed(evt);
            }
        });

        jScrollPane2.setViewportView(jList2);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 244, Short.MAX_VALUE)
                        .addComponent(jButton2)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jButton2)
                    .addComponent(jButton1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );
    }

    private void Add_actionPerformed(java.awt.event.ActionEvent evt) {
        if (selatlasses==null)
            selatlasses=new ArrayList<File>();
        if (atlasses!=null)
        {
            int[] selin=jList1.getSelectedIndices();
            if (selin.length>0)
            {
                for (int i=0;i<selin.length;i++){
                    File f=atlasses.get(selin[i]);
                    // Files compare by path, so adding a folder that is already in the list is
                    // ignored and each atlas appears in the lower list only once.
                    if (!selatlasses.contains(f))
                        selatlasses.add(f);
                }
            }
        }
        // The lower list is rebuilt from selatlasses each time, even when nothing was added, so it
        // always mirrors that list.
        DefaultListModel model=new DefaultListModel();
        for(int i=0;i<selatlasses.size();i++)
            model.addElement(selatlasses.get(i).getName()+" ("+Functions.getDirSizeInKilobytes(selatlasses.get(i))+"Kb)");
        jList2.setModel(model);
        
    }

    private void remove_actionPerformed(java.awt.event.ActionEvent evt) {
        if (selatlasses==null) return; 
            if (selatlasses.size()==0) return;
            int[] selin=jList2.getSelectedIndices();
            // Files are collected before any removal because removing by index would shift the
            // later ones. With [A,B,C] and rows 1 and 2 selected, removing index 1 leaves [A,C],
            // and index 2 would then be out of range.
            File[] rf=new File[selin.length];
            for (int i=0;i<selin.length;i++){
                rf[i]=selatlasses.get(selin[i]);
            }
            for (int i=0;i<selin.length;i++)
                selatlasses.remove(rf[i]);
            DefaultListModel model=new DefaultListModel();
            for(int i=0;i<selatlasses.size();i++)
                model.addElement(selatlasses.get(i).getName()+" ("+Functions.getDirSizeInKilobytes(selatlasses.get(i))+"Kb)");
            jList2.setModel(model);
                        
    }


    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JList jList1;
    private javax.swing.JList jList2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    // End of variables declaration

    // </editor-fold>

    @Override
    public void display() {
    }

    @Override
    public boolean hasNext() {
       return true;
    }

    @Override
    public boolean validateNext(List list) {
        return true;
    }

    @Override
    public WizardPanel next() {
        // Only rows highlighted in the lower list when Next is pressed are passed on. Added rows
        // that are not highlighted are dropped, and with nothing highlighted WV.AtlassesFiles
        // becomes null, which Downloader skips.
        File[] atlassesfiles=null;
        if (selatlasses!=null)
        {
            int[] selin=jList2.getSelectedIndices();
            if (selin.length>0)
            {
                atlassesfiles=new File[selin.length];
                for (int i=0;i<selin.length;i++){
                    atlassesfiles[i]=selatlasses.get(selin[i]);
                }
            }
        }
        WV.AtlassesFiles=atlassesfiles;
          return new VoiceSelect(WV);
    }


    @Override
    public boolean canFinish() {
         // This panel never offers to finish the wizard, so it can only be left through next().
         return false;
    }

    @Override
    public boolean validateFinish(List list) {
       return false;
    }

    @Override
    public void finish() {
    }


}
