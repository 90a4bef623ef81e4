/*
 * Modal dialog that shows an HTML string in an HTMLViewer inside a scroll pane, with a single OK
 * button below it. The OK button and the window's close button both hide and dispose the dialog,
 * so each instance is used once.
 */
package de.telranix.ui;

import de.telranix.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HTMLMessageDialog extends JDialog {

    HTMLViewer m_HTML;

    /** Creates new form HTMLMessageDialog */
    public HTMLMessageDialog(Frame parent, String title, String html) {
        super(parent, true);
        setTitle(title);
        // initComponents must come first, because it creates spHTML and btnOK, which the next
        // lines use.
        initComponents();
        m_HTML = new HTMLViewer();
        m_HTML.setText(html);
        spHTML.setViewportView(m_HTML);
        btnOK.setText(ResourceTools.getString("JUMG.OK"));
        // Fixed size of 450 by 250 pixels; pack is not called.
        this.setSize(450, 250);
        m_HTML.select(0, 0);

    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        spHTML = new JScrollPane();
        jPanel2 = new JPanel();
        btnOK = new JButton();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new BorderLayout());

        jPanel1.add(spHTML, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Placeholder label; the constructor replaces it with the localized OK text.
        btnOK.setText("jButton1");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jPanel2.add(btnOK);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

    }//GEN-END:initComponents

    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        this.setVisible(false);
        dispose();
    }//GEN-LAST:event_btnOKActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        this.setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Demo entry point. The parent JFrame is never shown, and because the dialog is modal,
        // show blocks until the dialog is closed.
        new HTMLMessageDialog(new JFrame(), "Test Dialog", "<html><body><h1>Heading1</h1></body></html>").show();
    }
    private JButton btnOK;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane spHTML;
}
