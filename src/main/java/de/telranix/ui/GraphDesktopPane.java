/*
 * Wraps a JDesktopPane of internal graph frames in a scroll pane and gives it a right-click popup
 * menu for arranging those frames. The constructor builds the widgets and then replaces the German
 * default menu texts with localized ones. setActionMap later appends the caller's frame-creating
 * actions below the arrange submenu. cascadeWindows and tileWindows read the desktop's current
 * frames and size each time they run and skip iconified frames; they move InternalDeviceViewFrame
 * instances without resizing them and reshape all other frames.
 */
package de.telranix.ui;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.InternalDeviceViewFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class GraphDesktopPane extends JPanel {
	
	protected JDesktopPane desktop;
    protected JSeparator jSeparator1;
    protected JMenuItem miCascade;
    protected JMenuItem miTile;
    protected JMenu miArrange;
    protected JPopupMenu popFrames;
    protected JScrollPane jScrollPane1;

    public GraphDesktopPane(){

        // initComponents must run first, because setLanguage writes to menu items that are still
        // null before it.
        initComponents();
        setLanguage();
    }

    /**
     * Set Language for GUI
     */
    private void setLanguage(){
        miTile.setText(ResourceTools.getString("GraphDesktopPane.Tile"));
        miCascade.setText(ResourceTools.getString("GraphDesktopPane.Cascade"));
        miArrange.setText(ResourceTools.getString("GraphDesktopPane.ArrangeWindows"));
    }

    /**
     * Sets the Actionmap
     * @param am 
     */
    public void setActionMap(Map am){
        // This overloads rather than overrides JComponent.setActionMap, since the parameter is a
        // plain Map. Each call appends to the popup, so calling it twice adds every entry again.
        // Items go after the arrange submenu and its separator, and a further separator divides
        // addGraph from the four other actions.
        popFrames.add((Action)am.get("addGraph"));
        popFrames.addSeparator();
        popFrames.add((Action)am.get("addOLGraph"));
        popFrames.add((Action)am.get("addOLPhasor"));
        popFrames.add((Action)am.get("addDeviceView"));
        popFrames.add((Action)am.get("addWaveform"));
    }

    private void initComponents() {
        popFrames = new JPopupMenu();
        miArrange = new JMenu();
        miTile = new JMenuItem();
        miCascade = new JMenuItem();
        jSeparator1 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        desktop = new JDesktopPane();

        // German placeholder texts; the constructor replaces them through setLanguage.
        miArrange.setText("Fenster anordnen");
        miTile.setText("Nebeneinander");
        miTile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miTileActionPerformed(evt);
            }
        });

        miArrange.add(miTile);

        miCascade.setText("Überlappend");
        miCascade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miCascadeActionPerformed(evt);
            }
        });

        miArrange.add(miCascade);

        popFrames.add(miArrange);
        popFrames.add(jSeparator1);

        setLayout(new BorderLayout());

        setBackground(Global.getBackgroundColor());

        desktop.setBackground(Global.getBackgroundColor());
        desktop.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                desktopMousePressed(evt);
            }
        });

        jScrollPane1.setViewportView(desktop);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    private void miTileActionPerformed(ActionEvent evt) {
        tileWindows();
    }

    private void miCascadeActionPerformed(ActionEvent evt) {
        cascadeWindows();
    }

    private void desktopMousePressed(MouseEvent evt) {
        // Rechte Maustaste gedrückt...
        if(evt.getButton() == MouseEvent.BUTTON3){
            // Only the right button opens the menu, and it appears at the click point in desktop
            // coordinates.
            popFrames.show(desktop, evt.getX(), evt.getY());
        }
    }

    /**
     * Cascades all Frames
     */
    public void cascadeWindows(){
        JInternalFrame[] frames = desktop.getAllFrames();

        int newX = 0;
        int newY = 0;
        int newWidth = desktop.getWidth() / 2;
        int newHeight = desktop.getHeight() / 2;
        int step = 20;

        if(frames.length > 0){
            // The step is the first frame's height minus its content pane height, which is the
            // space its title bar and borders take, so each title bar stays visible below the next
            // frame.
            step = frames[0].getHeight() - frames[0].getContentPane().getHeight();
        }

        for(int i = 0; i < frames.length; i++){
            // Icons nicht bearbeiten...
            if(!frames[i].isIcon()){
                // If setMaximum is vetoed, the catch leaves this frame where it is and the offsets
                // do not advance.
                try{
                    // Den Frame wiederherstellen (aus dem maximierten Zustand!)...
                    frames[i].setMaximum(false);

                    if(frames[i] instanceof InternalDeviceViewFrame){
                        frames[i].setLocation(newX, newY);
                    }else{
                        // Neue Größe zuweisen...
                        frames[i].reshape(newX, newY, newWidth, newHeight);
                    }


                    newX += step;
                    newY += step;

                    // Wieder links bzw. oben beginnen, wenn der Frame über den Rand ragen würde
                    if(newX + newWidth > desktop.getWidth()){
                        // Example: an 800 px wide desktop gives newWidth 400. With step 25, x
                        // reaches 425 after 17 shifts, and 425 + 400 exceeds 800, so the next
                        // frame starts again at x 0 while y wraps on its own.
                        newX = 0;
                    }

                    if(newY + newHeight > desktop.getHeight()){
                        newY = 0;
                    }

                }catch(PropertyVetoException e){
                }
            }
        }
    }

    /**
     * Arange all Frames on the Desktop
     */
    public void tileWindows(){
        JInternalFrame[] frames = desktop.getAllFrames();
        // Only non-iconified frames count toward the grid.
        int frameCount = 0;

        if(frames.length <= 0){
            return;
        }

        int step = frames[0].getHeight() - frames[0].getContentPane().getHeight();

        for(int i = 0; i < frames.length; i++){
            // Icons überspringen...
            if(!frames[i].isIcon()){
                frameCount++;
            }
        }

        if(frameCount == 0){
            return;
        }

        //  Raster definieren...
        int rows = (int)Math.sqrt(frameCount);
        // The grid is floor(sqrt(n)) rows by n / rows columns, and the n % rows leftover frames
        // each add one row to the rightmost columns. Example: n = 5 gives rows 2, cols 2 and
        // leftOver 1. The first column holds two half-height frames, then rows becomes 3 and the
        // second column holds three third-height frames.
        int cols = frameCount / rows;
        int leftOver = frameCount % rows;
        int newWidth = desktop.getWidth() / cols;
        int newHeight = desktop.getHeight() / rows;
        int newX = 0;
        int newY = 0;

        // newX is the column index and newY the row index; frames fill each column from top to
        // bottom before moving right.
        for(int i = 0; i < frames.length; i++){
            // Überspringen, wenn es sich um ein Icon handelt...
            if(!frames[i].isIcon()){
                try{
                    //  Den Frame wiederherstellen (aus möglichen minimalisiert bzw.
                    //  maximiert Zuständen)
                    frames[i].setMaximum(false);

                    if(frames[i] instanceof InternalDeviceViewFrame){                        
                        frames[i].setLocation(newX * newWidth, newY * newHeight);
                    }else{
                        //  Neue Größe zuweisen...
                        frames[i].reshape(newX * newWidth, newY * newHeight, newWidth, newHeight);
                    }

                    //  Nächste Zeile?
                    if(++newY == rows){
                        // Zeile als nächstes auf Null setzen (von links anfangen...)
                        newY = 0;
                        newX++;

                        // Once only leftOver columns remain, the row count grows by one so those
                        // columns take the extra frames; newWidth does not change.
                        if(newX == (cols - leftOver)){
                            //  Nun wird auch die Höhe neu berechnet
                            rows++;
                            newHeight = desktop.getHeight() / rows;
                        }
                    }
                }catch(PropertyVetoException e){
                }
            }
        }
    }
    /**
     * Returns the desktop
     */
    public JDesktopPane getDesktopPane(){
        return desktop;
    }
}
