package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.EditorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A InternalFrame represents the JInternalFrame that is used in the Main IDE
 * window
 */
public abstract class InternalFrame extends JPanel {

	private BrowserNode node;
	private String title;

	protected HashMap delegates;

	/**
	 * Values returned by getReloadMode.
	 */
	public static final int RELOAD_NOT_NEEDED = 0;
	public static final int RELOAD_NEEDED = 1;
	public static final int RELOAD_PROMPT = 2;

	InternalFrame(BrowserNode node) {
		super();
		this.node = node;

		delegates = new HashMap();
		// Only remove and rename are registered as delegates. DeleteAction is defined but not put
		// in the map.
		delegates.put(IDE.REMOVE_ACTION, new RemoveAction());
		delegates.put(IDE.RENAME_ACTION, new RenameAction());

		setBackground(Color.lightGray);
		// With a null layout, doLayout stretches the first child over the whole panel.
		setLayout(null);
	}

	/**
	 * Called before this InternalFrame is closed
	 */
	public void beforeClose() {
	}

	/*
	 * Layout components
	 */
	public void doLayout() {

		// Only child 0 is sized. Any other children keep their own bounds.
		if (getComponentCount() != 0) {
			Dimension size = getSize();

			Component sub = getComponent(0);

			sub.setBounds(0, 0, size.width, size.height);
			sub.validate();
		}
	}

	/**
	 * Get the BrowserNode represented by this InternalFrame
	 * 
	 * @return The BrowserNode represented by this InternalFrame
	 */
	public BrowserNode getBrowserNode() {
		return node;
	}

	/**
	 * Will return a EditorPanel if this is a FormEditor
	 * 
	 * @return The EditorPanel, or null
	 */
	public EditorPanel getEditorPanel() {
		return null;
	}

	abstract int getReloadMode();

	/*
	 * Get the Title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Called when this InternalFrame gets focus.
	 */
	public void internalFrameActivated() {
	}

	/**
	 * Called when this InternalFrame is closed.
	 */
	public void internalFrameClosed() {
	}

	/**
	 * Invoke the action on the node
	 * 
	 * @param name
	 *            name of action
	 */
	private void invokeNodeAction(String name) {
		((AbstractAction) node.getActions().get(name)).actionPerformed(null);
	}

	abstract boolean isModified();

	abstract void setPath(String path);

	public abstract void reload();

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Tell the save system that there has been no changes to save.
	 */
	public abstract void markUpToDate();

	void loadAccelerators() {

		Component components[] = getComponents();

		for (int i = 0; i < components.length; i++) {
			// The cast requires every child to be a JComponent, or a ClassCastException is thrown.
			JComponent child = (JComponent) components[i];

			if (child instanceof AcceleratorHandler)
				((AcceleratorHandler) child).loadAccelerators();
		}
	}

	abstract void save();

	public void setBrowserNode(BrowserNode node) {
		this.node = node;
	}

	/**
	 * Request to maximize or restore this InternalFrame; does nothing here.
	 * 
	 * @param isMax
	 *            do we want it maximized
	 * @throws PropertyVetoException
	 *             reject the change
	 */
	public void setMaximum(boolean isMax) throws PropertyVetoException {
	}

	/**
	 * Each action always reports itself enabled and just runs the node action of the same name.
	 * The node's action map must hold that key, or the lookup and cast fail with a
	 * NullPointerException.
	 */
	class DeleteAction extends AbstractAction {

		DeleteAction() {
			super(IDE.DELETE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			invokeNodeAction(IDE.DELETE_ACTION);
		}

		public boolean isEnabled() {
			return true;
		}
	}

	class RemoveAction extends AbstractAction {

		RemoveAction() {
			super(IDE.REMOVE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			invokeNodeAction(IDE.REMOVE_ACTION);
		}

		public boolean isEnabled() {
			return true;
		}
	}

	class RenameAction extends AbstractAction {

		RenameAction() {
			super(IDE.RENAME_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			invokeNodeAction(IDE.RENAME_ACTION);
		}

		public boolean isEnabled() {
			return true;
		}
	}
}
