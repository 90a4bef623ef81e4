/*
 * Saves or loads the plain graph frames of the desktop through a file chooser; the mode fixed at
 * construction picks which. Saving builds a DOM with a "frameset" root that holds one "frame"
 * element per frame, filled by the frame itself, and writes it indented. Loading parses the file
 * and has the graph action create one frame per element and fill it from that element. Any failure
 * is logged and shown in an error dialog naming the chosen file.
 */
package de.telranix.actions;

import de.telranix.tools.ResourceTools;
import de.telranix.ui.GraphDesktopPane;
import de.telranix.ui.InternalGraphFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Saves (mode 1) or loads (mode 2) the graph frames of the desktop as XML. The file holds no date
 * range: loaded values are read for the current analysis timeframe.
 */
public class ActionFrameset extends JUMGAction {

	private static Logger LOGGER = Logger.getLogger(ActionFrameset.class.getName());

	private ActionAddGraph m_AddGraph;

	/**
	 * 1 saves; any other value loads.
	 */
	private int m_Mode;

	public ActionFrameset(ActionAddGraph addGraph, int mode) {
		super(mode == 1 ? "Action.GraphFramesetSave" : "Action.GraphFramesetLoad",
				mode == 1 ? "action_GraphFramesetSave" : "action_GraphFramesetLoad");
		m_AddGraph = addGraph;
		m_Mode = mode;
		// Only loading creates frames from the device list, so only loading is disabled without
		// devices.
		if (mode == 2) {
			needsDevices();
		}
	}

	protected void perform(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		int ret = m_Mode == 1 ? chooser.showSaveDialog(getMainFrame()) : chooser
				.showOpenDialog(getMainFrame());
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			if (m_Mode == 1) {
				save(chooser.getSelectedFile());
			} else {
				load(chooser.getSelectedFile());
			}
			// Reached only when save or load ended without an exception.
			showPanel();
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "", ex);
			JOptionPane.showMessageDialog(getMainFrame(), ResourceTools.getString(
					"ActionFrameset.Error", new Object[] {chooser.getSelectedFile(), ex}),
					ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes every plain graph frame (not the online ones) as a "frame" element, back to front, so
	 * loading restores the stacking.
	 */
	void save(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("frameset");
		doc.appendChild(root);
		JInternalFrame[] frames = ((GraphDesktopPane) getValue("Panel")).getDesktopPane()
				.getAllFrames();
		for (int i = frames.length - 1; i >= 0; i--) {
			// Exact class match, so subclasses of InternalGraphFrame are not written.
			if (frames[i].getClass() == InternalGraphFrame.class) {
				Element frame = doc.createElement("frame");
				root.appendChild(frame);
				((InternalGraphFrame) frames[i]).writeConfig(doc, frame);
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

	void load(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList frames = doc.getDocumentElement().getElementsByTagName("frame");
		// Each frame element, taken in document order (the order save wrote them in), becomes a
		// new frame made by the graph action.
		for (int i = 0; i < frames.getLength(); i++) {
			m_AddGraph.createFrame().readConfig(doc, (Element) frames.item(i));
		}
	}
}
