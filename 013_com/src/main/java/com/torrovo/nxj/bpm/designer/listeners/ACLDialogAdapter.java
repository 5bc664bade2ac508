package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.graphics.EditACLDialog;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits an access control entry (who may work on a process: a user, title, group or
 * application role, with an optional filter) and puts it into the process's ACL.
 */
public class ACLDialogAdapter implements ActionListener {

	/** The entry types offered, in the order of ACE's USER, TITLE, GROUP and APPLICATION_ROLE types. */
	public static final String[] VALID_TYPES = { "User", "Title", "Group", "Application Role" };
	/**
	 * This array is parallel to VALID_TYPES: the same index is the same entry type, so reorder
	 * both together.
	 */
	private static final int[] TYPE_CODES = { ACE.USER_TYPE, ACE.TITLE_TYPE, ACE.GROUP_TYPE, ACE.APPLICATION_ROLE_TYPE };

	/** The filters an entry can use. */
	public static final String[] FILTER_NAMES = { "Operand", "Department", "Location" };

	private final Process process;
	private EditACLDialog dialog;
	private ACE ace;
	private ProcessTree tree;

	public ACLDialogAdapter(DesignerFrameListener frameListener, Process process) {
		this.process = process;
	}

	public void showDialog(ACE ace, ProcessTree tree, boolean isNew, boolean readOnly) {
		this.ace = ace;
		this.tree = tree;
		dialog = new EditACLDialog(DesignerFrameListener.getFrame(), true, this);
		dialog.setIsNew(isNew);
		dialog.addRoles(ResourceLoader.getACLRoles());
		dialog.setName(ace.getName());
		// An ACE type with no code in the list leaves the dialog's own default type.
		for (int i = 0; i < TYPE_CODES.length; i++)
			if (TYPE_CODES[i] == ace.getType())
				dialog.setType(VALID_TYPES[i]);
		dialog.setRole(ace.getRole());
		// The filter fields are filled, and the chooser enabled, only when the entry has a filter
		// name.
		dialog.setIsUsingFilter(ace.getFilterName() != null);
		if (ace.getFilterName() != null) {
			dialog.setFilterName(ace.getFilterName());
			dialog.setFilterValue(ace.getFilterValue());
		}
		dialog.setEnableFilterChooser(ace.getFilterName() != null);
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if ("useFilter".equals(action)) {
			// The filter checkbox only toggles the chooser; the dialog stays open.
			dialog.setEnableFilterChooser(dialog.getIsUsingFilter());
			return;
		}
		// Only OK changes the ACL.
		if (!"OK".equals(action))
			return;
		// Type text matching no name falls back to the user type.
		int type = ACE.USER_TYPE;
		for (int i = 0; i < VALID_TYPES.length; i++)
			if (VALID_TYPES[i].equals(dialog.getType_2()))
				type = TYPE_CODES[i];
		ACE newAce = dialog.getIsUsingFilter()
				? new ACE(type, dialog.getName(), dialog.getRole(), dialog.getFilterName(), dialog.getFilterValue())
				: new ACE(type, dialog.getName(), dialog.getRole());
		// A process without an ACL gets a new one, which setACL then stores.
		ACL acl = process.getACL() == null ? new ACL() : process.getACL();
		// The entry shown is taken out before the edited one is added, so an edit replaces it
		// instead of adding a second entry.
		acl.remove(ace);
		acl.add(newAce);
		process.setACL(acl);
		// The drawing is marked as needing a save.
		if (DesignerFrameListener.getCurrentDrawingPanel() != null)
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		dialog.dispose();
	}
}
