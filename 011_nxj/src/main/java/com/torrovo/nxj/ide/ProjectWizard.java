/*
 * Wizard for importing projects; each constructor passes the names and size to Wizard, then sets
 * the title from the ImportProjectTitle message.
 */
package com.torrovo.nxj.ide;

import java.awt.Frame;

/**
 * Add projects wizard
 */
public class ProjectWizard extends Wizard {

	ProjectWizard(String[] names, int width, int height) {
		super(names, width, height);
		setTitle(IDEMsg.getMessage("ImportProjectTitle"));
	}


	/**
	 * Same setup as above, but also hands the parent frame to Wizard.
	 */
	ProjectWizard(Frame parent, String[] names, int width, int height) {
		super(parent, names, width, height);
		setTitle(IDEMsg.getMessage("ImportProjectTitle"));
	}
}
