/*
 * Shows a live list of running tasks by editing the DOM of an SVG page rendered in a Batik canvas.
 * Callers add ITaskItem objects with addTask, which also shows and centers the enclosing dialog or
 * frame. Once Batik has built the page, a background thread queues a DomModifier on Batik's update
 * queue about three times a second. The DomModifier walks the shared synchronized task list and
 * each task's subtasks, creating, repositioning and refreshing a name text, a status text and a
 * gradient-filled progress bar per task. It drops finished tasks from the list along with their
 * text and bar elements, and the thread hides the window whenever the list is empty.
 */
package de.telranix.ui.application;

import de.telranix.application.progress.ITaskItem;
import de.telranix.tools.Tools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;

/**
 * This class uses SVG and Batik to display some kind of progress in a
 * 2D/Graphic-Window
 */
public class TaskProgressPanel extends JSVGCanvas
{
    /**
     * All tasks
     */
    private List m_TaskList;

    /**
     * Constructor
     */
    public TaskProgressPanel()
    {
        super();

        initComponents();

        // ALWAYS_DYNAMIC makes Batik treat the document as dynamic, so it creates the update
        // manager whose queue UpdateDOMThread uses and re-renders after DOM changes.
        setDocumentState(ALWAYS_DYNAMIC);
        this.setPreferredSize(new Dimension(400,300));
        
        try
        {
            // Loads progress.svg from the classpath, which must contain an element with id
            // TaskList; if the resource is missing, getResource returns null and the resulting
            // exception is only printed.
            this.setURI(this.getClass().getResource("/de/telranix/res/progress.svg").toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Collections.synchronizedList locks on the list object itself, which is what lets
        // DomModifier hold the same lock with synchronized (m_TaskList) while it iterates.
        m_TaskList = Collections.synchronizedList(new ArrayList(10));
        // Batik builds the graphics tree asynchronously after setURI, so the SVG document and its
        // TaskList element are read only once a build completes; each completed build starts its
        // own update thread.
        addGVTTreeBuilderListener(new GVTTreeBuilderAdapter()
        {
            public void gvtBuildCompleted(GVTTreeBuilderEvent ev)
            {
                (new UpdateDOMThread()).start();
            }
        } );
    }

    /**
     * Add a new Taskitem to watch
     * @param item Task-Item
     */
    public void addTask(ITaskItem item)
    {
        // The list is shared with DomModifier, which removes finished tasks from it on the update
        // queue while holding the list's lock.
        m_TaskList.add(item);
        
        
        // Shows the nearest enclosing dialog, or failing that the frame; setSize and centering run
        // before pack, so the final size is whatever pack computes from the preferred sizes,
        // including this canvas's 400 by 300.
        Dialog jd = Tools.findDialog(this);
        
        if (jd!=null)
        {
            jd.show();
            jd.setSize(400,300);
            Tools.center(jd);
            jd.pack();
        }
        else
        {
            Frame jf = Tools.findFrame(this);
            
            if (jf!=null)
            {
                jf.show();
                jf.setSize(400,300);
                Tools.center(jf);
                jf.pack();
            }
        }
    }
    

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        this.setLayout(new java.awt.BorderLayout());

    }

    /**
     * This class holds the data to modify for a taskitem
     */
    class TaskItemThings
    {
        /**
         * Name text, status text and bar rectangle of one task, all children of the TaskList
         * element; text and desc are always set, progress only when the task had a non-negative
         * workload when first drawn.
         */
        public org.w3c.dom.Element text;
        public org.w3c.dom.Element desc;
        public org.w3c.dom.Element progress;
        
        /**
         * The two stops of this task's own gradient; the first offset marks where the solid blue
         * ends, the second where the fade to white ends.
         */
        public org.w3c.dom.Element progressBarStart;
        public org.w3c.dom.Element progressBarEnd;
        
        public int fadeoff;
    }
    
    /**
     * This class modifies the DOM tree of the SVG resource to show the tasks.
     */
    class DomModifier implements Runnable
    {
        /**
         * New elements are created in this namespace so they become SVG elements rather than plain
         * XML nodes.
         */
        private String SVG_NS = "http://www.w3.org/2000/svg";
        private List m_TaskList;
        private org.w3c.dom.Element m_TaskListElement;
        private org.w3c.dom.Document m_Document;
        /**
         * Maps each ITaskItem to its TaskItemThings; an entry is made the first time an unfinished
         * task is seen and dropped when it is found finished, keyed by the items' equals and
         * hashCode.
         */
        private Map m_TaskElementMap;
        /**
         * Row counter, reset at the start of every run; it fixes each row's y position.
         */
        private int m_Pos;
        /**
         * Counts gradients created, so each one gets a distinct id MyGradient0, MyGradient1 and so
         * on; it is never decreased, so ids are not reused after tasks finish.
         */
        private int m_ProgressCount;
        
        public DomModifier(List tasks, org.w3c.dom.Element taskListElement)
        {
            m_TaskList = tasks;
            m_TaskListElement = taskListElement;
            m_Document = m_TaskListElement.getOwnerDocument();
            m_TaskElementMap = new Hashtable(20);
            m_ProgressCount = 0;
        }
        
        /**
         * Go
         */
        public void run()
        {
          // Iterating a synchronized list requires holding its lock by hand; holding it also stops
          // addTask from adding while rows are laid out.
          synchronized (m_TaskList)
          {
            Iterator i = m_TaskList.iterator();
            m_Pos = 0;
            
            while (i.hasNext())
            {
                ITaskItem iti = (ITaskItem)i.next();
                
                // A finished top-level task leaves the list here, but its subtasks are still
                // visited below. m_Pos advances once inside updateElements per drawn row and once
                // more here, so each group ends with an empty row; for example task A sits at y
                // 50, its one subtask at 62, and the next task at 86.
                if (updateElements(iti,5)) i.remove();
                updateChilds(iti, m_TaskListElement);
                m_Pos++;
            }
          }
        }
        
        private void updateChilds(ITaskItem item, org.w3c.dom.Element element)
        {
            Iterator i = item.iterator();
            while (i.hasNext())
            {
                // Subtasks are indented to x 15 and removed from their parent's iterator once
                // finished; deeper levels are not visited.
                if (updateElements((ITaskItem)i.next(),15)) i.remove();
            }
        }
        
        /**
         * Returns true when the task is finished and should leave its list; otherwise creates the
         * task's elements the first time it is seen, then moves and refreshes them.
         */
        private boolean updateElements(ITaskItem iti, int indent)
        {
            boolean remove = false;
            TaskItemThings itemThings;
            
            if (iti.taskFinished())
            {
                remove = true;
                // The lookup is null for a task that finished before it was ever drawn, so there
                // is nothing to detach.
                itemThings = (TaskItemThings)m_TaskElementMap.get(iti);
                
                if (itemThings != null)
                {
                    if (itemThings.text != null) m_TaskListElement.removeChild(itemThings.text);
                    if (itemThings.desc != null) m_TaskListElement.removeChild(itemThings.desc);
                    if (itemThings.progress != null) m_TaskListElement.removeChild(itemThings.progress);
                }
                
                m_TaskElementMap.remove(iti);
            }
            else
            {
                itemThings = (TaskItemThings)m_TaskElementMap.get(iti);
                
                if (itemThings==null)
                {
                    itemThings = new TaskItemThings();
                    itemThings.text = m_Document.createElementNS(SVG_NS, "text");
                    itemThings.text.setAttribute("x", indent + "");
                    itemThings.text.setAttribute("font-family","Verdana");
                    itemThings.text.setAttribute("font-size", "12");
                    itemThings.text.appendChild(m_Document.createTextNode(iti.getTaskName()));
                    
                    itemThings.desc = m_Document.createElementNS(SVG_NS, "text");
                    itemThings.desc.setAttribute("x", "150");
                    itemThings.desc.setAttribute("font-family","Verdana");
                    itemThings.desc.setAttribute("font-size", "12");
                    itemThings.desc.appendChild(m_Document.createTextNode(iti.getTaskStatus()));
                    
                    m_TaskListElement.appendChild(itemThings.text);
                    m_TaskListElement.appendChild(itemThings.desc);
                    
                    // A negative workload gets only the two texts and no bar; this is decided
                    // once, when the elements are created.
                    if (iti.getWorkload() >= 0)
                    {
                        itemThings.progress = m_Document.createElementNS(SVG_NS, "rect");
                        itemThings.progress.setAttribute("x", "290");
                        itemThings.progress.setAttribute("width","100");
                        itemThings.progress.setAttribute("height", "10");
                        // The fill refers by id to the gradient built below, which is appended
                        // before the rect that uses it.
                        itemThings.progress.setAttribute("fill", "url(#MyGradient" + m_ProgressCount + ")");
                        itemThings.progress.setAttribute("stroke", "#000");

                        org.w3c.dom.Element linearGradient = m_Document.createElementNS(SVG_NS, "linearGradient");
                        linearGradient.setAttribute("id", "MyGradient" + m_ProgressCount);
                        
                        itemThings.progressBarStart = m_Document.createElementNS(SVG_NS, "stop");
                        itemThings.progressBarStart.setAttribute("offset", "0%");
                        itemThings.progressBarStart.setAttribute("stop-color", "#66F");
                        
                        itemThings.progressBarEnd = m_Document.createElementNS(SVG_NS, "stop");
                        // Both stops start at 0%, so a new bar is all white until its first
                        // update.
                        itemThings.progressBarEnd.setAttribute("offset", "0%");
                        itemThings.progressBarEnd.setAttribute("stop-color", "#FFF");
                        
                        linearGradient.appendChild(itemThings.progressBarStart);
                        linearGradient.appendChild(itemThings.progressBarEnd);
                        
                        m_TaskListElement.appendChild(linearGradient);
                        m_TaskListElement.appendChild(itemThings.progress);
         
                        m_ProgressCount++;
                    }
                    
                    m_TaskElementMap.put(iti, itemThings);
                }
                
                // Text y is a baseline: row n sits at 50 + 12n, e.g. row 3 at 86.
                itemThings.text.setAttribute("y", (50+m_Pos*12) + "");
                
                if (itemThings.desc!=null)
                {
                    itemThings.desc.setAttribute("y", (50+m_Pos*12) + "");
                    // Only the existing text node's value is replaced, so the status changes in
                    // place without new nodes.
                    if (itemThings.desc.getFirstChild()!=null) itemThings.desc.getFirstChild().setNodeValue(iti.getTaskStatus());
                }
                
                if (itemThings.progress!=null)
                {
                    double d = 0;
                    
                    // Progress is scaled to 0..125 and the first stop trails the second by 25
                    // points, giving a fade band. Example: work 40 of workload 100 gives d 50, so
                    // solid blue to 25% fading to white at 50%; work 100 gives 125, clamped so
                    // both stops sit at 100% and the bar is all blue. Zero or negative work leaves
                    // d at 0 and the bar white.
                    if (iti.getWork() > 0) d = (double)iti.getWork() / (double)iti.getWorkload() * 125.0;
                    
                    int fo1 = (int)d - 25;
                    int fo2 = (int)d;
                    
                    if (fo1 < 0) fo1 = 0;
                    if (fo2 > 100) fo2 = 100;
                    
                    itemThings.progressBarStart.setAttribute("offset", fo1 + "%");
                    itemThings.progressBarEnd.setAttribute("offset", fo2 + "%");
                    // Flips the stroke between two almost identical colours on each pass, so the
                    // rect's own attributes change on every update, not only its gradient stops.
                    if (itemThings.progress.getAttribute("stroke").equals("#001")) itemThings.progress.setAttribute("stroke", "#000");
                    else itemThings.progress.setAttribute("stroke", "#001");
                    
                    // The rect's top is one row, 12 units, above the text baseline and it is 10
                    // high, so it lines up with the row's text.
                    itemThings.progress.setAttribute("y", (50+(m_Pos-1)*12) + "");
                }
                

                m_Pos++;
            }
            
            return remove;
        }
    }
    
    class UpdateDOMThread extends Thread
    {
        /**
         * Runs for the rest of the program: the loop has no exit and ignores interruptions.
         */
        public void run()
        {
            org.w3c.dom.Document svgDocument = getSVGDocument();
            // The DomModifier is built once from the TaskList element and reused for every pass,
            // so its gradient counter and element map persist.
            org.w3c.dom.Element taskListElement = svgDocument.getElementById("TaskList");
            
            DomModifier dm = new DomModifier(m_TaskList, taskListElement);
            while (true)
            {
                // invokeLater only queues dm for Batik's update thread and returns; while the
                // update manager is null, the pass is skipped.
                if (getUpdateManager()!=null) getUpdateManager().getUpdateRunnableQueue().invokeLater(dm);
                
                // Checked on this thread right after queueing; a later addTask shows the window
                // again.
                if (m_TaskList.size()==0)
                {
                    Dialog jd = Tools.findDialog(TaskProgressPanel.this);
                    
                    if (jd!=null)
                    {
                        jd.hide();
                    }
                    else
                    {
                        Frame jf = Tools.findFrame(TaskProgressPanel.this);
                        
                        if (jf!=null)
                        {
                            jf.hide();
                        }
                    }
                }
                
                try
                {
                    // Sets the update rate to about three passes per second.
                    Thread.sleep(333);
                }
                catch (Exception e) {}
            }
        }
    }
}
