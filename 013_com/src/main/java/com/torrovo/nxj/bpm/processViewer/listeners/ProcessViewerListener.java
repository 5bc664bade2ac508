package com.torrovo.nxj.bpm.processViewer.listeners;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.processViewer.BPMServerMediator;
import com.torrovo.nxj.bpm.processViewer.DrawingMediator;
import com.torrovo.nxj.bpm.processViewer.ProcessTree;
import com.torrovo.nxj.bpm.processViewer.XMLDrawingManager;
import com.torrovo.nxj.bpm.processViewer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.processViewer.graphics.ProcessBrowser;
import com.torrovo.nxj.bpm.processViewer.graphics.ProcessViewerApplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Map;

/**
 * The process viewer applet's controller: reads a process instance from the engine's XML front
 * desk, hands its tree and its coloured map to the browser, and answers the tree button and the
 * zoom box.
 */
public class ProcessViewerListener implements ActionListener {

    private ProcessBrowser browserUI;
    private final XMLBPMProxy proxy = new XMLBPMProxy();
    private DrawingPanel drawingPanel;

    public void setBrowserUI(ProcessBrowser browserUI) {
        this.browserUI = browserUI;
    }

    public BPMProxy getBPMProxy() {
        return proxy;
    }

    /** Uses the token of the user logged in to the portal that opened the applet. */
    public void initializeProxy(String authenticationToken) {
        proxy.setAuthToken(authenticationToken);
    }

    /** Test mode: shows the instance from the front desk at the URL as given. */
    public void performTest(String frontDeskURL, String instanceId) throws Exception {
        proxy.setURL(new URL(frontDeskURL));
        doCheckoutProcessDefinition(instanceId);
    }

    /**
     * Reads the instance (or, for an activity, its process), finds the drawing in it or in its
     * definition, and shows the process tree and the map coloured by state.
     */
    public void doCheckoutProcessDefinition(String processId) throws Exception {
        BPMServerMediator serverMediator = new BPMServerMediator(proxy);
        Process instance = serverMediator.getProcess(new BPMObjectId(processId));
        // From an activity (a process with no subprocesses), this climbs to the nearest parent, so
        // the map shows the process around it. The climb stops at a process with no parent. A
        // parent that cannot be read ends as null, which is reported below as not found.
        while (instance != null && instance.getSubprocesses().isEmpty() && instance.getParent() != null)
            instance = serverMediator.getProcess(instance.getParent());
        if (instance == null) {
            ProcessViewerApplet.showMessage("Can't find the process with this ID: " + processId, true);
            ProcessViewerApplet.noError = false;
            return;
        }
        Process definition = instance;
        // The drawing comes from the instance when it carries one, and otherwise from its
        // definition.
        if (instance.getMetadata(XMLDrawingManager.KEY_DRAWING) == null)
            definition = serverMediator.getCorrespondingDefinition(instance);
        if (definition == null) {
            ProcessViewerApplet.showMessage("Unable to find the drawing data for the process with ID: " + processId, true);
            ProcessViewerApplet.noError = false;
            return;
        }
        Map pmos = serverMediator.getBPMObjectsForProcess(instance);
        // Must come after the tree is gathered, because it reads the statuses of the processes
        // already in the map.
        serverMediator.getProcessMediationObjects(instance, pmos);
        DrawingMediator drawingMediator = new DrawingMediator();
        browserUI.setDrawingMediator(drawingMediator);
        drawingPanel = drawingMediator.createNewDrawingPanel(instance, definition, pmos,
            new XMLDrawingManager(drawingMediator));
        // The tree is shown even when no map can be drawn.
        browserUI.renderProcessTree(new ProcessTree(instance, pmos));
        if (drawingPanel == null) {
            ProcessViewerApplet.showMessage("No process maps available", true);
            return;
        }
        // Colours are set before rendering so the image shows the states.
        serverMediator.convertDrawingToStatusMap(drawingPanel);
        browserUI.renderImageMap(drawingPanel, browserUI.getCurrentZoomFactor());
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Zoom re-renders the last map built. Before any map exists, it does nothing.
        if ("toggleTree".equals(command))
            browserUI.toggleProcessTree();
        else if ("zoom".equals(command) && drawingPanel != null)
            browserUI.renderImageMap(drawingPanel, browserUI.getCurrentZoomFactor());
    }
}
