/*
 * Shows a live view of a networked device: a bundled device picture with the device's screenshot,
 * fetched over HTTP, drawn into it, plus clickable zones that send button presses to the device.
 * Three threads work together. FetchImageThread reloads the screenshot about once a second,
 * PaintThread copies it onto the off-screen VolatileImage m_Background and repaints about twice a
 * second, and PressButtonThread sends queued button URLs. A finished press wakes the fetcher and
 * each fetch wakes the painter, so a press shows up quickly; close must be called to end the
 * threads.
 */
package de.telranix.ui.graph;

import de.telranix.tools.ResourceTools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.VolatileImage;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DeviceViewPanel extends JPanel
{
    /**
     * Passed to URL.getContent to ask for the response as an Image.
     */
    private static Class IMAGE_CLASS[] =
    {
        Image.class
    };

    private URL m_ImageUrl;

    private ImageIcon m_DeviceImage;

    /**
     * Last screenshot fetched, kept when a later fetch fails. The fetch thread writes it and the
     * paint thread reads it.
     */
    private Image m_ScreenDump;

    private PaintThread m_PaintThread;
    private FetchImageThread m_FetchImageThread;
    private PressButtonThread m_PressButtonThread;

    /**
     * Off-screen copy of the whole panel. It is null until one can be created and again after each
     * resize.
     */
    private VolatileImage m_Background;

    private String m_ButtonUrl;

    /**
     * Time of the last mouse press in milliseconds. On release it separates a short click from a
     * long hold.
     */
    private long m_ButtonPressed;

    /** Creates new form DeviceViewPanel */
    public DeviceViewPanel(String aHost)
    {
        m_DeviceImage = new ImageIcon(getClass().getResource("/de/telranix/res/umg510.png"));
        m_ButtonUrl = new StringBuffer().append("http://").append(aHost).append("/cgi-bin/rc.html?btn").toString();
        try
        {
            // If this fails, m_ImageUrl stays null and every fetch ends in fetchImage's catch
            // branch.
            m_ImageUrl = new URL("http", aHost, "/screendump.png");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        initComponents();
        // The threads start here, so creating the panel starts polling the device at once; the
        // paint period is 500 ms.
        m_PaintThread = new PaintThread(500);
        m_PaintThread.start();

        m_FetchImageThread = new FetchImageThread();
        m_FetchImageThread.start();

        m_PressButtonThread = new PressButtonThread();
        m_PressButtonThread.start();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // Null layout: the panel has no child components and everything is drawn through
        // m_Background.
        setLayout(null);

        addComponentListener(new java.awt.event.ComponentAdapter()
        {

            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                formComponentResized(evt);
            }
        });

        addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                formMouseClicked(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                formMousePressed(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                formMouseReleased(evt);
            }
        });

        addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
        {

            public void mouseMoved(java.awt.event.MouseEvent evt)
            {
                formMouseMoved(evt);
            }
        });

    }// </editor-fold>//GEN-END:initComponents

    private void formMouseMoved(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseMoved
    {//GEN-HEADEREND:event_formMouseMoved
        int lY = evt.getY();
        int lX = evt.getX();
        // Shows a hand cursor over the six button zones. A zone needs y strictly between 175 and
        // 200, and x in one of six 24-pixel bands spaced 33 apart (22 to 45, 55 to 78 and so on up
        // to 187 to 210). These are the same zones formMouseReleased checks.
        if (evt.getY() > 175 && evt.getY() < 200 && ((lX > 21 && lX < 46) || (lX > 54 && lX < 79) || (lX > 87 && lX < 112) || (lX > 120 && lX < 145) || (lX > 153 && lX < 178) || (lX > 186 && lX < 211)))
        {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        else
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }//GEN-LAST:event_formMouseMoved

    private void formMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseReleased
    {//GEN-HEADEREND:event_formMouseReleased
        long lDelta = System.currentTimeMillis() - m_ButtonPressed;

        int lY = evt.getY();
        int lX = evt.getX();
        int lKey = 0;
        // A release under 1000 ms after the press picks a key by zone. Example: release at x =
        // 100, y = 190 gives key 3.
        if (lDelta < 1000)
        {
            if (evt.getY() > 175 && evt.getY() < 200)
            {
                if (lX > 21 && lX < 46)
                {
                    lKey = 1;
                }
                if (lX > 54 && lX < 79)
                {
                    lKey = 2;
                }
                if (lX > 87 && lX < 112)
                {
                    lKey = 3;
                }
                if (lX > 120 && lX < 145)
                {
                    lKey = 4;
                }
                if (lX > 153 && lX < 178)
                {
                    lKey = 5;
                }
                if (lX > 186 && lX < 211)
                {
                    lKey = 6;
                }
            }
        }
        else
        {
            // A hold of a second or more only counts on the sixth zone, where it sends key 7.
            // Example: release at x = 200 after 1500 ms gives key 7; at x = 100 it gives nothing.
            if (evt.getY() > 175 && evt.getY() < 200)
            {
                if (lX > 186 && lX < 211)
                {
                    lKey = 7;
                }
            }
        }
        if (lKey > 0)
        {
            // A MalformedURLException, which is an IOException, drops the press without queuing
            // it. The interrupt wakes the sender, which otherwise sleeps indefinitely while its
            // queue is empty.
            try
            {
                m_PressButtonThread.add(new URL(new StringBuffer().append(m_ButtonUrl).append(lKey).toString()));
                m_PressButtonThread.interrupt();
            }
            catch (IOException ex)
            {
            }
        }
    }//GEN-LAST:event_formMouseReleased

    private void formMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMousePressed
    {//GEN-HEADEREND:event_formMousePressed
        m_ButtonPressed = System.currentTimeMillis();
    }//GEN-LAST:event_formMousePressed

    private void formMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_formMouseClicked
    {//GEN-HEADEREND:event_formMouseClicked
    }//GEN-LAST:event_formMouseClicked

    private void formComponentResized(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentResized
    {//GEN-HEADEREND:event_formComponentResized
        // Dropped first so that updateBackground allocates an image at the new size; validate
        // reports nothing about size.
        m_Background = null;
        updateBackground();
    }//GEN-LAST:event_formComponentResized

    /**
     * Draws the off-screen image and rebuilds it when it is missing (the null case keeps
     * IMAGE_RESTORED), incompatible with the current graphics configuration, or restored after a
     * loss. The draw repeats while its contents were lost in the meantime, as VolatileImage
     * requires.
     */
    public void paint(Graphics aG)
    {
        Graphics2D lG2D = (Graphics2D) aG;
        do
        {
            int lValited = VolatileImage.IMAGE_RESTORED;
            if (m_Background != null)
            {
                lValited = m_Background.validate(getGraphicsConfiguration());
            }

            if (lValited == VolatileImage.IMAGE_INCOMPATIBLE)
            {
                updateBackground();
            }
            else if (lValited == VolatileImage.IMAGE_RESTORED)
            {
                updateBackground();
            }
            lG2D.drawImage(m_Background, 0, 0, this);
        }
        while (m_Background.contentsLost());
    }

    public void updateImage()
    {
        if (m_ScreenDump != null && m_Background != null)
        {
            Graphics2D lG2D = m_Background.createGraphics();
            // The screenshot is placed at offset (37, 29) from the panel origin, where the device
            // picture is drawn from (0, 0). It covers whatever was drawn in that area before.
            lG2D.drawImage(m_ScreenDump, 37, 29, this);
            lG2D.dispose();
        }
    }

    /**
     * Left empty, so update requests draw nothing; all drawing comes through paint.
     */
    public void update(Graphics aG)
    {
    }

    private void updateBackground()
    {
        do
        {
            if (m_Background == null || m_Background.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)
            {
                m_Background = createVolatileImage(this.getWidth(), this.getHeight());
            }

            if (m_Background != null)
            {
                Graphics2D lG2D = m_Background.createGraphics();
                lG2D.setColor(Color.BLACK);
                // The black fill covers any part of the panel that the device picture does not
                // reach.
                lG2D.fillRect(0, 0, this.getWidth(), this.getHeight());
                lG2D.drawImage(m_DeviceImage.getImage(), 0, 0, this);

                lG2D.dispose();
                // Overlays the current screenshot so a rebuilt background does not lose it.
                updateImage();
            }
        }
        while (m_Background != null && m_Background.contentsLost());
    }

    private void fetchImage()
    {
        Graphics2D lG2D;
        try
        {
            // Any failure here, including a null m_ImageUrl, leaves the previous screenshot in
            // place and takes the catch branch.
            m_ScreenDump = (Image) m_ImageUrl.getContent(IMAGE_CLASS);
        }
        catch (Exception ex)
        {
            // the background does not exist before the panel is shown; a resize may drop it meanwhile
            VolatileImage lBackground = m_Background;
            if (lBackground == null)
            {
                return;
            }
            lG2D = lBackground.createGraphics();

            lG2D.setColor(Color.WHITE);
            String lText = ResourceTools.getString("JUMG.DeviceNoPreview");
            int lStrWidth = getFontMetrics(getFont()).stringWidth(lText);
            // Centers the text horizontally. Example: width 300 and text width 100 give x = 150 -
            // 50 = 100; text wider than the panel gives a negative x, which the draw clamps to 0.
            int lX = (this.getWidth() / 2) - (lStrWidth / 2);
            // Half the line height is subtracted so the baseline sits near the vertical middle.
            int lH = getFontMetrics(getFont()).getHeight();

            // no word wrap
            lG2D.drawString(lText, lX < 0 ? 0 : lX, (this.getHeight() / 2) - (lH / 2));

            lG2D.dispose();
        }
    }

    public void close()
    {
        // Only sets the stop flags of the fetch and paint threads, which end after their current
        // cycle. The button thread is also interrupted because it may be sleeping indefinitely.
        m_FetchImageThread.stopThread();
        m_PaintThread.stopThread();
        m_PressButtonThread.stopThread();
        m_PressButtonThread.interrupt();
    }

    class PressButtonThread extends Thread
    {
        private boolean isEnding = false;
        /**
         * Queue of button URLs, filled from the Swing event thread and emptied here; Vector's
         * methods are synchronized.
         */
        private Vector m_Buttons;

        public PressButtonThread()
        {
            m_Buttons = new Vector(10);
        }

        public void add(URL aUrl)
        {
            m_Buttons.add(aUrl);
        }

        public void stopThread()
        {
            this.isEnding = true;
        }

        public void run()
        {
            while (!this.isEnding)
            {
                try
                {
                    if (m_Buttons.size() > 0)
                    {
                        // Taken off the queue before the request, so a failed press is dropped
                        // and not retried.
                        URL lUrl = (URL) m_Buttons.remove(0);
                        lUrl.getContent();
                        // Wakes the fetcher so the screenshot after the press loads without
                        // waiting out its one-second period.
                        m_FetchImageThread.interrupt();
                    }
                    else
                    {
                        // Waits until formMouseReleased or close interrupts it. The
                        // InterruptedException is swallowed below, and the loop then checks the
                        // queue and the stop flag again.
                        sleep(Long.MAX_VALUE);
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    class PaintThread extends Thread
    {
        /**
         * Loop period in milliseconds.
         */
        long m_Timing;
        private boolean isEnding = false;

        public PaintThread(long aTiming)
        {
            m_Timing = aTiming;
        }

        public void stopThread()
        {
            this.isEnding = true;
        }

        public void run()
        {
            /*
             * System time when the thread is started
             */
            long lStart = System.currentTimeMillis();
            /*
             * Time needed in the last step
             */
            long lTimeElapsed = 0;
            while (!this.isEnding)
            {
                lStart = System.currentTimeMillis();
                try
                {
                    // Copies the latest screenshot onto m_Background before asking for a repaint.
                    updateImage();

                    repaint();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                lTimeElapsed = System.currentTimeMillis() - lStart;
                // Sleeps for the rest of the period; for example, 500 ms with 120 ms spent gives
                // 380 ms. An interrupt from FetchImageThread ends the sleep early, so a new
                // screenshot is shown at once.
                long lSleeping = m_Timing - lTimeElapsed;
                try
                {
                    if (lSleeping > 0)
                    {
                        sleep(lSleeping);
                    }
                    else
                    {
                        // When a step takes the whole period or longer, the next step starts right
                        // after this log entry.
                        Logger.getLogger(PaintThread.class.getName()).log(Level.SEVERE, "OnlineGraph.PaintThread did not sleep!");
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    class FetchImageThread extends Thread
    {
        /**
         * Fetch period in milliseconds.
         */
        long m_Timing = 1000;
        private boolean isEnding = false;

        public void stopThread()
        {
            this.isEnding = true;
        }

        public void run()
        {
            /*
             * System time when the thread is started
             */
            long lStart = System.currentTimeMillis();
            /*
             * Time needed in the last step
             */
            long lTimeElapsed = 0;
            while (!this.isEnding)
            {
                lStart = System.currentTimeMillis();
                // The network call's duration counts against the period.
                fetchImage();

                lTimeElapsed = System.currentTimeMillis() - lStart;
                long lSleeping = m_Timing - lTimeElapsed;
                try
                {
                    // Wakes the painter so it shows the screenshot just fetched, or the no-preview
                    // text.
                    m_PaintThread.interrupt();
                    if (lSleeping > 0)
                    {
                        // An interrupt from PressButtonThread ends this sleep early, so a fetch
                        // follows a button press.
                        sleep(lSleeping);
                    }
                    else
                    {
                        Logger.getLogger(PaintThread.class.getName()).log(Level.SEVERE, "Did not sleep!");
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
}
