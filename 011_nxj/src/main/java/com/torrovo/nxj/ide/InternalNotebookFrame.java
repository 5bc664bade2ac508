package com.torrovo.nxj.ide;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;

/**
 * A InternalNotebookFrame is an InternalFrame that contains a TabbedPane
 * that represents multiple panes for the InternalFrame.
 * 
 * Provided are the methods to access and manage the tabbed panes.
 */
public abstract class InternalNotebookFrame extends InternalFrame {

	private MyNotebook notebook;

	InternalNotebookFrame(BrowserNode node) {
		super(node);

		notebook = new MyNotebook();
		add(notebook);
	}

	/**
	 * Calls to notebook.addTab
	 * 
	 * @param name
	 *            name tab is to represent
	 * @param icon
	 *            icon tab is displayed
	 * @param component
	 *            the component for the tab
	 * @param comment
	 *            comment of the tab
	 */
	public void addTab(String name, Icon icon, Component component, String comment) {
		notebook.addTab(name, icon, component, comment);
	}

	/**
	 * Calls to notebook.getSelectedComponent
	 * 
	 * @return the selected component
	 */
	public Component getSelectedComponent() {
		// After internalFrameClosed sets notebook to null, these getters return null and -1. The
		// other methods would throw.
		return (notebook == null) ? null : notebook.getSelectedComponent();
	}

	/**
	 * Calls to notebook.getSelectedIndex
	 * 
	 * @return the selected index
	 */
	public int getSelectedIndex() {
		return (notebook == null) ? -1 : notebook.getSelectedIndex();
	}

	/**
	 * Override to method in InternalFrame to notify the selected tab component,
	 * or the view of a selected JScrollPane, through stateChanged.
	 */
	public void internalFrameActivated() {
		Component comp = notebook.getSelectedComponent();

		// The selected tab, or the view inside a selected scroll pane, is told it became visible
		// through stateChanged with a null event. Listeners must accept null.
		if (comp != null && comp instanceof ChangeListener)
			((ChangeListener) comp).stateChanged(null);
		else if (comp != null && comp instanceof JScrollPane) {
			comp = ((JScrollPane) comp).getViewport().getView();
			if (comp != null && comp instanceof ChangeListener)
				((ChangeListener) comp).stateChanged(null);
		}
		super.internalFrameActivated();
	}

	/**
	 * Cleans up by removing all tabs being used and sets notebook to null
	 * 
	 * @param event
	 *            the InternalFrame event
	 */
	public void internalFrameClosed(InternalFrameEvent event) {

		removeAll();

		int length = notebook.getTabCount();

		for (int i = 0; i < length; i++)
			notebook.setComponentAt(i, new JPanel());

		notebook.removeAll();
		removeAll();
		notebook = null;

		super.internalFrameClosed();
	}

	/**
	 * Overridden version of InternalFrame's to handle the components added to
	 * the notebook instead
	 */
	void loadAccelerators() {
		// Only direct tab components and the views of scroll panes are searched. Components nested
		// deeper are not notified. Every tab component must be a JComponent.
		int count = notebook.getComponentCount();

		for (int i = 0; i < count; i++) {
			JComponent component = (JComponent) notebook.getComponent(i);

			if (component instanceof AcceleratorHandler)
				((AcceleratorHandler) component).loadAccelerators();
			else if (component instanceof JScrollPane) {
				Component view = ((JScrollPane) component).getViewport().getView();

				if (view instanceof AcceleratorHandler)
					((AcceleratorHandler) view).loadAccelerators();
			}
		}
	}

	/**
	 * Calls to notebook.indexOfComponent
	 * 
	 * @param component
	 *            the component of a tab
	 * @return the index of its tab, or -1
	 */
	public int indexOfComponent(Component component) {
		return notebook.indexOfComponent(component);
	}

	/**
	 * Calls to notebook.removeTabAt
	 * 
	 * @param index
	 *            tab to remove
	 */
	public void removeTabAt(int index) {
		notebook.removeTabAt(index);
	}

	/**
	 * Calls to notebook.setSelectedComponent
	 * 
	 * @param component
	 *            the component to change to
	 */
	public void setSelectedComponent(Component component) {
		notebook.setSelectedComponent(component);
	}

	/**
	 * Calls to notebook.setSelectedIndex. Ignored if index is not less than
	 * number of tabs
	 * 
	 * @param index
	 *            change to this tab
	 */
	public void setSelectedIndex(int index) {
		// Indices at or beyond the tab count are ignored. Negative indices are passed through to
		// the notebook.
		if (index < notebook.getTabCount())
			notebook.setSelectedIndex(index);
	}

	class MyNotebook extends TabbedPane {

		MyNotebook() {
			super(TabbedPane.BOTTOM);
		}

		/**
		 * Overridden to notify the newly selected tab component through
		 * stateChanged when this frame is the selected frame
		 * 
		 * @param index
		 *            set to this index
		 */
		public void setSelectedIndex(int index) {
			super.setSelectedIndex(index);

			InternalFrame selected = IDE.theFrame.getSelectedFrame();

			// The tab is notified only while this frame is the IDE's selected frame, so tabs in
			// background frames stay quiet until internalFrameActivated runs.
			if (index != -1 && InternalNotebookFrame.this == selected) {
				Component comp = getComponentAt(index);

				if (comp instanceof ChangeListener)
					((ChangeListener) comp).stateChanged(null);
				else if (comp instanceof JScrollPane) {
					comp = ((JScrollPane) comp).getViewport().getView();
					if (comp != null && comp instanceof ChangeListener)
						((ChangeListener) comp).stateChanged(null);
				}
			}
		}
	}

}
