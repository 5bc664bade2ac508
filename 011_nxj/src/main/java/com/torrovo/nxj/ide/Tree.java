/*
 * Shows NamedTreeNode items in a JTree with popup menus, in-place renaming, keyboard shortcut
 * actions, hover underlining and an optional multi-column table layout. Mouse and key events go
 * through Tree's own handlers and the inner TreeUI. These route them to the click, default and
 * popup actions, to key strokes stored in actionMap, or to checkbox toggling in the table
 * renderer. The renderers read state kept by the outer Tree: its focus, alwaysHighlightSelection,
 * dragOverNode, the hover row, and the scroll and split panes found in addNotify. Expanded and
 * selected paths can be saved as semicolon-separated strings and restored later by matching node
 * names down from the root.
 */
package com.torrovo.nxj.ide;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class Tree extends JTree implements MouseListener, PopupMenuListener
{

	/**
	 * Nearest enclosing split pane, set once in addNotify; its divider location gives the visible
	 * width for the renderers' tooltips.
	 */
	private JSplitPane splitter;
	/**
	 * Nearest enclosing scroll pane, set once in addNotify; the renderers set tooltips only when
	 * this is non-null.
	 */
	private JScrollPane scroller;
	/**
	 * Row whose popup menu is showing; it is reset to -1 when the menu hides.
	 */
	private int popupRow = -1;
	/**
	 * Node the last popup menu was opened for. It is not cleared when the menu hides, so
	 * getPopupNode still returns it while a menu action runs.
	 */
	private NamedTreeNode  popupNode = null;
	private JPopupMenu popupMenu;
	/**
	 * Run with a null event on a plain double press, and on a plain single release in
	 * mouseReleased.
	 */
	private ActionListener defaultAction;
	private ActionListener clickAction;
	private ActionListener enterKeyAction;
	private TreeEditorHook editorHook;
	private DefaultTreeCellRenderer renderer;
	/**
	 * While non-null, the Windows renderer highlights only this node, not the selection.
	 */
	private NamedTreeNode dragOverNode;
	private TreeUI treeUI;
	
	private boolean recursion;
	
	/**
	 * Package-private so the renderers can read it when drawing a selected row in a tree without
	 * focus.
	 */
	boolean alwaysHighlightSelection; //only when the control doesn't have focus
	
	private static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");
	
	private static final int NO_ROW = -1;
	private static final int MAX_TIME_DELTA = 3000;
	private static final int UP_KEY = KeyEvent.VK_UP;
	private static final int DOWN_KEY = KeyEvent.VK_DOWN;
	private static final int LEFT_KEY = KeyEvent.VK_LEFT;
	private static final int RIGHT_KEY = KeyEvent.VK_RIGHT;
	private static final int ESCAPE_KEY = KeyEvent.VK_ESCAPE;
	private static final int ENTER_KEY = KeyEvent.VK_ENTER;
	private static final int SHIFT_KEY = KeyEvent.VK_SHIFT;
	private static final int SPACE_KEY = KeyEvent.VK_SPACE;
	
	/**
	 * Maps each KeyStroke to the Action that processKeyEvent runs before JTree's own key handling.
	 */
	private HashMap actionMap = new HashMap();

	/**
	 * Constructor 
	 * @param node
	 * 	The root node
	 */
	public Tree(NamedTreeNode node)
	{
		// The true argument makes JTree decide leafness from each node's getAllowsChildren rather
		// than from its child count.
		super(node, true);
		
		// The renderer must come from this TreeUI instance, because its renderer classes are inner
		// classes that read the UI's hover row.
		treeUI = new TreeUI();
		renderer = (DefaultTreeCellRenderer) treeUI.createRenderer();
		setCellEditor(new MyTreeCellEditor(this));
		setCellRenderer(renderer);
		setUI(treeUI);
		addMouseListener(this);
		// The UI is added as a mouse listener by hand so its hover tracking and checkbox clicks
		// work; setUI alone does not add these listeners.
		addMouseListener(treeUI);
		addMouseMotionListener(treeUI);
		// In single-selection mode, addSelectionPath replaces the selection, so addNodeToSelection
		// and restoreSelectedNodes keep only the last path added.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
	}
	
	public void addNotify()
	{
		super.addNotify();
		// Walks up the ancestors and keeps only the first scroll pane and first split pane met, so
		// a pane already found survives a later addNotify.
		for (Component comp = getParent(); comp != null; comp = comp.getParent())
			if (comp instanceof JScrollPane && scroller == null)
				scroller = (JScrollPane)comp;
			else if (comp instanceof JSplitPane && splitter == null)
				splitter = (JSplitPane)comp;
	}
	
	/**
	 * Override me
	 * @param node
	 * @param newName
	 * @return
	 */
	protected boolean acceptRename(NamedTreeNode node, String newName)
	{
		// Hook for RealEditor.stopCellEditing: returning false keeps the editor open and the node
		// keeps its old name.
		return true;
	}

	/**
	 * Adds the given node to the selection (also makes it visible)
	 * @param node
	 */
	public void addNodeToSelection(NamedTreeNode node) 
	{
		// Collects the node and its ancestors leaf-first, then reverses them so the TreePath runs
		// from the root. Example: for C under B under A, p is [C, B, A], i is 3, and path becomes
		// [A, B, C].
		Vector p = new Vector();
		TreeNode node2 = node;
		int i = 0;
		while (node2 != null) 
		{
			p.addElement(node2);
			node2 = node2.getParent();
			i++;
		}
		
		Object [] path = new Object[i];
		for (int j = 0; j < i; j++)
			path[j] = p.elementAt(i-j-1);
		TreePath path2 = new TreePath(path);
		addSelectionPath(path2);
		scrollPathToVisible(path2);
	}

	/**
	 * Override me
	 * @return
	 */
	protected boolean allowKanjiInName()
	{
		// Hook read by MyTextField: when false, any input-method text holding a character above
		// 255 is rejected.
		return true;
	}

	void clearKeyStrokes()
	{
		// Replaces the map instead of clearing it, dropping every registered stroke at once.
		actionMap = new HashMap();
	}

	/**
	 * Call this to expand the parent of the given node
	 * 
	 * @param node
	 *            Node whose parent is expanded
	 */
	public void expandNode(NamedTreeNode node) 
	{
		// The node must have a parent. For the root, count is 0 and TreePath rejects the empty
		// array.
		ArrayList stack = new ArrayList();
		NamedTreeNode parent = (NamedTreeNode) node.getParent();
		int count = 0;
		for (NamedTreeNode ptr = parent; ptr != null; ptr = (NamedTreeNode) ptr.getParent())
			count++;
		Object [] arr = new Object[count];
		NamedTreeNode ptr = parent;
		// Fills arr from the end so arr[0] is the root and the last slot is the parent itself.
		for (int i = count - 1; i >= 0; i--) 
		{
			arr[i] = ptr;
			ptr = (NamedTreeNode)ptr.getParent();
		}
		expandPath(new TreePath(arr));
	}
	
    public boolean hasBeenExpanded(TreePath path) 
    {
    	// Every path is reported as already expanded, whatever its real history.
    	return true;
    }

	public String getExpandedNodes()
	{	                                        
		NamedTreeNode root = (NamedTreeNode) getModel().getRoot();
		TreePath path = new TreePath(root);
		boolean first = true;
		StringBuilder buf = new StringBuilder();
		// Each expanded path is written with TreePath.toString, such as "[Root, src]", and joined
		// with ';'. restoreExpandedNodes parses this exact form.
		for (Enumeration e = getExpandedDescendants(path); e != null && e.hasMoreElements(); )
		{
			TreePath next = (TreePath) e.nextElement();
			if (first)
				first = false;
			else
				buf.append(";");
			buf.append(next);
		}
		return buf.toString();
	}

	/**
	 * Returns the most recently selected node
	 *  
	 * @return The selected node
	 */
	public NamedTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		return (path == null) ? null : (NamedTreeNode) path.getLastPathComponent();
	}
	
	/**
	 * Returns the selected paths, separated by semicolons.
	 * 
	 * @return The selected paths as a string.
	 */
	
	public String getSelectedNodes() 
	{
		// With no selection both ends are -1. Otherwise only rows between them that are selected
		// are written, in row order, in the same format as getExpandedNodes.
		int minRow = getMinSelectionRow();
		int maxRow = getMaxSelectionRow();
		boolean first = true;
		StringBuilder buf = new StringBuilder();
		for (int row = minRow; row <= maxRow; row++) 
		{
			if (isRowSelected(row)) 
			{
				TreePath path = getPathForRow(row);
				if (first)
					first = false;
				else
					buf.append(";");
				buf.append(path);
			}
		}
		return buf.toString();
	}

	public void insert(SortedTreeNode parent, NamedTreeNode node)
	{
		// findInsertionPoint gives the sorted slot; -1 means the node cannot be placed, so the
		// failure is logged with a stack trace and the tree is left unchanged.
		int index = parent.findInsertionPoint(node);
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		if (index == -1)
		{
			UDebug.log("cant insert " + node);
			UDebug.printStackTrace();
			return;
		}
		// Inserting through the model fires the events that update the displayed rows.
		treeModel.insertNodeInto(node, parent, index);
	}

	public void insert(NamedTreeNode parent, NamedTreeNode node)
	{
		// Appends after the last existing child.
		int index = parent.getChildCount();
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		UDebug.NXJAssert(index != -1);
		treeModel.insertNodeInto(node, parent, index);

	}

	public void insert(NamedTreeNode parent, NamedTreeNode node, int index)
	{
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		UDebug.NXJAssert(index != -1);
		treeModel.insertNodeInto(node, parent, index);

	}


	public boolean isPathEditable(TreePath path)
	{
		// With no hook installed every path is editable; otherwise the hook decides.
		if (editorHook == null)
			return true;
		return editorHook.isPathEditable(path);
	}

	public void mouseClicked(MouseEvent e) 
	{
	}

	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}

	public void mousePressed(MouseEvent e) 
	{
		TreePath path = getLeadSelectionPath();
		int x = e.getX();
		int y = e.getY();
		
		// Any popup still open from an earlier right-click is closed before the new press is
		// handled.
		if (popupMenu != null)
		{
			popupMenu.setVisible(false);
			popupMenu = null;
		}
		
		NamedTreeNode node = (path == null) ? null : (NamedTreeNode) path.getLastPathComponent();

		// Only an unmodified double press runs the default action; the meta flag is set for the
		// right mouse button.
		if (!e.isMetaDown() && 
			!e.isShiftDown() &&
			!e.isControlDown() &&  
		    e.getClickCount() == 2)
		{
			if (defaultAction != null)
				defaultAction.actionPerformed(null);
		}
	}

	public void mouseReleased(MouseEvent e) 
	{
		TreePath path = getLeadSelectionPath();
		int x = e.getX();
		int y = e.getY();
		
		int row = getRowForLocation(x, y);
		// Releases outside any row's bounds are ignored.
		if (row == -1)
			return;
		
		path = getPathForLocation(x, y);
		

		NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();

		JPopupMenu popupMenu;
		// A right-button release over a node that supplies a menu opens it; the assignment inside
		// the condition fetches the menu only when the earlier tests pass.
		if (e.isMetaDown() && node != null && (popupMenu = node.getPopupMenu()) != null)
		{
			// pop up menu!
			popupMenu.addPopupMenuListener(this);
			

			popupNode = node;
			popupRow = row;
			
			this.popupMenu = popupMenu;
			
			// Repaints so the row can be redrawn while its popup is showing.
			repaint();
			
		
			// Leaves an existing selection alone when the clicked path is already selected;
			// otherwise the clicked node becomes the selection.
			if (!isPathSelected(path))
				select(node);
		
			popupMenu.show(this, x, y);
		}
		else if (
				!e.isShiftDown() &&
			    !e.isControlDown() && 
				e.getClickCount() == 1 && 
				clickAction != null)
		{
			// A plain single-click release that opens no popup runs the click action.
			clickAction.actionPerformed(null);
		}
	}

	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		JPopupMenu menu = (JPopupMenu)e.getSource();
		// Removes the listener so a menu reused by its node does not collect one listener per
		// showing.
		menu.removePopupMenuListener(this);
		popupRow = -1;
		repaint();
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

		/**
	 * Handle mouse events.
	 *
	 * @param event	the mouse event
	 */
	public void processMouseEvent(MouseEvent event) 
	{
		// A press ends any rename before the UI changes the selection. If RealEditor refuses the
		// name, editing continues.
		if (event.getID() == MouseEvent.MOUSE_PRESSED) 
			if (isEditing())
				stopEditing();
		super.processMouseEvent(event);
	}

	public void processKeyEvent(KeyEvent event)
	{
		// The table renderer sees keys first so a space key can toggle the active checkbox column.
		TreeCellRenderer renderer = getCellRenderer();
		if (renderer instanceof TreeUI.TreeTableRenderer)
		{
			TreeUI.TreeTableRenderer tt = (TreeUI.TreeTableRenderer) renderer;
			if (tt.handlePossibleCheckBoxEvent(event))
			{
				event.consume();
				return;
			}
		}
		// Builds a press-type stroke from the event's code and modifiers, so press and release of
		// the same key find the same entry.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(event.getKeyCode(), event.getModifiers(), false);
	
		AbstractAction a = (AbstractAction)actionMap.get(keyStroke);
		if (a != null)
		{
			// The action runs only on KEY_PRESSED, but every matching event is consumed so JTree's
			// own bindings never see that key.
			if (event.getID() == KeyEvent.KEY_PRESSED && a.isEnabled())
				a.actionPerformed(null);
			event.consume();
		}
		else
			super.processKeyEvent(event);
	}
	
	void registerKeyStroke(Action action, KeyStroke stroke)
	{
		actionMap.put(stroke, action);
	}

	/**
	 * Removes all the children
	 * 
	 * @param node
	 *            Parent node whos children are to be removed
	 */
	public void removeChildren(NamedTreeNode node)
	{
		// Always removes child 0 until none are left, because each removal shifts the later
		// children down.
		while (node.getChildCount() != 0)
			remove((NamedTreeNode) node.getChildAt(0));
	}
	
	/**
	 * Removes all the children recursively
	 * 
	 * @param node
	 *            Parent node whos children are to be removed
	 */
	public void removeChildrenRecursively(NamedTreeNode node)
	{
		// Removes depth-first, so each descendant goes through remove and the selection moves off
		// it before it leaves the model.
		while (node.getChildCount() != 0)
		{
			NamedTreeNode kid = (NamedTreeNode) node.getChildAt(0);
			removeChildrenRecursively(kid);
			remove(kid);
		}
	}


	public void remove(NamedTreeNode node) 
	{
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		int id = getLeadSelectionRow();
		NamedTreeNode parent = (NamedTreeNode) node.getParent();
		// The index is read before removal; it is needed to choose a neighbour for the selection.
		int index = parent.getIndex(node);
		if (id != -1)
		{
			NamedTreeNode selection = (NamedTreeNode) getLastSelectedPathComponent();
			// When the selected node lies at or under the node being removed, a nearby node is
			// selected first so the selection is not left on a removed node.
			if (selection != null && selection.isNodeAncestor(node))
			{
				int count = parent.getChildCount();
				// Example: with three children, removing index 2 selects index 1, removing index 0
				// selects index 1, and removing an only child selects the parent.
				if (count == 1)
				{
					select(parent);
				}
				else if (index == count - 1)
				{
					select((NamedTreeNode)parent.getChildAt(index-1));
				}
				else
					select((NamedTreeNode)parent.getChildAt(index+1));
			}
		}
		treeModel.removeNodeFromParent(node);
	}

	public void restoreExpandedNodes(String expandedNodes)
	{
		NamedTreeNode root = (NamedTreeNode) getModel().getRoot();
	
		// Parses strings made by getExpandedNodes. Example: "[Root, src, main]" loses its
		// brackets, is split on commas and trimmed into Root, src and main, and then src and main
		// are looked up as children by name.
		StringTokenizer tk = new StringTokenizer(expandedNodes, ";");
		nextPath:
		while (tk.hasMoreTokens())
		{
			String path = tk.nextToken();
			ArrayList nodes = new ArrayList();
			ArrayList expectedValues = new ArrayList();
	
			//first strip off [ and ]
			int start = 0;
			path = path.substring(1, path.length()-1);
	
			//split on commas to get map
			int id;
			while ((id = path.indexOf(',', start)) != -1)
			{
				expectedValues.add(path.substring(start, id).trim());
				start = id + 1;
			}
			expectedValues.add(path.substring(start, path.length()).trim());
			if (expectedValues.size() == 0)
				continue;
			
			//find out if the path specified is from our tree
			if (!expectedValues.get(0).equals(root.getName()))
				return; //not our tree
			nodes.add(root); // root always expanded
	
			NamedTreeNode ptr = root;
			//down go from the root of the tree
			int count = expectedValues.size();
			for (int i = 1; i < count; i++)
			{
				String str = (String) expectedValues.get(i);
				NamedTreeNode child = ptr.getChild(str);
				// A name missing at any level skips this path, and the remaining tokens are still
				// tried.
				if (child == null)
					continue nextPath;
				ptr = child;
				nodes.add(ptr);
			}
			Object [] arr = nodes.toArray(new Object[nodes.size()]);
			// The resolved nodes form a root-first path that is expanded.
			expandPath(new TreePath(arr));
		}
	}

	public void restoreSelectedNodes(String selected)
	{
		NamedTreeNode root = (NamedTreeNode) getModel().getRoot();
	
		// Uses the same format and name matching as restoreExpandedNodes, but adds each resolved
		// path to a selection cleared beforehand.
		StringTokenizer tk = new StringTokenizer(selected, ";");
		clearSelection();
		nextPath:
		while (tk.hasMoreTokens())
		{
			String path = tk.nextToken();
			ArrayList nodes = new ArrayList();
			ArrayList names = new ArrayList();
	
			//first strip off [ and ]
			int start = 0;
			path = path.substring(1, path.length()-1);
	
			//split on commas to get map
			int id;
			while ((id = path.indexOf(',', start)) != -1)
			{
				names.add(path.substring(start, id).trim());
				start = id + 1;
			}
			names.add(path.substring(start, path.length()).trim());
			if (names.size() == 0)
				continue;
			
			//find out if the path specified is from our tree
			if (!names.get(0).equals(root.getName()))
				return; //not our tree
			nodes.add(root); // root always expanded
	
			NamedTreeNode ptr = root;
			//down go from the root of the tree
			int count = names.size();
			for (int i = 1; i < count; i++)
			{
				String str = (String) names.get(i);
				NamedTreeNode child = ptr.getChild(str);
				if (child == null)
					continue nextPath;
				ptr = child;
				nodes.add(ptr);
			}
			Object [] arr = nodes.toArray(new Object[nodes.size()]);
			addSelectionPath(new TreePath(arr));
		}
		// Scrolls to the lead path after the last path has been added.
		TreePath path = getLeadSelectionPath();
		if (path != null)
			scrollPathToVisible(path);
	}
	
	/**
	 * Makes the path visible and scrolls to it, keeping the current
	 * horizontal scroll position.
	 * 
	 * @param path the path to the node to do the scrolling for
	 */
	public void scrollPathToVisible(TreePath path) 
	{
		if (path != null) 
		{
			makeVisible(path);
			
			// Bounds are read only after makeVisible has expanded the ancestors; a collapsed path
			// would have no bounds.
			Rectangle bounds = getPathBounds(path);
			JComponent parent = (JComponent)getParent();
			if (bounds != null) 
			{
				// When the tree sits in a viewport, whose parent must be a JScrollPane, bounds.x
				// is set to the current horizontal scroll value so the scroll below moves only
				// vertically.
				if (parent instanceof JViewport)
				{
					//fix to scroll even if lead selection row isn't visible
					JScrollBar scroller = ((JScrollPane)parent.getParent()).getHorizontalScrollBar();
					bounds.x = scroller.getValue();
				}
				scrollRectToVisible(bounds);
				if (accessibleContext != null) 
				{
					((AccessibleJTree)accessibleContext).fireVisibleDataPropertyChange();
				}
			}
		}
	}
	/** 
	 * This routine expands the path to node and selects it. 
	 * @param node 
	 * 	Node to Select
	 */
	public void select(NamedTreeNode node) 
	{
		// A null node is ignored.
		if (node == null)
			return;
		
		Vector p = new Vector();
		TreeNode node2 = node;
		int i = 0;
		while (node2 != null) 
		{
			p.addElement(node2);
			node2 = node2.getParent();
			i++;
		}
		
		Object [] path = new Object[i];
		for (int j = 0; j < i; j++)
			path[j] = p.elementAt(i-j-1);
		TreePath path2 = new TreePath(path);
		// Unlike addNodeToSelection, this replaces the selection.
		setSelectionPath(path2);
		scrollPathToVisible(path2);
	}


	public void setAlwaysHighlightSelection(boolean flag)
	{
		alwaysHighlightSelection = flag;
	}
	
	public void setClickAction(ActionListener l)
	{
		clickAction = l;
	}

	public void setDragOverNode(NamedTreeNode node)
	{
		dragOverNode = node;
		// Repaints so the drag highlight follows the node under the pointer.
		repaint();
	}
	
	public void setEnterKeyAction(ActionListener l)
	{
		enterKeyAction = l;
	}
	
	
	public void setTableHeader(JTableHeader tableHeader, String [] names, int [] styles)
	{
		// Renders row 0 once to measure the table row height. The value "abc" is shown only when
		// row 0 has no path; otherwise the columns of row 0's node are measured.
		TreeCellRenderer ttr = treeUI.createTreeTableRenderer(tableHeader, names, styles);
		Component tableComponent = ttr.getTreeCellRendererComponent(
				this, "abc", false, false, false, 0, false);
		setCellRenderer(ttr);
		// Every row gets that one fixed height.
		setRowHeight(tableComponent.getPreferredSize().height);
	}

	public void setDefaultAction(ActionListener l)
	{
		defaultAction = l;
	}
	/**
	 * @param closedIcon The closedIcon to set.
	 */
	public void setClosedIcon(Icon closedIcon)
	{
		renderer.setClosedIcon(closedIcon);
	}
	/**
	 * @param hook The editorHook to set.
	 */
	public void setTreeEditorHook(TreeEditorHook hook)
	{
		this.editorHook = hook;
	}
	/**
	 * @param leafIcon The leafIcon to set.
	 */
	public void setLeafIcon(Icon leafIcon)
	{
		renderer.setLeafIcon(leafIcon);
	}
	/**
	 * @param openIcon The openIcon to set.
	 */
	public void setOpenIcon(Icon openIcon)
	{
		renderer.setOpenIcon(openIcon);
	}
	
	public String toString()
	{
		return "Tree[" + getName() + "]";
	}
	

	class MyTreeCellEditor extends DefaultTreeCellEditor
	{
		MyTreeCellEditor(Tree tree)
		{
			// The editor gets its own plain renderer; its icon-text gap is used by
			// determineOffset.
			super(tree, new DefaultTreeCellRenderer());
		}
	
	
		/**
		 * When double click to open is off, a double left click inside the
		 * hit region starts editing immediately.
		 */
		protected boolean canEditImmediately(EventObject e)
		{
			// When double-click-to-open is off, a left double-click inside the hit region starts
			// editing; otherwise DefaultTreeCellEditor decides.
			if (e instanceof MouseEvent && !IDEPreferences.doubleClickToOpen)
			{
				MouseEvent me = (MouseEvent)e;
				return ((SwingUtilities.isLeftMouseButton(me))
						&& (me.getClickCount() == 2)
						&& inHitRegion(me.getX(), me.getY()));
			}
			else
				return super.canEditImmediately(e);
		}
	
		protected TreeCellEditor createTreeCellEditor()
		{
			return new RealEditor();
		}
	
		/**
		 * Recalculate the offset when an icon is changed.
		 */
		protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,  int row)
		{
			NamedTreeNode node = (NamedTreeNode)value;
			
			// Here renderer is the editor's inherited field, not the outer Tree's. The icon comes
			// from the tree's current renderer, which must return a JLabel.
			if (renderer != null)
			{
				JComponent comp = 
					(JComponent) tree.getCellRenderer().getTreeCellRendererComponent(
						tree, value, isSelected, expanded, leaf, row, true);
				JLabel label;
				label = (JLabel) comp;
	
				editingIcon = label.getIcon();
				if (editingIcon != null)
					offset = renderer.getIconTextGap() +  editingIcon.getIconWidth();
				else
					offset = renderer.getIconTextGap();
			}
			else
			{
				editingIcon = null;
				offset = 0;
			}
		}
		
	
		class MyTextField extends DefaultTreeCellEditor.DefaultTextField implements FocusListener
		{
			MyTextField()
			{
				super(UIManager.getBorder("Tree.editorBorder"));
				addFocusListener(this);
			}
	
			public void focusGained(FocusEvent e)
			{
				// Selecting all on focus lets the first keystroke replace the old name.
				selectAll();
			}
	
			public void focusLost(FocusEvent e)
			{
				// Losing focus cancels the edit, so a name is committed only by stopCellEditing,
				// such as on Enter or a mouse press in the tree.
				cancelCellEditing();
			}
	
			public void replaceSelection(String selection) 
			{
				// Each inserted character is checked against where it would land. Any bad
				// character beeps and inserts nothing from the whole string.
				int caretPos = getSelectionStart();
				if (selection != null)
				{
					char [] arr = selection.toCharArray();
					for (int i = 0; i < arr.length; i++)
					{
						char c = arr[i];
						if (c == '/' || c == '\\')
						{
							getToolkit().beep();
							return;
						}
						if (!Character.isJavaIdentifierPart(c))
						{
							getToolkit().beep();
							return;
						}
						// Only the character landing at offset 0 must be a Java letter. Example:
						// typing "1abc" at the start beeps on '1'; pasting "a b" beeps on the
						// space.
						if ((caretPos + i) == 0 && !Character.isJavaLetter(c))
						{
							getToolkit().beep();
							return;
						}
					}
				}
				super.replaceSelection(selection);
			}
			
			
			/**
			 * Prevent Kanji characters from appearing
			 */
			protected void processInputMethodEvent(InputMethodEvent e) 
			{
				if (e.getID() == InputMethodEvent.INPUT_METHOD_TEXT_CHANGED)
				{
				
			        AttributedCharacterIterator text = e.getText();
			        if (text != null)
			        {
			        	for (char st = text.first(); st != AttributedCharacterIterator.DONE; st = text.next())
			        	{
			        		// One character above 255 rejects the whole input-method event when
			        		// allowKanjiInName is false.
			        		if (st > 255 && !allowKanjiInName())
			        		{
			        			getToolkit().beep();
			        			return;
			        		}                       
			        	}
			        }
				}
				super.processInputMethodEvent(e);
			}
		}
	
		class RealEditor extends DefaultCellEditor
		{
	
			private NamedTreeNode editNode;
	
			RealEditor()
			{
				super(new MyTextField());
			}
	
			public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
			{
				// Remembers the node being edited so stopCellEditing can pass it to acceptRename.
				editNode = (NamedTreeNode) value;
				
				return (JTextField)
				      super.getTreeCellEditorComponent(tree, value,
						   isSelected, expanded,
						   leaf, row);
			}
			
			public boolean stopCellEditing()
			{
				String string = ((JTextField)editorComponent).getText();
				// A blank or whitespace-only name cancels the edit but returns true, so the tree
				// leaves edit mode and keeps the old name.
				if (string.trim().length() == 0)
				{
					super.cancelCellEditing();
					return true;
				}
				// Returning false keeps the editor open with the rejected text.
				if (!acceptRename(editNode, string))
					return false;
				return super.stopCellEditing();
			}
		}
	}
	

	/**
	 * Custom TreeUI
	 *
	 */
	
	public class TreeUI extends WindowsTreeUI implements MouseMotionListener, MouseListener
	{
		/**
		 * Row under the mouse, or -1 when the pointer is outside the tree or over no row. The
		 * renderers underline this row when IDE.getXPThemeName is non-null.
		 */
		private int mouseRow = -1;
		
		protected FocusListener createFocusListener() 
		{
		    // The replacement repaints only the lead row on focus changes, because the renderers
		    // draw selection colours only while the tree has focus.
		    return new MyFocusHandler();
		}

		protected TreeCellRenderer createRenderer()
		{
			// Windows picks the Windows-styled renderer; other systems use MyTreeCellRenderer.
			return isWindows ? (TreeCellRenderer) new MyWindowsTreeCellRenderer() : new MyTreeCellRenderer();
		}
		
		protected TreeTableRenderer createTreeTableRenderer(JTableHeader tableHeader, String [] names, int [] styles)
		{
			return new TreeTableRenderer(tableHeader, names, styles);
		}

	
		
		protected void selectPathForEvent(TreePath path, MouseEvent event) 
		{
			// don't clear selection if already selected and numclick is 1.
			if (event.getID() == MouseEvent.MOUSE_PRESSED 
					 && !event.isControlDown()
					 && !event.isShiftDown() 
					 && event.getClickCount() == 1 
					 && Tree.this.isPathSelected(path))
				return; // make no change
			else if (event.getID() == MouseEvent.MOUSE_PRESSED 
					 && event.isControlDown()
					 && event.isShiftDown())
			{
				if (path != null)
				{
					NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();
					Tree.this.select(node);
				}
			}
			else
				super.selectPathForEvent(path, event);
		}
	
		public void mouseClicked(MouseEvent e)
		{
		}
	
		public void mouseDragged(MouseEvent e)
		{
		}
	
		public void mouseEntered(MouseEvent e)
		{
		}
	
		public void mouseExited(MouseEvent e)
		{
			mouseRow = -1;
			repaint();
		}
	
		public void mouseMoved(MouseEvent e)
		{
			int rowIndex = Tree.this.getRowForLocation(e.getX(), e.getY());
			// Repaints only when the hovered row changes, not on every move.
			if (rowIndex != mouseRow)
			{
				mouseRow = rowIndex;
				repaint();
			}
		}
	
		public void mousePressed(MouseEvent e)
		{
		}
	
		public void mouseReleased(MouseEvent e)
		{
			// A release over a checkbox column of the table renderer toggles that checkbox.
			TreeCellRenderer r = Tree.this.getCellRenderer();
			if (r instanceof TreeTableRenderer)
				((TreeTableRenderer)r).handlePossibleCheckBoxEvent(e);
		}
	
		void updateCache()
		{
			// Recomputes the row layout after the column margins or order change.
			super.configureLayoutCache();
		}
	
		public class MyFocusHandler implements FocusListener {

			// Repaints the lead selection when the focus changes
			public void focusGained(FocusEvent e)
			{
				// Repaints the lead row's bounds so its selection colour matches the new focus
				// state.
				TreePath leadSelection = Tree.this.getLeadSelectionPath();
				
				if (leadSelection != null)
				{
					Rectangle bounds = getPathBounds(Tree.this, leadSelection);
					if (bounds != null){
						Tree.this.repaint(bounds);
					}
				}
				leadSelection = Tree.this.getLeadSelectionPath();
				if (leadSelection != null)
				{
					Rectangle bounds = getPathBounds(Tree.this, leadSelection);
					if (bounds != null)
					{
						Tree.this.repaint(bounds);
					}
				}
			}
		
			public void focusLost(FocusEvent e) {
				// Losing focus needs the same repaint as gaining it.
				focusGained(e);
			}
		}
		
		/**
		 * Custom tree table cell renderer.
		 */
		class TreeTableRenderer extends DefaultTreeCellRenderer implements TableColumnModelListener
		{
			private boolean recursion;
			private TreeTableRendererPanel panel;
			private DefaultTableColumnModel model;
			private JTableHeader header;
			private String [] names;
			private int [] styles;
			private boolean paintUnderscore;
			/**
			 * Column of the last checkbox hit by a mouse release, or -1. Only the mouse handler
			 * sets it, and the space key toggles that column on the lead row.
			 */
			private int checkboxCol = -1;
			private JCheckBox checkbox = new JCheckBox();
			private Icon openIcon = UIManager.getIcon("Tree.openIcon");
			private Icon closedIcon = UIManager.getIcon("Tree.closedIcon");
			
		
			public TreeTableRenderer(JTableHeader header, String [] names, int [] styles)
			{
				this.header = header;
				model = (DefaultTableColumnModel) header.getColumnModel();
				// One panel is reused for every row; each render call empties and refills it.
				panel = new TreeTableRendererPanel(model);
				this.names = names;
				this.styles = styles;
	
				setBackground(Color.white);
				setLayout(null);
	
				if (isWindows)
					setUI(new RendererUI());
	
				// Listens to the header's columns so column moves and margin changes recompute the
				// tree layout.
				model.addColumnModelListener(this);
			}
	
			public void columnAdded(TableColumnModelEvent e) {
			}
	
			public void columnRemoved(TableColumnModelEvent e) {
			}
	
			public void columnMoved(TableColumnModelEvent e) {
				if (Tree.this != null) {
					((TreeUI) Tree.this.getUI()).updateCache();
					Tree.this.repaint();
				}
			}
	
			public void columnMarginChanged(ChangeEvent e) {
				treeUI.updateCache();
			}
	
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
	
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean isSelected, boolean isExpanded,
					boolean isLeaf, int row, boolean isLeadSelection) 
			{
	
				// A nested call, or one made before setup, gets a plain label instead of the
				// shared panel.
				if (Tree.this == null || recursion || model == null)
					return new JLabel(value.toString());
								
				recursion = true;

				TreePath path = Tree.this.getPathForRow(row);
				// Rows without a path get a single label, which the panel's layout stretches to
				// fill it.
				if (path == null)
				{
					recursion = false;
					panel.removeAll();
					panel.add(new JLabel(value.toString()));
					return panel;
				}

				int colCount = model.getColumnCount();
				int columnMargin = model.getColumnMargin();
				// pathX is the row's indent. The panel subtracts it from column 0 so later columns
				// line up with the header.
				panel.pathX = Tree.this.getPathBounds(path).x;
				NamedTreeNode cursor = (NamedTreeNode) path.getLastPathComponent();
				
				Color bg;
				if (isSelected && Tree.this.hasFocus())
					bg = UIManager.getColor("Tree.selectionBackground");
				else
					bg =  UIManager.getColor("Tree.textBackground");
				
				panel.removeAll();

				for (int i = 0; i < colCount; i++)
				{
					TableColumn tc = model.getColumn(i);
					// names and styles are indexed by column, so each must have at least as many
					// entries as the header has columns.
					Object obj = cursor.getProperty(names[i]);
					
					// style 2 is a boolean (check box) column
					if (styles[i] == 2)
					{
						Boolean b = (Boolean)obj;
						boolean enabled;
						boolean havePath;
						// A null property draws a disabled, unticked box; a Boolean draws an
						// enabled box ticked to its value.
						if (b == null)
						{
							enabled = false;
							havePath = false;
						}
				        else
				        {
				        	enabled = true;
				        	havePath = b.booleanValue();
				        }
						JCheckBox checkbox = new JCheckBox();
						checkbox.setSelected(havePath);
						checkbox.setEnabled(enabled);
						checkbox.setBackground(bg);
						checkbox.setHorizontalAlignment(SwingConstants.LEFT);
						checkbox.setMargin(new Insets(0,0,0,0));
						// A new checkbox is made for each checkbox column on each call, so every
						// column keeps its own state and child slot.
						panel.add(checkbox);
					}
					else
					{
						String p = (String)obj;
						Icon buildPathIcon = null;
						// Only column 0 shows an icon: the node's own icon for a leaf, otherwise
						// the open or closed folder icon.
						if (i == 0)
						{
							if (isLeaf)
								buildPathIcon = cursor.getIcon();
							else
	        	        		buildPathIcon = isExpanded ? openIcon : closedIcon;
						}
	    	        	
						JLabel label = new JLabel(p);
						Color fg;
						if (isSelected && Tree.this.hasFocus())
							fg = UIManager.getColor("Tree.selectionForeground");
						else
							fg = UIManager.getColor("Tree.textForeground");
						
						label.setForeground(fg);
						label.setEnabled(true);
						label.setIcon(buildPathIcon);
						label.setText(p);
						label.setUI(new RendererUI());
						// Hovered rows are underlined only when an XP theme name is reported.
						if (row == mouseRow && IDE.getXPThemeName() != null)
						{
							paintUnderscore = true;
							if (!isSelected)
								setForeground(Color.blue);
						}
						else
							paintUnderscore = false;

						panel.add(label);
					}
				}
				panel.setBackground(bg);

				// A selected row in a tree without focus gets a red border when
				// alwaysHighlightSelection is on.
				if (isSelected && !Tree.this.hasFocus() && Tree.this.alwaysHighlightSelection)
					panel.setBorder(new LineBorder(Color.red));
				else
					panel.setBorder(null);
				
				recursion = false;
				// Sizing the panel to its preferred size gives it the summed column widths and the
				// tallest child's height.
				panel.setSize(panel.getPreferredSize());
				return panel;
			}

			private boolean handlePossibleCheckBoxEvent(KeyEvent e)
			{
				TreePath path = Tree.this.getLeadSelectionPath();

				// On space release with a known checkbox column and a lead path, the Boolean in
				// that column is flipped and false is returned, so the release continues through
				// processKeyEvent.
				if (e.getID() == KeyEvent.KEY_RELEASED 
						&& e.getKeyCode() == SPACE_KEY
						&& checkboxCol != -1
						&& path != null)
				{
					String entry = names[checkboxCol];
					NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();
					Boolean b = (Boolean) node.getProperty(entry);
					if (b != null)
					{
				        node.setProperty(entry, b.booleanValue() ? Boolean.FALSE : Boolean.TRUE);
				        Tree.this.select(node);
				        Tree.this.repaint();
					}
				}
				else if (checkboxCol != -1 && e.getKeyCode() == SPACE_KEY)
				{
					return true;
				}
				
				return false;
			}
			
			private void handlePossibleCheckBoxEvent(MouseEvent e)
			{
				int x = e.getX();
				int y = e.getY();
				
				TreeCellRenderer r = Tree.this.getCellRenderer();
				int row = Tree.this.getRowForLocation(x, y);
				TreePath path = Tree.this.getPathForRow(row);
				if (path == null)
					return;
				NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();
				// Renders the clicked row to get the panel's column children, whose bounds are
				// compared with the click.
				Component comp = r.getTreeCellRendererComponent(Tree.this, "abc", false, false, false, row, false);
				JComponent c = (JComponent) comp;
				Component [] kids = c.getComponents();
				
				Rectangle bounds = Tree.this.getPathBounds(path);
				// Makes x relative to the cell. Example: a cell at x 40 and a click at 250 give
				// 210, which falls in a child spanning 200 to 260.
				int cellX = x - bounds.x;
				
				// Reset before the search, so a click on a non-checkbox column clears the keyboard
				// target.
				checkboxCol = -1;
				for (int i = 0; i < kids.length; i++)
				{
					Rectangle kidRect = kids[i].getBounds();
					if (cellX >= kidRect.x && cellX < kidRect.x + kidRect.width)
					{
						if (kids[i] instanceof JCheckBox)
						{
							// toggle
							String entry = names[i];
							Boolean b = (Boolean) node.getProperty(entry);
							if (b != null)
							{
						        node.setProperty(entry, b.booleanValue() ? Boolean.FALSE : Boolean.TRUE);
						        Tree.this.repaint();

							}
							// Records the column even when its property is null, so the space key
							// then aims at it but toggles nothing.
							checkboxCol = i;
							return;
						}
					}
				}
			}
			
			class TreeTableRendererPanel extends JPanel
			{
				private DefaultTableColumnModel model;
				private int pathX;
				
				TreeTableRendererPanel(DefaultTableColumnModel model)
				{
					this.model = model;
					setLayout(null);
				}
	
				public void doLayout()
				{
					/*
					 * Get the bounds of the path component (first column)
					 */
					
					Component [] comps = getComponents();
					
					// A single child is the fallback label, which fills the whole panel.
					if (comps.length == 1)
					{
						Dimension dim = getSize();
						comps[0].setBounds(0, 0, dim.width, dim.height);
						return;
					}
										
					int x = 0;
					int colCount = model.getColumnCount();
					int columnMargin = model.getColumnMargin();
	
					/*
					 * Lay out each of the columns (the first column has to take into account the path width, of course)
					 */
					for (int i = 0; i < colCount; i++)
					{
						TableColumn tc = model.getColumn(i);
						int w = tc.getWidth();
						// Example: column 0 is 200 wide, pathX is 40 and the margin is 1. The
						// first child is 159 wide at x 0, and the next starts at x 160.
						if (i == 0)
							w -= pathX;
		
						// There must be at least one child per column; children get their
						// preferred height at the top of the row.
						comps[i].setBounds(
								x, 
								0, 
								w - columnMargin, 
								comps[i].getPreferredSize().height);
						x += w;
					}
				}
	
				public Dimension getPreferredSize()
				{
					Component [] comps = getComponents();
					
					if (comps.length == 1)
					{
						// The fallback label row is as wide as all columns together.
						return new Dimension(
								model.getTotalColumnWidth(), 
								comps[0].getPreferredSize().height);
					}
					
					int maxHeight = 0;
					int width = 0;
					int colCount = model.getColumnCount();
					int columnMargin = model.getColumnMargin();
					
					for (int i = 0; i < colCount; i++)
					{
						TableColumn tc = model.getColumn(i);
						int w = tc.getWidth();
						// The width matches doLayout: all column widths minus the row indent.
						if (i == 0)
							w -= pathX;
						width += w;
					}
					
					
					for (int i = 0; i < comps.length; i++)
						  maxHeight = Math.max(maxHeight, comps[i].getPreferredSize().height);
					return new Dimension(width, maxHeight);
				}
	
			}
			
			class RendererUI extends BasicLabelUI
			{
				/**
				 * Draw the label text in the foreground color with a blue underscore 
				 */
				protected void paintEnabledText(JLabel l, Graphics g, String s,
						int textX, int textY)
				{
					int mnemIndex = l.getDisplayedMnemonic();
					int width = g.getFontMetrics().stringWidth(s);
					g.setColor(l.getForeground());
					// Draws the text in the label's foreground, then an underline along the
					// baseline as wide as the text when paintUnderscore is set.
					BasicGraphicsUtils.drawString(g, s, mnemIndex, textX, textY);
					if (paintUnderscore)
					{
						g.setColor(Color.blue);
						g.drawLine(textX, textY, textX + width, textY);
					}
				}
			}
		}
		
		public class MyWindowsTreeCellRenderer extends WindowsTreeUI.WindowsTreeCellRenderer
		{

			private boolean recursion;
			private Color defaultBackgroundSelectionColor;
			private DefaultTableColumnModel columnModel;
			private boolean paintUnderscore;
	
			public MyWindowsTreeCellRenderer()
			{
				super();
				if (isWindows)
					setUI(new RendererUI());
				defaultBackgroundSelectionColor = getBackgroundSelectionColor();
			}

			public Color getBackgroundSelectionColor()
			{
				return super.getBackgroundSelectionColor();
			}
			
			public Color getTextSelectionColor()
			{
				return super.getTextSelectionColor();
			}
			
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf,
					int row, boolean hasFocus)
			{
				
				TreePath path = tree.getPathForRow(row);
				
				boolean highlight;
				// While a drag is in progress only the node under the pointer is highlighted;
				// otherwise a selected row is highlighted only while the tree has focus.
				if (dragOverNode == null)
					highlight = (isSelected && Tree.this.hasFocus());
				else
					highlight = (path != null) && (path.getLastPathComponent() == dragOverNode);
					
				JComponent comp = (JComponent) super.getTreeCellRendererComponent(tree,
						value, highlight, isExpanded, isLeaf, row, hasFocus);
	
				// The cell is transparent unless the unfocused highlight below turns it opaque.
				comp.setOpaque(false);
				
				// A selected row in a tree without focus gets a light blue fill when
				// alwaysHighlightSelection is on.
				if (isSelected && !Tree.this.hasFocus() && Tree.this.alwaysHighlightSelection)
				{
					comp.setBackground(new Color(210,230,255));
					comp.setOpaque(true);
					comp.setBorder(null);
				}
				else
				{
	    			comp.setBorder(null);
				}
				
				// A nested call returns early and skips the hover, tooltip and icon work below.
				if (recursion)
					return comp;
				
				if (row == mouseRow && IDE.getXPThemeName() != null)
				{
					paintUnderscore = true;
					if (!isSelected)
						setForeground(Color.blue);
				}
				else
					paintUnderscore = false;

				recursion = true;
				if (path != null)
				{
					NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();
					Icon buildPathIcon = node.getIcon();
					String text = node.getName();
					
					if (Tree.this.scroller != null)
					{
						Rectangle bounds = Tree.this.getPathBounds(path);
						JScrollBar bar = Tree.this.scroller.getVerticalScrollBar();
						int w;
						// The visible width is the divider location if there is a split pane, else
						// the tree width, minus a visible vertical scrollbar.
						if (Tree.this.splitter != null)
							w = Tree.this.splitter.getDividerLocation();
						else
							w = Tree.this.getWidth();
	       
						if (bar.isVisible())
							w -= bar.getSize().width;
	                
						String tip = node.getToolTipText();
						if (tip == null)
						{
							// With no tip from the node, the name becomes the tip only when the
							// row runs past the visible width. Example: divider 300 and scrollbar
							// 17 give 283; a row at x 120 that is 200 wide ends at 320, so the tip
							// is shown.
							if (bounds != null && bounds.x + bounds.width > w)
								tip = text;
							else
								tip = null;
						}
						comp.setToolTipText(tip);
					}
	            	
					// The node's own icon, when it has one, replaces the default leaf or folder
					// icon.
					if (buildPathIcon != null)
						setIcon(buildPathIcon);
				}
				recursion = false;
				return comp;
			}
	
			class RendererUI extends BasicLabelUI
			{
				public RendererUI()
				{
				}
				
				/**
				 * Draw the label text in the foreground color with a blue underscore 
				 */
				protected void paintEnabledText(JLabel l, Graphics g, String s,
						int textX, int textY)
				{
					int mnemIndex = l.getDisplayedMnemonic();
					int width = g.getFontMetrics().stringWidth(s);
					g.setColor(l.getForeground());
					BasicGraphicsUtils.drawString(g, s, mnemIndex, textX, textY);
					// Same drawing as the table renderer's RendererUI, but reads this renderer's
					// paintUnderscore.
					if (paintUnderscore)
					{
						g.setColor(Color.blue);
						g.drawLine(textX, textY, textX + width, textY);
					}
				}
			}
			
		}
	}
	/**
	 * Get the TreePath for a node
	 * 
	 * @param node
	 * @return
	 */
	public TreePath getPath(NamedTreeNode node)
	{
		// Builds a root-first path the same way select does, without selecting or scrolling.
		ArrayList al = new ArrayList();
		TreeNode node2 = node;
		int i = 0;
		while (node2 != null) 
		{
			al.add(node2);
			node2 = node2.getParent();
			i++;
		}
		
		Object [] path = new Object[i];
		for (int j = 0; j < i; j++)
			path[j] = al.get(i-j-1);
		return new TreePath(path);
	}
	
	public NamedTreeNode getPopupNode()
	{
		return popupNode;
	}
	
	public class MyTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private boolean recursion;
		private Color defaultBackgroundSelectionColor = getBackgroundSelectionColor();
		private DefaultTableColumnModel columnModel;

		public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean isSelected,
				boolean isExpanded,
				boolean isLeaf,
				int row,
				boolean hasFocus) 
		{
			// Selection colours are passed on only while the tree has focus.
			JComponent comp = (JComponent) super.getTreeCellRendererComponent(
					tree, value, isSelected && Tree.this.hasFocus(), isExpanded, isLeaf, row, hasFocus);
			
			// A selected row in a tree without focus gets a red border when
			// alwaysHighlightSelection is on.
			if (isSelected && !Tree.this.hasFocus() && Tree.this.alwaysHighlightSelection)
				comp.setBorder(new LineBorder(Color.red));
			else 
				comp.setBorder(null);
			
			if (recursion)
				return comp;
			recursion = true;
			TreePath path = Tree.this.getPathForRow(row);
			if (path != null)
			{
				NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();
				Icon buildPathIcon = node.getIcon();
				String text = node.getName();
				
				// Tooltip and icon rules match MyWindowsTreeCellRenderer: the node's tip, or its
				// name when the row runs past the visible width.
				if (Tree.this.scroller != null)
				{
					Rectangle bounds = Tree.this.getPathBounds(path);
					JScrollBar bar = Tree.this.scroller.getVerticalScrollBar();
					int w;
					if (Tree.this.splitter != null)
						w = Tree.this.splitter.getDividerLocation();
					else
						w = Tree.this.getWidth();
       
					if (bar.isVisible())
						w -= bar.getSize().width;
                
					String tip = node.getToolTipText();
					if (tip == null)
					{
						if (bounds != null && bounds.x + bounds.width > w)
							tip = text;
						else
							tip = null;
					}
					comp.setToolTipText(tip);
				}
            	
				if (buildPathIcon != null)
					setIcon(buildPathIcon);
			}
			recursion = false;
			return comp;
		}
	}
}
