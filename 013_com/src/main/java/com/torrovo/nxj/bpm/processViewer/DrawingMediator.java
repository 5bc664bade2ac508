package com.torrovo.nxj.bpm.processViewer;

import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.processViewer.graphics.DrawingPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.tigris.gef.presentation.Fig;

/**
 * The viewer's model of one shown process: which figure stands for which process, and the
 * building of a drawing panel from the "Drawing" metadata of a process definition.
 */
public class DrawingMediator {

    private final Map figProcessMap = new HashMap();

    /** Records that the figure stands for the object. */
    public void addToFigProcessMap(Object fig, ProcessMediationObject pmo) {
        // Keyed by figure, so adding a figure a second time keeps only the later object.
        figProcessMap.put(fig, pmo);
    }

    /** The figure that stands for the object, or null. */
    public Object getFigFromMap(Object pmo) {
        // Matches the object by identity (==), not by equals, and returns only keys that are Figs.
        // If several figures stand for one object, the result is whichever the HashMap yields
        // first.
        for (Iterator i = figProcessMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (e.getValue() == pmo && e.getKey() instanceof Fig)
                return e.getKey();
        }
        return null;
    }

    /**
     * A new drawing panel showing the instance drawn with the drawing stored in the definition;
     * null when the definition holds no drawing.
     */
    public DrawingPanel createNewDrawingPanel(Process instance, Process definition, Map pmos,
            XMLDrawingManager xmlDrawingManager) throws Exception {
        DrawingPanel drawingPanel = new DrawingPanel();
        try {
            // Only the missing-drawing exception is absorbed: its message goes to stderr and the
            // result is null. Any other failure reaches the caller.
            xmlDrawingManager.loadDrawingFromProcess(instance, definition, drawingPanel, pmos);
        } catch (XMLDrawingManager.NoDrawingDataException e) {
            System.err.println(e.getMessage());
            return null;
        }
        return drawingPanel;
    }
}
