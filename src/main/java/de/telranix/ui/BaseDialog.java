/*
 * Shows a caller-supplied component in a modal dialog above a row of OK/Cancel or Yes/No buttons,
 * with an optional "do not show again" checkbox. Every constructor chains into the five-argument
 * one. That constructor records the mode, the exit runner and the checkbox flag, picks up
 * validation and help support from the content by type, builds the widgets, then localizes and
 * packs. The OK button, the Cancel button and the window's close box all end in doClose, which
 * records the status, disposes the dialog and calls the exit runner. Static helpers build, center
 * and show a dialog, and showOptionalPanel also remembers the checkbox in the global properties.
 */
package de.telranix.ui;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.UIGlobals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BaseDialog extends javax.swing.JDialog {

    protected JPanel buttonPanel;
    protected JPanel jPanel1;
    protected JCheckBox cbShowstopper;
    protected JPanel jPanel2;
    protected JButton btnOK;
    protected JButton btnCancel;
    protected JPanel pnlMain;  
    /**
     * Starts as RET_CANCEL and changes only in doClose, so a dialog shown non-modally reads as
     * cancelled until the user actually closes it.
     */
    private int returnStatus = RET_CANCEL;
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * Non-null only when the content implements IValidatingPanel; while it is null, OK closes the
     * dialog without any check.
     */
    private IValidatingPanel m_VPanel;
    private int m_Mode;
    public static final int MODE_OK = 1;
    public static final int MODE_OK_CANCEL = 2;
    public static final int MODE_YES_NO = 3; 
    private boolean m_Showstopper;
    private ExitRunner m_ExitRunner;
    
    /**
     * Receives the final status, RET_OK or RET_CANCEL, once the dialog has been disposed. Callers
     * of the non-modal showPanel learn the outcome this way, since that call returns before the
     * user acts.
     */
    public interface ExitRunner {
        public void run(int what);
    }
    

    public BaseDialog(Frame parent, JComponent content) {
        this(parent, content, null);
    }
    
    public BaseDialog(Frame parent, 
                      JComponent content, 
                      ExitRunner exitRunner) {
        this(parent, content, exitRunner, MODE_OK_CANCEL);
    }

    public BaseDialog(Frame parent, JComponent content, int mode) {
      this(parent, content, null, mode);
    }

    public BaseDialog(Frame parent, 
                      JComponent content, 
                      ExitRunner exitRunner, 
                      int mode) {
        this(parent, content, exitRunner, mode, false);
    }

    public BaseDialog(Frame parent, 
                      JComponent content, 
                      int mode,
                      boolean showstopper) {
        this(parent, content, null, mode, showstopper);
    }

    public BaseDialog(Frame parent, 
                      JComponent content, 
                      ExitRunner exitRunner, 
                      int mode,
                      boolean showstopper) {

        super(parent, true);
        m_Mode = mode;
        m_ExitRunner = exitRunner;
        m_Showstopper = showstopper;

        if (content instanceof IValidatingPanel) {
            m_VPanel = (IValidatingPanel) content;
        }

        // The help ID goes to the main frame when the dialog is built, not when it is shown or
        // closed.
        if (content instanceof de.telranix.application.IHelpAvailable) {
            String helpID = ((de.telranix.application.IHelpAvailable)content).getHelpID();
            UIGlobals.getMainFrame().setHelpID(helpID);
        }
        
        // initComponents must run first, because btnOK and pnlMain are created there and
        // setLanguage and pack depend on the finished widgets. pack comes last so the size
        // reflects the localized button texts and the content.
        initComponents();
        // Pressing Enter triggers OK, which still passes through the validation in doClose.
        getRootPane().setDefaultButton(btnOK);
        pnlMain.add(content, BorderLayout.CENTER);
        setLanguage();
        pack();
    }

    private void setLanguage() {
        // Only MODE_OK and MODE_OK_CANCEL get OK/Cancel labels; MODE_YES_NO and any other value
        // fall to the Yes/No branch.
        if (m_Mode == MODE_OK || m_Mode == MODE_OK_CANCEL) {
            btnOK.setText(ResourceTools.getString("JUMG.OK"));
            btnCancel.setText(ResourceTools.getString("JUMG.Cancel"));
            cbShowstopper.setToolTipText(cbShowstopper.getText());
        }
        else {
            btnOK.setText(ResourceTools.getString("JUMG.Yes"));
            btnCancel.setText(ResourceTools.getString("JUMG.No"));
        }
        // In MODE_OK only the OK button shows, but closing the window still reports RET_CANCEL.
        if (m_Mode == MODE_OK) {
            btnCancel.setVisible(false);
        }

        cbShowstopper.setText(ResourceTools.getString("JUMG.DoNotShowAgain"));
        cbShowstopper.setToolTipText(cbShowstopper.getText());

        btnOK.setToolTipText(btnOK.getText());
        btnCancel.setToolTipText(btnCancel.getText());

        cbShowstopper.setVisible(m_Showstopper);
    }

    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * True while the checkbox is unticked. showOptionalPanel reads this after the dialog has been
     * disposed.
     */
    public boolean getShowAgain() {
        return !cbShowstopper.isSelected();
    }

    private void initComponents() {
        buttonPanel = new JPanel();
        jPanel1 = new JPanel();
        cbShowstopper = new JCheckBox();
        jPanel2 = new JPanel();
        btnOK = new JButton();
        btnCancel = new JButton();
        pnlMain = new JPanel();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new BorderLayout());

        buttonPanel.setBackground(Global.getBackgroundColor());

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel1.setBackground(Global.getBackgroundColor());

        cbShowstopper.setBackground(Global.getBackgroundColor());
        cbShowstopper.setText("jCheckBox1");

        jPanel1.add(cbShowstopper);

        buttonPanel.add(jPanel1, BorderLayout.CENTER);

        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jPanel2.setBackground(Global.getBackgroundColor());

        btnOK.setBackground(Global.getBackgroundColor());
        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jPanel2.add(btnOK);

        btnCancel.setBackground(Global.getBackgroundColor());
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jPanel2.add(btnCancel);

        buttonPanel.add(jPanel2, BorderLayout.EAST);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pnlMain.setLayout(new BorderLayout());

        pnlMain.setBackground(Global.getBackgroundColor());

        getContentPane().add(pnlMain, BorderLayout.CENTER);

    }
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(RET_OK);
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(RET_CANCEL);
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        doClose(RET_CANCEL);
    }

    /**
     * Cancel always closes. OK closes only when there is no validating panel or its validateData
     * returns true; otherwise nothing changes and the dialog stays open so the user can correct
     * the input.
     */
    private void doClose(int retStatus) {
        if (retStatus == RET_CANCEL ||
            m_VPanel == null ||
            m_VPanel.validateData()) {
            returnStatus = retStatus;
            setVisible(false);
            dispose();
            // The exit runner is called only when the dialog closes, not when the panel rejects OK.
            if (m_ExitRunner != null) {
                m_ExitRunner.run(returnStatus);
            }
        }
    }
    
    /**
     * With modal true, show blocks until doClose hides the dialog, so the returned status is
     * final. With modal false, show returns at once and the result is still the initial
     * RET_CANCEL.
     */
    public static int showPanel(Frame owner, 
                                String title,
                                JComponent panel,
                                boolean modal)
    {
        BaseDialog bd = new BaseDialog(owner, panel);
        bd.setTitle(title);
        de.telranix.tools.Tools.center(bd);
        bd.setModal(modal);
        bd.show();
        return bd.getReturnStatus();
    }

    public static void showPanel(Frame owner, 
                                 String title,
                                 JComponent panel)
    {
        showPanel(owner, title, panel, null);
    }

    /**
     * Always non-modal and returns nothing. The outcome reaches the caller only through
     * exitRunner, which may be null, as the three-argument overload passes it.
     */
    public static void showPanel(Frame owner, 
                                 String title,
                                 JComponent panel,
                                 ExitRunner exitRunner)
    {
        BaseDialog bd = new BaseDialog(owner, panel, exitRunner);
        bd.setTitle(title);
        de.telranix.tools.Tools.center(bd);
        bd.setModal(false);
        bd.show();
    }

    /**
     * Shows the dialog only while the property is unset or starts with "true", and returns -1 when
     * it is skipped. Example: the property is unset, the user ticks the checkbox and presses OK.
     * The call returns RET_OK and stores "false", so the next call with the same name returns -1
     * at once.
     */
    public static int showOptionalPanel(Frame owner, 
                                        String title,
                                        JComponent panel, 
                                        int mode,
                                        String propertyName) {
        int result = -1;
        Properties properties = Global.getProperties();
        if (properties.getProperty(propertyName, "true").startsWith("true")) {
            BaseDialog bd = new BaseDialog(owner, panel, mode, true);
            // Forced modal so that getReturnStatus and getShowAgain are read only after the user
            // has closed the dialog.
            bd.setModal(true);
            de.telranix.tools.Tools.center(bd);
            bd.show();
            result = bd.getReturnStatus();
            if (!bd.getShowAgain()) {
                properties.setProperty(propertyName, "false");
            }
        }
        return result;
    }

   
    /**
     * Manual launcher that shows an empty dialog; the JFrame owner is never made visible.
     */
    public static void main(String args[]) {
        BaseDialog bd = new BaseDialog(new JFrame(), new JPanel());
        bd.show();
    }

}
