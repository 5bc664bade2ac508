package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.client.NavigatorProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;

/**
 * The action of the designer's predefined policy _TimerToolPolicyAction, run when a timer placed
 * across an activity's border, over a link or joined to a stop or an activity expires. Its
 * parameters, numbered from 0 as TimerToolNode leaves them, name label paths of the process
 * definition: StopProcessN a process to stop, StatusN.M the statuses it gets before it stops,
 * StartProcessN a process to start. Each path is looked up under the root of the instance the
 * policy belongs to.
 */
public class TimerToolPolicyAction implements PolicyAction {

    private Policy policy;

    private NavigatorProxy navigator;

    public void setTriggeringEvent(BPMEvent event) {
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public void setNavigator(NavigatorProxy navigator) {
        this.navigator = navigator;
    }

    /** The definition's path "Root/Activity/..." as a path under the instance's root. */
    private LabelPath path(int type, String definitionPath) {
        BPMObjectId root = navigator.getCurrentProcess().getRootProcess();
        // The first segment is dropped: "Root/Act1/Sub" becomes "Act1/Sub". A path without '/' is
        // kept whole, since indexOf gives -1.
        return new LabelPath(type, root, definitionPath.substring(definitionPath.indexOf('/') + 1));
    }

    public void run() {
        try {
            // Numbering must run without gaps from 0. The loop stops at the first missing
            // StopProcessN, and StatusN.M stops the same way.
            for (int n = 0; policy.getScriptParameter("StopProcess" + n) != null; n++) {
                LabelPath process = path(LabelPath.PROCESS_TYPE, policy.getScriptParameter("StopProcess" + n));
                String status;
                // Every status is added before the process is stopped, in order of M.
                for (int m = 0; (status = policy.getScriptParameter("Status" + n + "." + m)) != null; m++)
                    navigator.addStatusToProcess(process, path(LabelPath.STATUS_TYPE, status));
                navigator.stopProcess(process);
            }
            // Processes are started only after all the stops.
            for (int n = 0; policy.getScriptParameter("StartProcess" + n) != null; n++)
                navigator.startProcess(path(LabelPath.PROCESS_TYPE, policy.getScriptParameter("StartProcess" + n)));
        } catch (BPMProxyException e) {
            // Rethrown unchecked because run() declares no exception. Stops and starts already
            // made stay made.
            throw new RuntimeException(e);
        }
    }
}
