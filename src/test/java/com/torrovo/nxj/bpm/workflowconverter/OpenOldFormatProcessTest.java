package com.torrovo.nxj.bpm.workflowconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.DesignerMenuListener;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;
import org.tigris.gef.presentation.FigEdge;

/**
 * Opens a process file of an older designer from the designer's recent-files menu (the frame is
 * built the way Designer's start-up does after the licence check): the designer finds the file
 * needs converting, the user says yes, WorkflowConverter rewrites it in the current format and the
 * converted process opens with its activities, their places and the link between them.
 */
public class OpenOldFormatProcessTest {

	/**
	 * Depth-first search of a component tree for the first JOptionPane; null if there is none.
	 */
	private static JOptionPane findPane(Component c) {
		if (c instanceof JOptionPane)
			return (JOptionPane) c;
		if (c instanceof Container)
			for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
				JOptionPane p = findPane(((Container) c).getComponent(i));
				if (p != null)
					return p;
			}
		return null;
	}

	@Test
	public void opensAnOldFormatFileThroughTheConverter() throws Exception {
		// user.home points to a fresh temp directory, which also holds the file to open.
		File home = new File("target/unify/home");
		File user = Files.createTempDirectory("converter-test").toFile();
		final File file = new File(user, "order.xml");
		InputStream in = getClass().getResourceAsStream("OldFormatProcess.xml");
		FileOutputStream out = new FileOutputStream(file);
		// Byte-by-byte copy of the old-format resource. The check below makes sure the copy needs
		// converting before the designer sees it.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		out.close();
		in.close();
		assertTrue(XMLDrawingManager.doesProcessRequireConversion(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));

		// The designer reads these properties; they are restored in finally. One that was unset is
		// cleared, since System.setProperty rejects a null value.
		String[] keys = { "unify.home", "designer.home", "user.home" };
		String[] saved = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			saved[i] = System.getProperty(keys[i]);
		System.setProperty("unify.home", home.getPath());
		System.setProperty("designer.home", new File(home, "BPM/designer").getPath());
		System.setProperty("user.home", user.getPath());
		// question[0] holds the text of the pane answered, question[1] the title of any other
		// dialog closed. They are arrays so the anonymous classes can write to them.
		final String[] question = new String[2];
		final DrawingPanel[] opened = new DrawingPanel[1];
		// answers the designer's "convert this file?" question with yes; closes (and notes) any other dialog
		final Timer answer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					JOptionPane pane = windows[i] instanceof JDialog && windows[i].isShowing() ? findPane(windows[i]) : null;
					// Only the first option pane seen is answered.
					if (pane != null && question[0] == null) {
						question[0] = String.valueOf(pane.getMessage());
						// Setting the value closes the pane's dialog and gives the designer YES.
						pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
					} else if (pane == null && windows[i] instanceof JDialog && windows[i].isShowing()) {
						question[1] = ((JDialog) windows[i]).getTitle();
						windows[i].dispose();
					}
				}
			}
		});
		try {
			// Everything runs on the event thread, as the designer's menu actions do.
			// invokeAndWait returns once the open and its dialogs are done.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The frame is set up in the same steps as the designer's start-up after its
					// licence check: logger, messages, config, resources, frame listener, clip
					// manager.
					Designer.logger = LogFactory.getLog(Designer.class);
					Designer.loadMessages();
					try {
						Utils.loadConfig();
					} catch (java.io.IOException e) {
						throw new RuntimeException(e);
					}
					ResourceLoader.loadResources();
					DesignerFrameListener listener = new DesignerFrameListener();
					DesignerGlobals.setDesignerFrameListener(listener);
					listener.initClipManager();
					// The file becomes entry 0 of the recent-files history, which the menu command
					// below opens.
					listener.getFileHistoryManager().addToHistory(file.getAbsolutePath());
					answer.start();
					listener.getDesignerMenuListener().actionPerformed(
							new ActionEvent(this, ActionEvent.ACTION_PERFORMED, DesignerMenuListener.STR_FILE_OPEN_HISTORY + "0"));
					answer.stop();
					opened[0] = DesignerFrameListener.getCurrentDrawingPanel();
				}
			});
		} finally {
			// Stopped again in case the run threw before its own stop.
			answer.stop();
			for (int i = 0; i < keys.length; i++) {
				if (saved[i] == null)
					System.clearProperty(keys[i]);
				else
					System.setProperty(keys[i], saved[i]);
			}
		}
		// No other dialog may have come up, and the question asked must name the file.
		assertEquals(null, question[1]);
		assertNotNull(question[0]);
		assertTrue(question[0].indexOf("order.xml") >= 0);
		// the file on disk is now in the current format
		String converted = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertFalse(XMLDrawingManager.doesProcessRequireConversion(converted));

		DrawingPanel dp = opened[0];
		assertNotNull(dp);
		// The panel keeps the path of the file it opened, which the converter rewrote in place.
		assertEquals(file.getPath(), dp.getSourceFile());
		Map types = new HashMap();
		// Types come from each process's "Type" attribute: the top process, its subprocess and two
		// activities.
		for (Iterator i = dp.getDrawingMediator().getProcessMediationMap().values().iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof Process)
				types.put(((Process) o).getLabel(), ((Process) o).getAttribute("Type"));
		}
		assertEquals("process", types.get("Order"));
		assertEquals("subprocess", types.get("Approve"));
		assertEquals("activity", types.get("Check"));
		assertEquals("activity", types.get("Ship"));

		Map figs = new HashMap();
		FigEdge link = null;
		// Figures are keyed by their private data, which is looked up by label. If there are
		// several edges, the last one seen is kept.
		for (Enumeration e = dp.getEditor().figs(); e.hasMoreElements();) {
			Object f = e.nextElement();
			if (f instanceof ProcessFig)
				figs.put(((ProcessFig) f).getPrivateData(), f);
			else if (f instanceof FigEdge)
				link = (FigEdge) f;
		}
		assertEquals(2, figs.size());
		// The converted process keeps the places: Approve at (150,60), Ship at (320,140).
		assertEquals(new java.awt.Point(150, 60), ((ProcessFig) figs.get("Approve")).getLocation());
		assertEquals(new java.awt.Point(320, 140), ((ProcessFig) figs.get("Ship")).getLocation());
		assertNotNull(link);
		// The link must run from Approve to Ship.
		assertEquals(figs.get("Approve"), link.getSourceFigNode());
		assertEquals(figs.get("Ship"), link.getDestFigNode());
	}
}
