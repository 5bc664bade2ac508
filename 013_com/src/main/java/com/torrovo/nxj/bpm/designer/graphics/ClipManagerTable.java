/*
 * Shows the contents of the folder selected in the clip manager's tree as a three-column table,
 * and lets the user drag rows, drop onto folder rows and rename folders. Each row stores its
 * object in column 0: a String folder name, a ProcessTreeSelection or a DesignerFigSelection. The
 * renderer derives the name, type and description columns from that object. A drag wraps the row's
 * model node in a ClipPadSelection and registers it with DesignerFrameListener, whose static flags
 * carry the drag and drop-acceptance state between this table and other drop targets. A drop
 * pastes into a folder and, for transferables with no process tree, removes the original node from
 * the tree view and the data model. Renaming relies on call order: editCellAt records the old
 * name, then editingStopped writes the new value and handleFolderRename applies it to the view
 * node and to the model node mapped from it.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.ProcessTreeSelection;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.tigris.gef.util.ResourceLoader;

/**
 * This JTable extension is the right-hand viewer of the ClipManager panel,
 * which displays the contents of the selected folder
 */
public class ClipManagerTable extends JTable implements DragSourceListener, DropTargetListener, DragGestureListener,
		MouseListener, FocusListener {

	/**
	 * Supplies the folder tree, the map from view folder nodes to model nodes, the data model, and
	 * the last-focused component that drives cell colours.
	 */
	private ClipManager clipManager = null; // Reference to the parent clip manager
	/**
	 * Set once in initDragNDrop and used by dragGestureRecognized to start each drag.
	 */
	private DragSource dragSource = null; // Used for drag and drop   
	/**
	 * Overwritten on every source-side dragOver so the cursor of the current drag can be changed.
	 */
	private DragSourceContext dragSourceContext = null; // Used for drag and drop   
	/**
	 * Row being dragged, recorded when a drag starts so testDropTarget can refuse dropping a row
	 * on itself. It stays -1 until the first drag and is not reset afterwards.
	 */
	private int dragSelectionRow = -1; // Used for drag and drop   

	/**
	 * Static, so each new table replaces it, while every table keeps the instance it registered as
	 * its default renderer.
	 */
	private static MyTableCellRenderer cellRenderer = null; // Renderer used in this table

	/**
	 * Sort keys and orders for doSortedTableInsert: the first three pick the compared property and
	 * the last two are passed as the separate order argument.
	 */
	public final static int SORT_BY_NAME = 0;
	public final static int SORT_BY_TYPE = 1;
	public final static int SORT_BY_DESCRIPTION = 2;
	public final static int SORT_ASCENDING = 3;
	public final static int SORT_DESCENDING = 4;

	/**
	 * The model must be set before the column model is read below, because getColumn(0) only
	 * exists once the model's columns have been created.
	 */
	public ClipManagerTable(ClipManager clipManager) {
		this.clipManager = clipManager;

		// Get the column names
		Vector vColNames = new Vector();
		vColNames.add(DesignerMsg.getMessage("clipmanager_table_column1_txt"));
		vColNames.add(DesignerMsg.getMessage("clipmanager_table_column2_txt"));
		vColNames.add(DesignerMsg.getMessage("clipmanager_table_column3_txt"));

		// Set number of rows, and starting columns
		DefaultTableModel tableModel = new DefaultTableModel(vColNames, 2);
		// The model starts with two rows whose cells are null, so they render blank and are not
		// editable until rows are replaced.
		setModel(tableModel);

		// Set table attributes
		setShowGrid(false);
		// 24 pixels matches the preferred height given to header cells in HeaderCellRenderer.
		setRowHeight(24);
		setIntercellSpacing(new Dimension(0, 0));

		// Set header renderer and resize mode
		getTableHeader().setDefaultRenderer(new HeaderCellRenderer(this));
		// Width changes from resizing are absorbed by the description column.
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// Set cell renderer
		cellRenderer = new MyTableCellRenderer(this);
		try {
			// DefaultTableModel reports Object as the class of every column, so registering for
			// Object makes this renderer draw all three columns.
			setDefaultRenderer(Class.forName("java.lang.Object"), cellRenderer);
		} catch (ClassNotFoundException e) {
		}
		
		// Makes the table both a drag source and a drop target before the mouse and focus
		// listeners are attached.
		initDragNDrop();
		addMouseListener(this);
		// focusLost ends any edit in progress when the table loses focus.
		addFocusListener(this);
		
		// CellEditor for Folder names
		TableColumnModel tcm = this.getColumnModel();
		TableColumn tc=tcm.getColumn(0);
		// Only column 0 gets the folder name editor; the same table is passed for both constructor
		// arguments.
		tc.setCellEditor(new MyFolderNameEditor(this,this));
		// The renderer chooses text by view column index, so a fixed column order keeps index 0 as
		// the name, 1 as the type and 2 as the description.
		this.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Only folder names can be renamed: a cell is editable when it is in column 0 and holds a
	 * String. For example, a row holding "Archive" is editable in column 0 only, and rows holding
	 * selections are never editable.
	 */
	public boolean isCellEditable(int row, int col) { // For rename table value
		Object obj = getValueAt(row, col);
		if (col == 0 && obj instanceof String)
			return true;
		else
			return false;
	}



	/**
	 * One JLabel is reused for every cell, so every call starts by clearing the icon and text left
	 * by the previous cell.
	 */
	private static class MyTableCellRenderer extends JLabel implements TableCellRenderer {
		private Font boldFont;
		private Font plainFont;
		/**
		 * Loaded once in the constructor and shown for every folder row.
		 */
		public ImageIcon img_clipCloseFolder;

		/**
		 * Outer table, used to reach its clip manager for folder child counts and for the focus
		 * state behind the background colours.
		 */
		private final ClipManagerTable clipTable;
		
		public MyTableCellRenderer(ClipManagerTable clipTable) {
			this.clipTable = clipTable;
			boldFont = new Font("Dialog", Font.BOLD, 11);
			plainFont = new Font("Dialog", Font.PLAIN, 11);
			setHorizontalAlignment(LEADING);
			setOpaque(true);

			img_clipCloseFolder=ResourceLoader.lookupIconResource("folder_closed");
		}

		/**
		 * Picks the row's object from model column 0, fills text and icon by object kind and
		 * column, then sets one of four backgrounds from focus and selection. Exceptions from the
		 * process tree branch are logged, and those from the figure branch are swallowed. In both
		 * cases the label is still returned with its background set.
		 */
		public Component getTableCellRendererComponent(JTable table, Object clipObject, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Clearing first matters because the label is shared; without it a blank description
			// cell would show the previous cell's text.
			setIcon(null);
			setText("");
			Object obj;

			// The type column is centred and the others aligned to the leading edge.
			if (column == 1) {
				setHorizontalAlignment(CENTER);
			} else {
				setHorizontalAlignment(LEADING);
			}
			 
			ProcessTreeRenderer ptr = null;
			 
			// The passed-in value is replaced by the column 0 object, so the name, type and
			// description cells of a row all describe the same item.
			obj = table.getModel().getValueAt(row, 0);

			clipObject = obj;
			// A String in column 0 marks a folder row.
			if (clipObject instanceof String) { // OBJECT TYPE = Folder
				 
				if (column == 0) {
					setText((String) clipObject);
					setIcon(this.img_clipCloseFolder);
					 
				} else if (column == 1) {
					setText(DesignerMsg.getMessage("clipmanager_table_Folder_txt"));
				} else if (column == 2) {
					// Starts at 0 so the text still reads "0 ..." when the lookup below fails.
					int objectCount=0;
					try {
						// The count comes from looking up the child named after this folder under
						// the selected view node, mapping it to its model node and counting that
						// node's children. A missing selection, child or mapping throws
						// NullPointerException, and the catch then shows 0. For example, a folder
						// holding three clips shows "3 " followed by the localized suffix.
						objectCount = ((DefaultMutableTreeNode) clipTable.clipManager
								.getFolderMappings().get(ClipManagerDataModel.getChild(
												(DefaultMutableTreeNode) clipTable.clipManager
												.getTree().getSelectionPath()
												.getLastPathComponent(), (String) clipObject)))
												.getChildCount();
						setText(objectCount + " " + DesignerMsg.getMessage("clipManager_table_objectCount_txt"));
					}catch (NullPointerException e) {
						setText(objectCount + " " + DesignerMsg.getMessage("clipManager_table_objectCount_txt"));
					}
				}
			} else if (clipObject instanceof ProcessTreeSelection) {
				ProcessTreeSelection clipValue = (ProcessTreeSelection) clipObject;
				// Renderer whose images supply the icons for single process tree objects below.
				ptr = ProcessTree.getTreeCellRenderer(); // Used for process tree images

				try {
					// A group of process tree elements, all of the same type
					Vector vContent = (Vector) clipValue.getTransferData(ProcessTreeSelection.vectorFlavor);
					// A non-empty vector flavor means the row holds a group. An empty or missing
					// vector falls through to the single-object flavors.
					if (vContent != null && vContent.size() > 0) {

						if (column == 0) {
							// The group label depends only on the first element, since a group
							// holds elements of one type. For example, a vector of Status objects
							// is labelled with the "statuses" text and the expanded folder icon.
							Object firstElem = vContent.get(0);
							setIcon(ProcessTreeRenderer.getExpandedFolderImg());
							 
							String text = "";
							 
							for (int i = 0; i < vContent.size(); i++) {
								
								// tree node is an ACE
								if (firstElem instanceof ACE) {
									ptr = ProcessTree.getTreeCellRenderer();
									text = DesignerMsg.getMessage("acl_txt");

								} else if (firstElem instanceof Status) {
									text = DesignerMsg.getMessage("statuses_txt");
								} else if (firstElem instanceof Operand) {
									text = DesignerMsg.getMessage("operands_txt");
								} else if (firstElem instanceof Policy) {
									text = DesignerMsg.getMessage("policies_txt");
								} else if (firstElem instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) {
									text = DesignerMsg.getMessage("subprocesses_txt");
								}
								setText(text);
							}
							setIcon(ProcessTreeRenderer.getExpandedFolderImg());
							
						} else if (column == 1) {
							// The type column of a group lists its members, and the description
							// column is left empty.
							setText(appendGroupDescription(vContent));

						}

					} else {
						// Single object
						setFont(plainFont); // set font to normal
						// Flavors are tried in order ACE, Status, Operand, Policy, Process, and
						// the first one returning non-null decides the row. Each flavor is fetched
						// once to test it and again to cast it.
						if (clipValue.getTransferData(ProcessTreeSelection.aceFlavor) != null) {
							ACE cbACE = (ACE) clipValue.getTransferData(ProcessTreeSelection.aceFlavor);

							if (column == 0) {
								setText(cbACE.getName());
								// ptr was set from ProcessTree before the try, so it is available
								// for every single-object branch.
								setIcon(ptr.getACEImg());
							} else if (column == 1) {
								setText(DesignerMsg.getMessage("ace_txt"));
							} else if (column == 2) {
								setText(cbACE.getRole());
							}
						} else if (clipValue.getTransferData(ProcessTreeSelection.statusFlavor) != null) {
							Status cbStatus = (Status) clipValue.getTransferData(ProcessTreeSelection.statusFlavor);
							if (column == 0) {
								setText(cbStatus.getLabel());
								setIcon(ptr.getStatusImg());
							} else if (column == 1) {
								setText(DesignerMsg.getMessage("status_txt"));  
							} else if (column == 2 && cbStatus.getDescription() != null
									&& cbStatus.getDescription().trim().length() > 0) {
								setText(cbStatus.getDescription());

							}
						} else if (clipValue.getTransferData(ProcessTreeSelection.operandFlavor) != null) {
							Operand cbOperand = (Operand) clipValue.getTransferData(ProcessTreeSelection.operandFlavor);
							if (column == 0) {
								setText(cbOperand.getLabel());
								setIcon(ptr.getOperandImg());
							} else if (column == 1) {
								setText(DesignerMsg.getMessage("operand_txt"));
							} else if (column == 2 && cbOperand.getDescription() != null
									&& cbOperand.getDescription().trim().length() > 0) {
								setText(cbOperand.getDescription());

							}
						} else if (clipValue.getTransferData(ProcessTreeSelection.policyFlavor) != null) {
							Policy cbPolicy = (Policy) clipValue.getTransferData(ProcessTreeSelection.policyFlavor);
							if (column == 0) {
								setText(cbPolicy.getLabel());
								setIcon(ptr.getPolicyImg());
							} else if (column == 1) {
								setText(DesignerMsg.getMessage("policy_txt"));
							} else if (column == 2 && cbPolicy.getDescription() != null
									&& cbPolicy.getDescription().trim().length() > 0) {
								setText(cbPolicy.getDescription());

							}
						} else if (clipValue.getTransferData(ProcessTreeSelection.processFlavor) != null) {
							com.torrovo.nxj.bpm.engine.processMediation.Process cbProcess = (com.torrovo.nxj.bpm.engine.processMediation.Process) clipValue
									.getTransferData(ProcessTreeSelection.processFlavor);
							// The Type attribute chooses both icon and type text. "process" and
							// "subprocess" are both shown as "subprocess", and other values leave
							// icon and type text empty.
							String type = cbProcess.getAttribute("Type");

							if (column == 0) {
								setText(cbProcess.getLabel());
								// A missing Type attribute makes compareTo throw after the name is
								// set; the catch below logs it and the cell keeps its name without
								// an icon.
								if (type.compareTo("process") == 0 || type.compareTo("subprocess") == 0) {
									setIcon(ptr.getProcessImg());
								} else if (type.compareTo("decision") == 0) {
									setIcon(ptr.getDecisionImg());
								} else if (type.compareTo("activity") == 0) {
									setIcon(ptr.getActivityImg());
								}
							} else if (column == 1) {
								if (type.compareTo("process") == 0 || type.compareTo("subprocess") == 0) {
									setText("subprocess");
								} else if (type.compareTo("decision") == 0) {
									setText("decision");
								} else if (type.compareTo("activity") == 0) {
									setText("activity");
								}
							} else if (column == 2 && cbProcess.getDescription() != null
									&& cbProcess.getDescription().trim().length() > 0) {
								setText(cbProcess.getDescription());
							}
						}
					}
				} // END TRY
				catch (Exception e) {
					// The log message is formatted with the clip manager title, and rendering
					// continues to the background step.
					String msg = DesignerMsg.getMessage("ErrorRenderingObject_fmt", new Object[] { DesignerMsg
							.getMessage("clip_manger_title") });
					Designer.logger.error(msg, e);
				}
			}else if (clipObject instanceof DesignerFigSelection) {

				// Rows holding diagram figures, identified by which DesignerFigSelection flavor
				// returns data.
				DesignerFigSelection clipValue = (DesignerFigSelection) clipObject;
				ptr = ProcessTree.getTreeCellRenderer();

				setFont(plainFont); // set font to normal
				 
				// figure out which drawingElement is contained in this record
				try {
					// Activity figures match first and get no text or icon in any column.
					if ( ( clipValue.getTransferData(DesignerFigSelection.activityFlavor) != null ) ) {
						 // nothing to do here
					}
					else if ( ( clipValue.getTransferData(DesignerFigSelection.joinBarFigFlavor) != null ) ) {
						JoinBarFig cbJoinBar = (JoinBarFig) clipValue
								.getTransferData(DesignerFigSelection.joinBarFigFlavor);
						if (column == 0) {
							setText(DesignerMsg.getMessage("clipmanager_object_joinbar_txt"));
							setIcon(ResourceLoader.lookupIconResource("joinbar"));
							
						} else if (column == 1) {
							setText(DesignerMsg.getMessage("clipmanager_object_type_txt"));
						} else if (column == 2) {

							// HORIZONTAL is the SwingConstants value inherited by JLabel; any
							// other orientation is described as vertical.
							if ((cbJoinBar.getOrientation()) == HORIZONTAL) {
								setText(DesignerMsg.getMessage("clipmanager_object_description_horizontal_txt"));
							} else {
								setText(DesignerMsg.getMessage("clipmanager_object_description_vertical_txt"));
							}
						}
					}else if ( ( clipValue.getTransferData(DesignerFigSelection.logicFigFlavor) != null ) ) {
						LogicFig cbLogicFig = (LogicFig) clipValue
								.getTransferData(DesignerFigSelection.logicFigFlavor);
						if (column == 0) {
							setText(DesignerMsg.getMessage("clipmanager_object_logicFigure_txt"));
							setIcon(ResourceLoader.lookupIconResource("logic"));
						} else if (column == 1) {
							setText(DesignerMsg.getMessage("clipmanager_object_type_txt"));
						} else if (column == 2) {
							// The logic figure's private data precedes the localized suffix, while
							// for notes the localized prefix precedes the private data.
							setText(cbLogicFig.getPrivateData() + DesignerMsg.getMessage("clipmanager_object_description_logicNode_txt"));
						}
					}
					else if ( ( clipValue.getTransferData(DesignerFigSelection.noteFigFlavor) != null ) ) {
						NoteFig cbNoteFig = (NoteFig) clipValue.getTransferData(DesignerFigSelection.noteFigFlavor);
						if (column == 0) {
							setText(DesignerMsg.getMessage("clipmanager_object_noteFigure_txt"));
							setIcon(ResourceLoader.lookupIconResource("note"));
						} else if (column == 1) {
							setText(DesignerMsg.getMessage("clipmanager_object_type_txt"));
						} else if (column == 2) {
							setText(DesignerMsg.getMessage("clipmanager_object_description_annotation_txt") + cbNoteFig.getPrivateData());
						}
					}
					else if ( ( clipValue.getTransferData(DesignerFigSelection.swimlaneFlavor) != null ) ) {
						// Swim lanes show their label and type; their description cell stays
						// empty.
						SwimLaneFig cbSwimlane = (SwimLaneFig) clipValue
								.getTransferData(DesignerFigSelection.swimlaneFlavor);
						if (column == 0) {
							setText(cbSwimlane.getLabel());
							setIcon(ResourceLoader.lookupIconResource("swimlane"));
						} else if (column == 1) {
							setText(DesignerMsg.getMessage("clipmanager_object_type_txt"));
						}
					}
				}catch (Exception e) {
				}
				
				
				
			}

			boolean isRowSelected = false;
			// Focus is judged by the clip manager's last focused component, which mousePressed
			// sets, rather than by the hasFocus and isSelected arguments. getSelectedRow returns
			// the lowest selected index, so only that row gets a selected colour.
			int selRow = table.getSelectedRow();
			if (clipTable.clipManager.getLastFocusedComponent().equals(table)) {

				if (row == selRow)
					setBackground(ClipManager.focusedSelectedBGColor);
				else
					setBackground(ClipManager.focusedNonSelectedBGColor);
			} else // the table has lost focus
			{
				if (row == selRow)
					setBackground(ClipManager.nonFocusedSelectedBGColor);
				else
					setBackground(ClipManager.nonFocusedNonSelectedBGColor);
			}

			// The same shared label is returned for every cell, so callers must paint it before
			// the next call.
			return this;
		}

		/**
		 * Builds a bracketed list of group members, using the first element's type for all of
		 * them. Two ACEs named a and b with roles r1 and r2 give " (a:r1, b:r2)". An empty vector
		 * gives "", and elements of neither type give " ()".
		 */
		private String appendGroupDescription(Vector vGroup) {
			if (vGroup.size() == 0) // group is empty
				return "";

			String description = " (";

			if (vGroup.elementAt(0) instanceof ACE) {
				int size = vGroup.size();
				for (int i = 0; i < size; i++) {
					ACE ace = (ACE) vGroup.elementAt(i);
					description += ace.getName() + ":" + ace.getRole();
					if (i < size - 1)
						description += ", ";
				}
			} else if (vGroup.elementAt(0) instanceof ProcessMediationObject) {
				int size = vGroup.size();
				for (int i = 0; i < size; i++) {
					ProcessMediationObject pmo = (ProcessMediationObject) vGroup.elementAt(i);
					description += pmo.getLabel();
					if (i < size - 1)
						description += ", ";
				}
			}

			description += ")";
			return description;
		}
	} // END -- MyTableCellRenderer  
	 

	/**
	 * Registers this table with the default drag source, with itself as gesture listener, then as
	 * a drop target listener.
	 */
	private void initDragNDrop() {
		dragSource = DragSource.getDefaultDragSource();
		// Gestures on the table report to dragGestureRecognized with copy and move actions
		// allowed.
		DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);

		// Clear bit 4 of the recognizer's source actions
		dgr.setSourceActions((dgr.getSourceActions() & ~4));

		// This line of code allows this object to be a drop target also
		new DropTarget(this, this);
	}

	// ------------------------------------------------------------------
	//                  Drag and Drop DragSourceListener
	// ------------------------------------------------------------------

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/**
	 * The cursor follows the shared acceptance flag, which this table's target-side dragOver sets
	 * for the row under the pointer.
	 */
	public void dragOver(DragSourceDragEvent dsde) {
		dragSourceContext = dsde.getDragSourceContext();
		if (DesignerFrameListener.getIsDropTargetAccepted())
			dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
		else
			dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	// ------------------------------------------------------------------
	//                   DropTargetListener
	// ------------------------------------------------------------------

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	/**
	 * Selects the row under the pointer as visual feedback and records in the shared flag whether
	 * it can take the drop. The drag is accepted for any row, so a refused row only shows the
	 * no-drop cursor and is ignored at drop time.
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
		int destinationRow = rowAtPoint(p);

		if (destinationRow > -1) {
			DesignerFrameListener.setIsDropTargetAccepted(testDropTarget(destinationRow));
			setRowSelectionInterval(destinationRow, destinationRow);
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		} else {
			// Space below the last row cannot take a drop.
			DesignerFrameListener.setIsDropTargetAccepted(false);
			dtde.rejectDrag();
		}

	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * Leaving the table clears the flag so the source shows the no-drop cursor.
	 */
	public void dragExit(DropTargetEvent dte) {
		DesignerFrameListener.setIsDropTargetAccepted(false);
	}

	/**
	 * Reads the dragged data from DesignerFrameListener rather than from the event, then pastes
	 * and moves models only when the last dragOver accepted the row.
	 */
	public void drop(DropTargetDropEvent dtde) {
		/*
		 * Pastes the dragged data into the folder under the drop row, or into the
		 * currently selected folder. If the data came from the clip manager itself,
		 * the original node is removed from the view and the data model.
		 */

		// get drag data
		DesignerTransferable sTransferable = (DesignerTransferable) DesignerFrameListener.getCurrentDraggable();

		// Drag state is cleared before any check, so it is reset even when the drop is ignored.
		DesignerFrameListener.setDragInProgress(false, null);

		// get drop destination information
		Point point = dtde.getLocation();
		int row = rowAtPoint(point);

		// Requires the flag from the last dragOver and a real row under the drop point; otherwise
		// nothing is pasted.
		if (DesignerFrameListener.getIsDropTargetAccepted() && row >= 0) {
			// A folder row pastes into that folder, found by name among the children of the
			// selected tree node. Any other row pastes into the folder currently selected in the
			// tree.
			Object userObject = getModel().getValueAt(row, 0);
			
			if(userObject instanceof String) {
				DefaultMutableTreeNode view_parentFolder = (DefaultMutableTreeNode) clipManager.getTree().getLastSelectedPathComponent();
				DefaultMutableTreeNode view_selectedFolder = ClipManagerDataModel.getChild(view_parentFolder, userObject);
				clipManager.paste(sTransferable, view_selectedFolder);
				
			} else {
				clipManager.paste(sTransferable);
			}

			// Move models (data and view) if necessary
			if (sTransferable.getProcessTree() == null) {
				// This is the model node stored by dragGestureRecognized through
				// setOriginalSelectedData.
				DefaultMutableTreeNode model_treeNode = (DefaultMutableTreeNode) sTransferable.getOriginalSelectedData(); 

				/*
				 * A folder was moved - need to remove it from the parent view
				 * (JTree) and from the folder mappings
				 */
				if (model_treeNode.getUserObject() instanceof String) {

					// The model node's path is used to find the matching view node, which is
					// removed from the JTree model and from the folder mappings keyed by view
					// nodes.
					TreeNode[] treeNodes = model_treeNode.getPath();

					DefaultTreeModel view_treeModel = (DefaultTreeModel)(clipManager.getTree()).getModel();

					ClipManagerTree clipManagerTree = clipManager.getTree();

					DefaultMutableTreeNode view_childNode = clipManagerTree.getTreeNodeInPath(treeNodes, view_treeModel);

					((DefaultTreeModel) clipManagerTree.getModel()).removeNodeFromParent(view_childNode);
					
					// Dropping the mapping keeps view-to-model lookups from reaching the removed
					// folder.
					clipManager.getFolderMappings().remove(view_childNode);

				}

				// remove the original node from the data model
				clipManager.getDataModel().removeNodeFromParent(model_treeNode);
				// The user object is cleared only after the node has been detached from the data
				// model.
				model_treeNode.setUserObject(null);
			}

			// update the state of the UI
			clipManager.updateFolderContentsViewer((DefaultMutableTreeNode) clipManager.getTree().getLastSelectedPathComponent());

		}

	}

	// ------------------------------------------------------------------
	//                   DragGestureListener
	// ------------------------------------------------------------------

	public void dragGestureRecognized(DragGestureEvent dge) {
		// The drag uses the selected row rather than the gesture point; with no selection no drag
		// starts.
		int dragRow = getSelectedRow();
		if (dragRow > -1) {
			Object userObj = getValueAt(dragRow, 0);
			dragSelectionRow = dragRow; // Used later in testing droptarget

			ClipPadSelection cpSelect = null;
			DefaultMutableTreeNode parentNode = null;
			// The selected view folder is mapped to its model node so the dragged child is looked
			// up in the data model.
			parentNode = (DefaultMutableTreeNode) ( clipManager.getTree().getSelectionPath().getLastPathComponent() );
			
			// map the selected view folder to its model node
			parentNode = (DefaultMutableTreeNode) clipManager.getFolderMappings().get(parentNode);	

			// Item rows wrap their transferable and folder rows wrap their model folder node. In
			// both cases the model node is stored as original data for removal on drop.
			if (userObj instanceof DesignerTransferable) {
				cpSelect = new ClipPadSelection((DesignerTransferable) userObj);
				DefaultMutableTreeNode childNode = ClipManagerDataModel.getChild(parentNode, userObj);
				cpSelect.setOriginalSelectedData(null,childNode);
			} else if ((userObj instanceof String)) { // a folder
				
				DefaultMutableTreeNode folderNode = ClipManagerDataModel.getChild(parentNode, userObj);
				cpSelect = new ClipPadSelection(folderNode);
				cpSelect.setOriginalSelectedData(null, folderNode);
			}

			// The drag starts with the copy-drop cursor; source-side dragOver then switches it as
			// acceptance changes.
			Cursor cursor = DragSource.DefaultCopyDrop;

			//  Initiate the drag
			dragSource.startDrag(dge, cursor, cpSelect, this);
			
			// Publishing the selection lets any drop target, including this table's drop, read it
			// through getCurrentDraggable.
			DesignerFrameListener.setDragInProgress(true, cpSelect);

		}
	}

	// ------------------------------------------------------------------
	//                   Miscellaneous methods
	// ------------------------------------------------------------------

	//Determine if the given drag is allowed
	private boolean testDropTarget(int destinationRow) {
		// Is the drop acceptable
		boolean destinationPathIsNull = destinationRow == -1;
		// A drop is allowed only on a valid row other than the dragged one, and only if that row
		// is a folder. For example, dragging row 2 over row 2 gives false, over row 0 holding
		// "Archive" gives true, and over a clip row gives false.
		if (!destinationPathIsNull && destinationRow != dragSelectionRow) {

			// Only folders accept drops
			Object value = getValueAt(destinationRow, 0);

			if (value instanceof String)
				return true;
			else
				return false;

		}

		return false;
	}

	// Used to render the header cells of the table 
	private static class HeaderCellRenderer extends JLabel implements TableCellRenderer {
		
		private final ClipManagerTable clipTable;
		
		/**
		 * Centred text in a 100 by 24 cell with a one-pixel light gray border.
		 */
		public HeaderCellRenderer(ClipManagerTable clipTable) {
			this.clipTable = clipTable;
			setHorizontalAlignment(CENTER);
			Dimension headerArea = new Dimension(100, 24);
			setPreferredSize(headerArea);
			
			// creates a 1 point wide border around each header column
			setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
		}

		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected,
				boolean hasFocus, int row, int col) {
			// Header values are the localized column names, so the cast to String holds.
			setText((String) object);
			return this;
		}
	}

	 
	/**
	 * Starts editing the first column on a triple click
	 */
	public void mouseClicked(MouseEvent e) {
		// Clicks already consumed by another listener do not start editing.
		if (e.isConsumed())
			return;

		// A triple click in column 0 starts a rename. A point below the last row gives -1, which
		// makes getValueAt throw inside editCellAt, and editCellAt then returns false.
		if (e.getClickCount() == 3) {
			Point clickedPoint = e.getPoint();
			int row = rowAtPoint(clickedPoint);
			int col = columnAtPoint(clickedPoint);

			if (col == 0) {
				editCellAt(row, col);
			}
		}
		 
	}

	/**
	 * Marks this table as the clip manager's focused component and repaints so the renderer
	 * switches to focused colours at once. The press is consumed afterwards.
	 */
	public void mousePressed(MouseEvent e) { // set focus on click				
		clipManager.setLastFocusedComponent(this);
		repaint();
		e.consume(); 
	}

	public void mouseReleased(MouseEvent e) {}    

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	 

	// CellEditor used to handle Folder Renaming
	private static class MyFolderNameEditor extends JTextField implements TableCellEditor,
			FocusListener {
		/**
		 * Both constructor arguments receive the same table from the outer constructor.
		 */
		ClipManagerTable myTable;

		private final ClipManagerTable clipTable;
		
		public MyFolderNameEditor(ClipManagerTable clipTable, ClipManagerTable table) {
			this.clipTable = clipTable;
			myTable = table;
			addFocusListener(this);
		}

		public void focusGained(FocusEvent focusEvent) {
		}

		/**
		 * Losing focus in the text field asks the table's active editor to cancel, after printing
		 * a line to standard output.
		 */
		public void focusLost(FocusEvent focusEvent) {
			System.out.println("focus lost");
			myTable.getCellEditor().cancelCellEditing();
		}

		public void cancelCellEditing() { 
		}

		public boolean stopCellEditing() {
			return false;
		}

		/**
		 * This text is what editingStopped writes into the edited cell.
		 */
		public Object getCellEditorValue() {
			return getText();
		}

		public boolean isCellEditable(EventObject eventObject) {
			return false;
		}

		public boolean shouldSelectCell(EventObject eventObject) {
			return false;
		}

		public void addCellEditorListener(CellEditorListener cellEditorListener) {}

		public void removeCellEditorListener(CellEditorListener cellEditorListener) {}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			return this;
		}
	} 

	/**
	 * Rows are stored as the object followed by two empty strings, and the renderer derives all
	 * three columns from the first. An empty model gets the object appended directly.
	 */
	private void doSortedTableInsert(Object objToInsert, int sortedBy, int order) {
		DefaultTableModel tableModel = (DefaultTableModel) getModel();
		if (tableModel.getRowCount() == 0) { // if there are no rows, then just add it.
			Object[] objToAdd = { objToInsert, "", "" };
			tableModel.addRow(objToAdd);
		}

		if (sortedBy == SORT_BY_TYPE) {

			if (objToInsert instanceof String) { // always sort folders by name -- there is no type property, all folders are the same

				if (order == SORT_ASCENDING) {
					int rowCount = tableModel.getRowCount();
					int folderInsertionIndex = -1;
					for (int i = 0; i < rowCount; i++) {

						// get row object -- if its a folder, start insertion based on name comparison
						Object obj = tableModel.getValueAt(i, 0);
						if (obj instanceof String) {
							folderInsertionIndex = i;
							for (int j = i; obj instanceof String && j < rowCount; j++) {
								// the new object precedes the first greater row value
								if (((String) obj).compareTo((String) objToInsert) > 0) {
									folderInsertionIndex = j;
									break;
								}
							}
							break;
						} // END IF -- String
					} // END FOR -- i

				} // END IF -- ASCENDING
			} else if (objToInsert instanceof DesignerTransferable) {// get short name of object class
				String className = ((DesignerTransferable)objToInsert).getAvailableTransferData().getClass().getName();
				// Reduces the data's class name to its simple name, so "a.b.Policy" becomes
				// "Policy". A name without a dot skips the ascending search.
				int index = className.lastIndexOf('.');
				if (index > -1) {
					className = className.substring(index + 1);

					if (order == SORT_ASCENDING) {

						int rowCount = tableModel.getRowCount();
						int folderInsertionIndex = -1;
						for (int i = 0; i < rowCount; i++) {

							// get row object -- if its a folder, start insertion based on name comparison
							Object obj = tableModel.getValueAt(i, 0);
							if (obj instanceof String) {
								folderInsertionIndex = i;
								for (int j = i; obj instanceof String && j < rowCount; j++) {
									// the new object precedes the first greater row value
									if (((String) obj).compareTo((String) objToInsert) > 0) {
										folderInsertionIndex = j;
										break;
									}
								}
								break;
							} // END IF -- String 

						} // END FOR
					}
				}
			}
		}

	}

	// This class is used to store the name, row, and column of a folder that is being renamed.
	private class FolderForRename {
		/**
		 * The name before editing, needed to find the folder's tree node once the cell already
		 * holds the new name.
		 */
		private String oldName;
		private int row = -1;
		private int col = -1;

		public FolderForRename(String oldName, int row, int col) {
			this.oldName = oldName;
			this.row = row;
			this.col = col;
		}
	}

	/**
	 * Set by editCellAt for folder cells and read by handleFolderRename. It is not cleared
	 * afterwards, so it holds the most recent folder edit.
	 */
	protected FolderForRename _curFolderForRename = null;

	/**
	 * Remembers the folder being renamed before starting the edit
	 */
	public boolean editCellAt(int row, int col) {
		// The old name is recorded before the edit starts so the rename can locate the node later.
		// A row outside the model makes getValueAt throw, and the method then reports that no edit
		// started.
		try {
			Object value = getValueAt(row, col);

			if (col == 0 && (value instanceof String)) {
				_curFolderForRename = new FolderForRename((String) value, row, col);
			}

			return super.editCellAt(row, col);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	//---------------------------------------------- FocusListener
	public void focusGained(FocusEvent focusEvent) {}

	public void focusLost(FocusEvent focusEvent) {
		// Losing focus while editing asks the active editor to stop.
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
	}

	//----------------------------------------- CELL EDITOR LISTENER
	public void editingStopped(ChangeEvent e) {
		// The value is written before removeEditor, because removeEditor resets editingRow and
		// editingColumn to -1. The rename runs last because it reads the new name back from the
		// model.
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			Object value = editor.getCellEditorValue();
			setValueAt(value, editingRow, editingColumn);

			removeEditor();

			// Do something after editing is complete
			handleFolderRename();
		}
	}

	/**
	 * Applies a folder name change to the view and model tree nodes.
	 */
	private void handleFolderRename() {
		// Nothing happens when no folder edit has been recorded.
		if (_curFolderForRename == null)
			return;

		String oldName = _curFolderForRename.oldName;
		
		Point point = this.getLocation();
		SwingUtilities.convertPoint(this, point, this);
		// The row is the one recorded when editing started, and only a String in column 0 of that
		// row is taken as the new name.
		int editingRow = _curFolderForRename.row;
		
		// The row recorded at edit start is checked against the current row count before it is
		// read.
		if(editingRow > -1 && editingRow < this.getRowCount()) {
			Object obj = this.getValueAt(editingRow, 0);
			if(obj instanceof String) {
				String newFolderName = (String) obj;
				
				// Folder did not get renamed
				if(newFolderName.compareTo(oldName) == 0) {
					return;
				}
				
				// get the selected tree node 
				DefaultMutableTreeNode view_parentNode = (DefaultMutableTreeNode) this.clipManager.getTree().getLastSelectedPathComponent();
				// The view folder is found by its old name among the children of the node selected
				// in the tree; if none matches, nothing is renamed.
				DefaultMutableTreeNode view_childNode = ClipManagerDataModel.getChild(view_parentNode, oldName);

				if(view_childNode == null) {
					return;
				}
					
				// The view node is renamed first and then used as the key to fetch its model node.
				// The lookup uses the node itself, so changing its user object does not disturb
				// it.
				view_childNode.setUserObject(newFolderName);
				

				// get the model node from the folder mappings
				DefaultMutableTreeNode model_childNode = (DefaultMutableTreeNode) this.clipManager.getFolderMappings().get(view_childNode);				
				model_childNode.setUserObject(newFolderName);
				
				
				// The tree is repainted to show the new name; the table already holds it from
				// editingStopped.
				this.clipManager.getTree().repaint();
			}
	
		}
		
	}
}
