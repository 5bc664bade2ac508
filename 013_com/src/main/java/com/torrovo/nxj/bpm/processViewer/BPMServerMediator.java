package com.torrovo.nxj.bpm.processViewer;

import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.processViewer.graphics.DrawingPanel;

import java.awt.Color;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.tigris.gef.presentation.Fig;

/**
 * The viewer's connection to the BPM engine in the same server: reads a process instance with
 * everything below it, finds its definition (which holds the drawing), and colours the drawn
 * activities by the state of the instance.
 */
public class BPMServerMediator {

    /** Fill colours of an activity by its state; the legend shows the same colours. */
    public static final Color COLOR_UNSTARTED = new Color(255, 255, 204);
    public static final Color COLOR_STARTED = new Color(153, 255, 153);
    public static final Color COLOR_FINISHED = new Color(153, 204, 255);
    public static final Color COLOR_ABORTED = new Color(255, 153, 153);

    private BPMProxy proxy;

    /**
     * Without an explicit proxy, the engine is reached through EJBBPMProxy.
     */
    public BPMServerMediator() {
        proxy = new EJBBPMProxy();
    }

    /** Talks to the engine through the given proxy (the applet's XML proxy). */
    public BPMServerMediator(BPMProxy proxy) {
        this.proxy = proxy;
    }

    /** Uses the token of a user who has logged in already. */
    public void authenticateUser(String authenticationToken) {
        proxy.setAuthToken(authenticationToken);
    }

    public Process getProcess(BPMObjectId id) throws BPMProxyException {
        return (Process) proxy.get(id);
    }

    /** The process definition the instance was cloned from, or null. */
    public Process getCorrespondingDefinition(Process instance) throws BPMProxyException {
        // No definition id means null, without a call to the engine.
        if (instance.getProcessDefinition() == null)
            return null;
        return getProcess(instance.getProcessDefinition());
    }

    /** The process and all its subprocesses, by id. */
    public Map getBPMObjectsForProcess(Process process) throws BPMProxyException {
        Map pmos = new HashMap();
        addProcessTree(process, pmos);
        return pmos;
    }

    /**
     * Each process is keyed by a BPMObjectId made from its id, the same key type the statuses use.
     * A subprocess the proxy returns as null is left out, along with everything below it.
     */
    private void addProcessTree(Process process, Map pmos) throws BPMProxyException {
        pmos.put(new BPMObjectId(process.getId()), process);
        for (Iterator i = process.getSubprocesses().iterator(); i.hasNext();) {
            Process subprocess = getProcess((BPMObjectId) i.next());
            if (subprocess != null)
                addProcessTree(subprocess, pmos);
        }
    }

    /** Adds the statuses of the process and of its subprocesses in the map to the map. */
    public void getProcessMediationObjects(Process process, Map pmos) throws BPMProxyException {
        // A copy of the values is taken first, because the loop puts statuses into the same map.
        // Iterating the live view while adding would throw ConcurrentModificationException.
        Object[] processes = pmos.values().toArray();
        for (int p = 0; p < processes.length; p++) {
            if (!(processes[p] instanceof Process))
                continue;
            for (Iterator i = ((Process) processes[p]).getStatuses().iterator(); i.hasNext();) {
                BPMObjectId statusId = (BPMObjectId) i.next();
                // Statuses already in the map are not fetched again. Statuses the proxy cannot
                // find are left out.
                if (pmos.containsKey(statusId))
                    continue;
                ProcessMediationObject status = proxy.get(statusId);
                if (status != null)
                    pmos.put(statusId, status);
            }
        }
    }

    /** Fills every activity of the drawing with the colour of its process's state. */
    public void convertDrawingToStatusMap(DrawingPanel drawingPanel) {
        // Only figures whose meta object is a Process are recoloured; all other figures keep their
        // colour.
        for (Enumeration e = drawingPanel.getEditor().figs(); e.hasMoreElements();) {
            Fig fig = (Fig) e.nextElement();
            if (fig instanceof ProcessFig && ((ProcessFig) fig).getMetaObject() instanceof Process) {
                Process process = (Process) ((ProcessFig) fig).getMetaObject();
                fig.setFillColor(getStateColor(process.getState()));
            }
        }
    }

    /**
     * Any state other than started, finished or aborted, unknown values included, shows in the
     * unstarted colour. LegendPane uses this method too, so the legend and the map always agree.
     */
    public static Color getStateColor(int state) {
        switch (state) {
        case Process.STATE_STARTED:
            return COLOR_STARTED;
        case Process.STATE_FINISHED:
            return COLOR_FINISHED;
        case Process.STATE_ABORTED:
            return COLOR_ABORTED;
        default:
            return COLOR_UNSTARTED;
        }
    }
}
