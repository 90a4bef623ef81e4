/*
 * Lets the user pick a start date and a length given as a count of days, weeks or years, and
 * derives the end date from the two. The start lives in m_Calendar, truncated to midnight in the
 * display zone and shown in tfDate in a short date format; the picker button and setDate replace
 * it. getEndDate clones the start and adds the count in the unit chosen in the combo box, and
 * validateData checks the fields in order before callers read the dates. The date row can be
 * hidden, which also turns off the check that the end is not in the future.
 */
package de.telranix.ui.config;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.HTMLDateSelect;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class TimeframePanel extends JPanel
  implements IValidatingPanel
{
  DateFormat m_DateFormat;
  /**
   * Starts as the current instant in the display zone and is truncated in the constructor; setDate
   * later swaps in the caller's own object.
   */
  Calendar m_Calendar = Calendar.getInstance(Global.getDisplayTimeZone());
  protected JButton btnDate;
  protected JComboBox cbTimeframe;
  protected JPanel jPanel1;
  protected JPanel jPanel2;
  protected JPanel jPanel4;
  protected JLabel lbDate;
  protected JLabel lbTimeframe;
  protected JTextField tfDate;
  protected JTextField tfTimeframe;
  
  public TimeframePanel()
  {
    // Shows the date row by default.
    this(true);
  }
  
  public TimeframePanel(boolean showDateFields) {
    // Truncates the calendar to midnight.
    m_Calendar.set(Calendar.HOUR_OF_DAY, 0);
    m_Calendar.set(Calendar.MINUTE, 0);
    m_Calendar.set(Calendar.SECOND, 0);
    m_Calendar.set(Calendar.MILLISECOND, 0);
    
    // The format is given m_Calendar itself, so the two share one object until setDate replaces
    // m_Calendar.
    m_DateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    m_DateFormat.setCalendar(m_Calendar);
    initComponents();
    
    lbDate.setVisible(showDateFields);
    tfDate.setVisible(showDateFields);
    btnDate.setVisible(showDateFields);
    
    // Default length of one; DefaultComboBoxModel selects its first item, so the default range is
    // one day.
    tfTimeframe.setText("1");
    // Passes m_Calendar to itself, which only fills tfDate, so it needs initComponents to have
    // created the field.
    setDate(m_Calendar);
    setLanguage();
  }
  


  private void setLanguage()
  {
    lbDate.setText(ResourceTools.getString("TimeframePanel.Date"));
    lbDate.setToolTipText(lbDate.getText());
    lbTimeframe.setText(ResourceTools.getString("TimeframePanel.Timeframe"));
    lbTimeframe.setToolTipText(lbTimeframe.getText());
    
    Object[] items = { ResourceTools.getString("JUMG.Days"), 
      ResourceTools.getString("JUMG.Weeks"), 
      ResourceTools.getString("JUMG.Years") };
    // A new model is built here, so the selection goes back to the first item, Days.
    DefaultComboBoxModel model = new DefaultComboBoxModel(items);
    cbTimeframe.setModel(model);
  }
  

  private void initComponents()
  {
    this.jPanel1 = new JPanel();
    this.jPanel2 = new JPanel();
    this.lbDate = new JLabel();
    this.tfDate = new JTextField();
    this.btnDate = new JButton();
    this.lbTimeframe = new JLabel();
    this.tfTimeframe = new JTextField();
    this.cbTimeframe = new JComboBox();
    this.jPanel4 = new JPanel();
    
    setLayout(new BorderLayout());
    
    setBackground(Global.getBackgroundColor());
    setMinimumSize(new Dimension(326, 58));
    setPreferredSize(new Dimension(326, 58));
    this.jPanel1.setBackground(Global.getBackgroundColor());
    add(this.jPanel1, BorderLayout.CENTER);
    
    this.jPanel2.setLayout(new GridBagLayout());
    
    this.jPanel2.setBackground(Global.getBackgroundColor());
    this.lbDate.setBackground(Global.getBackgroundColor());
    this.lbDate.setText("jLabel1");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(4, 8, 0, 4);
    this.jPanel2.add(this.lbDate, gridBagConstraints1);
    
    this.tfDate.setBackground(Global.getBackgroundColor());
    gridBagConstraints1 = new GridBagConstraints();
    // Spans two columns, so the date field lines up over both the count field and the combo box in
    // the row below.
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0D;
    gridBagConstraints1.insets = new Insets(4, 4, 0, 0);
    this.jPanel2.add(this.tfDate, gridBagConstraints1);
    
    this.btnDate.setBackground(Global.getBackgroundColor());
    this.btnDate.setText("...");
    this.btnDate.setBorder(new EtchedBorder());
    this.btnDate.setBorderPainted(false);
    this.btnDate.setMaximumSize(new Dimension(43, 19));
    this.btnDate.setMinimumSize(new Dimension(3, 18));
    this.btnDate.setPreferredSize(new Dimension(15, 17));
    this.btnDate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        TimeframePanel.this.btnDateActionPerformed(evt);
      }
    });
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.insets = new Insets(4, 0, 0, 8);
    this.jPanel2.add(this.btnDate, gridBagConstraints1);
    
    this.lbTimeframe.setBackground(Global.getBackgroundColor());
    this.lbTimeframe.setText("jLabel2");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(4, 8, 0, 4);
    this.jPanel2.add(this.lbTimeframe, gridBagConstraints1);
    
    this.tfTimeframe.setBackground(Global.getBackgroundColor());
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0D;
    gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
    this.jPanel2.add(this.tfTimeframe, gridBagConstraints1);
    
    this.cbTimeframe.setBackground(Global.getBackgroundColor());
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    // Weight 2 against the count field's 1 favours the combo box when extra row width is shared.
    gridBagConstraints1.weightx = 2.0D;
    gridBagConstraints1.insets = new Insets(4, 4, 0, 0);
    this.jPanel2.add(this.cbTimeframe, gridBagConstraints1);
    
    this.jPanel4.setBackground(Global.getBackgroundColor());
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    // Empty filler that ends the second row in the column of the date button above.
    this.jPanel2.add(this.jPanel4, gridBagConstraints1);
    
    add(this.jPanel2, BorderLayout.NORTH);
  }
  

  /**
   * Text that does not parse opens the picker on its default date. Only a return of RET_OK from
   * showPanel changes the date.
   */
  private void btnDateActionPerformed(ActionEvent evt)
  {
    Calendar date = null;
    try {
      long millis = m_DateFormat.parse(tfDate.getText()).getTime();
      date = Calendar.getInstance(Global.getDisplayTimeZone());
      date.setTimeInMillis(millis);
    }
    catch (Exception e) {}
    HTMLDateSelect panel;
    if (date != null) {
      panel = new HTMLDateSelect(date);
    } else {
      panel = new HTMLDateSelect();
    }
    if (BaseDialog.showPanel(Tools.findFrame(getParent()), "", panel, true) == BaseDialog.RET_OK)
    {
      setDate(panel.getDate());
    }
  }
  

  /**
   * Keeps the caller's object itself, not a copy, so later changes to it change the start date;
   * the argument must be non-null.
   */
  public void setDate(Calendar date)
  {
    m_Calendar = date;
    tfDate.setText(m_DateFormat.format(date.getTime()));
  }
  
  public Calendar getStartDate() {
    return m_Calendar;
  }
  
  /**
   * Returns null when the count text is not an integer. For example, a start of 1 March at
   * midnight with count 2 and Weeks selected gives 15 March at midnight. With no selection the
   * switch adds nothing and the end equals the start. Cloning keeps m_Calendar itself unchanged.
   */
  public Calendar getEndDate()
  {
    Calendar result = null;
    try
    {
      int intervalAmount = Integer.parseInt(tfTimeframe.getText());
      
      result = (Calendar)m_Calendar.clone();
      switch (cbTimeframe.getSelectedIndex()) {
      // The indexes follow the combo items set in setLanguage.
      case 0: 
        result.add(Calendar.DATE, intervalAmount);
        break;
      case 1: 
        result.add(Calendar.WEEK_OF_YEAR, intervalAmount);
        break;
      case 2: 
        result.add(Calendar.YEAR, intervalAmount);
      }
    }
    catch (Exception e) {}
    return result;
  }
  


  /**
   * Returns the combo index: 0 for days, 1 for weeks, 2 for years, or -1 when nothing is selected.
   * setTimeStep takes the same numbering, and JComboBox rejects indexes outside -1 to 2 with an
   * exception.
   */
  public int getTimeStep()
  {
    return cbTimeframe.getSelectedIndex();
  }
  
  public void setTimeStep(int index) {
    cbTimeframe.setSelectedIndex(index);
  }
  
  /**
   * Throws NumberFormatException when the text is not an integer, where getEndDate returns null
   * instead.
   */
  public int getTimeStepCount() {
    return Integer.parseInt(tfTimeframe.getText());
  }
  
  public void setTimeStepCount(int count) {
    tfTimeframe.setText("" + count);
  }
  


  /**
   * Checks in this order and stops at the first failure with an error dialog: date text present,
   * count present, count an integer above zero, date text parses, and, while the date row is
   * visible, end date not later than the current time.
   */
  public boolean validateData()
  {
    boolean valid = true;
    try
    {
      if (tfDate.getText().length() == 0) {
        showError(ResourceTools.getString("JUMG.StringEmpty", new Object[] { ResourceTools.getString("TimeframePanel.Date") }));
        return false;
      }
      if (tfTimeframe.getText().length() == 0) {
        showError(ResourceTools.getString("JUMG.StringEmpty", new Object[] { ResourceTools.getString("TimeframePanel.Timeframe") }));
        return false;
      }
      // A non-integer count throws here and lands in the catch below, which reports it as not an
      // integer; zero and negative counts get their own message.
      if (Integer.parseInt(tfTimeframe.getText()) <= 0) {
        showError(ResourceTools.getString("JUMG.NumberNegativ", new Object[] { ResourceTools.getString("TimeframePanel.Timeframe") }));
        
        return false;
      }
    }
    catch (Exception e) {
      showError(ResourceTools.getString("JUMG.NoInteger", new Object[] { ResourceTools.getString("TimeframePanel.Timeframe") }));
      
      return false;
    }
    
    try
    {
      m_DateFormat.parse(tfDate.getText());
    }
    catch (Exception e) {
      showError(ResourceTools.getString("JUMG.NoDate", new Object[] { ResourceTools.getString("TimeframePanel.Date") }));
      
      return false;
    }
    
    // getEndDate cannot return null here because the count has already parsed. With the defaults,
    // today's midnight plus one day is tomorrow's midnight, which is later than now, so the
    // defaults do not pass this check.
    if ((tfDate.isVisible()) && (getEndDate().getTimeInMillis() > System.currentTimeMillis())) {
      showError(ResourceTools.getString("JUMG.EndDateInFuture"));
      return false;
    }
    
    return valid;
  }
  
  private void showError(String message) {
    JOptionPane.showMessageDialog(this, message, ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
  }
}
