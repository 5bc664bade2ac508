/*
 * Lays out a non-editable combo box of method names above an outline tree and links the two
 * through the static OutlineTree.theTree. Picking a name in the combo box asks the tree to find or
 * create that method. populateComboBox and clearComboBoxSelection change the box while the
 * settingSelection flag is set, so the item events they cause are not passed on to the tree. The
 * combo box popup shows a tooltip, fetched from the tree, for the list row under the mouse.
 */
package com.torrovo.nxj.ide.editor;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;
import com.torrovo.nxj.ide.EditableComboBox;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Container for the method combo box and the outline tree
 */
public class OutlinePanel extends JPanel implements ItemListener {

	private EditableComboBox comboBox = new MyEditableComboBox();

	/**
	 * True only while this class changes the combo box itself; itemStateChanged ignores every
	 * event fired during that time.
	 */
	private boolean settingSelection;

	private OutlineTree tree = new OutlineTree();

	private static final int COMBOBOX_INSET = 5;

	private static final int MIN_COMBOBOX_WIDTH = 150;

	/**
	 * Each constructor sets this to the newest panel, and populateComboBox does nothing until one
	 * exists.
	 */
	static OutlinePanel theOutlinePanel;

	class MyEditableComboBox extends EditableComboBox {
		public Dimension getMinimumSize() {

			// Fixes the minimum width at 150 pixels while keeping the height the superclass
			// computes.
			return new Dimension(MIN_COMBOBOX_WIDTH, super.getMinimumSize().height);
		}
	}

	public OutlinePanel() {
		comboBox.addItemListener(this);
		comboBox.setEditable(false);
		comboBox
		        .setUI(new MyComboBoxUI(comboBox));
		ToolTipManager.sharedInstance().registerComponent(comboBox);
		add(comboBox);
		add(tree);
		theOutlinePanel = this;
		setBorder(null);
	}

	void clearComboBoxSelection() {
		settingSelection = true;
		comboBox.setText("");
		settingSelection = false;
	}

	class MyComboBoxUI extends WindowsComboBoxUI {

		private JComboBox combo;

		MyComboBoxUI(JComboBox c) {
			this.combo = c;
		}

		protected ComboPopup createPopup() {

			BasicComboPopup popup = new MyPopup(combo);
			popup.getAccessibleContext().setAccessibleParent(combo);

			return popup;
		}

		class MyPopup extends WindowsComboPopup implements MouseMotionListener {
			private JComboBox combo;

			private JScrollPane scroller;

			private JList list;

			MyPopup(JComboBox combo) {
				super(MyComboBoxUI.this, combo);
				this.combo = combo;
				// Relies on the popup's first child being a scroll pane whose viewport holds the
				// JList; any other structure throws ClassCastException here.
				scroller = (JScrollPane) getComponent(0);
				JComponent j = (JComponent) scroller.getViewport().getComponent(0);

				list = (JList) j;
				list.addMouseMotionListener(this);
				// force tooltip activation on the popup list
				ToolTipManager.sharedInstance().registerComponent(j);
			}

			public void mouseMoved(MouseEvent e) {
				Point p = new Point(e.getX(), e.getY());
				ListModel model = list.getModel();
				int index = list.locationToIndex(p);

				String key;
				// locationToIndex gives -1 for an empty list, and in that case the previous
				// tooltip is left in place.
				if (index >= 0) {
					key = (String) model.getElementAt(index);
					String tip = OutlineTree.theTree.getToolTipForMethod(key);
					list.setToolTipText(tip);
				}
			}

			public void mouseDragged(MouseEvent e) {
			}
		}

	}

	/**
	 * @see java.awt.Container#doLayout()
	 */
	public void doLayout() {
		Dimension dim = getSize();

		Dimension compDim = comboBox.getPreferredSize();
		// Example: a 300x400 panel with a combo box 20 pixels high puts the box at (5, 5, 290, 20)
		// and the tree at (0, 30, 300, 370).
		comboBox.setBounds(COMBOBOX_INSET, COMBOBOX_INSET, dim.width
		        - (2 * COMBOBOX_INSET), compDim.height);

		int y = COMBOBOX_INSET + compDim.height + COMBOBOX_INSET;

		tree.setBounds(0, y, dim.width, dim.height - y);
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Sized from the combo box alone: a box of 150x20 with zero insets gives 160x30.
		Dimension d = comboBox.getPreferredSize();
		int width = COMBOBOX_INSET + d.width + COMBOBOX_INSET;
		int height = COMBOBOX_INSET
		        + d.height
		        + COMBOBOX_INSET;
		Insets ins = getInsets();
		return new Dimension(width + ins.left + ins.right, height + ins.top
		        + ins.bottom);
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselect events are skipped, so a change of selection leads to one tree call, not two.
		if (!settingSelection && e.getStateChange() == ItemEvent.SELECTED) {
			String key = (String) comboBox.getSelectedItem();
			if (key != null) {
				OutlineTree.theTree.findOrCreateMethod(key);
			}
		}
	}

	void populateComboBox(String names[], String selected) {
		if (theOutlinePanel == null) // avoid NPE if not having created outline
										// yet.
			return;
		settingSelection = true;
		comboBox.removeAllItems();
		for (int i = 0; i < names.length; i++) {
			comboBox.addItem(names[i]);
		}
		comboBox.setSelectedItem(selected);
		// An empty name array leaves the box both empty and disabled.
		comboBox.setEnabled(names.length != 0);
		settingSelection = false;
	}
}
