/*
 * Polls one register of a device on a background thread, roughly every 200 ms, and plots the
 * readings as a scrolling line graph with labelled horizontal guide lines and the device name
 * centred at the top. Samples go into a ring buffer that has one slot per pixel column of the
 * panel. setRegisterNr chooses the register, resets the buffer and then starts or stops polling.
 * Resizing the panel discards all samples. paint rescales the vertical axis from the running
 * minimum and maximum on every call.
 */
package de.telranix.ui;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.ui.graph.ScaleInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;

public class SimplePaintingPanel extends JPanel {
    private static final int[] PIXEL_PER_FIELD =
    new int[] {
        30, 40, 50, 60
    }; // guide line every x pixel

    // the device
    private IDevice m_Client;

    // list of current values
    private double[] m_List;
    /**
     * Index of the oldest sample in m_List. It advances only once the buffer is full, so each new
     * value then replaces the oldest one.
     */
    private int m_Pos;
    private int m_Count;
    /**
     * Running extremes that persist across paints. They are reset when the register changes but
     * not on resize.
     */
    private double m_Min;
    private double m_Max;
    private int m_Register;
    private String m_RegisterUnit;
    private String m_DeviceName;
    private GetterThread m_GetterThread;
    /**
     * Static, so all panels share it, and each constructor replaces it.
     */
    private static NumberFormat doubleFormater;

    public SimplePaintingPanel(IDevice client) {
        m_Client = client;
        m_DeviceName = m_Client.getIdentity().getName();
        m_List = new double[getWidth()];
        m_Pos = 0;
        m_Count = 0;
        m_Min = Float.MAX_VALUE;
        m_Max = Float.MIN_VALUE;
        // no register yet
        m_Register = -1;
        m_RegisterUnit = "";

        // create number formater
        doubleFormater = new DecimalFormat();
        doubleFormater.setMinimumFractionDigits(1);

        initComponents();
        m_GetterThread = new GetterThread();
    }

    public void setRegisterNr(int nr) {
        m_Register = nr;
        // init data
        m_Pos = 0;
        m_Count = 0;
        m_Min = Float.MAX_VALUE;
        m_Max = Float.MIN_VALUE;
        // A negative number means no register: polling stops and the previous unit string is kept.
        if (nr >= 0) {
            m_Client.getCapabilities();

            m_RegisterUnit = Capabilities.getRegisterUnit(nr);
            start();
        } else {
            stop();
        }
    }

    public int getRegisterNr() {
        return m_Register;
    }

    /**
     * Keeps the bottom 15 pixels out of the plotting area.
     */
    private int getPaintHeight() {
        return getHeight() - 15;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent evt) {
                    formComponentResized(evt);
                }
            });
    }

    private void formComponentResized(ComponentEvent evt) {
        // The buffer always matches the width in pixels, so a resize drops every stored sample.
        m_List = new double[getWidth()];
        m_Pos = 0;
        m_Count = 0;
    }

    public void addValue() {
        double value = 0d;
        // register set ?
        if (m_Register >= 0) {
            // get value from device
            try {
                value = m_Client.getValue(m_Register);
                // Writes just past the newest sample. With width 100, m_Pos 5 and m_Count 100, the
                // slot is (100+5)%100 = 5, which is the oldest value; it becomes the newest once
                // m_Pos moves to 6.
                m_List[(m_Count + m_Pos) % getWidth()] = value;
                // add value position and count
                if (m_Count < getWidth()) {
                    m_Count++;
                } else {
                    m_Pos++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // Ends the previous poller's loop so that two threads started here do not keep sampling
        // into the same buffer.
        stop();
        m_GetterThread = new GetterThread();
        m_GetterThread.start();
    }

    public void stop() {
        try {
            m_GetterThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class GetterThread extends Thread {
        public void run() {
            while (!isInterrupted()) {
                addValue();

                try {
                    sleep(200);
                } catch (Exception e) {
                    // interrupted while sleeping: the flag is cleared, so stop here
                    return;
                }
            }
        }
    }

    public void paint(Graphics g) {
        int i = 0;
        double horizontal = 0;
        double cur = 0;
        int w = 0, h = 0;

        super.paint(g);


        // find mininun and maximum
        double mi = 0, ma = 0;
        mi = getMin();
        ma = getMax();

        ScaleInfo info =
            GraphTools.findBestScaling(mi, ma, getPaintHeight(), ScaleInfo.TYPE_DOUBLE);

        // When findScale returns less than -2, its negation becomes the number of fraction digits,
        // so -4 gives four digits; otherwise at most two are shown.
        int prec = GraphTools.findScale(info.LineDelta);

        if (prec >= -2)
            doubleFormater.setMaximumFractionDigits(2);
        else // switch precision to big decimals
            doubleFormater.setMaximumFractionDigits(-1 * prec);

        // draw horizontal lines and values
        for (int s = 0; s <= info.Steps; s++) {
            // Guide-line offsets are measured upward from the bottom of the plot area, so each
            // line is drawn at getPaintHeight() minus its offset.
            horizontal = info.PixelPerField * s + info.PixelOffset;
            cur = info.Min + info.LineDelta * s;
            g.drawLine(0, (int)(getPaintHeight() - horizontal), getWidth(),
                       (int)(getPaintHeight() - horizontal));
            g.drawString("" + doubleFormater.format(cur) + " " + m_RegisterUnit,
                         getWidth() / 2,
                         (int)(getPaintHeight() - horizontal));
        }

        // draw data values
        int prevPos;

        // Joins sample i-1 to sample i, both counted from the oldest, at x = i-1 and x = i. Each y
        // is the value's distance above info.Min, scaled by info.Factor and measured up from the
        // plot bottom.
        for (i = 2; i < m_Count; i++) {
            prevPos = (m_Pos + i - 1) % getWidth();
            if (prevPos < 0)
                prevPos = getWidth() - 1;
            g.drawLine(i - 1,
                       getPaintHeight() -
                       (int) ((m_List[prevPos] - info.Min) * info.Factor) -
                       info.PixelOffset, i,
                       getPaintHeight() -
                       (int) ((m_List[(m_Pos + i) % getWidth()] - info.Min) *
                              info.Factor) - info.PixelOffset);
        }

        // device name
        FontMetrics fm = g.getFontMetrics();

        w = fm.stringWidth(m_DeviceName);
        g.setColor(Color.WHITE);

        // Centres the name and paints a white box behind it so that guide lines and the graph do
        // not show through the text.
        int x2 = (int) (getWidth() / 2.0f - w / 2.0f);
        h = fm.getHeight();
        int y2 = 0;

        g.fillRect(x2, y2, w, h + fm.getDescent());
        g.setColor(Color.BLACK);
        g.drawString(m_DeviceName, x2, y2 + h);
    }

    private double getMax() {
        double ma = m_Max;

        for (int i = 0; i < m_Count; i++) {
            if (ma < m_List[(m_Pos + i) % getWidth()])
                ma = m_List[(m_Pos + i) % getWidth()];
        }
        // Storing the result back makes the maximum sticky: a value that has scrolled out of the
        // buffer still bounds the scale until the register changes.
        m_Max = ma;
        return ma;
    }

    private double getMin() {
        double mi = m_Min;

        for (int i = 0; i < m_Count; i++) {
            if (mi > m_List[(m_Pos + i) % getWidth()])
                mi = m_List[(m_Pos + i) % getWidth()];
        }
        // Same sticky behaviour as getMax, for the lower bound.
        m_Min = mi;
        return mi;
    }

    private double getAvg() {
        double sum = 0;

        for (int i = 0; i < m_Count; i++) {
            sum += m_List[(m_Pos + i) % getWidth()];
        }

        // With no samples stored this is 0/0, which gives NaN.
        return sum / m_Count;
    }
}
