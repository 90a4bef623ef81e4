package de.telranix.ui.wizard;

import de.telranix.application.IHelpAvailable;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.JHelpContentViewer;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that leads through an IWizard: list of steps (current one marked),
 * panel of the page, help of the page and the buttons Back, Next, Cancel and
 * OK as the wizard enables them. The results stay in the wizard.
 */
public class WizardDialog extends JDialog
{
    private IWizard m_Wizard;

    private Box m_Steps = Box.createVerticalBox();

    private JPanel m_Content = new JPanel(new BorderLayout());

    /**
     * Help of the page, null without help broker.
     */
    private JHelpContentViewer m_HelpViewer = null;

    private JButton m_Back = new JButton(ResourceTools.getString("WizardDialog.Back"));

    private JButton m_Next = new JButton(ResourceTools.getString("WizardDialog.Next"));

    private JButton m_Cancel = new JButton(ResourceTools.getString("JUMG.Cancel"));

    private JButton m_OK = new JButton(ResourceTools.getString("JUMG.OK"));

    /**
     * @param owner
     *            owner frame or null
     * @param modal
     *            true for a modal dialog
     * @param wizard
     *            the wizard to show
     */
    public WizardDialog(Frame owner, boolean modal, IWizard wizard)
    {
        super(owner, wizard.getTitle(), modal);
        m_Wizard = wizard;

        if (Global.getBroker() != null)
        {
            m_HelpViewer = new JHelpContentViewer(Global.getBroker().getHelpSet());
            m_HelpViewer.setPreferredSize(new Dimension(200, 200));
        }
        m_Steps.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
        JPanel buttons = new JPanel();
        JButton[] all = {m_Back, m_Next, m_Cancel, m_OK};
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonPressed(evt.getSource());
            }
        };
        for (int i = 0; i < all.length; i++)
        {
            all[i].addActionListener(listener);
            buttons.add(all[i]);
        }
        getContentPane().add(m_Steps, BorderLayout.WEST);
        getContentPane().add(m_Content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // closing the window is the same as Cancel
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                buttonPressed(m_Cancel);
            }
        });
        refresh();
    }

    /**
     * Handles the four buttons: Back and Next change the page, OK and Cancel
     * close the dialog if the wizard agrees.
     */
    private void buttonPressed(Object button)
    {
        if (button == m_Back)
        {
            m_Wizard.back();
        }
        else if (button == m_Next)
        {
            m_Wizard.next();
        }
        else if ((button == m_OK) ? m_Wizard.ok() : m_Wizard.cancel())
        {
            dispose();
            return;
        }
        refresh();
    }

    /**
     * Shows the current state of the wizard.
     */
    private void refresh()
    {
        String[] steps = m_Wizard.getSteps();
        m_Steps.removeAll();
        for (int i = 0; i < steps.length; i++)
        {
            JLabel label = new JLabel(steps[i]);
            label.setFont(label.getFont().deriveFont((i == m_Wizard.getActualStep()) ? Font.BOLD : Font.PLAIN));
            label.setEnabled(i == m_Wizard.getActualStep());
            m_Steps.add(label);
            m_Steps.add(Box.createVerticalStrut(8));
        }

        // pages without panel show only their help
        JPanel panel = m_Wizard.getPanel();
        m_Content.removeAll();
        if (panel != null) m_Content.add(panel, BorderLayout.CENTER);

        String help = m_Wizard.getShortHelp();
        if (((help == null) || help.equals("")) && (panel instanceof IHelpAvailable))
        {
            help = ((IHelpAvailable) panel).getHelpID();
        }
        if ((m_HelpViewer != null) && (help != null) && !help.equals(""))
        {
            try
            {
                m_HelpViewer.setCurrentID(help);
                m_Content.add(m_HelpViewer, (panel == null) ? BorderLayout.CENTER : BorderLayout.SOUTH);
            }
            catch (Exception ex)
            {
                // unknown help id: the page is shown without help
            }
        }

        int buttons = m_Wizard.getEnabledButtons();
        m_Back.setEnabled((buttons & IWizard.BUTTON_BACK) != 0);
        m_Next.setEnabled((buttons & IWizard.BUTTON_NEXT) != 0);
        m_Cancel.setEnabled((buttons & IWizard.BUTTON_CANCEL) != 0);
        m_OK.setEnabled((buttons & IWizard.BUTTON_OK) != 0);

        m_Steps.revalidate();
        m_Content.revalidate();
        repaint();
    }
}
