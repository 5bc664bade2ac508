package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.UJPopupMenu;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.make.Make;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel implements AcceleratorHandler,ChangeListener, ClipboardOwner, FocusListener {

	private static final Comparator X_COMPARATOR = new XComparator();
	private static final Comparator Y_COMPARATOR = new YComparator();

	public static LayoutPanel thePanel;

	public ContentPane contentPane;
	public JComponent topLevelComponent;
	public int type;
	HTMLParser parser;
	UndoLog undoLog;
	TablePanel selectedTable;
	InternalFrame frame;

	private CutAction cutAction;
	private int selectedTableRow,selectedTableCol;
	private boolean rowOrColumnSelected;

	class CutAction extends AbstractAction {
		CutAction () {
			super (IDE.CUT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			cutOrDelete (true);
		}

		public void cutOrDelete (boolean cut) {
			// When a table row or column is selected, the table handles the cut, and it does so
			// even for Delete.
			if (rowOrColumnSelected) {
				selectedTable.cut ();
				return;
			}

            Set selection = getFilteredSelection ();
            int selSize = selection.size ();

            // With exactly one field selected and that field in text editing mode, cut or delete
            // acts on its text, not on the field.
            if (selSize == 1) {
                    Object [] children = selection.toArray ();
                    JComponent theNamedField = (JComponent) children [0];

                    if (theNamedField instanceof TextPane) {
                            TextPane p = (TextPane) theNamedField;
                            if (p.isEditing ()) {
                                    if (cut)
                                        p.cut ();
                                    else
                                        p.delete ();
                                    return;
                            }
                    }

                    if (theNamedField instanceof UnstyledTextPane) {
                            UnstyledTextPane p = (UnstyledTextPane) theNamedField;
                            if (p.isEditing ()) {
                                    if (cut)
                                        p.cut ();
                                    else
                                        p.delete ();
                                    return;
                            }
                    }

                    if (theNamedField instanceof Label) {
                            Label p = (Label) theNamedField;
                            if (p.isEditing ()) {
                                    if (cut)
                                        p.cut ();
                                    else
                                        p.delete ();
                                    return;
                            }
                    }
            }

            // An empty selection changes nothing and opens no undo batch.
            if (selSize == 0)
                    return;

            Set filteredSelection = fixCutCopySelection (selection);
			JComponent commonContainer = findCommonContainer (filteredSelection, true);
			// If the common container is itself being removed, selection moves up to its parent,
			// past a Grabber wrapper, so it is never left on a removed component.
			if (filteredSelection.contains(commonContainer)) {
				commonContainer = (JComponent) commonContainer.getParent();
				if (commonContainer instanceof Grabber) {
					commonContainer = (JComponent) commonContainer.getParent();
				}
			}

			// Every deletion below is grouped into one undo batch, so a single undo restores the
			// whole cut or delete.
			undoLog.startBatch();
			// Selection is cleared before any component is removed, so nothing removed stays
			// selected.
			contentPane.deselectAll ();

			if (cut) {
				// The clipboard HTML is built before the loop, while the fields are still in their
				// containers and keep their attributes.
				String copySource = getHTMLForClipboard (filteredSelection);
				// cut to the clipboard
				setClipboardContents (copySource);
			}

			Iterator it = filteredSelection.iterator ();

			while (it.hasNext()) {
				JComponent field = (JComponent) it.next ();
				JComponent a = (JComponent) field.getParent ();
				JComponent grandparent = (JComponent) a.getParent ();
				int columnIndex = -1;

				// The column index is read before removal, because the grid can no longer report
				// the column once the field is gone.
				if (grandparent instanceof RepeatingAreaGrid) {
					columnIndex = ((RepeatingAreaGrid) grandparent).getColumnForComponent(field);
				}

				if (a instanceof DivPanel) {
					// a field inside a div is logged through its div
					if (grandparent instanceof RepeatingAreaGrid)
						grandparent = (JComponent) grandparent.getParent();
					String name = "fields:" + parser.getText (a, true, false);
					undoLog.deleteField (name, a, grandparent, columnIndex);
				} else if (a instanceof Grabber) {
					String name = "fields:" + parser.getText (field, true, false);
					undoLog.deleteField (name, a, grandparent, columnIndex);
				} else {
					String name = "fields:" + parser.getText (field, true, false);
					undoLog.deleteField (name, field, a, columnIndex);
				}

				// Outline, repeating-area and table bookkeeping are updated before the component
				// leaves its parent.
				deleteComponentFromOutline (field);
				RepeatingAreaPanel.componentRemoved (field);
				TablePanel.componentRemoved (field);

	            // Past this point a field wrapped in a Grabber is handled through the Grabber,
	            // which is what its container holds.
	            if (a instanceof Grabber) {
					field = a;
	                a = (JComponent) field.getParent();
				}

				// The colspan is read before the attributes are removed, because removeCell needs
				// it.
				String colspanString = (String) getAttributes (field).getAttribute (HTML.Attribute.COLSPAN);
				removeAttributes (field);

				if (a instanceof TablePanel && field instanceof TableCellPanel) {
					TablePanel T = (TablePanel) a;
					TableCellPanel c = (TableCellPanel) field;
					T.removeCell (c, colspanString);
				} else if (!(a instanceof RepeatingAreaGrid)) {
					a.remove (field);
				}
			}

			undoLog.endBatch ();

			// A grid is not selected itself; its parent takes the selection.
			if (commonContainer instanceof RepeatingAreaGrid) {
				contentPane.select ((JComponent) commonContainer.getParent ());
			} else {
                contentPane.select (commonContainer);
			}

			setModified ();
		}
	}

	class CreateReportAction extends AbstractAction {
		CreateReportAction () {
			super (IDE.CREATE_REPORT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			Object [] children = contentPane.getSelection ().toArray ();
			JComponent choice = (JComponent) children [0];

			CreateReportDialog.display (choice);
		}
	}

	class DBWizardAction extends AbstractAction {

		DBWizardAction () {
			super (IDE.DB_WIZARD_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			Object [] children = contentPane.getSelection ().toArray ();
			JComponent choice = (JComponent) children [0];

			// The source class name shows whether the action came from a popup menu; only then is
			// the wizard opened at the popup coordinates.
			if (e.getSource ().getClass().getName ().indexOf ("JPopupMenu") == -1) {
				DBWizard.display (choice, 0, 0, false);
			} else {
				Point pt = contentPane.getPopupCoordinates ();

				DBWizard.display (choice, pt.x, pt.y, false);
			}
		}
	}

	class DecreaseSpacingAction extends AbstractAction {

		DecreaseSpacingAction () {
			super (IDE.DECREASE_SPACING_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			// These actions run only from the spacing submenu; its text picks horizontal or
			// vertical spacing.
			JMenu spacingMenu = (JMenu) ((JPopupMenu) ((Component) e.getSource ()).getParent ()).getInvoker ();
			Object [] selection = contentPane.getSelection ().toArray ();

			if (spacingMenu.getText ().equals (IDE.HORIZONTAL_SPACING_ACTION)) {
				// After sorting, the first field stays put and every later field shifts one pixel
				// further left for each earlier change of position. For example, at x = 10, 10,
				// 40, 70 the offsets are 0, 0, -1, -2.
				Arrays.sort (selection, X_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				int previousX = ((DivPanel) previousField.getParent ()).getNormalBounds ().x;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				// An undo batch is opened only when a field really moves, so a selection that
				// needs no change logs nothing.
				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int x = ((DivPanel) field.getParent ()).getNormalBounds ().x;

					// previousX is never updated, so any field whose x differs from the first
					// field's x counts as a new step.
					if (x != previousX)
						offsetAdjustment --;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();

							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, offsetAdjustment, 0, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			} else {
				Arrays.sort (selection, Y_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				// The vertical branch reads getBounds here, while the other spacing actions read
				// getNormalBounds.
				int previousY = ((DivPanel) previousField.getParent ()).getBounds ().y;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int y = ((DivPanel) field.getParent ()).getBounds ().y;

					if (y != previousY)
						offsetAdjustment --;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();

							batchStarted = true;
						}
					
						undoLog.reshapeField (field);

						contentPane.doReshape (field, 0, offsetAdjustment, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			}
		}
	}

	class DeleteAction extends AbstractAction {
		DeleteAction () {
			super (IDE.DELETE_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			cutAction.cutOrDelete (false);
		}
	}

	class EditTextAction extends AbstractAction {
		EditTextAction () {
			super (IDE.EDIT_TEXT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
            Set selection = getFilteredSelection ();

            // When no field is selected but the top-level component is, that component is edited
            // instead.
            if (selection.size() == 0 && contentPane.isSelected(topLevelComponent)){
                selection = contentPane.getSelection();
            }

            // Text editing starts only for a single selection and only when it is not already
            // editing; selectAll then lets typing replace the whole text.
            if (selection.size () != 1)
                return;

            Object [] children = selection.toArray ();
            JComponent theNamedField = (JComponent) children [0];

            if (theNamedField instanceof TextPane) {
                TextPane p = (TextPane) theNamedField;
                if (!p.isEditing ()) {
                    p.startEditing ();
                    p.selectAll ();
                }
            } else if (theNamedField instanceof UnstyledTextPane) {
                UnstyledTextPane p = (UnstyledTextPane) theNamedField;
                if (!p.isEditing ()) {
                    p.startEditing ();
                    p.selectAll ();
                }
            } else if (theNamedField instanceof Label) {
                Label p = (Label) theNamedField;
                if (!p.isEditing ()) {
                    p.startEditing ();
                    p.selectAll ();
                }
            }
		}
	}

	class EditTreeAction extends AbstractAction {
		EditTreeAction () {
			super (IDE.EDIT_TREE_ACTION);
		}
		public void actionPerformed (ActionEvent e) {
            Set selection = getFilteredSelection ();
            JComponent choice = null;
            // a tree fill-in panel edits its own top-level component
            if (type == 45)
            	choice = topLevelComponent;
            else if (selection.size() == 1)
                choice = (JComponent)selection.toArray()[0];
			if (choice != null) {
				String nodesString = (String) thePanel.getAttributes(choice).getAttribute(XAttribute.TREE_NODES);
				String newString;
				// A null from the menu editor means the edit was cancelled and nothing changes.
				if ( (newString = MenuEditor.display (nodesString, false)) != null) {
					// The old value is logged before the new one is set, so undo can restore it;
					// the div is then resized to fit the new nodes.
					thePanel.undoLog.changeAttribute(choice, XAttribute.TREE_NODES, nodesString);
					thePanel.setComponentAttribute(choice, XAttribute.TREE_NODES, newString);
					thePanel.setDivSize(choice);
				}
			}
		}
	}

	class EqualSpacingAction extends AbstractAction {

		EqualSpacingAction () {
			super (IDE.EQUAL_SPACING_ACTION);
		}

		/**
		 * Positions are grouped into columns (rows when vertical) and the total gap between them
		 * is spread evenly across the gaps. For example, three columns with gaps of 20 and 40 each
		 * get a gap of 30.
		 */
		public void actionPerformed (ActionEvent e) {
			JMenu spacingMenu = (JMenu) ((JPopupMenu) ((Component) e.getSource ()).getParent ()).getInvoker ();
			Object [] selection = contentPane.getSelection ().toArray ();

			if (spacingMenu.getText ().equals (IDE.HORIZONTAL_SPACING_ACTION)) {
				Arrays.sort (selection, X_COMPARATOR);
				JComponent field = (JComponent) selection [0];
				Rectangle r = ((DivPanel) field.getParent ()).getNormalBounds ();
				int columnCount = 1;
				int previousX = r.x;
				int edge = r.x;
				int edgeEnd = r.x + r.width - 1;
				int totalSpace = 0;

				// count the columns and the total gap between them
				for (int i = 0; i < selection.length; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.x == previousX) {
						edgeEnd = Math.max (edgeEnd, r.x + r.width - 1);
					} else {
						// A field that starts inside the current column's extent is not a new
						// column and does not add to the gap.
						if (r.x > edgeEnd) {
							columnCount ++;
							totalSpace += r.x - edgeEnd;
							previousX = r.x;
							edgeEnd = r.x + r.width - 1;
						}
					}
				}

				// With fewer than three columns, equal spacing has nothing to change.
				if (columnCount < 3)
					return;

				// Integer division drops the remainder, so the spacing may end up a few pixels
				// short of the original total.
				int gap = totalSpace / (columnCount - 1);
				int lastX = 0;
				boolean batchStarted = false;

				previousX = edge;

				// The last field in sorted order is never moved, so the far edge of the group
				// stays in place.
				for (int i = 0; i < selection.length - 1; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.x == previousX) {
						lastX = Math.max (lastX, edge + r.width - 1);
					} else {
						if (r.x > lastX) {
							previousX = r.x;
							edge = lastX + gap;
							lastX = edge + r.width - 1;
						}
					}

					// Only fields whose position changes are logged and reshaped.
					if (r.x != edge) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, edge - r.x, 0, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			} else {
				Arrays.sort (selection, Y_COMPARATOR);
				JComponent field = (JComponent) selection [0];
				Rectangle r = ((DivPanel) field.getParent ()).getNormalBounds ();
				int rowCount = 1;
				int previousY = r.y;
				int edge = r.y;
				int edgeEnd = r.y + r.height - 1;
				int totalSpace = 0;

				// count the rows and the total gap between them
				for (int i = 0; i < selection.length; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.y == previousY) {
						edgeEnd = Math.max (edgeEnd, r.y + r.height - 1);
					} else {
						if (r.y > edgeEnd) {
							rowCount ++;
							totalSpace += r.y - edgeEnd;
							previousY = r.y;
							edgeEnd = r.y + r.height - 1;
						}
					}
				}

				if (rowCount < 3)
					return;

				int gap = totalSpace / (rowCount - 1);
				int lastY = 0;
				boolean batchStarted = false;
				previousY = edge;

				for (int i = 0; i < selection.length - 1; i++) {
					field = (JComponent) selection [i];
					r = ((DivPanel) field.getParent ()).getNormalBounds ();

					if (r.y == previousY) {
						lastY = Math.max (lastY, edge + r.height - 1);
					} else {
						if (r.y > lastY) {
							previousY = r.y;

							edge = lastY + gap;
							lastY = edge + r.height - 1;
						}
					}

					if (r.y != edge) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, 0, edge - r.y, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			}
		}
	}

	class FieldOrderAction extends AbstractAction {
		FieldOrderAction () {
			super (IDE.FIELD_ORDER_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			FieldOrderDialog.display ();
		}
	}

	/**
	 * This works like DecreaseSpacingAction, but each later step moves one pixel further right or
	 * down.
	 */
	class IncreaseSpacingAction extends AbstractAction {

		IncreaseSpacingAction () {
			super (IDE.INCREASE_SPACING_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			JMenu spacingMenu = (JMenu) ((JPopupMenu) ((Component) e.getSource ()).getParent ()).getInvoker ();
			Object [] selection = contentPane.getSelection ().toArray ();

			if (spacingMenu.getText ().equals (IDE.HORIZONTAL_SPACING_ACTION)) {
				Arrays.sort (selection, X_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				int previousX = ((DivPanel) previousField.getParent ()).getNormalBounds ().x;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int x = ((DivPanel) field.getParent ()).getNormalBounds ().x;

					if (x != previousX)
						offsetAdjustment ++;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);
						contentPane.doReshape (field, offsetAdjustment, 0, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();
			} else {
				Arrays.sort (selection, Y_COMPARATOR);
				JComponent previousField = (JComponent) selection [0];
				int previousY = ((DivPanel) previousField.getParent ()).getNormalBounds ().y;
				int offsetAdjustment = 0;
				boolean batchStarted = false;

				for (int i = 1; i < selection.length; i++) {
					JComponent field = (JComponent) selection [i];
					int y = ((DivPanel) field.getParent ()).getNormalBounds ().y;

					if (y != previousY)
						offsetAdjustment ++;

					if (offsetAdjustment != 0) {
						if (!batchStarted) {
							undoLog.startBatch();
							batchStarted = true;
						}

						undoLog.reshapeField (field);

						contentPane.doReshape (field, 0, offsetAdjustment, 0, 0);
						setModified ();
					}
				}

				if (batchStarted)
					undoLog.endBatch();

			}
		}
	}

	class InsertColumnAction extends AbstractAction {

		InsertColumnAction () {
			super (IDE.INSERT_COLUMN_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			// The stored table row and column are reselected first, so the insert lands where the
			// popup was opened.
			selectedTable.selectRow (selectedTableRow, selectedTableCol);

			selectedTable.insertColumn (IDE.INSERT_COLUMN_ACTION);
		}
	}

	class InsertComponentAction extends AbstractAction {
		InsertComponentAction () {
			super (IDE.INSERT_COMPONENT_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			int insertX, insertY;
			JComponent s = (JComponent) ((JComponent) e.getSource ()).getParent ();

			// An insert from the popup menu lands at the popup point, taken from the grid when the
			// selection is inside a repeating area grid.
			if (s instanceof UJPopupMenu) {
				Object [] children = contentPane.getSelection ().toArray ();
				JComponent choice = (JComponent) children [0];
				JComponent a = (JComponent) choice.getParent ();
				Point pt;

				if (a instanceof DivPanel)
					a = (JComponent) a.getParent ();

				if (a instanceof RepeatingAreaGrid) {
					RepeatingAreaGrid grid = (RepeatingAreaGrid) a;
					pt = grid.getPopupCoordinates ();
					choice = grid;
				} else
					pt = contentPane.getPopupCoordinates ();

				Point insertPoint = getContentPanePoint (choice, pt.x, pt.y);

				insertX = insertPoint.x;
				insertY = insertPoint.y;
			} else {
				// Otherwise types 0 and 47 insert at a fixed (6, 6); other types insert 12 pixels
				// right of and below the top-level component.
				if (type == 0 || type == 47) {
					insertX = 6;
					insertY = 6;
				} else {
					Point insertPoint = getContentPanePoint (topLevelComponent);
					insertX = insertPoint.x + 12;
					insertY = insertPoint.y + 12;
				}
			}

			Palette.thePalette.insertComponent (insertX, insertY);
		}
	}

	class InsertRowAction extends AbstractAction {
		InsertRowAction () {
			super (IDE.INSERT_ROW_ACTION);
		}

		public void actionPerformed (ActionEvent e) {
			selectedTable.selectRow (selectedTableRow, selectedTableCol);

			selectedTable.insertRow (IDE.INSERT_ROW_ACTION);
		}
	}

	class InstanceLoadingException extends IOException {
		InstanceLoadingException (String message) {
			super (message);
		}
	}

	class LocalizeAction extends AbstractAction {
		LocalizeAction () {
			super (IDE.LOCALIZE_ACTION); 
		}
		
		public void actionPerformed (ActionEvent e) {
			localize ();
		}	
	}
	
	class MakeFileAction extends AbstractAction {
		MakeFileAction () {
			super (IDE.MAKE_FILE_ACTION); 
		}
		
		public void actionPerformed (ActionEvent e) {
			IDE.theFrame.getSelectedFrame();
			// All frames are saved before the build, so make and compile read the files as they
			// are now shown; the outline is then refreshed.
			IDE.theFrame.saveAll();
			Make.makeFile(frame.getBrowserNode().getFilePath());
			OutlineTree.theTree.repopulate();
		}	
	}
	
	class CompileFileAction extends AbstractAction {
		CompileFileAction () {
			super (IDE.COMPILE_FILE_ACTION); 
		}
		
		public void actionPerformed (ActionEvent e) {
			IDE.theFrame.getSelectedFrame();
			IDE.theFrame.saveAll();
			Make.compileFile(frame.getBrowserNode().getFilePath());
			OutlineTree.theTree.repopulate();
		}	
	}
}
