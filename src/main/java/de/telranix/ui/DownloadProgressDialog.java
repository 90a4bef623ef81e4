/*
 * Shows transfer progress with two bars: files done out of the total, and bytes done of the
 * current file. A caller first sets a total with setFileCount or setFileSize, which sets the bar
 * maximum and resets the bar to zero. Progress then comes in through setFileCountValue and
 * downloadProgress, and each update rebuilds a localized label from the new value and the bar's
 * stored maximum. The class implements StreamProgressListener so that a stream reader can report
 * to it. Cancel hides the dialog and notifies an optional ActionListener, while the close box only
 * disposes it.
 */
package de.telranix.ui;

import de.telranix.tools.ResourceTools;
import de.telranix.tools.StreamProgressListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DownloadProgressDialog extends JDialog implements StreamProgressListener {

    protected JLabel lbDummy;
    protected JPanel jPanel1;
    protected JProgressBar pbFileCount;
    protected JProgressBar pbFileSize;
    protected JPanel jPanel3;
    protected JButton btnCancel;
    protected JPanel jPanel2;
    protected JLabel lbFileCount;
    protected JLabel lbFileSize;
    /**
     * Optional. When set, it is told of the Cancel button only, always with a null event, so it
     * must not read the event argument.
     */
    private ActionListener m_Listener;

    public DownloadProgressDialog(Frame parent, boolean modal) {
        this(parent, null, modal);
    }

    public DownloadProgressDialog(Frame parent, ActionListener listener, boolean modal) {
        super(parent, modal);
        initComponents();
        setTitle(ResourceTools.getString("DownloadProgressDialog.Title"));
        btnCancel.setText(ResourceTools.getString("JUMG.Cancel"));
        m_Listener = listener;

        String initialValue = "";
        lbFileCount.setText(initialValue);
        lbFileCount.setToolTipText(initialValue);
        lbFileSize.setText(initialValue);
        lbFileSize.setToolTipText(initialValue);

        // invisible placeholder label that reserves room for the widest byte text
        String regel = ResourceTools.getString("DownloadProgressDialog.Bytes",
                                               new Object[]{new Integer(999999),
                                                            new Integer(999999)});
        lbDummy.setText(regel);
        // Drawing the text in the dialog's background colour keeps the label out of sight while it
        // still claims its width in the grid column it shares with lbFileCount and lbFileSize.
        lbDummy.setForeground(getBackground());
    }

    private void initComponents() {
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        lbFileCount = new JLabel();
        pbFileCount = new JProgressBar();
        lbFileSize = new JLabel();
        pbFileSize = new JProgressBar();
        lbDummy = new JLabel();
        btnCancel = new JButton();
        jPanel2 = new JPanel();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel3.setLayout(new BorderLayout());

        jPanel1.setLayout(new GridBagLayout());

        // Minimum and preferred size are fixed at 430 by 90, so pack gives the dialog the same
        // size whatever texts the labels receive later.
        jPanel1.setMinimumSize(new Dimension(430, 90));

        jPanel1.setPreferredSize(new Dimension(430, 90));

        lbFileCount.setText("jLabel1");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // Each row pairs a label with a bar. RELATIVE places the label as the row's next-to-last
        // cell, REMAINDER lets the bar end the row, and weightx splits extra width 1 to 4 between
        // them.
        gridBagConstraints1.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(4, 2, 4, 2);

        jPanel1.add(lbFileCount, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 4.0;
        gridBagConstraints2.insets = new Insets(4, 2, 4, 2);

        jPanel1.add(pbFileCount, gridBagConstraints2);

        lbFileSize.setText("jLabel2");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(4, 2, 4, 2);

        jPanel1.add(lbFileSize, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 4.0;
        gridBagConstraints4.insets = new Insets(4, 2, 4, 2);

        jPanel1.add(pbFileSize, gridBagConstraints4);

        lbDummy.setText("jLabel1");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(4, 2, 4, 2);

        jPanel1.add(lbDummy, gridBagConstraints5);

        btnCancel.setText("btnCancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // The Cancel button ends the row begun by lbDummy and, with SOUTHEAST, sits at the bottom
        // right of its cell.
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints6.gridheight = GridBagConstraints.RELATIVE;
        gridBagConstraints6.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints6.weightx = 4.0;
        gridBagConstraints6.insets = new Insets(4, 2, 4, 2);

        jPanel1.add(btnCancel, gridBagConstraints6);

        jPanel3.add(jPanel1, BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());

        // Zero-sized filler in the centre, so any height beyond the fixed top panel goes to empty
        // space rather than stretching the bars.
        jPanel2.setMinimumSize(new Dimension(0, 0));

        jPanel2.setPreferredSize(new Dimension(0, 0));

        jPanel3.add(jPanel2, BorderLayout.CENTER);

        getContentPane().add(jPanel3, BorderLayout.CENTER);

        pack();
    }

    /**
     * Hides without disposing and then notifies the listener, so the dialog object stays usable
     * after Cancel.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        hide();
        if (m_Listener != null) {
            m_Listener.actionPerformed(null);
        }
    }

    /**
     * Closing through the window frame disposes the dialog without calling m_Listener, so only the
     * Cancel button signals an abort.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Example: setFileCount(5) sets the maximum to 5, the bar to 0 and the label from the values 0
     * and 5.
     */
    public void setFileCount(int fileCount) {
        pbFileCount.setMaximum(fileCount);
        pbFileCount.setValue(0);
        String regel = ResourceTools.getString("DownloadProgressDialog.Files",
                                               new Object[]{
                                                   new Integer(0),
                                                   new Integer(fileCount)});
        lbFileCount.setText(regel);
        lbFileCount.setToolTipText(regel);
    }


    /**
     * Reads the total back from the bar, so setFileCount must come first. After setFileCount(5),
     * setFileCountValue(3) builds the label from 3 and 5 and fills the bar to 60 percent.
     */
    public void setFileCountValue(int fileCountValue) {
        String regel = ResourceTools.getString("DownloadProgressDialog.Files",
                                               new Object[]{new Integer(fileCountValue),
                                               new Integer(pbFileCount.getMaximum())});
        lbFileCount.setText(regel);
        lbFileCount.setToolTipText(regel);
        pbFileCount.setValue(fileCountValue);
    }

    /**
     * Until this is called, the byte bar keeps JProgressBar's default maximum of 100, which
     * downloadProgress would then show as the total.
     */
    public void setFileSize(int fileSize) {
        pbFileSize.setMaximum(fileSize);
        pbFileSize.setValue(0);
        String regel = ResourceTools.getString("DownloadProgressDialog.Bytes",
                                               new Object[]{
                                                   new Integer(0),
                                                   new Integer(fileSize)});
        lbFileSize.setText(regel);
        lbFileSize.setToolTipText(regel);
    }

    /**
     * The bar's model clamps a value above the maximum, but the label still shows the raw value,
     * for example 1200 of 1000.
     */
    public void downloadProgress(int actValue) {
        String regel = ResourceTools.getString("DownloadProgressDialog.Bytes",
                                               new Object[]{new Integer(actValue),
                                               new Integer(pbFileSize.getMaximum())});
        lbFileSize.setText(regel);
        lbFileSize.setToolTipText(regel);
        pbFileSize.setValue(actValue);
    }
}
