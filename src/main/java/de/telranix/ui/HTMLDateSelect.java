/*
 * Shows a month calendar as generated HTML in a read-only editor pane and lets the user pick a day
 * by clicking links. Each link points to a made-up http host: four fixed names step the year or
 * the month, and a host in the form dd.MM.yyyy selects that day. hyperlinkUpdate changes the
 * selectedDate Calendar and then rebuilds the whole page through createMonth, which renders the
 * month that contains selectedDate. getDate returns that same Calendar instance.
 */
package de.telranix.ui;

import de.telranix.tools.Global;

import java.awt.BorderLayout;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLDateSelect extends JPanel implements IValidatingPanel, HyperlinkListener {
    private Calendar selectedDate;
    private Calendar today;
    protected JEditorPane epCalendar;
    protected JScrollPane jScrollPane1;

    public HTMLDateSelect() {
        this(Calendar.getInstance(Global.getDisplayTimeZone()));
    }

    public HTMLDateSelect(Calendar inDate) {
        // adjust the date, so that it ignores time at first
        selectedDate = inDate;
        // The passed Calendar is stored without a copy, so clearing the time here and every later
        // navigation also change the caller's object.
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);
        initComponents();
        epCalendar.addHyperlinkListener(this);
        // createMonth reads today to mark the current day, so it has to be set before the first
        // setText call.
        today = Calendar.getInstance(Global.getDisplayTimeZone());
        epCalendar.setText(createMonth());
    }

    private String createMonth() {
        // Works on a clone so that walking the grid never moves selectedDate.
        Calendar cal = (Calendar) selectedDate.clone();
        StringBuffer b = new StringBuffer(1000);

        // The image URL goes into the CSS background of the three sel classes, which mark the
        // selected day.
        URL url = getClass().getResource("/de/telranix/res/select.png");

        b.append("<html><head><style type=\"text/css\">");
        b.append("td.workingday { color:#444444; }");
        b.append("td.workingdaysel{ color:#444444; background-image:").append(url.toString()).append("; background-repeat:no-repeat;}");
        b.append("td.weekend { color:#444444; background-color:#EEEEEE}");
        b.append("td.weekendsel{ color:#444444; background-color:#EEEEEE; background-image:").append(url.toString()).append("; background-repeat:no-repeat;}");
        b.append("td.today{ background-color:#317DB4;}");
        b.append("td.todaysel{ background-color:#317DB4;background-image:").append(url.toString()).append("; background-repeat:no-repeat;}");
        b.append("a.othermonth { color:#CCCCCC }");
        b.append("a.actualmonth { color:#000000 }");
        b.append("td.weeknr { color:#444444; background-color:#DDDDDD; padding-right:0.5cm;}");
        b.append("th.dayname{ background-color:#317DB4; }");
        b.append("table { margin-left:0.5cm; margin-top:0.5cm; margin-right:0.5cm; }");
        b.append("</style></head><body>");
        b.append("<p align=center>");
        // The link host is the command name that hyperlinkUpdate matches. The year appears between
        // the year arrows and the month name between the month arrows.
        b.append("<a href=\"http://actionprevyear\">&laquo;</a>");

        SimpleDateFormat format = new SimpleDateFormat("MMMMM");
        format.setCalendar(Calendar.getInstance(Global.getDisplayTimeZone()));
        cal.set(Calendar.DAY_OF_MONTH, 1);

        b.append(cal.get(Calendar.YEAR));
        b.append("<a href=\"http://actionnextyear\">&raquo;</a><br>");

        b.append("<a href=\"http://actionprevmonth\">&laquo;</a>");
        b.append(format.format(cal.getTime()));
        b.append("<a href=\"http://actionnextmonth\">&raquo;</a>");

        b.append("</p>");
        b.append("<table width=\"100%\">");

        // The grid always starts before day 1. If the 1st is itself the first weekday, a whole
        // earlier week is shown; otherwise the loop below steps back to that week's first day.
        if (cal.get(Calendar.DAY_OF_WEEK) == cal.getFirstDayOfWeek()) {
            // start one week earlier
            cal.add(Calendar.DAY_OF_YEAR, -7);
        }

        while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
            // find first day in week !!!
            cal.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Day Names
        format.applyPattern("EE");
        Calendar c = (Calendar) cal.clone();

        b.append("<thead><tr><th></th>");    // add empty col

        for (int x = 0; x < 7; x++) {
            b.append("<th class=\"dayname\">").append(format.format(c.getTime())).append("</th>");
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        b.append("</tr></thead><tbody>");

        format.applyPattern("dd");

        // Days
        for (int y = 0; y < 6; y++) {
            // Six rows of seven days always cover 42 days. The leading cell of each row shows the
            // week number of that row's first day.
            format.applyPattern("ww");
            b.append("<tr><td class=\"weeknr\">");
            b.append(format.format(cal.getTime()));
            b.append("&nbsp;</td>");
            for (int x = 0; x < 7; x++) {
                b.append("<td class=\"");
                // The cell class is today, weekend or workingday, with sel appended for the
                // selected day, so weekend plus sel gives weekendsel. The today style takes the
                // place of the weekend shading.
                if (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                    b.append("today");
                } else {
                    switch (cal.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                        case Calendar.SATURDAY:
                            b.append("weekend");
                            break;
                        default:
                            b.append("workingday");
                    }
                }
                // Only month and day of month are compared to find the selected cell.
                if (cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH)) {
                    b.append("sel");
                }
                b.append("\"><a href=\"http://");
                // The host written here is parsed back by hyperlinkUpdate. The pattern changes for
                // each cell because one SimpleDateFormat serves week numbers, link hosts and day
                // labels.
                format.applyPattern("dd.MM.yyyy");
                b.append(format.format(cal.getTime()));

                b.append("\" class=\"");
                if (cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                    b.append("actualmonth");
                } else {
                    b.append("othermonth");
                }

                b.append("\">");

                format.applyPattern("dd");
                b.append(format.format(cal.getTime()));
                b.append("</a></td>");
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            b.append("</tr>");
        }

        b.append("</tbody></table></body></html>");

        return b.toString();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        epCalendar = new JEditorPane();

        setLayout(new BorderLayout());

        epCalendar.setEditable(false);
        epCalendar.setContentType("text/html");
        epCalendar.setDoubleBuffered(true);
        jScrollPane1.setViewportView(epCalendar);

        add(jScrollPane1, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Validates Panel
     */
    @Override
    public boolean validateData() {
        return true;
    }

    /**
     * Returns the Date
     */
    public Calendar getDate() {
        return selectedDate;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent evt) {
        // Only clicks act; hover enter and exit events are ignored.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (evt.getURL().getHost().equals("actionprevyear")) {
                selectedDate.add(Calendar.YEAR, -1);
                epCalendar.setText(createMonth());
            } else if (evt.getURL().getHost().equals("actionnextyear")) {
                selectedDate.add(Calendar.YEAR, 1);
                epCalendar.setText(createMonth());
            } else if (evt.getURL().getHost().equals("actionprevmonth")) {
                selectedDate.add(Calendar.MONTH, -1);
                epCalendar.setText(createMonth());
            } else if (evt.getURL().getHost().equals("actionnextmonth")) {
                selectedDate.add(Calendar.MONTH, 1);
                epCalendar.setText(createMonth());
            } else if (evt.getURL().getHost().indexOf(".") >= 0) {
                String[] dateFields = evt.getURL().getHost().split("\\.");
                try {
                    int day = Integer.parseInt(dateFields[0]);
                    int month = Integer.parseInt(dateFields[1]);
                    int year = Integer.parseInt(dateFields[2]);
                    selectedDate.set(Calendar.YEAR, year);
                    selectedDate.set(Calendar.MONTH, month - 1);
                    selectedDate.set(Calendar.DAY_OF_MONTH, day);
                    epCalendar.setText(createMonth());
                } catch (Exception e) {
                }
            }
        }
    }
}
