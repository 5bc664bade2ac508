package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.util.SwimLaneManager;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.util.Enumeration;
import java.util.Map;

/**
 * Edits who works in a swim lane: the lane's access control entry (through the ACL editor);
 * the lane is labelled with the entry's name and its activities get the entry.
 */
public class SwimlaneDialogAdapter {

	private final DesignerFrameListener frameListener;

	public SwimlaneDialogAdapter(DesignerFrameListener frameListener) {
		this.frameListener = frameListener;
	}

	public void showDialog(Map processMediationMap, final SwimLaneFig lane, ProcessTree tree) {
		// A lane without an entry edits a blank user entry, and the editor is told it is new.
		ACE old = lane.getACE() == null ? new ACE(ACE.USER_TYPE, "", "") : lane.getACE();
		// A throwaway process holds the entry, so the ACL editor works on its ACL and not on the
		// lane. The lane changes only at the check below.
		Process holder = new Process();
		holder.getACL().add(old);
		new ACLDialogAdapter(frameListener, holder).showDialog(old, tree, lane.getACE() == null, false);
		// The result is applied only when the holder ends with exactly one entry that is not the
		// old one. Otherwise the lane is left as it was.
		if (holder.getACL().size() == 1 && !holder.getACL().contains(old)) {
			ACE ace = (ACE) holder.getACL().iterator().next();
			lane.setAce(ace);
			lane.setPrivateData(ace.getName());
			// Each activity in the lane is updated to the new entry.
			for (Enumeration e = lane.getActivities(); e.hasMoreElements();)
				SwimLaneManager.update((ProcessFig) e.nextElement(), lane);
		}
	}
}
