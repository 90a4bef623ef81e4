/*
 * Lets the user browse and change the files an IFileProvider holds, one directory at a time. The
 * provider supplies the directory names for the combo box at the top and the files of the current
 * directory for the list. The Refresh, Delete and Add buttons on the right act on that directory.
 * m_CurrentDir holds the chosen directory, and each change of directory, refresh, delete or add
 * ends by rebuilding the list from a fresh getFiles call. Implementing IHelpAvailable lets an
 * enclosing BaseDialog pass the help ID to the main frame.
 */
package de.telranix.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.FileInfo;
import de.telranix.devices.IFileProvider;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class FileHandlingPanel extends JPanel implements IHelpAvailable {

    protected JButton btnAdd;
    protected JButton btnDelete;
    protected JButton btnRefresh;
    protected JPanel jPanel1;
    protected JPanel jPanel2;
    protected JPanel jPanel3;
    protected JScrollPane jScrollPane1;
    protected JList lstDeviceFiles;
    protected JPanel jPanel4;
    protected JComboBox cbDirs;
    private IFileProvider m_Provider;
    private JFileChooser m_Chooser;
    /**
     * Starts as the provider's first directory and follows the combo selection; every getFiles and
     * putFile call here uses it.
     */
    private String m_CurrentDir;
    /**
     * Holds the FileInfo array fixed at creation and overrides getSize and getElementAt to read
     * it. The list therefore shows names, while getFileInfo returns the full record for the same
     * index. getSize reads the array's length, so a null array fails as soon as the list asks for
     * the size. Contents change only by replacing the whole model.
     */
    class FileListModel extends DefaultListModel {

        private FileInfo[] m_FileInfos;
        public FileListModel(FileInfo[] fileInfos) {
            m_FileInfos = fileInfos;
        }

        public FileInfo getFileInfo(int index) {
            return m_FileInfos[index];
        }

        public Object getElementAt(int index) {
            return m_FileInfos[index].getName();
        }

        public int getSize() {
            return m_FileInfos.length;
        }
    }

    /**
     * getDirs must return at least one entry, since its first element becomes the current
     * directory. The chooser is created after the first list load because only Add uses it.
     */
    public FileHandlingPanel(IFileProvider provider) {
        m_Provider = provider;
        initComponents();
        setTexts();
        DefaultComboBoxModel cbm =
            new DefaultComboBoxModel(provider.getDirs());
        cbDirs.setModel(cbm);
        m_CurrentDir = provider.getDirs()[0];
        updateFiles();
        // Multi-selection lets one Add put several files, which getSelectedFiles returns together.
        m_Chooser = new JFileChooser();
        m_Chooser.setMultiSelectionEnabled(true);
    }

    /**
     * Replaces the model rather than editing it, and JList.setModel also clears the list's
     * selection.
     */
    private void updateFiles() {
        FileInfo[] fis = m_Provider.getFiles(m_CurrentDir);
        FileListModel fM = new FileListModel(fis);
        lstDeviceFiles.setModel(fM);
    }


    /**
     * Uses each button's component name, set in initComponents, as its resource key. It must
     * therefore run after initComponents, and a renamed button needs a matching resource entry.
     */
    private void setTexts() {
        btnAdd.setText(ResourceTools.getString(btnAdd.getName()));
        btnDelete.setText(ResourceTools.getString(btnDelete.getName()));
        btnRefresh.setText(ResourceTools.getString(btnRefresh.getName()));
    }
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstDeviceFiles = new JList();
        jPanel2 = new JPanel();
        btnRefresh = new JButton();
        btnDelete = new JButton();
        btnAdd = new JButton();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        cbDirs = new JComboBox();

        setLayout(new BorderLayout());

        setBackground(Global.getBackgroundColor());

        jPanel1.setLayout(new BorderLayout());

        jPanel1.setBackground(Global.getBackgroundColor());

        jScrollPane1.setBackground(Global.getBackgroundColor());

        lstDeviceFiles.setBackground(Global.getBackgroundColor());
        lstDeviceFiles.setBorder(new EmptyBorder(new Insets(2, 4, 2, 4)));

        jScrollPane1.setViewportView(lstDeviceFiles);

        jPanel1.add(jScrollPane1, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setBackground(Global.getBackgroundColor());

        btnRefresh.setBackground(Global.getBackgroundColor());
        btnRefresh.setText("jButton1");
        btnRefresh.setName("FileHandlingPanel.Refresh");
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRefreshActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(2, 4, 2, 4);

        jPanel2.add(btnRefresh, gridBagConstraints9);

        btnDelete.setBackground(Global.getBackgroundColor());
        btnDelete.setText("jButton2");
        btnDelete.setName("FileHandlingPanel.DeleteFile");
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(2, 4, 2, 4);

        jPanel2.add(btnDelete, gridBagConstraints10);

        btnAdd.setBackground(Global.getBackgroundColor());
        btnAdd.setText("jButton1");
        btnAdd.setName("FileHandlingPanel.AddFile");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(2, 4, 2, 4);

        jPanel2.add(btnAdd, gridBagConstraints2);

        jPanel3.setBackground(Global.getBackgroundColor());

        // An empty filler below the buttons that takes all spare height and width, keeping the
        // stacked buttons at the top.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;

        jPanel2.add(jPanel3, gridBagConstraints1);

        add(jPanel2, BorderLayout.EAST);

        jPanel4.setBackground(Global.getBackgroundColor());

        cbDirs.setBackground(Global.getBackgroundColor());
        cbDirs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbDirsActionPerformed(evt);
            }
        });

        jPanel4.add(cbDirs);

        add(jPanel4, BorderLayout.NORTH);

    }

    private void cbDirsActionPerformed(java.awt.event.ActionEvent evt) {
        // The cast holds because the combo items come from getDirs, whose first element is
        // assigned to a String.
        m_CurrentDir = (String)cbDirs.getSelectedItem();
        updateFiles();
    }

    private void btnRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        updateFiles();
    }

    /**
     * All FileInfo records are read from the current model's array, which the loop does not
     * change, so the selected indices stay valid while files are deleted. With indices 1 and 3
     * selected, both records come from the same array. With nothing selected, the loop is skipped
     * and only the list reloads.
     */
    private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        FileListModel flm = (FileListModel) lstDeviceFiles.getModel();
        int[] selectedFiles = lstDeviceFiles.getSelectedIndices();
        for (int i = 0; i < selectedFiles.length; i++) {
            FileInfo fi = flm.getFileInfo(selectedFiles[i]);
            m_Provider.deleteFile(fi);
        }
        updateFiles();
    }

    /**
     * Each chosen file goes to the current directory. The list reloads only when the chooser is
     * approved, so cancelling leaves it as it was.
     */
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        if (m_Chooser.showDialog(this, ResourceTools.getString("FileHandlingPanel.ChooserTitle")) ==
            JFileChooser.APPROVE_OPTION) {
            File[] files = m_Chooser.getSelectedFiles();
            for (int i = 0; i < files.length; i++) {
                m_Provider.putFile(files[i], m_CurrentDir);
            }
            updateFiles();
        }
    }

    /**
     * Fixed key that BaseDialog forwards to the main frame when this panel is its content.
     */
    public String getHelpID() {
        return "sh_FileHandlingPanel";
        }

}
