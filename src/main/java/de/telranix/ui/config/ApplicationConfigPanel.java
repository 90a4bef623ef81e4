/*
 * Configuration panel whose single tab is a timeframe editor preset from the global step size and
 * step count properties; it exposes the edited values and their validation.
 */
package de.telranix.ui.config;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

public class ApplicationConfigPanel extends javax.swing.JPanel implements IValidatingPanel
{
    private TimeframePanel m_TimeFramePanel;
    
    /** Creates new form ApplicationConfigPanel */
    public ApplicationConfigPanel()
    {
        initComponents ();

        m_TimeFramePanel = new TimeframePanel(false);

        // Missing properties default to 0; a value that is not an integer makes parseInt throw, so
        // construction fails.
        String entry = Global.getProperties().getProperty("Application.Timeframe.Stepsize","0");
        m_TimeFramePanel.setTimeStep(Integer.parseInt(entry));

        entry = Global.getProperties().getProperty("Application.Timeframe.Steps","0");
        m_TimeFramePanel.setTimeStepCount(Integer.parseInt(entry));

        tpMain.add(ResourceTools.getString("JUMG.Timeframe"), m_TimeFramePanel);
    }
    
    private void initComponents ()
    {
        tpMain = new javax.swing.JTabbedPane();

        setLayout(new java.awt.BorderLayout());

        setBackground(Global.getBackgroundColor());
        tpMain.setBackground(Global.getBackgroundColor());
        add(tpMain, java.awt.BorderLayout.CENTER);

    }
    
    public boolean validateData()
    {
        boolean erg = true;

        // The &= accumulation stays false once any check fails; only the timeframe panel
        // contributes.
        erg &= m_TimeFramePanel.validateData();

        return erg;
    }

    /**
     * Returns the value as currently entered, which may differ from the property loaded at
     * construction.
     */
    public int getTimeStep()
    {
        return m_TimeFramePanel.getTimeStep();
    }

    public int getTimeStepCount()
    {
        return m_TimeFramePanel.getTimeStepCount();
    }
    
    
    protected javax.swing.JTabbedPane tpMain;
    
}
