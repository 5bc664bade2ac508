package com.torrovo.nxj.bpm.designer.drawing.util;

import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the swim lanes by id and gives the activities in a lane the lane's access control
 * entries.
 */
public class SwimLaneManager {

	/**
	 * One static map for the whole application. Adding a lane under an id that is already there
	 * replaces the earlier lane.
	 */
	private static final Map swimLanes = new HashMap();

	public static void add(String swimLaneId, SwimLaneFig swimLane) {
		swimLanes.put(swimLaneId, swimLane);
	}

	public static SwimLaneFig get(String swimLaneId) {
		return (SwimLaneFig) swimLanes.get(swimLaneId);
	}

	public static void remove(String swimLaneId) {
		swimLanes.remove(swimLaneId);
	}

	/** Adds the lane's entries to the ACL of the activity's process. */
	public static void update(ProcessFig activity, SwimLaneFig swimLane) {
		Object meta = activity.getMetaObject();
		if (!(meta instanceof Process))
			return;
		Process process = (Process) meta;
		// A missing ACL is created and set back on the process. Entries are only added, never
		// removed here; entries already present are skipped.
		ACL acl = process.getACL() == null ? new ACL() : process.getACL();
		for (Iterator iter = swimLane.getACEs().iterator(); iter.hasNext();) {
			ACE ace = (ACE) iter.next();
			if (!acl.hasACE(ace))
				acl.add(ace);
		}
		process.setACL(acl);
	}
}
