package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.FormInternalFrame;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Comparator;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;

/**
 * The panel used to do WYSIWYG editing of .html or .nxj files. Supports cut, copy, paste, undo,
 * print and preview.
 */

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {
    private static final boolean DEBUG_PREVIEW = System.getProperty("unify.debugPreview", "false").equalsIgnoreCase("true");

    /**
     * The content pane for this layout panel.
     */
    public ContentPane contentPane;
    /**
     * The pathname of the .html or .nxj file that was loaded.
     */
    public String path;
    HTMLParser parser;

    UndoLog undoLog;

    AbstractAction saveAction;

    AbstractAction insertRowAction;

    AbstractAction insertColumnAction;

    AbstractAction moveTabLeftAction;

    AbstractAction moveTabRightAction;

    AbstractAction moveTabUpAction;

    AbstractAction moveTabDownAction;

    /**
     * Together with editable, decides whether the table editing actions may be enabled.
     */
    public boolean htmlValid;

    /**
     * The TablePanel on which the table actions operate.
     */
    TablePanel selectedTable;

    /**
     * Set to true if this document is modifiable.
     */
    boolean editable;

    InternalFrame frame;

    private CutAction cutAction;

    private AbstractAction copyAction;

    /**
     * The row and column of the table cell on which the table actions operate.
     */
    private int selectedTableRow;

    private int selectedTableCol;

    /**
     * true while a selection change is being performed on a table.
     */
    private boolean selectingTable;

    private boolean rowOrColumnSelected;

    public static LayoutPanel thePanel;

    /**
     * Returns the position of a component in absolute coordinates.
     */
    Rectangle getAbsolutePosition(JComponent comp) {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        Container parent = comp.getParent();
        // Walks up from the component's parent to contentPane, summing each ancestor's "bounds"
        // offset. The loop never ends if comp is not inside contentPane, because getParent
        // eventually returns null and the next lookup fails. A Grabber's width and height replace
        // the size, so the result spans the grabbed container. For example, ancestors at (10,5)
        // and (20,30) give x 30 and y 35.
        while (parent != this.contentPane) {
            // Uses the attributes kept by the shared thePanel instance, not by this panel.
            Rectangle rect = (Rectangle) LayoutPanel.thePanel.getAttributes((JComponent) parent).getAttribute("bounds");
            if (rect != null) {
                bounds.x += rect.x;
                bounds.y += rect.y;
                if (parent instanceof Grabber) {
                    bounds.width = rect.width;
                    bounds.height = rect.height;
                }
            }
            parent = parent.getParent();
        }
        return bounds;
    }

    class MergeCellsAction extends AbstractAction {
        MergeCellsAction() {
            super(IDE.MERGE_CELLS_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.mergeCells(LayoutPanel.this.contentPane.getSelection());
        }
    }

    class MoveTabLeftAction extends AbstractAction {
        MoveTabLeftAction() {
            super(IDE.MOVE_TAB_LEFT_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            Grabber grabber = (Grabber) selectedComponent.getParent();
            Notebook notebook = (Notebook) grabber.getParent();
            int pos = notebook.indexOfComponent(grabber);
            String tabText = notebook.getTitleAt(pos);

            // The undo entry is recorded before the tab moves, so it captures the original index
            // pos.
            LayoutPanel.thePanel.undoLog.moveTab(notebook, pos, (NotebookPage) selectedComponent);

            notebook.removeTabAt(pos);
            // Tab indexes shift after removal. Reinserting at pos - 1 puts the grabber one place
            // to the left. The action must only be enabled when pos is greater than 0.
            notebook.insertTab(tabText, null, grabber, "", pos - 1);
            notebook.setSelectedIndex(pos - 1);
            // Reinserting a component into a JTabbedPane can leave it hidden, so it is made
            // visible again.
            grabber.setVisible(true);

            // After moving from index 1 to index 0, there is nothing further to the left.
            LayoutPanel.this.moveTabLeftAction.setEnabled(pos != 1);
            LayoutPanel.this.moveTabRightAction.setEnabled(true);
            LayoutPanel.this.setModified();
        }
    }

    class MoveTabDownAction extends AbstractAction {
        MoveTabDownAction() {
            super(IDE.MOVE_TAB_DOWN_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            Notebook notebook;
            int pos;
            Grabber grabber;
            // The selection may be the notebook itself, in which case its selected page is moved.
            // It may also be a page inside a Grabber, in which case the Grabber's notebook is
            // used.
            if (selectedComponent instanceof Notebook) {
                notebook = (Notebook) selectedComponent;
                pos = notebook.getSelectedIndex();
                grabber = (Grabber) notebook.getSelectedComponent();
            } else {
                grabber = (Grabber) selectedComponent.getParent();
                notebook = (Notebook) grabber.getParent();
                pos = notebook.indexOfComponent(grabber);
            }
            LayoutPanel.thePanel.undoLog.moveTab(notebook, pos, (NotebookPage) grabber.getComponent());

            String tabText = notebook.getTitleAt(pos);
            int count = notebook.getComponentCount();
            notebook.removeTabAt(pos);
            notebook.insertTab(tabText, null, grabber, "", pos + 1);
            notebook.setSelectedIndex(pos + 1);
            grabber.setVisible(true);

            LayoutPanel.this.moveTabUpAction.setEnabled(true);
            // The component count is taken before removal. Moving from count - 2 lands on the last
            // index, count - 1, so moving down is disabled there. For example, with 4 tabs, moving
            // from index 2 to index 3 disables it.
            LayoutPanel.this.moveTabDownAction.setEnabled(pos != count - 2);
            LayoutPanel.this.setModified();
        }
    }

    class MoveTabRightAction extends AbstractAction {
        MoveTabRightAction() {
            super(IDE.MOVE_TAB_RIGHT_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            Grabber grabber = (Grabber) selectedComponent.getParent();
            Notebook notebook = (Notebook) grabber.getParent();
            int pos = notebook.indexOfComponent(grabber);
            int count = notebook.getComponentCount();
            String tabText = notebook.getTitleAt(pos);

            LayoutPanel.thePanel.undoLog.moveTab(notebook, pos, (NotebookPage) selectedComponent);

            notebook.removeTabAt(pos);
            notebook.insertTab(tabText, null, grabber, "", pos + 1);
            notebook.setSelectedIndex(pos + 1);
            grabber.setVisible(true);

            LayoutPanel.this.moveTabLeftAction.setEnabled(true);
            // Same rule as moving down: pos equal to count - 2 means the tab is now last.
            LayoutPanel.this.moveTabRightAction.setEnabled(pos != count - 2);
            LayoutPanel.this.setModified();
        }
    }

    class OpenBaseClassAction extends AbstractAction {
        OpenBaseClassAction() {
            super(IDE.OPEN_BASE_CLASS_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            JComponent selectedComponent = (JComponent) LayoutPanel.this.contentPane.getSelection().toArray()[0];
            JComponent surroundingInstance = LayoutPanel.thePanel.getSurroundingInstance(selectedComponent);
            // Backslashes in the base class path become forward slashes before the alias is mapped
            // and the project path is resolved.
            String baseClass = TagManager.mapAlias(((String) LayoutPanel.this.getAttributes(surroundingInstance)
                    .getAttribute(XAttribute.BASE_CLASS)).replace('\\', '/'));
            String absolutePath = Project.currentProject.getAbsolutePath(baseClass);
            ((FormInternalFrame) IDE.theFrame.findOrCreateEditorForFile(absolutePath)).showLayoutPanel();
        }
    }

    class PasteAction extends AbstractAction {
        PasteAction() {
            super(IDE.PASTE_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.doPaste(true);
        }
    }

    class RemoveColumnAction extends AbstractAction {
        RemoveColumnAction() {
            super(IDE.REMOVE_COLUMN_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            // The row is selected first so that the HTML captured for undo reflects the current
            // table before the column is removed.
            LayoutPanel.this.selectedTable.selectRow(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            TablePanel undoTable = LayoutPanel.this.selectedTable;
            String undoHTML = getHTMLForClipboard(undoTable);
            // Undo stores the whole table's HTML, since removing a column touches every row.
            LayoutPanel.thePanel.undoLog.complexTableOperation(undoHTML, undoTable, LayoutPanel.this.selectedTableRow,
                    LayoutPanel.this.selectedTableCol);
            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(undoTable);

            undoTable.removeSelectedColumn();
            LayoutPanel.this.setModified();
        }
    }

    class RemoveRowAction extends AbstractAction {
        RemoveRowAction() {
            super(IDE.REMOVE_ROW_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.selectRow(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);

            TablePanel selectTable = LayoutPanel.this.selectedTable;
            // Only the text of the deleted row is stored, prefixed with "row:" so that undo can
            // tell it apart from full-table HTML.
            String undoHTML = "row:" + LayoutPanel.this.parser.getTextForTableRow(LayoutPanel.this.selectedTable, LayoutPanel.this.selectedTableRow);
            LayoutPanel.thePanel.undoLog.deleteRow(undoHTML, selectTable, LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);

            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(selectTable);
            selectTable.removeSelectedRow();
            LayoutPanel.this.setModified();
        }
    }

    class SelectTableAction extends AbstractAction {
        SelectTableAction() {
            super(IDE.SELECT_TABLE_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            TablePanel table = LayoutPanel.this.selectedTable;
            table.clearSelection();
            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(table);
        }
    }

    class SplitCellHorizontallyAction extends AbstractAction {
        SplitCellHorizontallyAction() {
            super(IDE.SPLIT_CELL_HORIZONTALLY_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.splitCellHorizontally(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
        }
    }

    class SplitCellVerticallyAction extends AbstractAction {
        SplitCellVerticallyAction() {
            super(IDE.SPLIT_CELL_VERTICALLY_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.selectedTable.splitCellVertically(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
        }
    }

    class SelectRowAction extends AbstractAction {
        SelectRowAction() {
            super(IDE.SELECT_ROW_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            boolean enable = LayoutPanel.this.editable && LayoutPanel.this.htmlValid;

            // Set while the selection is being changed, so that selection-change handling can
            // recognise that this table selection is in progress.
            LayoutPanel.this.selectingTable = true;
            LayoutPanel.this.contentPane.deselectAll();

            LayoutPanel.this.selectedTable.selectRow(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            LayoutPanel.this.rowOrColumnSelected = true;
            LayoutPanel.this.selectingTable = false;

            // Only inserting a row matches a selected row, so column insertion is disabled. Copy
            // and cut need the document to be both editable and valid HTML.
            LayoutPanel.this.insertRowAction.setEnabled(enable);
            LayoutPanel.this.insertColumnAction.setEnabled(false);
            LayoutPanel.this.copyAction.setEnabled(enable);
            LayoutPanel.this.cutAction.setEnabled(enable);
        }
    }

    class SelectColumnAction extends AbstractAction {
        SelectColumnAction() {
            super(IDE.SELECT_COLUMN_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            boolean enable = LayoutPanel.this.editable && LayoutPanel.this.htmlValid;

            LayoutPanel.this.selectingTable = true;
            LayoutPanel.this.contentPane.deselectAll();

            LayoutPanel.this.selectedTable.selectColumn(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            LayoutPanel.this.rowOrColumnSelected = true;
            LayoutPanel.this.selectingTable = false;

            // This mirrors row selection: only column insertion is offered.
            LayoutPanel.this.insertRowAction.setEnabled(false);
            LayoutPanel.this.insertColumnAction.setEnabled(enable);
            LayoutPanel.this.copyAction.setEnabled(enable);
            LayoutPanel.this.cutAction.setEnabled(enable);
        }
    }

    class SelectCellAction extends AbstractAction {
        SelectCellAction() {
            super(IDE.SELECT_CELL_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            TableCellPanel component = LayoutPanel.this.selectedTable.getCellAt(LayoutPanel.this.selectedTableRow, LayoutPanel.this.selectedTableCol);
            // first clear the table selection and then select the cell.
            LayoutPanel.this.selectedTable.clearSelection();
            LayoutPanel.this.rowOrColumnSelected = false;
            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(component);
        }
    }

    class SelectAllAction extends AbstractAction {
        SelectAllAction() {
            super(IDE.SELECT_ALL_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            LayoutPanel.this.contentPane.selectComponentsInRect(LayoutPanel.this.contentPane, LayoutPanel.this.contentPane.getBounds(), false, false);
        }
    }

    /**
     * Move the selection to the parent container. If a Grabber is involved, then move to the entire
     * container (e.g., a notebook).
     */
    class SelectContainerAction extends AbstractAction {
        SelectContainerAction() {
            super(IDE.SELECT_CONTAINER_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            Set selection = LayoutPanel.this.contentPane.getSelection();
            JComponent commonContainer = LayoutPanel.this.findCommonContainer(selection, true);

            // A single selected component that is already its own common container moves one level
            // up. A Grabber parent is skipped, so the whole notebook gets selected rather than the
            // wrapper around one page.
            if (selection.size() == 1 && ((JComponent) selection.toArray()[0]) == commonContainer) {
                commonContainer = (JComponent) commonContainer.getParent();
                if (commonContainer instanceof Grabber) {
                    commonContainer = (JComponent) commonContainer.getParent();
                }
            }

            LayoutPanel.this.contentPane.deselectAll();
            LayoutPanel.this.contentPane.select(commonContainer);
        }
    }

    class UndoAction extends AbstractAction {
        UndoAction() {
            super(IDE.UNDO_ACTION);
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent evt) {
            boolean enable = LayoutPanel.this.undoLog.undo();
            // undo() returns whether more entries remain, so the action stays enabled only while
            // there is something left to undo.
            this.setEnabled(enable);
            // A form frame decides for itself whether the document is still modified. Otherwise
            // saving is tied to whether undo entries remain.
            if (LayoutPanel.this.frame != null && LayoutPanel.this.frame instanceof FormInternalFrame) {
                ((FormInternalFrame) LayoutPanel.this.frame).checkModified();
            } else {
                LayoutPanel.this.saveAction.setEnabled(enable);
            }

            // The pending property edit is cancelled before the table is repopulated, so a stale
            // editor value is not written back onto the undone state.
            PropertyTable.thePropertyTable.cancelCellEditing();
            PropertyTable.thePropertyTable.populate();
            LayoutPanel.this.propagateChangeToOtherPanels();
        }
    }

    class PreviewAction extends AbstractAction {
        PreviewAction() {
            super(IDE.PREVIEW_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            OutputStreamWriter writer = null;
            File previewFile = null;

            // in case something is being edited (e.g., a combo box)
            // that's not yet committed, need to commit it to the component's
            // properties before parsing it.
            if (PropertyTable.thePropertyTable.stopCellEditing() == false)
                return;

            try {
                // The preview file is written in the project's runtime character set, so the
                // browser decodes it the same way the deployed page would be decoded.
                String charset = Project.currentProject.runtimeCharacterSet.trim();
                String html = LayoutPanel.this.parser.getTextAsPreviewHTML();
                String prefix = Project.currentProject.getSourceDir(LayoutPanel.this.path) + "/" + Browser.getSourcePrefix(6);

                File unusedDir = new File(prefix);

                if (DEBUG_PREVIEW) {
                    previewFile = new File("c:/preview.html");
                } else {
                    // A fresh temporary file is used for each preview and is removed when the JVM
                    // exits.
                    previewFile = File.createTempFile("preview", ".html");
                    previewFile.deleteOnExit();
                }
                FileOutputStream output = new FileOutputStream(previewFile);
                writer = new OutputStreamWriter(output, charset);
                writer.write(html);

                IDE.theFrame.displayHTML(previewFile.getAbsolutePath(), true);
            } catch (IOException exception) {
                // previewFile is null if the failure happens before it is assigned, for example in
                // charset lookup or temp-file creation.
                IDE.theFrame.displayError(IDEMsg.getMessage("PreviewError", new Object[] { previewFile.getPath() }));
            }
            // writer is still null when an exception happens before it is opened. The resulting
            // NullPointerException is absorbed by the catch of Throwable below.
            try {
                writer.close();
            } catch (Throwable exception) {
            }
        }
    }

    class PrintAction extends AbstractAction implements Printable {
        private PrinterJob job;

        PrintAction() {
            super(IDE.PRINT_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            this.job = IDE.theFrame.getPrinterJob();
            if (job != null) {
                try {
                    this.job.setPrintable(this);
                    this.job.print();
                } catch (PrinterException exception) {
                    UDebug.log(exception);
                }
            }
        }

        /**
         * Always enabled.
         */
        public boolean isEnabled() {
            return true;
        }

        public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
            // The layout always prints on exactly one page, index 0.
            if (pageIndex != 0) {
                return NO_SUCH_PAGE;
            }
            // The printable area is taken from the validated page. The drawable size comes from
            // the clip bounds passed in by the printer.
            PageFormat page = this.job.validatePage(format);
            Rectangle clip = g.getClipBounds();

            int ix = (int) page.getImageableX();
            int iy = (int) page.getImageableY();
            int iw = clip.width;
            int ih = clip.height;

            Dimension size = contentPane.getSize();

            Font font = IDEPreferences.printerFont.deriveFont(Font.BOLD);
            FontMetrics fm = g.getFontMetrics(font);
            int fontHeight = fm.getHeight();

            // Subtract space by 2*height for the path
            int printHeight = ih - 2 * fontHeight;

            float scaleX = iw / (float) size.width;
            float scaleY = printHeight / (float) size.height;
            // One scale factor keeps the aspect ratio. It only shrinks an image that is too large
            // and never enlarges a small one. For example, with an area of 500x700 and content of
            // 1000x800, the scale is min(0.875, 0.5) = 0.5, giving 500x400.
            float scale = Math.min(scaleY, scaleX);

            if (scale < 1.0) {
                iw = (int) (size.width * scale);
                printHeight = (int) (size.height * scale);
            }

            g.setFont(font);
            g.drawString(LayoutPanel.this.path, ix, iy + fontHeight);

            String pageStr = "Page " + (pageIndex + 1);
            int pageWidth = fm.stringWidth(pageStr);
            int pageX = clip.x + clip.width - pageWidth;
            g.setColor(Color.white);
            // A white background is cleared behind the page label so that it stays readable if the
            // path text runs underneath it.
            g.fillRect(pageX - 10, iy, pageWidth + 10, fontHeight);
            g.setColor(Color.black);
            g.drawString(pageStr, pageX, iy + fontHeight);

            // The image is drawn below the two reserved text lines.
            iy += 2 * fontHeight;

            try {
                Image image = LayoutPanel.this.createImage(size.width, size.height);
                Graphics g2 = image.getGraphics();
                LayoutPanel.this.contentPane.paint(g2);
                g2.dispose();

                Image image2;
                // The content is first rendered at full size offscreen. An intermediate scaled
                // copy is made only when it does not fit the clip.
                if (iw >= size.width && ih >= size.height) {
                    image2 = image;
                } else {
                    image2 = LayoutPanel.this.createImage(iw, ih);
                    g2 = image2.getGraphics();
                    g2.drawImage(image, 0, 0, iw, ih, LayoutPanel.this);
                    g2.dispose();
                }
                g.drawImage(image2, ix, iy, iw, printHeight, LayoutPanel.this);
            } catch (Exception exception) {
                IDE.theFrame.displayError(IDEMsg.getMessage("IOPrintError"), exception);
            }
            return PAGE_EXISTS;
        }
    }

    /**
     * Comparator used to sort components in a container by their left-most component in each row.
     */
    static final Comparator POSITION_COMPARATOR = new PositionComparator();

    /**
     * A comparator which returns the left-most components in each line first.
     */
    static class PositionComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            JComponent comp1 = (JComponent) object1;
            JComponent comp2 = (JComponent) object2;
            Container parent1 = comp1.getParent();
            Container parent2 = comp2.getParent();

            // A child of a DivPanel is placed by the div's bounds, not its own. That way the whole
            // div sorts as one unit among its siblings.
            if (parent1 instanceof DivPanel && !(comp1 instanceof DivPanel)) {
                // compare the enclosing div instead of its child
                comp1 = (JComponent) parent1;
            }
            if (parent2 instanceof DivPanel && !(comp2 instanceof DivPanel)) {
                // compare the enclosing div instead of its child
                comp2 = (JComponent) parent2;
            }
            AttributeSet attr1 = thePanel.getAttributes(comp1);
            AttributeSet attr2 = thePanel.getAttributes(comp2);

            Rectangle r1 = (Rectangle) attr1.getAttribute("bounds");
            Rectangle r2 = (Rectangle) attr2.getAttribute("bounds");
            // A component without bounds compares equal to everything. This can make the ordering
            // inconsistent, so sorts that use this comparator can place such components anywhere.
            if (r1 == null || r2 == null)
                return 0;

            // r1 starts below the last pixel row of r2, so r1 lies on a later line. The "- 1"
            // makes bounds that only touch still count as separate lines: with y 0 and h 10, the
            // last row is 9, and a component at y 10 is below it.
            if (r1.y > r2.y + r2.height - 1)
                return 1;

            if (r2.y > r1.y + r1.height - 1)
                return -1;

            // Components whose vertical extents overlap count as one line and are ordered left to
            // right by x. For example, r1 = (x 40, y 10, h 20) and r2 = (x 5, y 25, h 20) share
            // rows 25 to 29, so the result is 40 - 5 = 35 and r2 sorts first.
            return r1.x - r2.x;
        }

        public boolean equals(Object obj1, Object obj2) {
            return compare(obj1, obj2) == 0;
        }
    }

    /**
     * A comparator which orders components by their field weight, falling back to their position
     * when a weight is missing or zero.
     */
    static class WeightComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            JComponent comp1 = (JComponent) object1;
            JComponent comp2 = (JComponent) object2;

            AttributeSet attr1 = thePanel.getAttributes(comp1);
            AttributeSet attr2 = thePanel.getAttributes(comp2);

            String weight1 = (String) attr1.getAttribute(XAttribute.FIELD_WEIGHT);
            String weight2 = (String) attr2.getAttribute(XAttribute.FIELD_WEIGHT);

            // A missing weight or a weight of "0" on either side means the pair is ordered by
            // screen position instead of by weight.
            if (weight1 == null || weight2 == null || "0".equals(weight1) || "0".equals(weight2)) {
                return POSITION_COMPARATOR.compare(object1, object2);
            }
            int value1 = -1, value2 = -1;
            try {
                value1 = Integer.parseInt(weight1);
                value2 = Integer.parseInt(weight2);
            } catch (Exception exception) {
                return 0;
            }
            // Lower weights sort first. The subtraction can overflow only for weights near the int
            // limits.
            return value1 - value2;
        }

        public boolean equals(Object obj1, Object obj2) {
            return compare(obj1, obj2) == 0;
        }
    }

}
