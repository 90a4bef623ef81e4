/*
 * Lets the user enter a date range in two text fields, each with a button that opens a date picker
 * dialog, and holds the range in two calendars in the display time zone. The constructor builds
 * the widgets. It then takes the global analysis dates when a start date is stored there, or else
 * the fourteen days ending at today's midnight, and writes both dates into the fields in a medium
 * date format. Typed text reaches the calendars only through validateData, which parses each field
 * in turn, while the picker buttons write both the calendar and its field at once. getStartDate
 * and getEndDate hand out the panel's own calendar objects.
 */
package de.telranix.ui.config;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.HTMLDateSelect;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimeframeDatePanel extends JPanel
  implements IValidatingPanel
{
  /**
   * Start and end of the range. Each is created once in the constructor and afterwards changed
   * only in place through setTimeInMillis, so references handed out by getStartDate and getEndDate
   * keep following the panel.
   */
  private Calendar m_StartCalendar;
  private Calendar m_EndCalendar;
  /**
   * Medium date style of the default locale, used both to write the fields and to read them back,
   * so typed text must match that style to parse.
   */
  private DateFormat m_DateFormat;
  protected JButton btnDateFrom;
  protected JButton btnDateTo;
  protected JPanel jPanel1;
  protected JPanel jPanel2;
  protected JLabel lbDateFrom;
  protected JLabel lbDateTo;
  protected JTextField tfDateFrom;
  protected JTextField tfDateTo;

  public TimeframeDatePanel()
  {
    // Runs first because setDates below writes into the text fields that initComponents creates.
    initComponents();
    TimeZone displayTimeZone = Global.getDisplayTimeZone();
    m_StartCalendar = Calendar.getInstance(displayTimeZone);
    m_StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
    m_StartCalendar.set(Calendar.MINUTE, 0);
    m_StartCalendar.set(Calendar.SECOND, 0);
    m_StartCalendar.set(Calendar.MILLISECOND, 0);
    
    m_EndCalendar = Calendar.getInstance(displayTimeZone);
    // Copies the value, not the object, so moving the start back does not move the end: the end
    // stays at today's midnight and the start lands fourteen days earlier.
    m_EndCalendar.setTimeInMillis(m_StartCalendar.getTimeInMillis());
    
    m_StartCalendar.add(Calendar.DAY_OF_YEAR, -14);
    

    // The format gets its own calendar in the display zone, so parsed and shown dates agree with
    // the panel's calendars.
    m_DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    m_DateFormat.setCalendar(Calendar.getInstance(displayTimeZone));
    

    // The stored start date decides which range is used; when it is set, the stored end date is
    // passed to setDates as well, and setDates dereferences both.
    if (Global.getAnalysisStartDate() != null)
    {
      setDates(Global.getAnalysisStartDate(), Global.getAnalysisEndDate());
    }
    else
    {
      setDates(m_StartCalendar, m_EndCalendar);
    }
    setLanguage();
  }
  

  private void setLanguage()
  {
    lbDateFrom.setText(ResourceTools.getString("JUMG.DateFrom"));
    // The tooltip copies the label text, so it has to be set after the text.
    lbDateFrom.setToolTipText(lbDateFrom.getText());
    lbDateTo.setText(ResourceTools.getString("JUMG.DateTo"));
    lbDateTo.setToolTipText(lbDateTo.getText());
  }
  
  /**
   * Copies the two instants into the panel's own calendars, so later changes to the arguments do
   * not reach the panel, then shows both in the medium format. Both arguments must be non-null.
   */
  public void setDates(Calendar startDate, Calendar endDate)
  {
    m_StartCalendar.setTimeInMillis(startDate.getTimeInMillis());
    m_EndCalendar.setTimeInMillis(endDate.getTimeInMillis());
    tfDateFrom.setText(m_DateFormat.format(m_StartCalendar.getTime()));
    tfDateTo.setText(m_DateFormat.format(m_EndCalendar.getTime()));
  }
  

  private void initComponents()
  {
    this.jPanel1 = new JPanel();
    this.lbDateFrom = new JLabel();
    this.tfDateFrom = new JTextField();
    this.btnDateFrom = new JButton();
    this.lbDateTo = new JLabel();
    this.tfDateTo = new JTextField();
    this.btnDateTo = new JButton();
    this.jPanel2 = new JPanel();
    
    setLayout(new BorderLayout());
    
    setBackground(Global.getBackgroundColor());
    this.jPanel1.setLayout(new GridBagLayout());
    
    this.jPanel1.setBackground(Global.getBackgroundColor());
    this.lbDateFrom.setBackground(Global.getBackgroundColor());
    this.lbDateFrom.setText("jLabel1");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    // REMAINDER ends a row, which gives one row for "from" and one for "to".
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
    this.jPanel1.add(this.lbDateFrom, gridBagConstraints1);
    
    this.tfDateFrom.setText("jTextField1");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    // Weight 1 lets each text field take the extra width while the labels and buttons keep their
    // preferred size.
    gridBagConstraints1.weightx = 1.0D;
    gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
    this.jPanel1.add(this.tfDateFrom, gridBagConstraints1);
    
    this.btnDateFrom.setBackground(Global.getBackgroundColor());
    this.btnDateFrom.setText("...");
    this.btnDateFrom.setBorderPainted(false);
    // Not focusable, so clicking the button leaves keyboard focus where it was.
    this.btnDateFrom.setFocusable(false);
    this.btnDateFrom.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        TimeframeDatePanel.this.btnDateFromActionPerformed(evt);
      }
    });
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
    this.jPanel1.add(this.btnDateFrom, gridBagConstraints1);
    
    this.lbDateTo.setBackground(Global.getBackgroundColor());
    this.lbDateTo.setText("jLabel2");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
    this.jPanel1.add(this.lbDateTo, gridBagConstraints1);
    
    this.tfDateTo.setText("jTextField2");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0D;
    gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
    this.jPanel1.add(this.tfDateTo, gridBagConstraints1);
    
    this.btnDateTo.setBackground(Global.getBackgroundColor());
    this.btnDateTo.setText("...");
    this.btnDateTo.setBorderPainted(false);
    this.btnDateTo.setFocusable(false);
    this.btnDateTo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        TimeframeDatePanel.this.btnDateToActionPerformed(evt);
      }
    });
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
    this.jPanel1.add(this.btnDateTo, gridBagConstraints1);
    
    // NORTH keeps the two rows at their preferred height at the top; the empty jPanel2 in CENTER
    // takes any remaining space.
    add(this.jPanel1, BorderLayout.NORTH);
    
    this.jPanel2.setBackground(Global.getBackgroundColor());
    add(this.jPanel2, BorderLayout.CENTER);
  }
  

  private void btnDateToActionPerformed(ActionEvent evt)
  {
    // The field and calendar must belong to the same side, so the date read from the field and the
    // date picked land on that side.
    askForDate(tfDateTo, m_EndCalendar);
  }
  

  private void btnDateFromActionPerformed(ActionEvent evt)
  {
    askForDate(tfDateFrom, m_StartCalendar);
  }
  
  /**
   * Text that does not parse opens the picker on its default date. The calendar and text change
   * only when showPanel returns RET_OK, and the calendar is updated in place.
   */
  private void askForDate(JTextField field, Calendar calendar) {
    Calendar date = null;
    try {
      long millis = m_DateFormat.parse(field.getText()).getTime();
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
      calendar.setTimeInMillis(panel.getDate().getTimeInMillis());
      field.setText(m_DateFormat.format(calendar.getTime()));
    }
  }
  
  /**
   * Copies each field into its calendar, start first. The first text that fails to parse shows an
   * error naming that field and returns false, so after a start failure the end calendar keeps its
   * old value, and a start that parsed stays stored even when the end then fails. A date-only
   * medium text parses to midnight of that day in the display zone.
   */
  public boolean validateData()
  {
    boolean valid = true;
    try
    {
      java.util.Date date = m_DateFormat.parse(tfDateFrom.getText());
      m_StartCalendar.setTimeInMillis(date.getTime());
    }
    catch (Exception e) {
      showError(ResourceTools.getString("JUMG.NoDate", new Object[] { ResourceTools.getString("JUMG.DateFrom") }));
      
      return false;
    }
    
    try {
      java.util.Date date = m_DateFormat.parse(tfDateTo.getText());
      m_EndCalendar.setTimeInMillis(date.getTime());
    }
    catch (Exception e) {
      showError(ResourceTools.getString("JUMG.NoDate", new Object[] { ResourceTools.getString("JUMG.DateTo") }));
      
      return false;
    }
    
    return valid;
  }
  
  private void showError(String message) {
    JOptionPane.showMessageDialog(this, message, ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
  }
  

  /**
   * Returns the panel's own calendar, not a copy: changing it changes the panel's start, and later
   * updates by the panel show through it.
   */
  public Calendar getStartDate()
  {
    return m_StartCalendar;
  }
  
  public Calendar getEndDate() {
    return m_EndCalendar;
  }
}
