/*
 * Renders recorded IValueEvent objects as HTML and shows them in a non-modal HTMLMessageDialog. A
 * single event appears as a label/value table, and a list of events appears as one row each. Both
 * views map the event's type and input to a localized label through ResourceTools. Both show the
 * line as input modulo 4 plus 1 and format the start time in Global's display time zone. The list
 * view builds each row with getEventLine, which repeats the single-event formatting without the
 * label column.
 */
package de.telranix.tools;

import de.telranix.devices.IValueEvent;
import de.telranix.ui.HTMLMessageDialog;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EventTools {

    /**
     * Builds a two-column table with a localized label cell and a value cell per row, in the order
     * type, min/max value, average, line and start time. The dialog is non-modal, so the caller
     * returns at once.
     */
    public static void showEvents(Component parent, IValueEvent event) {
        StringBuffer sb = new StringBuffer(1000);
// building Contentpane
        sb.append("<html><head><style type=\"text/css\">table { margin-left:0.5cm; margin-top:0.5cm; margin-right:0.5cm; }</style></head><body>");
// Title
        sb.append("<h1>");
        sb.append(ResourceTools.getString("JUMG.Event"));
        sb.append("</h1>");
// InformationTable
        sb.append("<table>");
// type
        sb.append("<tr><td>");
        sb.append(ResourceTools.getString("EventTools.Type"));
        sb.append("</td><td>");
        String typ = "";
        // key is (event type << 8) + input
        switch ((event.getType() << 8) + event.getInput()) {
        // Type 4 is a maximum, type 2 a minimum and type 1 an interruption; inputs 0 to 3 are
        // current and inputs 4 to 7 are voltage, e.g. 1028 = (4 << 8) + 4. A key with no
        // case appends nothing, leaving the type cell and the min/max label empty.
        case 1028:
        case 1029:
        case 1030:
        case 1031:
            sb.append(ResourceTools.getString("EventTools.Overvoltage"));
            typ = ResourceTools.getString("JUMG.Maximum");
            break;
        case 516:
        case 517:
        case 518:
        case 519:
            sb.append(ResourceTools.getString("EventTools.Undervoltage"));
            typ = ResourceTools.getString("JUMG.Minimum");
            break;
        case 1024:
        case 1025:
        case 1026:
        case 1027:
            sb.append(ResourceTools.getString("EventTools.Overcurrent"));
            typ = ResourceTools.getString("JUMG.Maximum");
            break;
        case 512:
        case 513:
        case 514:
        case 515:
            sb.append(ResourceTools.getString("EventTools.Undercurrent"));
            typ = ResourceTools.getString("JUMG.Minimum");
            break;
        case 260:
        case 261:
        case 262:
        case 263:
            sb.append(ResourceTools.getString("EventTools.VoltageInter"));
            typ = ResourceTools.getString("JUMG.Minimum");
            break;
        case 256:
        case 257:
        case 258:
        case 259:
            sb.append(ResourceTools.getString("EventTools.CurrentInter"));
            typ = ResourceTools.getString("JUMG.Minimum");
            break;
        }
        sb.append("</td></tr>");
// ValueMax Min
        sb.append("<tr><td>");
        sb.append(typ);
        sb.append("</td><td>");
        // The value always comes from getMax, whatever the event kind; only the label in typ shows
        // whether it reads as a maximum or a minimum.
        sb.append(event.getMax());
        sb.append("</td></tr>");
// ValueAvg
        sb.append("<tr><td>");
        sb.append(ResourceTools.getString("JUMG.Average"));
        sb.append("</td><td>");
        sb.append(event.getAvg());
        sb.append("</td></tr>");
// ValueLine
        sb.append("<tr><td>");
        sb.append(ResourceTools.getString("JUMG.Line"));
        sb.append("</td><td>");
        sb.append((event.getInput() % 4) + 1);
        sb.append("</td></tr>");

// ValueTime
        sb.append("<tr><td>");
        sb.append(ResourceTools.getString("JUMG.Time"));
        sb.append("</td><td>");
        // Start time is in microseconds, since it is divided by 1000 for Date. For 1234567, micros
        // is 567, millis is 234 and Date gets 1234 ms.
        long micros = event.getStartTime() % 1000;
        long millis = (event.getStartTime() / 1000) % 1000;
        // A new short-date, medium-time format is made for each call. Its calendar uses Global's
        // display zone because Global.init may have set the JVM default zone to UTC.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        df.setCalendar(Calendar.getInstance(Global.getDisplayTimeZone()));
        sb.append(df.format(new Date(event.getStartTime() / 1000)));
        // The sub-second parts follow the formatted time as a quote, micros, two quotes, then
        // millis; the start time 1234567 ends in '567''234.
        sb.append(" '");
        sb.append(micros);
        sb.append("''");
        sb.append(millis);
        sb.append("</td></tr>");
// Close content
        sb.append("</table></body></html>");
// Dialog
        HTMLMessageDialog dlg = new HTMLMessageDialog(Tools.findFrame(parent),
                ResourceTools.getString("EventTools.ShowEventsTitle"), sb.toString());
        dlg.setModal(false);
        dlg.show();
    }

    /**
     * Returns the cells of one row without the surrounding tr, in the order of the header written
     * by showEvents(Component, List): type, max, average, line and time. No min/max label is
     * chosen because the header names that column.
     */
    private static String getEventLine(IValueEvent event) {
        StringBuffer sb = new StringBuffer(1000);
        sb.append("<td>");
        // key is (event type << 8) + input
        switch ((event.getType() << 8) + event.getInput()) {
        case 1028:
        case 1029:
        case 1030:
        case 1031:
            sb.append(ResourceTools.getString("EventTools.Overvoltage"));
            break;
        case 516:
        case 517:
        case 518:
        case 519:
            sb.append(ResourceTools.getString("EventTools.Undervoltage"));
            break;
        case 1024:
        case 1025:
        case 1026:
        case 1027:
            sb.append(ResourceTools.getString("EventTools.Overcurrent"));
            break;
        case 512:
        case 513:
        case 514:
        case 515:
            sb.append(ResourceTools.getString("EventTools.Undercurrent"));
            break;
        case 260:
        case 261:
        case 262:
        case 263:
            sb.append(ResourceTools.getString("EventTools.VoltageInter"));
            break;
        case 256:
        case 257:
        case 258:
        case 259:
            sb.append(ResourceTools.getString("EventTools.CurrentInter"));
            break;
        }
        sb.append("</td>");
// ValueMax Min
        sb.append("<td>");
        sb.append(event.getMax());
        sb.append("</td>");
// ValueAvg
        sb.append("<td>");
        sb.append(event.getAvg());
        sb.append("</td>");
// ValueLine
        sb.append("<td>");
        sb.append((event.getInput() % 4) + 1);
        sb.append("</td>");

// ValueTime
        sb.append("<td>");
        long micros = event.getStartTime() % 1000;
        long millis = (event.getStartTime() / 1000) % 1000;
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        df.setCalendar(Calendar.getInstance(Global.getDisplayTimeZone()));
        // The date and sub-second suffix match the single-event view, and each row builds its own
        // DateFormat.
        sb.append(df.format(new Date(event.getStartTime() / 1000)));
        sb.append(" '");
        sb.append(micros);
        sb.append("''");
        sb.append(millis);
        sb.append("</td>");
        return sb.toString();
    }

    /**
     * Takes a raw List whose elements must all be IValueEvent, or the cast in the loop throws
     * ClassCastException. An empty list still opens the dialog, showing only the header row.
     */
    public static void showEvents(Component parent, List events) {
        StringBuffer sb = new StringBuffer(1000);
// building Contentpane
        sb
                .append("<html><head><style type=\"text/css\">table { margin-left:0.5cm; margin-top:0.5cm; margin-right:0.5cm; }tr.even{background-color:#B2C6D1;}tr.odd {background-color:#CCCCCC;}</style></head><body>");
// Title
        sb.append("<h1 align=\"center\">");
        sb.append(ResourceTools.getString("JUMG.Event"));
        sb.append("</h1>");
// InformationTable
        sb.append("<table width=\"100%\">");
// Header
        sb.append("<tr><th>");
        sb.append(ResourceTools.getString("EventTools.Type"));
        sb.append("</th><th>");
        sb.append("Min/Max");
        sb.append("</th><th>");
        sb.append(ResourceTools.getString("JUMG.Average"));
        sb.append("</th><th>");
        sb.append(ResourceTools.getString("JUMG.Line"));
        sb.append("</th><th>");
        sb.append(ResourceTools.getString("JUMG.Time"));
        sb.append("</th></tr>");
// rows, alternating even/odd
        int i = 0;
        for (Iterator it = events.iterator(); it.hasNext();) {
            // The post-increment tests the count before raising it, so row 0 is even, row 1 odd
            // and row 2 even, matching the tr.even and tr.odd colours in the style block.
            sb.append("<tr class=\"" + (i++ % 2 == 0 ? "even\">" : "odd\">"));
            IValueEvent event = (IValueEvent) it.next();
            sb.append(getEventLine(event));
            sb.append("</tr>");
        }
        sb.append("</table></body></html>");
// Dialog
        HTMLMessageDialog dlg = new HTMLMessageDialog(Tools.findFrame(parent),
                ResourceTools.getString("EventTools.ShowEventsTitle"), sb.toString());
        // pack sizes the dialog to its HTML first. The width then gains 50 pixels and the height
        // is fixed at 300 whatever the row count, and centering comes after the size is final.
        dlg.pack();
        dlg.setSize(dlg.getWidth() + 50, 300);
        Tools.centerOnScreen(dlg);
        dlg.setModal(false);
        dlg.show();

    }

    /**
     * Private because every member is static.
     */
    private EventTools() {

    }
}
