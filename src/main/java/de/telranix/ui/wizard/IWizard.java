package de.telranix.ui.wizard;

import javax.swing.JPanel;

/**
 * A wizard shown by WizardDialog. The dialog asks for steps, panel, buttons
 * and help again after every button.
 */
public interface IWizard
{
    /**
     * Button bits of getEnabledButtons.
     */
    public static final int BUTTON_OK = 1;

    public static final int BUTTON_CANCEL = 2;

    public static final int BUTTON_NEXT = 4;

    public static final int BUTTON_BACK = 8;

    /**
     * @return title of the wizard
     */
    public String getTitle();

    /**
     * @return names of all steps
     */
    public String[] getSteps();

    /**
     * @return index into getSteps of the current step
     */
    public int getActualStep();

    /**
     * @return panel of the current page or null
     */
    public JPanel getPanel();

    /**
     * @return the enabled buttons as bits (BUTTON_*)
     */
    public int getEnabledButtons();

    /**
     * @return help id of the current page, null or "" for none
     */
    public String getShortHelp();

    /**
     * Go to the next page (may stay if the page is not valid).
     */
    public void next();

    /**
     * Go to the previous page.
     */
    public void back();

    /**
     * @return true if the wizard may be closed
     */
    public boolean ok();

    /**
     * @return true if the wizard may be closed
     */
    public boolean cancel();
}
