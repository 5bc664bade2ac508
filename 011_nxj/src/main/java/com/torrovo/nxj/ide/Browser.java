/*
 * Builds and manages the IDE's project tree: populate turns a Project and, recursively, its
 * libraries into group folders and typed leaf nodes. Folder and leaf nodes made by
 * createFolderNode and createLeafNode are recorded in pathToNode under a slash-normalized key, so
 * findNode, select and rename can reach them by file path. Tree selection drives valueChanged,
 * which enables or disables the browser's clipboard and import/export actions and the shared
 * source-control actions. Copy, cut, paste and drag-and-drop all pass through ImportExport
 * transferables, while a link drag creates form subclasses instead. refresh saves expansion and
 * selection, rebuilds everything through populate, restores both and rebinds open editor frames to
 * the new node objects.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.nxj.ide.layout.ComponentChooser;
import com.torrovo.nxj.ide.layout.CustomizePaletteDialog;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.layout.TagManager;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own listener for clicks, focus, clipboard ownership, both ends of drag and drop,
 * tree editing, selection and expansion, so all those events share the fields below.
 */
public class Browser extends ScrollingTree implements ActionListener, FocusListener, ClipboardOwner,
        DragGestureListener, DragSourceListener, DropTargetListener, TreeEditorHook, TreeSelectionListener,
        TreeExpansionListener
{
   /**
    * Index from normalized file path (see getPathToNodeKey) to node. createFolderNode and
    * createLeafNode fill it, rename re-keys it, remove trims it and clear empties it, so it must
    * change whenever nodes are added, moved or dropped.
    */
   private HashMap pathToNode = new HashMap();
   /**
    * Each of these three holds the node that is currently flagged, so its setter can unflag the
    * old node before flagging a new one and can skip work when nothing changes.
    */
   private LAFNode currentLAFNode;
   private ConnectionNode defaultConnectionNode;
   private FolderNode currentLocaleNode;
   /**
    * System clipboard used by copy, cut and paste; the browser passes itself as owner, so
    * lostOwnership can drop clipboardContents.
    */
   private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
   private Object clipboardContents;

   /**
    * Maps IDE action names to this browser's own action objects; focusGained installs or merges
    * this map into IDEActions.
    */
   private HashMap delegates = new HashMap();

   private DragSource dragSource = DragSource.getDefaultDragSource();
   private DropTarget dropTarget;
   /**
    * True from dragGestureRecognized until dragDropEnd. It tells the drop-target methods that the
    * drag came from this tree, which turns on the extra checks in isDragOk and dragOver.
    */
   private boolean localDrag;
   /**
    * Common group subdirectory of the dragged selection, or "" when the selection spans groups;
    * during a local drag a drop folder must have the same prefix.
    */
   private String dragPrefix;

   /**
    * Kept by the focus listeners; dragGestureRecognized ignores gestures while the browser lacks
    * focus.
    */
   private boolean hasFocus;

   /**
    * Nodes that were selected when the drag began; drop, isDragOk and getDragNodes read them, and
    * dragDropEnd deletes them after a successful move.
    */
   private ArrayList draggedNodes = new ArrayList();

   private AbstractAction cutAction = new CutAction();
   private AbstractAction deleteAction = new DeleteAction();
   private AbstractAction copyAction = new CopyAction();
   private AbstractAction localizeAction = new LocalizeAction();
   private AbstractAction exportObjectAction = new ExportObjectAction();
   private AbstractAction importObjectAction = new ImportObjectAction();
   private AbstractAction pasteAction = new PasteAction();
   /**
    * These four are shared actions looked up in the constructor rather than created here;
    * valueChanged and clear switch them on and off.
    */
   private AbstractAction propertiesAction;
   private AbstractAction undoDeleteAction;
   private AbstractAction checkinProjectAction;
   private AbstractAction subclassAction;

   /**
    * Created by populate as the first two children of the root; drags are refused while either one
    * is selected, and exportSelectionToTransferable leaves both out.
    */
   private ProjectNode projectNode;
   private ProjectSecurityNode securityNode;
   private String currentLocale;

   /**
    * When set, deleteSharedObjects logs each skip or delete decision through UDebug.
    */
   private boolean traceDeletes = false;

   /**
    * Set by renameSelectedNode just before editing starts, and passed to the node in acceptRename.
    */
   private boolean initialRename;

   /**
    * Group indexes: positions in groupNames, subdirNames, newJBIZCommands and newJBIZTypes, and
    * the values stored in groups[].
    */
   public static final int SOURCE_GROUP = 0;
   public static final int CONNECTION_GROUP = 1;
   public static final int SKIN_GROUP = 2;
   public static final int RESOURCE_GROUP = 3;
   public static final int JAR_GROUP = 4;
   public static final int PROCESS_GROUP = 5;
   public static final int REPORT_GROUP = 6;

   /**
    * Tree component from ScrollingTree, cached in the constructor; other code reaches it as
    * theBrowser.tree.
    */
   public Tree tree;

   private static String[] columnNames = { "Name", "Type" };
   private static String[] columnIdentifiers = { "Name", "Type" };

   /**
    * Display names of the top-level folders, in group-index order; createSystemFolders builds each
    * directory name by replacing spaces with underscores.
    */
   static final String groupNames[] =
   {
      "Classes",
      "Connections",
      "Look and Feels", 
      "Static Content",
      "Jars",
      "Process Definitions",
      "Reports",
   };

   /**
    * Directory names in the same order as groupNames. They differ from the display names only at
    * SKIN_GROUP, RESOURCE_GROUP and PROCESS_GROUP, which is why insertNode maps just those three
    * back to display names.
    */
   public static final String subdirNames[] =
   {
      "Classes",
      "Connections",
      "Look_and_Feels",
      "Static_Content",
      "Jars",
      "Process_Definitions", 
      "Reports",
   };

   /**
    * Child name passed to getChild and getChildIgnorecase to reach the folder that holds library
    * project nodes.
    */
   private static final String LIBRARIES = "Libraries";

   // object types listed in the browser
   private static final int types[] = 
   {
       0,  1,  2,  3,  4,  6,  7,  8,  9, 10,
      11, 12, 13, 14, 15, 17, 18, 19, 20, 21,
      22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
      32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
      42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
      52, 53,
   } ;

   // group of each object type, indexed by type
   private static final int groups[] =
   {
      SOURCE_GROUP,       //  0
      SOURCE_GROUP,       //  1
      SOURCE_GROUP,       //  2
      REPORT_GROUP,       //  3
      SKIN_GROUP,         //  4
      RESOURCE_GROUP,     //  5
      RESOURCE_GROUP,     //  6
      SOURCE_GROUP,       //  7
      SOURCE_GROUP,       //  8
      SOURCE_GROUP,       //  9
      RESOURCE_GROUP,     // 10
      RESOURCE_GROUP,     // 11
      CONNECTION_GROUP,   // 12
      RESOURCE_GROUP,     // 13
      RESOURCE_GROUP,     // 14
      RESOURCE_GROUP,     // 15
      -1,                 // 16 unused
      RESOURCE_GROUP,     // 17
      SOURCE_GROUP,       // 18

      0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0,

      JAR_GROUP,          // 46
      SOURCE_GROUP,       // 47
      PROCESS_GROUP,      // 48
      SOURCE_GROUP,       // 49
      SOURCE_GROUP,       // 50
      REPORT_GROUP,       // 51
      SOURCE_GROUP,       // 52
      SOURCE_GROUP,       // 53
   };

   // commands for new objects in the Classes folder
   private static final String[] newJBIZSourceCommands = 
   {
      IDEMsg.getMessage("NEW_FORM_ACTION"),
      IDEMsg.getMessage("NEW_ACTIVITY_FORM_ACTION"),
      IDEMsg.getMessage("NEW_SERVICE_ACTION"),
      IDEMsg.getMessage("NEW_JAVA_ACTION"),
      IDEMsg.getMessage("NEW_XML_ACTION"),
      null,
      IDEMsg.getMessage("NEW_CHECKBOX_ACTION"),
      IDEMsg.getMessage("NEW_DATE_PICKER_ACTION"),
      "Dialog Field",
      IDEMsg.getMessage("NEW_COMBOBOX_ACTION"),
      IDEMsg.getMessage("NEW_JAVA_SCRIPT_FIELD_ACTION"),
      IDEMsg.getMessage("NEW_LIST_ACTION"),
      IDEMsg.getMessage("NEW_RADIO_ACTION"),
      "Rich Text Field",
      IDEMsg.getMessage("NEW_TEXT_AREA_ACTION"),
      IDEMsg.getMessage("NEW_TEXT_FIELD_ACTION"),
      null,
      IDEMsg.getMessage("NEW_BUTTON_ACTION"),
      IDEMsg.getMessage("NEW_DYNAMIC_TEXT_ACTION"),
      IDEMsg.getMessage("NEW_CHOOSER_ACTION"),
      IDEMsg.getMessage("NEW_IFRAME_ACTION"),
      IDEMsg.getMessage("NEW_IMAGE_ACTION"),
      IDEMsg.getMessage("NEW_IMAGE_BUTTON_ACTION"),
      IDEMsg.getMessage("NEW_JAVASCRIPT_ACTION"),
      IDEMsg.getMessage("NEW_LABEL_ACTION"),
      IDEMsg.getMessage("NEW_LINE_ACTION"),
      IDEMsg.getMessage("NEW_LINK_ACTION"),
      IDEMsg.getMessage("NEW_NAVBAR_ACTION"),
      IDEMsg.getMessage("NEW_TEXT_BOX_ACTION"),
      null,
      IDEMsg.getMessage("NEW_GROUP_BOX_ACTION"),
      IDEMsg.getMessage("NEW_DATA_VIEW_ACTION"),
      IDEMsg.getMessage("NEW_TABSET_ACTION"),
      null,
      "Menubar",
      "Tree",
   } ;
   /**
    * Index-parallel to newJBIZSourceCommands, with each -1 at the same position as a null command.
    * For example, position 1, NEW_ACTIVITY_FORM_ACTION, gives type 47, which createLeafNode builds
    * as FormNode(path, name, 47).
    */
   private static final int[] newJBIZSourceTypes =
   {
      0, 47, 50, 9, 18,
      -1,
      25, 49, 52, 27, 43, 26, 29, 53, 23, 22,
      -1,
      28, 24, 42, 39, 32, 30, 40, 19, 31, 21, 41, 20,
      -1,
      35, 36, 38,
      -1,
      44, 45,
   };

   private static final String[] newAccellSourceCommands = 
   {
      IDEMsg.getMessage("NEW_FORM_ACTION"),
      IDEMsg.getMessage("NEW_RULE_ACTION"),
      IDEMsg.getMessage("NEW_HEADER_ACTION"),
      IDEMsg.getMessage("NEW_TRIM_ACTION"),
      IDEMsg.getMessage("NEW_HELP_ACTION"),
   } ;
   private static final int[] newAccellSourceTypes =
   {
      0, 1, 2, 8, 7,
   };
   /**
    * insertFolderNode uses this list instead of the parent's lists for a subfolder created under a
    * folder named "Classes" when (targets & 6) is nonzero for the current project, so only header
    * objects (type 2) can be created there.
    */
   private static final String[] newAccellSubfolderSourceCommands = 
   {
      IDEMsg.getMessage("NEW_HEADER_ACTION"),
   } ;
   private static final int[] newAccellSubfolderSourceTypes =
   {
      2,
   };

   // commands for skins
   private static final String[] newSkinCommands = 
   {
      IDEMsg.getMessage("NEW_SKIN_ACTION"),
   } ;
   private static final int[] newSkinTypes =
   {
      4,
   };

   // commands for resources
   private static final String[] newResourceCommands = 
   {
      IDEMsg.getMessage("NEW_JSP_ACTION"),
      IDEMsg.getMessage("NEW_HTML_ACTION"),
      IDEMsg.getMessage("NEW_PROPERTY_ACTION"),
      IDEMsg.getMessage("NEW_JAVASCRIPT_ACTION"),
      IDEMsg.getMessage("NEW_STYLE_SHEET_ACTION"),
      IDEMsg.getMessage("NEW_TOOLBAR_ACTION"),
   } ;
   /**
    * Types for the Static Content folder: createLeafNode turns 10 and 11 into HTMLNode, 13 into
    * PropertyFileNode, 14 into JavaScriptNode, 15 into CSSNode and 17 into ToolBarNode.
    */
   private static final int[] newResourceTypes =
   {
      10, 11, 13, 14, 15, 17,
   };

   // commands for connections
   private static final String[] newConnectionCommands =
   {
     IDEMsg.getMessage("NEW_CONNECTION_ACTION"),
   } ;
   private static final int[] newConnectionTypes =
   {
      12,
   };

   // commands for jars
   private static final String[] newJarCommands =
   {
     IDEMsg.getMessage("NEW_JAR_ACTION"),
   } ;
   private static final int[] newJarTypes =
   {
      46,
   };

   // commands for processes
   private static final String[] newProcessCommands =
   {
     IDEMsg.getMessage("NEW_PROCESS_ACTION"),
   } ;
   private static final int[] newProcessTypes =
   {
      48,
   };

   // commands for reports
   private static final String[] newReportCommands = new String[0];
   /**
    * Types for the Reports folder: createLeafNode makes 51 a CatalogNode and 3 a ReportNode. This
    * pair comes with an empty command list.
    */
   private static final int[] newReportTypes =
   {
      51, 3,
   };

   /**
    * Indexed by group constant; createSystemFolders hands entry i to the top-level folder for
    * groupNames[i], and newJBIZTypes entry i goes with it.
    */
   private static final String[][] newJBIZCommands =
   {
      newJBIZSourceCommands,
      newConnectionCommands,
      newSkinCommands,
      newResourceCommands,
      newJarCommands,
      newProcessCommands,
      newReportCommands,
   };
   private static final int[][] newJBIZTypes =
   {
      newJBIZSourceTypes,
      newConnectionTypes,
      newSkinTypes,
      newResourceTypes,
      newJarTypes,
      newProcessTypes,
      newReportTypes,
   };

   private static final String[][] newAccellCommands =
   {
      newAccellSourceCommands,
      newConnectionCommands,
      newSkinCommands,
      newResourceCommands,
      newJarCommands,
   };
   private static final int[][] newAccellTypes =
   {
      newAccellSourceTypes,
      newConnectionTypes,
      newSkinTypes,
      newResourceTypes,
      newJarTypes,
   };

   /**
    * valueChanged enables these when source control is active, something is selected and at least
    * one selected node counts as checked in.
    */
   private static final String[] checkedInSourceControlActions =
   {
      IDE.CHECKOUT_LATEST_ACTION,
      IDE.CHECKOUT_ACTION,
      IDE.MERGE_ACTION,
      IDE.AUTO_MERGE_ACTION,
   };

   /**
    * valueChanged enables this when source control is active and at least one selected node can be
    * checked in.
    */
   private static final String[] modifiedSourceControlActions =
   {
      IDE.CHECKIN_ACTION,
   };

   /**
    * Needs both of the conditions used for the two lists above.
    */
   private static final String[] modifiedAndCheckedInSourceControlActions = 
   {
      IDE.REVIEW_ACTION,
   };

   // actions disabled when every selected node is deleted
   private static final String[] nonDeletedActions = 
   {
      IDE.CUT_ACTION, 
      IDE.COPY_ACTION, 
      IDE.DELETE_ACTION, 
      IDE.IMPORT_OBJECT_ACTION, 
      IDE.EXPORT_OBJECT_ACTION, 
      IDE.LOCALIZE_ACTION, 
   };

   /**
    * Set at the end of the constructor; the inner actions and several source-control builders read
    * the selection through it rather than through this.
    */
   public static Browser theBrowser;

   private static final int DELETE_KEY = KeyEvent.VK_DELETE;
   /**
    * Read once from the os.name property; it selects case-insensitive child lookup in insertNode
    * and case-insensitive name comparison in rename.
    */
   private static boolean isWindows = System.getProperty("os.name").startsWith("Windows");

   //source control argument flags
 
   //don't include any flags
   static final int NONE = 0;
   // only include modified nodes
   static final int MODIFIED_ONLY = 1;
   // include all nodes, even those whose state is deleted
   static final int INCLUDE_DELETED = 2;
   // recurse into folders, including those which don't match the undo flags
   static final int INCLUDE_FOLDERS = 4;
   // recurse into folders, including those under deleted folders which don't match the undo flags
   static final int INCLUDE_DELETED_FOLDERS = 8;
   // only recursively perform the operation for this project
   static final int PROJECT_ONLY = 16;

   /**
    * A constant true, so getSourcePrefix and insertNode follow the library folder path whenever a
    * node's project has a library name.
    */
   private static final boolean SHOW_LIBS = true;

   private static final HashSet privateNames = new HashSet();

   static
   {
      privateNames.add("private_folder");
   }

   private static final int containerTypes[];

   static
   {
      // Types whose files renameReferences1 scans for references to a renamed object: type 0 plus
      // the form kinds 47, 36, 35 and 38, all of which createLeafNode builds as FormNode.
      containerTypes = new int[]{ 0, 47, 36, 35, 38 };
   }

   /**Creates the browser and registers its listeners and actions.*/
   Browser()
   {
      // Root folder with an empty path and name; populate later names it after the project.
      super(new FolderNode("", "", false));

      // The four shared actions must be fetched before clear runs below, because clear disables
      // undoDeleteAction, propertiesAction and subclassAction.
      HashMap actions = IDEActions.getActions();
      propertiesAction = (AbstractAction) actions.get(IDE.PROPERTIES_ACTION);
      undoDeleteAction = (AbstractAction) actions.get(IDE.UNDO_DELETION_ACTION);
      checkinProjectAction = (AbstractAction) actions.get(IDE.CHECKIN_PROJECT_ACTION);
      subclassAction = (AbstractAction) actions.get(IDE.CREATE_SUBCLASS_ACTION);

      tree = getTree();

      tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
      tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
      tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));

      // Starts with an empty tree and with the project-dependent actions off until populate is
      // called.
      clear();
      // A double click goes to DoubleClickHandler, a single click to this actionPerformed, and
      // Enter to EnterKeyAction, which opens every selected node.
      tree.setDefaultAction(new DoubleClickHandler());
      tree.setClickAction(this);
      tree.setEnterKeyAction(new EnterKeyAction());
      tree.addTreeSelectionListener(this);
      tree.addTreeExpansionListener(this);
      tree.setShowsRootHandles(true);
      tree.setAlwaysHighlightSelection(true);
      tree.setEditable(true);
      // Listening on both the scroll container and the tree means the delegates are installed
      // whichever of the two receives focus.
      addFocusListener(this);
      tree.addFocusListener(this);
      // With discontiguous selection there is no single selected range, so most methods here scan
      // rows from getMinSelectionRow to getMaxSelectionRow and test isRowSelected on each.
      tree.getSelectionModel().setSelectionMode
                                        (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

      // Registered under the IDE's action names, so the frame's menus and keys act on the browser
      // while it has focus.
      delegates.put(IDE.COPY_ACTION, copyAction);
      delegates.put(IDE.CUT_ACTION, cutAction);
      delegates.put(IDE.DELETE_ACTION, deleteAction);
      delegates.put(IDE.PASTE_ACTION, pasteAction);
      delegates.put(IDE.EXPORT_OBJECT_ACTION, exportObjectAction);
      delegates.put(IDE.IMPORT_OBJECT_ACTION, importObjectAction);
      delegates.put(IDE.LOCALIZE_ACTION, localizeAction);

      // Copy, move and link gestures are all recognized; in drop, a link gesture means "create
      // subclasses".
      dragSource.createDefaultDragGestureRecognizer(tree,
                                             DnDConstants.ACTION_COPY_OR_MOVE
                                 | DnDConstants.ACTION_LINK
                                                   ,this);
      // Active drop target on the tree, with this object receiving the drop-target callbacks.
      dropTarget = new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE
                                 | DnDConstants.ACTION_LINK
                                      , this, true, null);
      // Routes the rename-time checks to acceptRename, isPathEditable and allowKanjiInName in this
      // class.
      tree.setTreeEditorHook(this);

      // Published last, so code that reaches theBrowser sees a fully set-up instance.
      theBrowser = this;
   }

   /**acceptRename lets the node decide whether the new name is acceptable.*/
   @Override
   protected boolean acceptRename(NamedTreeNode node, String s)
   {
      // Forwards the flag set by renameSelectedNode, so the node knows whether the edit was
      // started for a temporary name.
      return ((BrowserNode) node).acceptRename(s, initialRename);
   }

   /** This method is called when a node is clicked.*/
   public void actionPerformed(ActionEvent evt)
   {
      // Uses only the lead selection path, even when several rows are selected.
      TreePath path = getTree().getSelectionPath();
      if (path != null)
      {
         BrowserNode node = (BrowserNode) path.getLastPathComponent();
         int state = node.getState();

         // ignore deleted nodes
         if ((state & 0x60) == 0)
         {
            // With doubleClickToOpen set, a single click only brings an already open editor
            // forward and opening is left to DoubleClickHandler; otherwise a single click runs the
            // node's default action.
            if (IDEPreferences.doubleClickToOpen)
            {
               IDE.theFrame.findAndActivateEditorForFile(node.getFilePath());
            }
            else
            {
               node.doDefaultAction();
            }
         }
      }
   }

   /**
    * Scans from the tree root, so every folder in the tree is checked against the disk.
    */
   void addMissingFolders()
   {
      FolderNode fnode = (FolderNode) tree.getModel().getRoot();
      addMissingFolders(fnode);
   }

   /**
    * Compares each folder's directory listing with its child nodes, inserts folder nodes for
    * subdirectories that have none, then recurses into every folder child, including the ones just
    * inserted.
    */
   void addMissingFolders(FolderNode fnode)
   {
      // library nodes without children are not scanned on disk
      if (fnode instanceof LibraryNode && fnode.getChildCount() == 0)
      {
         return;
      }


      // When the folder path is not a readable directory, list returns null, the missing set stays
      // empty and only the recursion into existing children runs.
      String rootDirName = fnode.getFilePath();
      File rootDir = new File(rootDirName);
      String dirList[] = rootDir.list();
      HashSet missing = new HashSet();

      // add the filenames of all subdirectories
   
      if (dirList != null)
      {
         for (int i = 0; i < dirList.length; i++)
         {
            File f = new File(rootDir, dirList[i]);
            // Plain files and source-control bookkeeping directories are never candidates.
            if (f.isDirectory() && !SourceControl.isHiddenDirectory(dirList[i]))
            {
               missing.add(dirList[i]);
            }
         }
      }

      // remove nodes which still exist from initial set
      int kidCount = fnode.getChildCount();
      for (int i = 0; i < kidCount; i++)
      {
         BrowserNode child = (BrowserNode) fnode.getChildAt(i);
         String name = child.getName();
         // map group display names to their directory names
         if (fnode instanceof LibraryNode || fnode.getParent() == null)
         {
            // Under the root or a library node, group folders carry display names. Mapping "Look
            // and Feels" to "Look_and_Feels" lets the node cancel its directory entry; without
            // this a second folder would be inserted for the same directory.
            for (int j = 0; j < groupNames.length; j++)
            {
               if (name.equals(groupNames[j]))
               {
                  name = subdirNames[j];
                  break;
               }
            }
         }
         // Leaf children also cancel an entry when a leaf and a directory share a name.
         missing.remove(name);
      }

      // add any remaining nodes
      for (Iterator i = missing.iterator(); i.hasNext();)
      {
         // A HashSet gives no particular order, so missing folders are inserted in arbitrary
         // order.
         String subdir = (String) i.next();
         insertFolderNode(fnode, subdir);
      }


      // add missing folders to subdirectories
      kidCount = fnode.getChildCount();
      // Counted again so the folders just inserted are scanned too.
      for (int i = 0; i < kidCount; i++)
      {
         BrowserNode child = (BrowserNode) fnode.getChildAt(i);
         if (child instanceof FolderNode)
         {
            addMissingFolders((FolderNode) child);
         }
      }
   }

   public void addNodeToSelection(BrowserNode node){
      tree.addNodeToSelection(node);
   }
   /** checkForReadOnlyObjects tests to see if any of the selected nodes represent
     * readonly files.  If any do, the user is asked to confirm the operation.
     * Returns true if there are none or the user confirms. */
   boolean checkForReadOnlyObjects(String type)
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot();
      // Rows between the lowest and highest selected row are scanned; unselected rows inside that
      // range are skipped.
      int firstRow = tree.getMinSelectionRow();
      int lastRow = tree.getMaxSelectionRow();
      ArrayList modified = new ArrayList();

      int count = 0;
      int readOnly = 0;

      for (int i = firstRow; i <= lastRow; i++)
      {
         if (tree.isRowSelected(i))
         {
            TreePath path = tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();
            String filePath = node.getFilePath();
            // Writability is judged per owning project, so a node from a read-only library counts
            // even when the main project is writable.
            Project proj = Project.currentProject.getProject(filePath);
            count++;

            if (!proj.canWrite())
            {
               readOnly++;
            }
         }
      }
      // When no selected object is read-only, no dialog is shown.
      if (readOnly == 0)
      {
         // nothing to do
         return true;
      }


      // The action name is lowercased into the question; a cut, for example, puts the cut action's
      // name in the text.
      String msg = IDEMsg.getMessage("ReadOnlyQuestion",
                             new Object[]{ type.toLowerCase() });
      // YES holds the option-type constant for a Yes/No dialog, not an answer value.
      final int YES = JOptionPane.YES_NO_OPTION;
      final int QUESTION = JOptionPane.QUESTION_MESSAGE;
      int response = JOptionPane.showConfirmDialog(IDE.theFrame, msg,
                             IDEMsg.getMessage("ReadOnlyTitle"), YES, QUESTION, null);

      // Only an explicit Yes confirms; No or closing the dialog returns false, and the callers
      // then abandon their action.
      return response == JOptionPane.YES_OPTION;
   }

   /**
    * Resets the browser to an empty root with the project-dependent actions disabled; populate
    * calls it before rebuilding.
    */
   void clear()
   {
      // The index is emptied together with the tree, so findNode returns null until populate fills
      // both again.
      pathToNode.clear();
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      tree.removeChildren(root);

      root.setName(tree, "");
      root.setPopupMenu((JPopupMenu) null);

      pasteAction.setEnabled(false);
      importObjectAction.setEnabled(false);
      exportObjectAction.setEnabled(false);
      // Forgetting the locale node makes the next setCurrentLocale treat its folder as a change
      // and flag it.
      currentLocaleNode = null;

      // Source-control project commands stay off until populate calls configureProjectCommands.
      SourceControl.disableProjectActions();
      undoDeleteAction.setEnabled(false);
      propertiesAction.setEnabled(false);
      subclassAction.setEnabled(false);
   }

   /**
    * Only the lead selection is checked. Connections, folders and forms may not take such
    * characters in their names, every other node may, and with nothing selected the answer is
    * true.
    */
   @Override
   protected boolean allowKanjiInName(){
      TreePath path = getTree().getSelectionPath();
      if (path != null){
         BrowserNode node = (BrowserNode) path.getLastPathComponent();
         return 
      (!(node instanceof ConnectionNode) && (!(node instanceof FolderNode)) && 
        !(node instanceof FormNode));
      }
      return true;
   }
   /**
    * Walks an export directory tree and records each path ending in ".nxj" together with a
    * subdirectory key built from the names on the way, with ".nxj" removed. Example: key "" and
    * root "/p/exports" holding "Classes.nxj" recurse with key separator+"Classes" and path
    * "/p/exports/Classes.nxj"; that path is recorded and, if it is a directory, scanned in turn.
    */
   private static void buildImportObjectList(String subdir, String rootDirName, 
                      ArrayList subdirs, ArrayList dirs, HashSet seen)
   {
      // seen is keyed by the subdirectory key, so when two export roots yield the same key only
      // the first path is kept.
      if (rootDirName.endsWith(".nxj") &&
                                            !seen.contains(subdir))
      {
         subdirs.add(subdir);
         dirs.add(rootDirName);
         seen.add(subdir);
      }

      File rootDir = new File(rootDirName);
      if (!rootDir.isDirectory())
      {
         return;
      }
      String dirList[] = rootDir.list();
      if (dirList == null)
      {
         return;
      }

      // extLength is 4, the length trimmed from names ending in ".nxj".
      String ext = ".nxj";
      int extLength = ext.length();

      for (int i = 0; i < dirList.length; i++)
      {
         String name = dirList[i];
         // Disk paths are joined with "/", while keys use File.separator.
         String fullPath = rootDirName + "/" + name;
         if (name.endsWith(".nxj"))
         {
            int nameLength = name.length();
            String newSubdir = subdir + File.separator +
		name.substring(0, nameLength - extLength);
            buildImportObjectList(newSubdir, fullPath, subdirs, dirs, seen);
         }
         else
         {
            File f = new File(rootDir, dirList[i]);
            if (f.isDirectory())
            {
               String newSubdir = subdir + File.separator + name;
               buildImportObjectList(newSubdir, fullPath, subdirs, dirs, seen);
            }
         }
      }
   }

   /**
    * Builds the checkin set for the selection: folders are searched for modified objects plus
    * deleted ones, and leaves are taken with only INCLUDE_DELETED. The shared visited set stops a
    * node under two selected folders from being added twice, and the result is sorted by
    * SourceControlArgument's natural order.
    */
   SourceControlArgument[] buildSourceControlArgumentsForCheckin()
   {
      HashSet set = new HashSet(); 
      HashSet visited = new HashSet();

      int firstRow = theBrowser.tree.getMinSelectionRow();
      int lastRow = theBrowser.tree.getMaxSelectionRow();

      for (int i = firstRow; i <= lastRow; i++)
      {
         if (theBrowser.tree.isRowSelected(i))
         {
            TreePath path = theBrowser.tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();

            // Perms 255 admits any state with a bit set in the low byte. Because INCLUDE_FOLDERS
            // is absent, a folder itself is added only when its state has a 0x60 bit.
            if (node instanceof FolderNode)
            {
               buildSourceControlArgumentsForNode(node, set, visited, 
               255, MODIFIED_ONLY | INCLUDE_DELETED | INCLUDE_DELETED_FOLDERS);
            } else 
            {
               // A single leaf gets only INCLUDE_DELETED, so it is added, deleted or not, whenever
               // its state has any low-byte bit set.
               buildSourceControlArgumentsForNode(node, set, visited, 
               255, INCLUDE_DELETED);
            }
         }
      }
      SourceControlArgument scArgs[] = (SourceControlArgument[]) set.toArray
                            (new SourceControlArgument[set.size()]);
      Arrays.sort(scArgs);
      return scArgs;
   }

   /**
    * Same folder rules as a folder checkin, but started from the root, so the whole tree is
    * searched.
    */
   SourceControlArgument[] buildSourceControlArgumentsForCheckinProject()
   {
      HashSet set = new HashSet(); 
      HashSet visited = new HashSet();

      BrowserNode node = (BrowserNode) tree.getModel().getRoot();

      buildSourceControlArgumentsForNode(node, set, visited, 
          255, MODIFIED_ONLY | INCLUDE_DELETED | INCLUDE_DELETED_FOLDERS);

      SourceControlArgument scArgs[] = (SourceControlArgument[]) set.toArray
                            (new SourceControlArgument[set.size()]);
      Arrays.sort(scArgs);
      return scArgs;
   }

   /**
    * Builds the compare set for the selection with perms 19, which admits states having bit 1, 2
    * or 16 set. Folders also get INCLUDE_FOLDERS, so the folder nodes themselves can appear.
    */
   SourceControlArgument[] buildSourceControlArgumentsForCompare()
   {
      HashSet set = new HashSet(); 
      HashSet visited = new HashSet();

      int firstRow = theBrowser.tree.getMinSelectionRow();
      int lastRow = theBrowser.tree.getMaxSelectionRow();

      for (int i = firstRow; i <= lastRow; i++)
      {
         if (theBrowser.tree.isRowSelected(i))
         {
            TreePath path = theBrowser.tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();

            int state = node.getState();

            if (node instanceof FolderNode)
            {
               buildSourceControlArgumentsForNode(node, set, visited, 
                               19, MODIFIED_ONLY | INCLUDE_DELETED | INCLUDE_FOLDERS);
            }
            else if (node.getCheckedInPath().length() != 0 && 
                                             state == 4)
            {
               // A leaf with a checked-in path and state exactly 4 is added directly, because 4 &
               // 19 is 0 and the general builder would reject it. It is top level unless an
               // ancestor is selected.
               set.add(new SourceControlArgument(node, false,
                                        4, 
                                           !isAncestorSelected(node)));
            } else {
               // Other leaves go through the general builder with INCLUDE_DELETED.
               buildSourceControlArgumentsForNode(node, set, visited, 
               19, INCLUDE_DELETED);
            }
         }
      }
      SourceControlArgument scArgs[] = (SourceControlArgument[]) set.toArray
                            (new SourceControlArgument[set.size()]);
      Arrays.sort(scArgs);
      return scArgs;
   }

   /**
    * Argument for one node with its current state, always marked top level.
    */
   SourceControlArgument buildSourceControlArgumentForNode(BrowserNode node)
   {
      return new SourceControlArgument(node, false, 
                   node.getState(), true);
   }

   /**
    * Adds snode to set when both the undoFlags tests and the perms mask allow it, then recurses
    * into folder children and, for a library, into a security node for that library project.
    * Whether a node is added does not stop the recursion, so a skipped folder's children are still
    * examined.
    */
   private void buildSourceControlArgumentsForNode(BrowserNode snode,
                          HashSet set, HashSet visited, int perms, int undoFlags)
   {
      // visited holds only nodes already added; a private node prunes its whole subtree.
      if (visited.contains(snode) || snode.isPrivate())
      { 
         return;
      }

      // Each flag bit is tested separately; their meanings are given at their declarations.
      boolean permitModified = (undoFlags & MODIFIED_ONLY) != 0;
      boolean permitProjectNode = (undoFlags & PROJECT_ONLY) != 0;
      boolean permitUndeleted = (undoFlags & INCLUDE_DELETED) != 0;
      boolean permitFolders = (undoFlags & INCLUDE_FOLDERS) != 0;
      boolean permitFoldersInDeletedArea =
                                 (undoFlags & INCLUDE_DELETED_FOLDERS) != 0;

      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot();

      int state = snode.getState();

      // With PROJECT_ONLY, a library node and everything under it are left out.
      if (snode instanceof LibraryNode && permitProjectNode)
      {
         return; //immediate exit
      }

      // A state with a 0x60 bit is what the existing comments call deleted.
      boolean doUndelete = (state & 0x60) != 0;

      boolean doAction = true;

      // with MODIFIED_ONLY, skip unmodified nodes unless they are included
      // as deleted nodes or as checked-in folders
      if (permitModified && !snode.isModified()
                  && !(permitUndeleted && doUndelete)
                  && !(snode instanceof FolderNode && state == 4))
      {
         // Example with MODIFIED_ONLY alone: an unmodified leaf in state 1 is skipped.
         doAction = false;
      }

      // Without INCLUDE_DELETED a deleted node is never added.
      if (!permitUndeleted && doUndelete)
      {
         doAction = false;
      }

      // A folder itself needs INCLUDE_FOLDERS, or INCLUDE_DELETED_FOLDERS when it is deleted;
      // otherwise only its contents can be added.
      if (snode instanceof FolderNode && !permitFolders
                  && !(doUndelete && permitFoldersInDeletedArea))
      {
         doAction = false;
      }

      // check to see if the state has set one of the permitted bits
      boolean permitted = (state & perms) != 0;
      // A folder that can be checked out passes the mask whenever perms has bit 1, whatever its
      // own state.
      if (snode instanceof FolderNode && (perms & 1) != 0 && snode.canBeCheckedOut())
      {
         permitted = true;
      }

      if (doAction && permitted)
      {
         boolean topLevel;
         // Project, security and library nodes always count as top level; any other node counts
         // only when it is selected and has no selected ancestor.
         topLevel = (snode instanceof ProjectNode) ||
                    (snode instanceof ProjectSecurityNode) ||
                    snode instanceof LibraryNode || 
                    (isSelected(snode) && !isAncestorSelected(snode));

         set.add(new SourceControlArgument(snode, 
                               false, state, topLevel));
         // Marked right after being added, so later paths through the tree do not add it again.
         visited.add(snode);
      }
     
      if (snode instanceof FolderNode)
      {
        int count = snode.getChildCount();
        for  (int i = 0; i < count; i++)
        {
           buildSourceControlArgumentsForNode((BrowserNode) snode.getChildAt(i), set, visited,
           perms, undoFlags);
        }
      }

      // Each library also contributes its own security object, represented by a new
      // ProjectSecurityNode for the library's project.
      if (snode instanceof LibraryNode)
      {
         String filePath = snode.getFilePath();
         Project library = 
                   Project.currentProject.getProject(filePath);

         ProjectSecurityNode projSecurityNode = new ProjectSecurityNode(library);

         buildSourceControlArgumentsForNode(projSecurityNode, set, visited,
                 perms, undoFlags);
      }
   }

   /**
    * Single argument for the project node built by populate.
    */
   SourceControlArgument buildSourceControlArgumentForProjectNode()
   {
      return buildSourceControlArgumentForNode(projectNode);
   }

   /**
    * Shorthand that passes no undo flags.
    */
   SourceControlArgument[] buildSourceControlArgumentsForRootNode(int perms)
   {
      return buildSourceControlArgumentsForRootNode(perms, NONE);
   }

   /**
    * Starts at the root's children, so the root itself is never added, and always adds
    * INCLUDE_FOLDERS to the caller's flags.
    */
   SourceControlArgument[] buildSourceControlArgumentsForRootNode(int perms, int undoFlags)
   {
      
      HashSet set = new HashSet(); 
      HashSet visited = new HashSet();
      BrowserNode fnode = (BrowserNode) tree.getModel().getRoot();
      int count = fnode.getChildCount();

      for (int i = 0; i < count; i++)
      {
         BrowserNode bnode = (BrowserNode) (fnode.getChildAt(i));
         buildSourceControlArgumentsForNode(bnode, set, visited,
            perms, undoFlags | INCLUDE_FOLDERS);
      }
     
      SourceControlArgument scArgs[] = (SourceControlArgument[]) set.toArray
                            (new SourceControlArgument[set.size()]);
      Arrays.sort(scArgs);

      // After sorting, every argument whose node is a direct child of the root is flagged top
      // level, whatever the builder decided.
      for (int i = 0; i < scArgs.length; i++)
      {
         if (scArgs[i].node.getParent() == fnode)
         {
            scArgs[i].topLevel = true;
         }
      }
      return scArgs;
   }

   /**
    * Builds the selection set with INCLUDE_FOLDERS only: deleted nodes are left out, and
    * unmodified ones are kept if perms allows.
    */
   SourceControlArgument[] buildSourceControlArgumentsForSelection(int perms)
   {
      HashSet set = new HashSet(); 
      HashSet visited = new HashSet();

      int firstRow = theBrowser.tree.getMinSelectionRow();
      int lastRow = theBrowser.tree.getMaxSelectionRow();

      for (int i = firstRow; i <= lastRow; i++)
      {
         if (theBrowser.tree.isRowSelected(i))
         {
            TreePath path = theBrowser.tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();
            buildSourceControlArgumentsForNode(node, set, visited, 
                                                         perms, INCLUDE_FOLDERS);
         }
      }
      SourceControlArgument scArgs[] = (SourceControlArgument[]) set.toArray
                            (new SourceControlArgument[set.size()]);
      Arrays.sort(scArgs);
      return scArgs;
   }

   void clearKeyStrokes(){
      tree.clearKeyStrokes();
   }
   void clearSelection()
   {
      tree.clearSelection();
   }

   /**
    * Folder factory; it registers the new node in pathToNode under its normalized path, replacing
    * any node already stored under that key.
    */
   private FolderNode createFolderNode(String path, String name)
   {
      FolderNode node = new FolderNode(path, name);
      pathToNode.put(getPathToNodeKey(path), node);
      return node;
   }

   /**
    * commands and types are what the folder offers for creating new objects; the two flags are
    * passed through to FolderNode.
    */
   private FolderNode createFolderNode(String path, String name, String[] commands,
                                int[] types, boolean isSynchronized, boolean allowsSubfolders)
   {
      FolderNode node = new FolderNode(path, name, commands, types, isSynchronized, allowsSubfolders);
      pathToNode.put(getPathToNodeKey(path), node);
      return node;
   }

   /**
    * Maps an object type to its node class and registers the node. Two types may share a class, as
    * 1 and 50 both give ServiceNode. A type with no case leaves node null, and that null is stored
    * in the index and returned.
    */
   private BrowserNode createLeafNode(String path, String name, int type)
   {
      BrowserNode node = null;

      switch (type)
      {
         case 0:
            node = new FormNode(path, name);
            break;

         case 1:
         case 50:
            node = new ServiceNode(path, name);
            break;

         case 2:
            node = new HeaderNode(path, name);
            break;

         case 3:
            node = new ReportNode(path, name);
            break;

         case 4:
            node = new LAFNode(path, name);
            break;

         case 5:
            node = new MenuNode(path, name);
            break; 

         case 6:
            node = new ResourceNode(path, name);
            break; 

         case 7:
            node = new HelpNode(path, name);
            break; 

         case 8:
            node = new TrimNode(path, name);
            break; 

         case 9:
            node = new JavaSourceNode(path, name);
            break; 

         case 10:
         case 11:
            node = new HTMLNode(path, name);
            break; 

         case 12:
            node = new ConnectionNode(path, name);
            break; 

         case 13:
            node = new PropertyFileNode(path, name);
            break; 
         
         case 14:
            node = new JavaScriptNode(path, name);
            break;

         case 15:
            node = new CSSNode(path, name);
            break;

         case 17:
            node = new ToolBarNode(path, name);
            break;
         
         case 18:
            node = new XMLNode(path, name);
            break;

         // These form kinds all become FormNode and keep their type; type 0 uses the two-argument
         // constructor instead.
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
         case 42:
         case 43:
         case 44:
         case 45:
         case 47:
         case 49:
         case 52:
         case 53:
            node = new FormNode(path, name, type);
            break;

         case 46:
            node = new JarNode(path, name);
            break;

         case 48:
            node = new ProcessNode(path, name);
            break;

         case 51:
            node = new CatalogNode(path, name);
            break;

      }

      // Registration happens here, so nodes built by findOrCreateLeafNode and insertNode can be
      // found before they are in the tree.
      pathToNode.put(getPathToNodeKey(path), node);
      return node;
   }

   /**
    * Creates one top-level folder per group under root, making its directory on disk when it is
    * absent, and appends the libraries folder last.
    */
   private void createSystemFolders(BrowserNode root, String sourceDirName)
   {
      for (int i = 0; i < groupNames.length; i++)
      {
         // Example: sourceDirName "/p/src" and group 2 give "/p/src/Look_and_Feels".
         String path = sourceDirName + "/" + groupNames[i].replace(' ', '_');
         File f = new File(path);
         // The result of mkdirs is not checked; the folder node is created either way.
         if (!f.exists())
         {
            f.mkdirs();
         }
         // isSynchronized is false for these top-level folders, and subfolders are allowed
         // everywhere except group 1, Connections.
         FolderNode folder = createFolderNode(path, groupNames[i],
                                newJBIZCommands[i], newJBIZTypes[i], false, i!=1);
         tree.insert(root, folder);
         // Existing subdirectories appear as soon as the group folder exists.
         addMissingFolders(folder); 
      }
      // add one more to the root
      LibrariesFolderNode libs = new LibrariesFolderNode();
      tree.insert(root, libs);
   }

   /**
    * Deletes every selected node through that node's own delete action, after closing its editor.
    */
   private void deleteSelectedNodes()
   {
      // Raised for the whole batch, so node delete code can tell it runs as part of a multiple
      // selection; it is lowered again after the loop.
      BrowserNode.processingMultipleSelection = true;
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      int firstRow = tree.getMinSelectionRow();
      int lastRow = tree.getMaxSelectionRow();

      ArrayList selected = new ArrayList();

      // Nodes are collected first because deleting changes the row numbers.
      for (int i = firstRow; i <= lastRow; i++)
      {
         if (tree.isRowSelected(i))
         {
            TreePath path = tree.getPathForRow(i);
            selected.add(path.getLastPathComponent());
         }
      }

      // close any windows which will be deleted

      boolean needToSaveState = false;
      // Editors are closed without saving before any file is removed.
      for (int i = selected.size() - 1; i >= 0; i--)
      {
         BrowserNode node = (BrowserNode) selected.get(i);
         String filePath = node.getFilePath();
         InternalFrame iframe = IDE.theFrame.findEditorForFile(filePath);
         if (iframe != null)
         {
            IDE.theFrame.closeInternalFrameWithoutSave(iframe, false);
            needToSaveState = true;
         }
      }

      // Preferences are stored once after closing editors, not once per editor.
      if (needToSaveState)
      {
         IDEPreferences.store();
      }

      // Walks backwards, so later rows, such as children shown below a selected folder, are
      // deleted before earlier ones.
      for (int i = selected.size() - 1; i >= 0; i--)
      {
         
         BrowserNode node = (BrowserNode) selected.get(i);
         AbstractAction deleteAction = (AbstractAction) 
                        node.getActions().get(IDE.DELETE_ACTION);
         // A node without an enabled delete action is left as it is.
         if (deleteAction != null && deleteAction.isEnabled())
         {
            deleteAction.actionPerformed(null);
         }
      }
      BrowserNode.processingMultipleSelection = false;
      // The Classes folder may now be empty, which changes whether subclassing is possible.
      setCreateSubclassState(); 
   }

   /**
    * Removes from proj every object the tree shows for that same project, then stores the project
    * state once.
    */
   void deleteSharedObjects(Project proj, boolean checkState)
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot();
      deleteSharedObjects(proj, rootNode, checkState);
      Project.currentProject.storeState();
   }

   /**
    * Works depth-first: a folder's children are handled first and the folder is then removed from
    * proj, while a leaf has its editor closed and is deleted through deleteFileInternal. Private
    * nodes are skipped with their subtree, and non-folder nodes in state 4 are skipped unless
    * checkState is set.
    */
   private void deleteSharedObjects(Project proj, BrowserNode node, boolean checkState)
   {
      String filePath = node.getFilePath();
      Project nodeProject = Project.currentProject.getProject(filePath);

      // Compares the path of proj with the path of the project that owns this node; only matching
      // nodes are removed.
      boolean shouldRemove = Project.isSamePath(proj.path, nodeProject.path);

      if (node.isPrivate())
      {
         if (traceDeletes)
         {
            UDebug.log("ret1 " + filePath + " " + proj.getLibraryName());
         }
         return;
      }
      if (node.getState() == 4 &&
                          !(node instanceof FolderNode) &&
                          !checkState)
      {
         if (traceDeletes)
         {
            UDebug.log("ret2 " + filePath + " " + proj.getLibraryName());
         }
         return;
      }

      if (node instanceof FolderNode)
      {
         if (traceDeletes)
         {
            UDebug.log("folder " + filePath + " " + proj.getLibraryName());
         }

         int kidCount = node.getChildCount();

         for (int i = 0; i < kidCount; i++)
         {
            BrowserNode child = (BrowserNode) node.getChildAt(i);
            deleteSharedObjects(proj, child, checkState);
         }
         // Library nodes are recursed into but not themselves removed.
         if (shouldRemove)
         {
            if (!(node instanceof LibraryNode))
            {
               proj.removeFile(node.getFilePath(), false);
            }
         }
      }
      else if (node instanceof ProjectNode)
      {
         // A project node has nothing of its own to remove.
         return;
      }
      else if (shouldRemove)
      {
         InternalFrame iframe = IDE.theFrame.findEditorForFile(filePath);
         if (iframe != null)
         {
            IDE.theFrame.closeInternalFrameWithoutSave(iframe, true);
         }

         if (traceDeletes)
         {
            UDebug.log("delete " + filePath + " " + proj.getLibraryName());
         }

         proj.deleteFileInternal(filePath);
      } 
   }

   /**
    * Source side of a finished drag: only a successful MOVE deletes the dragged nodes, using each
    * node's enabled delete action in reverse order, and then the tree is rebuilt.
    */
   public void dragDropEnd(DragSourceDropEvent dsde)
   {
      // Copy and link drops leave the source untouched.
      boolean deleteDropSource = dsde.getDropSuccess() &&
                            dsde.getDropAction() == DnDConstants.ACTION_MOVE;

      if (deleteDropSource)
      {
         BrowserNode.processingMultipleSelection = true;
         for (int i = draggedNodes.size() - 1; i >= 0; i--)
         {
            BrowserNode node = (BrowserNode) draggedNodes.get(i);
            AbstractAction deleteAction = (AbstractAction) node.getActions().
                                                get(IDE.DELETE_ACTION);
            if (deleteAction != null && deleteAction.isEnabled())
            {
               deleteAction.actionPerformed(null);
            }
         }
         BrowserNode.processingMultipleSelection = false;
         refresh();
      }

      // Cleared whatever the outcome, which ends the local-drag checks.
      localDrag = false;
   }
   /**
    * Decides acceptance when the pointer enters; dragOver repeats the same rules on every move.
    */
   public void dragEnter(DropTargetDragEvent dtde)
   { 
      Point point = dtde.getLocation();
      // The closest row is used rather than the exact one, so the pointer need not be over a
      // node's label.
      TreePath path = ((BasicTreeUI) tree.getUI()).getClosestPathForLocation
                                     (tree, point.x, point.y); 
      BrowserNode root = (BrowserNode) tree.getModel().getRoot(); 
      BrowserNode target = path == null? null: (BrowserNode)
                                path.getLastPathComponent(); 
      // Only folders can receive a drop here.
      boolean canDrop = target != null && target instanceof FolderNode && 
                           isDragOk(dtde); 
      if (canDrop) 
      { 
         // A local drag may only go to the root or to a folder with the same group prefix. For
         // example, a node from Connections dragged over a folder inside Classes compares
         // "Classes" with "Connections" and is rejected.
         boolean parentDragPermitted = target == root
            || getSourcePrefix(target).equals(dragPrefix); 
         if (localDrag && !parentDragPermitted) 
         { 
            dtde.rejectDrag(); 
            tree.setDragOverNode(null); 
         } 
         else 
         { 
            dtde.acceptDrag(dtde.getDropAction());  
            tree.setDragOverNode(target); 
         } 
      } 
      else 
      { 
         dtde.rejectDrag(); 
         tree.setDragOverNode(null); 
      } 
   } 

   /**
    * Picks a cursor for the proposed action, preferring copy, then move, then link.
    */
   public void dragEnter(DragSourceDragEvent dsde)
   {
      DragSourceContext context = dsde.getDragSourceContext();
      int action = dsde.getDropAction();
      if ((action & DnDConstants.ACTION_COPY) != 0)
      {
         context.setCursor(DragSource.DefaultCopyDrop);
      }
      else if ((action & DnDConstants.ACTION_MOVE) != 0)
      {
         context.setCursor(DragSource.DefaultMoveDrop);
      }
      else if ((action & DnDConstants.ACTION_LINK) != 0)
      {
         context.setCursor(DragSource.DefaultLinkDrop);
      }
      else
      {
         context.setCursor(DragSource.DefaultCopyNoDrop);
      }
   }

   public void dragExit(DropTargetEvent dtde)
   {
   }

   public void dragExit(DragSourceEvent dsde)
   {
   }

   /**
    * Starts a drag from the current selection: it builds the transferable first, then records the
    * dragged nodes and their common prefix.
    */
   public void dragGestureRecognized(DragGestureEvent dge)
   {
      // No drag starts while a node name is being edited.
      if (tree.isEditing())
      {
         return;
      }

      // NOTE the project node and security node can't be dragged
      if (Project.currentProject == null ||  (tree.getMinSelectionRow() == 0) ||
                tree.isPathSelected(tree.getPath(projectNode)) ||
                tree.isPathSelected(tree.getPath(securityNode)))
      {
         return;
      }

      // Gestures that arrive without focus are ignored.
      if(!hasFocus) return;


      try
      {
         // Exports without children and without asking, so modified open editors of the selected
         // objects are saved silently first.
         Transferable t = exportSelectionToTransferable(false, false);
         draggedNodes.clear();

         int firstRow = tree.getMinSelectionRow();
         int lastRow = tree.getMaxSelectionRow();
         int state = 0;
         ArrayList selectedFiles = new ArrayList();

         // a link drag creates subclasses and is only allowed for forms
         boolean linkDrag = dge.getDragAction() == DnDConstants.ACTION_LINK;
      
         for (int i = firstRow; i <= lastRow; i++)
         {
            if (tree.isRowSelected(i))
            {
               TreePath path = tree.getPathForRow(i);
               BrowserNode node = (BrowserNode) path.getLastPathComponent();
               // A link drag needs every selected node to be a form; one non-form cancels the drag
               // and leaves draggedNodes empty.
               if (linkDrag && !(node instanceof FormNode))
               {
                  draggedNodes.clear();
                  return;
               }
               draggedNodes.add(node);
            }
         }
         // getSourcePrefixForSelection returns "" rather than null, which the assertion relies on.
         dragPrefix = getSourcePrefixForSelection();

         UDebug.NXJAssert(dragPrefix != null);
         // Set before startDrag so the drop-target callbacks in this same tree see it.
         localDrag = true;
 
         // The cursor starts as "no drop" until dragEnter or dragOver picks another one.
         dge.startDrag(DragSource.DefaultCopyNoDrop, t, this);
      }
      catch (Exception e)
      {
         UDebug.log(e);
      }
   }
   /**
    * Applies the same rules as the drop-target dragEnter, on every pointer move.
    */
   public void dragOver(DropTargetDragEvent dtde)
   {
      Point point = dtde.getLocation();
      TreePath path = ((BasicTreeUI) tree.getUI()).getClosestPathForLocation
                                     (tree, point.x, point.y);
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      BrowserNode target = path == null? null: (BrowserNode)
                                path.getLastPathComponent();
      boolean canDrop = target != null && target instanceof FolderNode &&
                           isDragOk(dtde);
      if (canDrop)
      {
         boolean parentDragPermitted = target == root
            || getSourcePrefix(target).equals(dragPrefix);
         if (localDrag && !parentDragPermitted)
         {
            dtde.rejectDrag();
            tree.setDragOverNode(null);
         }
         else
         {
            dtde.acceptDrag(dtde.getDropAction());
            tree.setDragOverNode(target);
         }
      }
      else
      {
         dtde.rejectDrag();
         tree.setDragOverNode(null);
      }
   }

   /**
    * Sets the cursor only when it changes, avoiding a redundant set on each move.
    */
   public void dragOver(DragSourceDragEvent dsde)
   {
      DragSourceContext context = dsde.getDragSourceContext();
      int action = dsde.getDropAction();
      Cursor oldCursor = context.getCursor();
      Cursor newCursor;

      if ((action & DnDConstants.ACTION_COPY) != 0)
      {
         newCursor = DragSource.DefaultCopyDrop;
      }
      else if ((action & DnDConstants.ACTION_MOVE) != 0)
      {
         newCursor = DragSource.DefaultMoveDrop;
      }
      else if ((action & DnDConstants.ACTION_LINK) != 0)
      {
         newCursor = DragSource.DefaultLinkDrop;
      }
      else
      {
         // Here an action with none of the three bits shows the move cursor, whereas dragEnter
         // shows the no-drop cursor.
         newCursor = DragSource.DefaultMoveDrop;
      }
      if (!newCursor.equals(oldCursor))
      {
         context.setCursor(newCursor);
      }
   }
   /**
    * True when any dragged node already sits directly in target; in that case drop does nothing
    * for a copy or a move.
    */
   private boolean intoTheSameFolder(BrowserNode target)
   {
      for (int i = 0; i < draggedNodes.size(); i++)
      {
         BrowserNode node = (BrowserNode) draggedNodes.get(i);
         if (target == node.getParent())
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Accepts the drop and then takes one of four courses: it does nothing, rejects a local move
    * onto the root, creates subclasses for a link drop, or imports the transferable into the
    * target folder.
    */
   public void drop(DropTargetDropEvent dtde)
   {
      int action = dtde.getDropAction();
      Point loc = dtde.getLocation();

      TreePath path = ((BasicTreeUI) tree.getUI()).getClosestPathForLocation
                                       (tree, loc.x, loc.y);
      BrowserNode target = path == null? null: (BrowserNode)
                                 path.getLastPathComponent();

      // Accepted before the checks; each rejecting path below still ends with dropComplete(false).
      dtde.acceptDrop(dtde.getDropAction()); 

      tree.setDragOverNode(null); 

      if (target == null)
      {
         dtde.dropComplete(false);
         return;
      }

      // A drop on a leaf targets the folder that contains it.
      if (!(target instanceof FolderNode))
      {
         target = (BrowserNode) target.getParent();
      }

      // A drop onto a dragged node itself, or a copy or move into a folder that already holds one
      // of the dragged nodes, falls through to dropComplete(false).
      if (draggedNodes.contains(target) ||
                  action != DnDConstants.ACTION_LINK &&
                  intoTheSameFolder(target))
      {
         // nothing to do
      }
      else if (localDrag && target.getParent() == null &&
                              action == DnDConstants.ACTION_MOVE)
      {
         // A local move straight onto the root is refused.
         dtde.dropComplete(false);
         return;
      }
      else
      {
         // Asks once per drop, at the first dragged folder; answering No cancels the whole drop.
         for (int i = 0; i < draggedNodes.size(); i++)
         {
            BrowserNode bnode = (BrowserNode) draggedNodes.get(i);
            if (bnode instanceof FolderNode)
            {
               // "move" or "copy" fills in both the message and the title.
               String s2 = (action == DnDConstants.ACTION_MOVE) ?
                                       "move": "copy";
               String s1 = IDEMsg.getMessage("FolderCopyConfirm",
                                    new Object[]{ s2});
               final int YES = JOptionPane.YES_NO_OPTION;
               final int QUESTION = JOptionPane.QUESTION_MESSAGE;
               int response = JOptionPane.showConfirmDialog(IDE.theFrame, s1,
                                  IDEMsg.getMessage("FolderCopyTitle", 
                                    new Object[]{ s2}),
                                  YES, QUESTION, null);
             
               if (response == JOptionPane.NO_OPTION)
               {
                  dtde.dropComplete(false);
                  return;
               }
               break; // don't ask user anymore
            }
         }

         Transferable t = dtde.getTransferable();
         // Link drop: every dragged node is a form, as dragGestureRecognized ensured.
         if (action == DnDConstants.ACTION_LINK)
         {
            // create a subclass of each dragged form in the target folder
            String nodePath = target.getFilePath();
            String nodeRelPath = Project.currentProject.getRelativePath(nodePath);
            Project proj = Project.currentProject.getProject(nodePath);
          
            for (Iterator i = draggedNodes.iterator(); i.hasNext();)
            {
               FormNode node = (FormNode)i.next();
               String baseClass = node.getName();
               String newFormWithoutTheExtension = nodeRelPath + "/" + baseClass;
               String newName = newFormWithoutTheExtension + ".fx"; 

               // New names are checked against both the project and its libraries. On a clash the
               // smallest free number from 1 is appended, so "Classes/sub/Order" becomes
               // "Classes/sub/Order1", or "Order2" if that .fx also exists.
               if (Project.currentProject.isFileInProject(newName) ||
                       Project.currentProject.isFileInLibrary(newName))
               {
                  int serialNumber = 1;

                  while (Project.currentProject.isFileInProject(newFormWithoutTheExtension + serialNumber + ".fx") ||
                         Project.currentProject.isFileInLibrary(newFormWithoutTheExtension + serialNumber + ".fx"))
                  {
                     serialNumber++;
                  }

                  newFormWithoutTheExtension = newFormWithoutTheExtension + serialNumber;
               }

               String oldPath = node.getFilePath();
               String filePath = Project.currentProject.getRelativePath(oldPath);
               String sourcePrefix = getSourcePrefix(SOURCE_GROUP);
               // Drops the first sourcePrefix.length()+1 characters and rejoins the rest under the
               // prefix. Since getSourcePrefix(SOURCE_GROUP) is "Classes", a relative path
               // "Classes/a/Order.fx" gives extension "a/Order.fx" and base "Classes/a/Order.fx".
               String extension = filePath.substring(sourcePrefix.length() + 1);
               // The subclass files are created in proj, the project that owns the target folder.
               NewObjectDialog.createSubclass(proj, sourcePrefix + "/" + extension, 
                                              newFormWithoutTheExtension, false);
            }
            // The source is kept, because dragDropEnd deletes only after a MOVE.
            dtde.dropComplete(true);
            refresh();
            return;
         }
         else
         {
            // Each outcome below restores the default cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
               ImportExport.doImport(t, target.getFilePath(), false, true);
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               dtde.dropComplete(true);
            }
            catch (ImportExport.ImportExportException p)
            {
               dtde.dropComplete(false);
               // Rescans the disk so that subdirectories present after the failed import still get
               // folder nodes.
               addMissingFolders();
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               IDE.theFrame.displayError(p.getMessage());
            }
            catch (ImportExport.InvalidSourceException p) 
            {
               dtde.dropComplete(false);
               addMissingFolders();
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               IDE.theFrame.displayError(IDEMsg.getMessage("BadDrop"));
            }
            catch (Exception e)
            {
               dtde.dropComplete(false);
               addMissingFolders();
               setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               IDE.theFrame.displayError(IDEMsg.getMessage("ImportErrorInDrop",
                                         new Object[]{ e.toString() }));
            }
            // Rebuilds the tree after success and after failure alike.
            refresh();
            return;
         }
      }
      // Reached only through the "nothing to do" branch.
      dtde.dropComplete(false);
   }

   /**
    * Rechecks only isDragOk; dragOver applies the group-prefix rule again on the next move.
    */
   public void dropActionChanged(DropTargetDragEvent dtde)
   {
      if (isDragOk(dtde))
      {
         dtde.acceptDrag(dtde.getDropAction());
      }
      else
      {
         dtde.rejectDrag();
      }
   }

   public void dropActionChanged(DragSourceDragEvent dsde)
   {
   }

   /**
    * Exports every leaf at or below node to its export path. Folders add nothing themselves, and
    * an exception from one leaf stops the rest.
    */
   void exportNode(BrowserNode node) throws ImportExport.ImportExportException
   { 
      if (node instanceof FolderNode)
      {  
         int count = node.getChildCount();
         for (int i = 0; i < count; i++)
         {
            BrowserNode child = (BrowserNode) node.getChildAt(i);
            exportNode(child);
         }
      }
      else
      {
         String filePath = node.getFilePath();
         String exportFilePath;
         if (node.isExtensionPartOfNodeName())
         {
            exportFilePath = filePath;
         }
         else
         {
            exportFilePath = filePath.substring(0, filePath.lastIndexOf('.'));
         } 
         // Writes the file at filePath to node.getExportPath().
         ImportExport.exportToFile(node.getExportPath(), filePath);
      }
   }

   /**
    * Exports the whole tree; the first failure is shown and ends the export.
    */
   void exportProject()
   {
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();

      try
      {
         exportNode(root);
      }
      catch (ImportExport.ImportExportException e)
      {
         IDE.theFrame.displayError(e.getMessage());
      }
   }

   /**
    * The clipboard export includes children and asks before saving modified editors; errors are
    * shown rather than thrown.
    */
   private void exportSelectionToClipboard()
   {
      try
      {
         Transferable t = exportSelectionToTransferable(true, true);
         // Passing this as owner means lostOwnership is called when another application takes the
         // clipboard.
         clipboard.setContents(t, this);
         clipboardContents = t;
      }
      catch (Exception e)
      {
         IDE.theFrame.displayError(IDEMsg.getMessage
                   ("CopyErrorToClipboard", new Object[]{ e.toString() }));
      }
   }

   /**
    * Expands only the first library under the libraries folder; with no library nothing happens.
    */
   public void expandLibrariesNode()
   {
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      BrowserNode libs = (BrowserNode) root.getChild(LIBRARIES);
      if (libs.getChildCount() == 0)
      {
         return;
      }
      libs = (BrowserNode) libs.getChildAt(0);
      expandNode(libs);
   }
   public void expandNode(BrowserNode node)
   {
      tree.expandNode(node);
   }
   /**
    * Collects the file paths of the selected nodes except the project and security nodes, saves
    * their modified open editors, and packs the paths into an ImportExport transferable.
    */
   private Transferable exportSelectionToTransferable(boolean includeChildren,
       boolean storeState) throws ImportExport.ImportExportException, IOException 
   {
      int firstRow = tree.getMinSelectionRow();
      int lastRow = tree.getMaxSelectionRow();
      ArrayList selectedFiles = new ArrayList();

      boolean needToSaveState = false;
      for (int i = firstRow; i <= lastRow; i++)
      {
         if (tree.isRowSelected(i))
         {
            TreePath path = tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();

            if (node != projectNode && node != securityNode)
            {
               InternalFrame iframe;
               iframe = IDE.theFrame.findEditorForFile(node.getFilePath());
      
               String filePath = node.getFilePath();
               selectedFiles.add(filePath);

               // With storeState the user is asked about each editor, and No leaves it unsaved;
               // without storeState the editor is saved silently.
               if (iframe != null && iframe.isModified())
               {
                  // ask before saving, or save without asking
                  if (storeState)
                  {
                     String shortName = iframe.getBrowserNode().getName();
                     String title = IDEMsg.getMessage("SaveChangesTitle");
                     String msg = IDEMsg.getMessage("SaveChangesConfirm",
                                    new Object[] { shortName });

                     final int YES = JOptionPane.YES_NO_OPTION;
                     final int QUESTION = JOptionPane.QUESTION_MESSAGE;
                     int response = JOptionPane.showConfirmDialog(IDE.theFrame, msg, title, YES, QUESTION, null);
                     switch (response)
                     {
                        case JOptionPane.YES_OPTION:
                           iframe.save();
                           break;
                        default:
                           break;
                     }
                  }
                  else
                  {
                     iframe.save();
                  }

               }
            }
         }
      }
      String fileNames[] = (String []) selectedFiles.toArray
                                (new String[selectedFiles.size()]);
      // Flags start at 4 and gain bit 1 when includeChildren is set, giving 5 for the clipboard
      // and 4 for a drag.
      int flags = 4;
      if (includeChildren)
      {
         flags |= 1;
      }
      return ImportExport.exportTransferable(fileNames, flags);
   }

   /**
    * Looks up through the same normalized key used at registration, so on Windows case and slash
    * style do not matter; returns null for an unknown path.
    */
   public BrowserNode findNode(String filePath)
   {  
      return (BrowserNode) pathToNode.get(getPathToNodeKey(filePath));
   }

   /**
    * Reuses the indexed node, or builds and registers a new one without placing it in the tree.
    * The name is the text after the last '/', so "Classes/ui/Order.fx" gives "Order.fx".
    */
   BrowserNode findOrCreateLeafNode(String filePath, int type)
   {  
      BrowserNode node = (BrowserNode) pathToNode.get(getPathToNodeKey(filePath));

      if (node == null)
      {
         int index = filePath.lastIndexOf('/');
         String name = (index == -1)? filePath:
                                      filePath.substring(index + 1); 
         return createLeafNode(filePath, name, type);
      }
      return node; 
   }
 
   /**
    * Walks the whole tree from the root.
    */
   void fixupSharedObjects(ArrayList shared)
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot(); 
      fixupSharedObjects(rootNode, shared);
   }

   /**
    * Each non-private leaf is handed to SourceControl's fixupObject as a single top-level
    * argument, together with shared; a private folder hides its subtree.
    */
   private void fixupSharedObjects(BrowserNode node, ArrayList shared)
   {
      if (node.isPrivate())
      {
         return;
      }
      if (node instanceof FolderNode)
      {
         int count = node.getChildCount();      
          
         for (int i = 0; i < count; i++)
         {
            BrowserNode child = (BrowserNode) node.getChildAt(i);
            fixupSharedObjects(child, shared);
         }
      }     
      else
      {
         // The argument carries the leaf's current state.
         SourceControlArgument scArgument = buildSourceControlArgumentForNode(node);
         SourceControl.fixupObject(scArgument, shared);       
      }
   }

   /**
    * Recomputes action state from the current selection before the delegates become active.
    */
   public void focusGained(FocusEvent fe)
   {
      // valueChanged does not read its event, so null is accepted.
      valueChanged(null);
      hasFocus = true;

      // With no editor tabs the browser's actions replace the current delegates; otherwise they
      // are merged with the ones the editors supply.
      if (IDE.theFrame.desktop.getTabCount() == 0)
      {
         IDEActions.setDelegates(delegates);
      }
      else
      {
         IDEActions.mergeDelegates(delegates);
      }

      // Select the form in the designer if the browser gets the focus.
      if(LayoutPanel.thePanel != null && LayoutPanel.thePanel.isShowing()) {
         LayoutPanel.thePanel.selectForm();
      }
   }

   public void focusLost(FocusEvent fe)
   {
      hasFocus = false;
   }

   HashMap getActions(){
      return delegates;
   }

   /**
    * Builds pathToNode keys: backslashes become slashes and, when IDE.isWindows is set, the result
    * is lowercased, so "C:\p\Classes\A.fx" becomes "c:/p/classes/a.fx".
    */
   private String getPathToNodeKey(String path){
      String key = path.replace('\\','/');
      return IDE.isWindows?key.toLowerCase():key;
   }

   public String getCurrentLocale()
   {
      return currentLocale;
   }
 
   /**
    * Returns the dragged-node list as a new array.
    */
   public BrowserNode[] getDragNodes()
   {
      return (BrowserNode []) draggedNodes.toArray
                                (new BrowserNode[draggedNodes.size()]);
   }

   String getExpandedNodes()
   {
      return tree.getExpandedNodes();
   }

   String getSelectedNodes()
   {
      return tree.getSelectedNodes();
   }

   public int getSelectionCount(){
      return tree.getSelectionCount();
   }

   /**
    * Returns the group directory name of the top-level folder above node. It returns "" for a
    * library node, for the root, and for a node whose top ancestor is not a group folder.
    */
   public String getSourcePrefix(BrowserNode node)
   {
      BrowserNode current = node;
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      BrowserNode parent = (BrowserNode) node.getParent();
      String path = node.getFilePath();
   
      // With no open project there is no library name, and the normal root is the boundary.
      String libName = Project.currentProject == null? null:
                               Project.currentProject.getLibraryName(path);
      
      // For a node from a library named "lib", the boundary becomes the child named "lib" under
      // the libraries folder.
      if (libName != null && SHOW_LIBS)
      {
         StringTokenizer tokens = new StringTokenizer(libName, 
                             File.pathSeparator);
         root = (BrowserNode) root.getChildIgnorecase(LIBRARIES);
         while (tokens.hasMoreTokens())
         {
            String lib = tokens.nextToken();
            root = (BrowserNode) root.getChildIgnorecase(lib);
         }
      }
      if (node instanceof LibraryNode || parent == null)
      {
         return "";
      }

      // Climbs until the parent is the boundary; current is then the node's top-level folder.
      while (parent != root)
      {
         current = parent;
         parent = (BrowserNode) current.getParent();
      }
   
      // For example, a node below "Look and Feels" ends with current named "Look and Feels" and
      // returns "Look_and_Feels".
      String name = current.getName(); 
      for (int i = 0; i < groupNames.length; i++)
      {
     
         if (name.equals(groupNames[i]))
         {
            return subdirNames[i];
         }
      }

      return "";
   }

   public ProjectNode getProjectNode(){
      return projectNode;
   }

   public ProjectSecurityNode getSecurityNode(){
      return securityNode;
   }

   /**
    * The argument indexes groups[], which is ordered by object type, and the group found picks the
    * directory. Type 46 gives JAR_GROUP and "Jars"; type 13 gives RESOURCE_GROUP and
    * "Static_Content".
    */
   public static String getSourcePrefix(int group)
   {
      int which = groups[group];
      return subdirNames[which];
   }

   /**
    * Returns the common group prefix of the selected nodes. The result is "" when nothing is
    * selected, when the selection spans groups, or when the root is the only selected row.
    */
   private String getSourcePrefixForSelection() throws 
         ImportExport.ImportExportException, IOException
   {
      int firstRow = tree.getMinSelectionRow();
      int lastRow = tree.getMaxSelectionRow();
      String sourcePrefix = null;
      int count = 0;

      for (int i = firstRow; i <= lastRow; i++)
      {
         if (tree.isRowSelected(i))
         {
            TreePath path = tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();
            // Row 0 is treated as prefix "" without asking getSourcePrefix.
            String s = (i == 0)? "": getSourcePrefix(node);
            count++;

            if (sourcePrefix == null)
            {
               sourcePrefix = s; 
            }
            else if (!s.equals(sourcePrefix))
            {
               // Once two different prefixes have been seen, the result stays "", because every
               // later mismatch sets it to "" again.
               sourcePrefix = "";
            } 
         }      
      }
      return sourcePrefix == null? "": sourcePrefix;
   }

   /**
    * Looks up a folder under the project source directory and checks it for a child named
    * currentFile, or named currentFile without its last extension: "Order.fx" first, then "Order".
    */
   public boolean hasObject(String sourceSubSubdir, String currentFile)
   {
      String sourceSubdir = Project.currentProject.
                             getSourceDir() + "/" + sourceSubSubdir; 
      FolderNode node = (FolderNode) pathToNode.get(getPathToNodeKey(sourceSubdir));

      if (node == null)
      {
         return false;
      }

      BrowserNode leaf = (BrowserNode) node.getChild(currentFile);
      if (leaf != null)
      {
         return true;
      }
     
      int index = currentFile.lastIndexOf('.');
      if (index != -1)
      {
         String server = currentFile.substring(0, index);
         leaf = (BrowserNode) node.getChild(server);
         if (leaf != null)
         {
            return true;
         }
      }

      return false;
   }

   /**
    * True when any node is indexed under that path.
    */
   public boolean hasObject(String name)
   { 
      return pathToNode.get(getPathToNodeKey(name)) != null;
   }

   /**
    * Pairs subDirectories[i] with exportDirs[i], expands each pair into its .nxj entries, and
    * shows one import dialog for them all. The duplicate set is shared, so a key found under an
    * earlier pair wins.
    */
   static void importFiles(ArrayList subDirectories, ArrayList exportDirs)
   {
      ArrayList exportDirectoryList = new ArrayList();
      ArrayList subdirectoryList = new ArrayList();
      HashSet duplicate = new HashSet();

      int count = subDirectories.size(); 

      for (int i = 0; i < count; i++)
      {
         String sourceDir = (String) subDirectories.get(i);
         String exportDir = (String) exportDirs.get(i);
         buildImportObjectList(sourceDir, exportDir, 
                   subdirectoryList, exportDirectoryList, duplicate);
      }

      ImportAllDialog.display(subdirectoryList, exportDirectoryList);
   }

   /**
    * Imports from the project's "exports" directory, starting with the empty key.
    */
   static void importProjectFiles()
   {
      ArrayList subDirectories = new ArrayList();
      ArrayList exportDirs = new ArrayList();
      subDirectories.add("");
      // rootDir here is the project root, not its source directory.
      String dir = Project.currentProject.rootDir + "/exports";
      exportDirs.add(dir);
      importFiles(subDirectories, exportDirs);
   }

   /**
    * Creates and inserts a folder node for subdirectory s of fnode; the new folder inherits
    * fnode's creation commands and subfolder permission.
    */
   FolderNode insertFolderNode(FolderNode fnode, String s)
   {
      FolderNode folder;
      // Example: parent path "/p/src/Classes" and s "ui" give "/p/src/Classes/ui"; a parent with
      // an empty path gives just "ui".
      String path = fnode.getFilePath().length() == 0? s:
                                   fnode.getFilePath() + "/" + s;

      String[] commands;
      int[] types;

      // Under a folder named "Classes", in a project where (targets & 6) is nonzero, the narrower
      // header-only list is used.
      if (Project.currentProject != null &&
                      (Project.currentProject.targets & 6)
                       != 0 && fnode.getName().equals(groupNames[0]))
      {
         commands = newAccellSubfolderSourceCommands;
         types = newAccellSubfolderSourceTypes;
      }
      else
      {
         commands = fnode.getNewCommands();
         types = fnode.getNewTypes();
      }

      // Folders made here are synchronized, unlike the top-level ones from createSystemFolders.
      folder = createFolderNode(path, s, commands,
                                    types, true, fnode.allowsSubfolders());

      tree.insert(fnode, folder);
      return folder; 
   }

   /**
    * filePath is relative to the project's source directory; the leaf is registered under its
    * absolute path and placed by the private insertNode.
    */
   public BrowserNode insertNode(Project proj, int type, String filePath)
   {
      // Normalized first so that '/' alone separates directories.
      filePath = filePath.replace('\\', '/');   
      String newFilePath = proj.getSourceDir() + "/" + filePath;
      int index = filePath.lastIndexOf('/');
      String displayName = filePath.substring(index + 1);
      // Example: "Classes/ui/Order.fx" in a project whose source dir is "/p/src" gives display
      // name "Order.fx" and path "/p/src/Classes/ui/Order.fx".
      BrowserNode node = createLeafNode(newFilePath, displayName, type);
      insertNode(proj, filePath, node);
      return node;
   }

   /**
    * Places node in the tree by walking nodePath one directory at a time from the project's
    * starting folder, creating any missing folder nodes, then inserting the node into the last
    * folder.
    */
   private void insertNode(Project proj, String nodePath, BrowserNode node)
   {
      FolderNode fnode = (FolderNode)tree.getModel().getRoot();
      FolderNode folder;
      FolderNode libFolder;
      String treePath = nodePath;
      String curPath = "";
      boolean writable = proj.canWrite();
      String sourcePath = proj.getSourceDir();
      String sourcePathSlash = sourcePath + "/";
      // Null for the current project, so its objects start at the root.
      String libName = Project.currentProject.getLibraryName(proj.rootDir);
      
      // For a library, the start moves through a libraries folder to the library's node, one step
      // per name in the path-separated library name.
      if (libName != null && SHOW_LIBS)
      {
         StringTokenizer tokens = new StringTokenizer(libName, 
                             File.pathSeparator);
         while (tokens.hasMoreTokens())
         {
            String lib = tokens.nextToken();
            FolderNode tnode = fnode;
            libFolder = (FolderNode) tnode.getChildIgnorecase(LIBRARIES);
            fnode = (FolderNode) libFolder.getChildIgnorecase(lib);
         }
      }

      int index;
      // Each loop consumes one directory name; the last segment, the file name, is never treated
      // as a folder.
      while ((index = treePath.indexOf('/')) != -1)
      {
         String current = treePath.substring(0, index);
         String next = treePath.substring(index + 1);

         curPath = (curPath.length() == 0)? current:
                   curPath + "/" + current;
        
         // map directory names to group display names
         if (current.equals(subdirNames[RESOURCE_GROUP]))
         {
            // Only these three groups have directory names that differ from their display names,
            // so only they need mapping.
            current = groupNames[RESOURCE_GROUP];
         }
         else if (current.equals(subdirNames[SKIN_GROUP]))
         {
            current = groupNames[SKIN_GROUP];
         }
         else if (current.equals(subdirNames[PROCESS_GROUP]))
         {
            current = groupNames[PROCESS_GROUP]; 
         }

         // Follows this class's isWindows flag: child lookup is case-insensitive on Windows and
         // exact elsewhere.
         if (isWindows)
         {
            folder = (FolderNode) fnode.getChildIgnorecase(current);
         }
         else
         {
            folder = (FolderNode) fnode.getChild(current);
         }

         if (folder == null)
         {
            // The disk path is built from directory names, not display names. For example,
            // "Static_Content/css/a.css" looks for "Static Content" and then creates "css" with
            // path source dir + "/Static_Content/css".
            String fullPath = sourcePathSlash + curPath;

            String[] commands;
            int[] types;

            commands = fnode.getNewCommands();
            types = fnode.getNewTypes();

            folder = createFolderNode(fullPath, current, commands, 
                          types, true, fnode.allowsSubfolders());
            // New folders have their project actions enabled only when the owning project is
            // writable.
            folder.enableProjectActions(writable);
            tree.insert(fnode, folder);
         }

         fnode = folder;
         treePath = next;
      }

      // add the file's node
      node.enableProjectActions(writable);
      tree.insert(fnode, node);
      // Subclass availability depends on the content of the Classes folder, which may have just
      // gained a child.
      setCreateSubclassState(); 
   }

   /**
    * True when any ancestor, including the root, is selected; the node itself is not checked.
    */
   public boolean isAncestorSelected(BrowserNode node)
   {
      BrowserNode parent = (BrowserNode) node.getParent();
      while (parent != null)
      {
         if (isSelected(parent)) 
         {
            return true;  
         }
         parent = (BrowserNode) parent.getParent();
      }
      return false;
   }
   
   /**
    * Drop-target check shared by dragEnter, dragOver and dropActionChanged.
    */
   private boolean isDragOk(DropTargetDragEvent dtde)
   {
      if (localDrag)
      {
         Point p = dtde.getLocation();
         // Unlike dragEnter, a local drag must be exactly over a node; empty space fails the
         // check.
         TreePath treePath = tree.getPathForLocation(p.x, p.y);

         if (treePath == null)
         {
            return false;
         }

         BrowserNode node = (BrowserNode) treePath.getLastPathComponent();

         // Refuses a drop onto any node that isNodeAncestor places under a dragged node.
         for (Iterator i = draggedNodes.iterator(); i.hasNext();)
         {
            BrowserNode dragged = (BrowserNode) i.next();
            if (node.isNodeAncestor(dragged))
            {
               return false;
            }
         }

         // A link drop may not create subclasses in a project that any dragged form's project uses
         // as a library.
         if (dtde.getDropAction() == DnDConstants.ACTION_LINK)
         {
            String path = node.getFilePath();
            Project targetProject = Project.currentProject.getProject(path);

            for (Iterator i = draggedNodes.iterator(); i.hasNext();)
            {
               BrowserNode dragged = (BrowserNode) i.next();
 
               path = dragged.getFilePath();
               Project draggedProject = Project.currentProject.getProject(path);

               Project libraries[] = draggedProject.getLibraries();

               for (int j = 0; j < libraries.length; j++)
               {
                  if (targetProject == libraries[j])
                  {
                     return false;
                  }
               }
            } 
         }
      }

      // Every drop, local or not, needs string data and no palette drag in progress.
      return dtde.isDataFlavorSupported(DataFlavor.stringFlavor) &&
             !CustomizePaletteDialog.isDragging() &&
             !Palette.isDragging();
   }
   
   /**
    * Static, so other components can ask whether a browser drag is in progress without holding the
    * instance.
    */
   public static boolean isDragging()
   {
     return theBrowser != null && theBrowser.localDrag;
   }

   /**
    * Names can be edited only with a writable current project, and only for nodes two or more
    * levels deep, so the root and its direct children, such as the group folders, keep their
    * names.
    */
   @Override
   public boolean isPathEditable(TreePath path)
   {
      BrowserNode node = (BrowserNode) path.getLastPathComponent();    
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot();
   
      return Project.currentProject != null &&  
             Project.currentProject.canWrite() &&
             node != rootNode && 
             node.getParent() != rootNode;
   }

   /**
    * Checks each directory segment of path against the tree from the root: a missing segment
    * returns true at once, and a segment naming a leaf returns false. So "Classes/Order.fx/x"
    * fails when "Order.fx" is a leaf in Classes.
    */
   public boolean isPathValid(String path)
   {
      BrowserNode node = (BrowserNode) tree.getModel().getRoot();

      String newPath = path.replace('\\', '/');
      StringTokenizer tokens = new StringTokenizer(newPath, "/");
      int count = tokens.countTokens();

      // The last token is the object's own name and is not checked.
      for (int i = 0; i < count - 1; i++)
      {
         node = (BrowserNode) node.getChild(tokens.nextToken());
         if (node == null)
         {
            return true;
         }
         if (!(node instanceof FolderNode))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Builds the node's path and asks the tree directly.
    */
   public boolean isSelected(BrowserNode node)
   {
      return tree.isPathSelected(tree.getPath(node));
   }

   /**
    * True when node or any ancestor is selected: it builds the root-to-node TreePath, tests it,
    * then repeats the test for the parent.
    */
   public boolean isUnderSelection(BrowserNode node)
   {
      ArrayList list = new ArrayList();

      int count = 0;
      BrowserNode n = node;
      while (n != null)
      {
         list.add(n);
         count++;
         n = (BrowserNode) n.getParent();
      }

      // The list is leaf-first, so it is reversed into root-first order for TreePath.
      Object path[] = new Object[count];
      for (int i = 0; i < count; i++)
      {
         path[i] = list.get(count - i - 1);
      }

      if (tree.isPathSelected(new TreePath(path)))
      {
         return true;
      }
      node = (BrowserNode) node.getParent();
      return (node == null)? false: isUnderSelection(node);
   }

   /**lostOwnership is called if we lost ownership of the clipboard.*/
   public void lostOwnership(Clipboard clip, Transferable contents)
   {
      // clipboard lost
      clipboardContents = null;
   } 

   /**
    * Rebuilds the whole tree for project. It adds the project and security nodes, the root popup
    * menu, and group folders and objects from the project and its libraries. It then sets the
    * current LAF, the default connection, the missing folders and the locale.
    */
   void populate(Project project)
   {
      // Also empties pathToNode, so every node below is newly created and registered.
      clear();
      
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      boolean writable = Project.currentProject != null && Project.currentProject.canWrite();

      projectNode = new ProjectNode();
      securityNode = new ProjectSecurityNode();
      tree.removeChildren(root);
      tree.insert(root, projectNode);
      tree.insert(root, securityNode);
  
      root.setName(tree, project.getDisplayName());
      root.setIcon();     
 
      JPopupMenu popupMenu = new UJPopupMenu();
      HashMap sharedMenuItems = IDEActions.getActions();
      popupMenu.add((AbstractAction) delegates.get(IDE.EXPORT_OBJECT_ACTION));
      popupMenu.addSeparator();

      // A null entry becomes a menu separator. Each other entry reuses the shared IDE action and
      // only gets its own label: the action name followed by the "Recursively" message.
      String[] cmds = FolderNode.folderSourceControlActions;
      for (int i = 0; i < cmds.length; i++)
      {
         if (cmds[i] == null)
         {
            popupMenu.addSeparator();
         }
         else
         {
            String key = cmds[i];
            JMenuItem item = popupMenu.add((AbstractAction) sharedMenuItems.get(key));
            item.setText(key + " " + IDEMsg.getMessage("Recursively"));
         }
      }
      root.setPopupMenu(popupMenu);

      // Fresh sets for each populate: shared collects object paths already shown, and visited
      // collects projects already walked.
      populate(project, root, new HashSet(), new HashSet());

      // Marked after all nodes exist, because the setters find their nodes through findNode.
      if (project.currentLF != null)
      {
         setCurrentLAFNode(project.currentLF); 
      }

      if (project.defaultConnection != null)
      {
         setDefaultConnectionNode(project.defaultConnection); 
      }

      // Runs after all projects, so folders with no objects appear as well.
      addMissingFolders();
      setCurrentLocale(IDEPreferences.currentLocale);
      revalidate();
      // Paste and export start enabled; valueChanged adjusts them when the selection changes.
      pasteAction.setEnabled(true);
      exportObjectAction.setEnabled(true);
      setCreateSubclassState();

      SourceControl.configureProjectCommands();
   }

   /**
    * Adds proj's group folders and objects under projectNode, then a LibraryNode for each
    * immediate library, and recurses into it. visited stops a project reached twice, including
    * through a cycle, from being added again.
    */
   void populate(Project proj, BrowserNode projectNode,  Set shared,
                                                    Set visited)
   {
      // Projects are compared by normalized path, not by object identity.
      String canonical = Project.getNormalizedFileName(proj.path);

      if (visited.contains(canonical))
      {
         return;
      }
      else
      {
         visited.add(canonical);
      }

      String subdir = proj.getSourceDir();
      // Group folders go under projectNode, which is the root for the main project and the
      // LibraryNode for a library.
      createSystemFolders(projectNode, subdir); 

      // Asks the project for files of each listed type; 5 and 16 are not in types, so files of
      // those types are never listed.
      for (int j = 0; j < types.length; j++)
      {
         int type = types[j];

         String fileNames[] = proj.getFiles(type);
         for (int i = 0; i < fileNames.length; i++)
         {
            String fileName = fileNames[i];
            String newPath = fileName.replace('\\', '/');
            // Every file gets a node, even when it is shared.
            BrowserNode node = insertNode(proj, type, fileName); 
            // objects already shown for another project are hidden
            if (shared.contains(newPath))
            {
               node.setHidden(true);
            }
            else 
            {
               // The main project runs first and the libraries follow depth-first, so the first
               // project that reaches a relative path shows the object and later ones hide their
               // copy.
               shared.add(newPath);
            }
         }
      } 

      Project libProjects[] = proj.getImmediateLibraries();
      FolderNode librariesFolder = (FolderNode) projectNode.getChild(LIBRARIES);
   
      for (int i = 0; i < libProjects.length; i++)
      {
         Project library = libProjects[i];
         // Library nodes are not entered in pathToNode.
         LibraryNode node = new LibraryNode(library,
              library.getSourceDir(), library.getLibraryName());
         tree.insert(librariesFolder, node);
         populate(library, node, shared, visited);
      }
   }

   void registerKeyStroke(Action action, KeyStroke keyStroke)
   {
      tree.registerKeyStroke(action, keyStroke);
   }
   
   /**
    * Detaches node from the tree and from the index; a node with no parent is already detached and
    * is ignored.
    */
   void remove(BrowserNode node)
   {
      if (node.getParent() != null)
      {
         node.enableProjectActions(false);
         // Only the node's own key is removed.
         pathToNode.remove(getPathToNodeKey(node.getFilePath()));
         tree.remove(node);
         setCreateSubclassState();     
      }
   }

   /**
    * Renames node's object to newObjectName, given relative to the source directory. It checks
    * for, and optionally deletes, files already at the new name, renames security entries and
    * project files, and moves the node in the tree. It then updates outlines, layout, tooltips and
    * references by node kind, refreshes open editors and rebuilds the tree.
    */
   void rename(BrowserNode node, String newObjectName, boolean isTemporaryFormName)
   {
      String oldFilePath = node.getFilePath();
      String oldSourceDirName = Project.currentProject.
                                getSourceDir(oldFilePath);
      // Example: old path "/p/src/Classes/Order.fx" with source dir "/p/src" gives oldObjectName
      // "Classes/Order.fx"; new name "Classes/Invoice.fx" gives newFileName
      // "/p/src/Classes/Invoice.fx" and the extensionless "/p/src/Classes/Invoice".
      String oldObjectName = oldFilePath.substring(
              oldSourceDirName.length() + 1);

      String newFileName = oldSourceDirName + "/" + newObjectName;
      int extIndex = newFileName.lastIndexOf('.');
      String newFilePathWithoutTheExtension = extIndex == -1 ? newFileName :
                    newFileName.substring(0, extIndex);

      String oldFileNameURS = oldFilePath.replace('\\', '/');
      String newFileNameURS = newFileName.replace('\\', '/');

      Project proj = Project.currentProject.getProject(oldFilePath);
      boolean doSecurity;

      // On Windows a change of case only, such as "order.fx" to "Order.fx", skips the
      // existing-file check, since on that file system the old file itself would match the new
      // name.
      if (isWindows)
      {
         doSecurity = !oldFileNameURS.equalsIgnoreCase(newFileNameURS);
      }
      else
      {
         doSecurity = !oldFileNameURS.equals(newFileNameURS);
      }

      if (doSecurity)
      {
         // look for existing files with the new name
         boolean added;
         added = false;

         String fileExtensions[] =
            proj.getExtensionsForFile(oldFilePath);
         int index = 0;
         // Stops at the first extension for which a file already exists.
         while (!added && index < fileExtensions.length)
         {
            String extendedFilePath = newFilePathWithoutTheExtension
               + fileExtensions[index];
            File extendedFile = new File(extendedFilePath);
            added = extendedFile.exists();
            index++;
         }

         if (added)
         {
            String title = IDEMsg.getMessage("DeleteFileTitle"); 
            String msg = IDEMsg.getMessage("ConfirmDeleteExistingFile",
                                     new Object[]{ newFileName });

            int response = JOptionPane.showConfirmDialog(IDE.theFrame, msg, title,
                                     JOptionPane.OK_CANCEL_OPTION);
            // Any answer but OK leaves everything unchanged.
            if (response != JOptionPane.OK_OPTION)
            {
               return;
            }

            // Every existing file for the new name is deleted. If one cannot be deleted, the
            // rename stops with an error, and files deleted before it stay deleted.
            for (int i = 0; i < fileExtensions.length; i++)
            {
               String extendedFilePath = newFilePathWithoutTheExtension
                  + fileExtensions[i];
              
               File extendedFile = new File(extendedFilePath);
               if (extendedFile.exists() && !extendedFile.delete())
               {
                  String msg1 = IDEMsg.getMessage("ErrorDeletingFile",
                                 new Object[]{ extendedFile.getPath() });
                  IDE.theFrame.displayError(msg1);
                  return;
               }
            }
         }
      }

      // rename the object itself
      String oldParsedNewFilePath = newFileName.substring(oldSourceDirName.length() + 1);

      // Security entries are renamed before, and independently of, the project rename below.
      SecurityManager.renameObject(oldObjectName, oldParsedNewFilePath);

      securityNode.setIcon();
      
      // The tree and the editors change only when the project reports a successful rename.
      if (proj.renameFile(oldObjectName, oldParsedNewFilePath)) 
      {
     
         String parsedNewFilePath = newFileName;
         parsedNewFilePath = parsedNewFilePath.replace('\\','/');
       
         int index =  parsedNewFilePath.lastIndexOf("/"); 
         // The display name is the last path segment, kept whole when the node shows extensions
         // and passed through BrowserNode.getBaseName otherwise.
         String newDisplayName = parsedNewFilePath.substring(index+1);
         // set the display name
         node.setName(tree,node.isExtensionPartOfNodeName()?
                  newDisplayName: BrowserNode.getBaseName(newDisplayName));

         node.setFilePath(parsedNewFilePath);
         // Re-keyed so that findNode works with the new path.
         pathToNode.remove(getPathToNodeKey(oldFilePath));
         pathToNode.put(getPathToNodeKey(parsedNewFilePath), node);
         
         int level = 1;
         BrowserNode current = node;
         while (current.getLevel() != level)
         {
            current = (BrowserNode) current.getParent();
         }
   
         // Removed and inserted again through insertNode, so a new name in another directory moves
         // the node under the right folder, creating folders as needed.
         tree.remove(node);

         Project newProj = Project.currentProject.getProject(parsedNewFilePath);
         insertNode(newProj, newObjectName, node);
         
         tree.select(node);

         revalidate();
         node.enableEntryPointActions(true);


         // Now inform all the affected objects, including those in the
         // open tabs.

         if (node instanceof FormNode) 
         {

            FormNode fnode = (FormNode) node;

            int nameExtIndex = newObjectName.lastIndexOf('.');
            String newNameWithoutExtension = nameExtIndex == -1 ? newObjectName :
                                 newObjectName.substring(0, nameExtIndex);
            // The outline rename gets the new name with its extension replaced by ".fj", in the
            // old source directory, together with the form's type.
            String fullPath = oldSourceDirName + "/" + 
                                 newNameWithoutExtension + ".fj";
            OutlineTree.renameFile(fullPath, fnode.getType(), true);
            LayoutPanel.renameFile(oldFilePath, node.getFilePath());

            // Only the first occurrence of the old base name in the tooltip is replaced with the
            // new one.
            String tooltip = newProj.getToolTip(newObjectName);
            if (tooltip != null)
            {
               tooltip = tooltip.replaceFirst(BrowserNode.getBaseName(oldFilePath),
                                      BrowserNode.getBaseName(newDisplayName));
               newProj.setToolTip(newObjectName, tooltip, false);
            }

            // Temporary names skip the subclass and reference search.
            if (!isTemporaryFormName)
            {
               renameReferences(oldFilePath, oldObjectName, newObjectName);
            }
         }
         else if (node instanceof FunctionNode && 
                         !(node instanceof HeaderNode) &&
                         !(node instanceof ReportNode))
         {
            // Function-type sources other than headers and reports are renamed in the outline as
            // type 1; Java sources use type 9, and services use type 50 with a ".fj" path.
            String fullPath = oldSourceDirName + "/" + 
                                 newObjectName;
            OutlineTree.renameFile(fullPath, 1, false);
         }
         else if (node instanceof JavaSourceNode)
         {
            String fullPath = oldSourceDirName + "/" + 
                                 newObjectName;
            OutlineTree.renameFile(fullPath, 9, false);
         }
         else if (node instanceof ServiceNode)
         {
            int nameExtIndex = newObjectName.lastIndexOf('.');
            String newNameWithoutExtension = nameExtIndex == -1 ? newObjectName :
                                 newObjectName.substring(0, nameExtIndex);
            String fullPath = oldSourceDirName + "/" + 
                       newNameWithoutExtension + ".fj";
            OutlineTree.renameFile(fullPath, 50, true);
         }
         else if (node == defaultConnectionNode)
         {
            // The stored default connection name is the text between the first '/' and the last
            // '.', so "Connections/main.cn" gives "main".
            int index2 = newObjectName.replace('\\', '/').indexOf('/');
            String name = newObjectName.substring(index2 + 1,
                             newObjectName.lastIndexOf('.'));
            Project.currentProject.defaultConnection = name;
            Project.currentProject.storeProperties();
         }

         // An editor found at the new path is marked up to date and given its path, and the
         // outline is rebuilt; the title is refreshed only for the selected frame.
         String filePath1 = node.getFilePath();
         InternalFrame iframe = IDE.theFrame.findEditorForFile(filePath1);

         if (iframe != null)
         {
            iframe.markUpToDate();
            iframe.setPath(filePath1);
            OutlineTree.theTree.repopulate();
            
            if (iframe == IDE.theFrame.getSelectedFrame())
            {
               IDE.theFrame.refreshMakeFileTitle();
            }
         }

         // Full rebuild, so the moved node and its folders appear in their final order.
         refresh();
      }
   }

   /**
    * Updates subclasses of the renamed object for every type, and searches container files for
    * references only for types other than 0 and 47.
    */
   private void renameReferences(String oldFilePath, String oldSource, String newSource)
   {
      Project proj = Project.currentProject.getProject(newSource);

      int type = proj.getObjectType(newSource);
      renameSubclasses(proj, oldSource, newSource, type);

      // For forms of type 0 and 47 only subclasses are updated.
      if (type != 0 && type != 47)
      {
         renameReferences(proj, oldFilePath, oldSource, newSource);
      }
   }

   /**
    * Decides whether to update references, asking the user while showRenameReferences is set, then
    * runs the update as a background job.
    */
   private void renameReferences(final Project proj, final String oldAbsolutePath,
                         final String oldName, final String newName)
   {
      MnemonicMessage messages[];
      PopupWithCheckBox popup;

      if (IDEPreferences.showRenameReferences)
      {
         messages = new MnemonicMessage[2];
         messages[0] = IDEMsg.getMnemonicMessage("YesMM");
         messages[1] = IDEMsg.getMnemonicMessage("NoMM");
         popup = new PopupWithCheckBox(IDEMsg.getMessage("RenameReferencesTitle"),
                       IDEMsg.getMessage("RenameReferencesPrompt"),
                       messages, 0, 0, 
                       1);

         // The layout panel is told a rename is in progress only while the popup is open.
         if (LayoutPanel.thePanel != null)
         {
            LayoutPanel.thePanel.setDoingRename(true);
         }

         popup.display(IDE.theFrame);
         
         if (LayoutPanel.thePanel != null)
         {
            LayoutPanel.thePanel.setDoingRename(false);
         }

         int index = popup.getButtonIndex();

         // With "never show again" checked, the answer becomes the stored default: Yes stores true
         // and No stores false.
         if (popup.getNeverShowAgain())
         {
            IDEPreferences.showRenameReferences = false;
            IDEPreferences.renameReferences = (index == 0);
            IDEPreferences.store();
         }

         // Button 1 is No.
         if (index == 1)
         {
            return;
         }
      }
      else if (!IDEPreferences.renameReferences)
      {
         // Without the prompt, the stored default alone decides.
         return;
      }

      // The search runs in the background with the captured arguments, which is why the parameters
      // are final.
      BackgroundHandler.doBackground(new Runnable() {

         public void run()
         {
            renameReferences1(proj, oldAbsolutePath, oldName, newName);
         }
      }, IDEMsg.getMessage("RenameReferencesTitle"),
         IDEMsg.getMessage("RenameReferencesTitle"),  1, 1, false, true, false, false);
   }

   /**
    * For each file of a container type in proj, loads its Bloom filter through SecurityManager
    * and, when the filter reports the old path, rewrites references in layout and outline. It then
    * refreshes that file's open editor; the libraries are handled after proj.
    */
   private void renameReferences1(Project proj, String oldAbsolutePath,
                          String oldName, String newName)
   {
      BloomFilter filter;

      // Filters are queried with the slash-normalized absolute path.
      String normalizedPath = oldAbsolutePath.replace('\\', '/');

      for (int i = 0; i < containerTypes.length; i++)
      {
         String list[] = proj.getFiles(containerTypes[i]);

         for (int j = 0; j < list.length; j++)
         {
            String fullPath = list[j];
            String extFilter = SecurityManager.getBloomFilter(proj, fullPath);
            filter = new BloomFilter(extFilter);
            // A Bloom filter can answer yes for a path never added but never answers no for one
            // that was added, so a no safely skips the file.
            if (filter.get(normalizedPath))
            {
               LayoutPanel thePanel = LayoutPanel.thePanel;
               LayoutPanel.renameReferences(proj, fullPath, oldName, newName);
               OutlineTree.renameReferences(proj.getAbsolutePath(fullPath), 
                                              oldName, newName);
            }
            
            // Open editors of every scanned container are refreshed, whether or not the filter
            // matched.
            String path = proj.getAbsolutePath(fullPath);

            FormInternalFrame iframe = (FormInternalFrame) 
                          IDE.theFrame.findEditorForFile(path);
            if (iframe != null)
            {
               iframe.markUpToDate();
               iframe.setPath(path);
               OutlineTree.theTree.repopulate();

               if (iframe == IDE.theFrame.getSelectedFrame())
               {
                  IDE.theFrame.refreshMakeFileTitle();
               }
            }
         }
      }
      // Each immediate library goes back through renameReferences, the prompting method, so its
      // files are handled by a further background job after the preference check.
      Project library[] = proj.getImmediateLibraries();
      for (int i = 0; i < library.length; i++)
      {
         renameReferences(library[i], oldAbsolutePath, oldName, newName);
      }
   }

   /**
    * Stores whether this rename is temporary, for acceptRename, then starts editing at the lead
    * selection.
    */
   void renameSelectedNode(boolean isTemporary)
   {
      initialRename = isTemporary;
      tree.startEditingAtPath(tree.getSelectionPath());
   }

   /**
    * Handles every file of the same type, in proj and recursively in its immediate libraries,
    * whose base class path equals source. For each one it rewrites references, resets the base
    * class, renames it in the tooltip and refreshes an open editor.
    */
   private void renameSubclasses(Project proj, String source, String newSource, int type)
   {
      String list[] = proj.getFiles(type);
      for (int i = 0; i < list.length; i++)
      {
         String fullPath = list[i];
         String base = proj.getBaseClass(fullPath);
         // Paths are compared with isSamePath rather than equals.
         if (Project.isSamePath(base, source))
         {
            String tooltip = proj.getToolTip(fullPath);
            LayoutPanel thePanel = LayoutPanel.thePanel;
            LayoutPanel.renameReferences(proj, fullPath, source, newSource);
            OutlineTree.renameReferences(proj.getAbsolutePath(fullPath), 
                                              source, newSource);
            // The base class is changed only after the references have been rewritten.
            proj.setBaseClass(fullPath, newSource);

            if (tooltip != null)
            {
               tooltip = OutlineTree.renameBaseClassInTooltip(tooltip, newSource);
               proj.setToolTip(fullPath, tooltip, true);
            }

            String path = proj.getAbsolutePath(fullPath);

            FormInternalFrame iframe = (FormInternalFrame) 
                          IDE.theFrame.findEditorForFile(path);
            if (iframe != null)
            {
               iframe.markUpToDate();
               iframe.setPath(path);
               OutlineTree.theTree.repopulate();

               if (iframe == IDE.theFrame.getSelectedFrame())
               {
                  IDE.theFrame.refreshMakeFileTitle();
               }
            }
         }
      }
      Project library[] = proj.getImmediateLibraries();
      for (int i = 0; i < library.length; i++)
      {
         renameSubclasses(library[i], source, newSource, type);
      }
   }

   /**
    * Rebuilds the tree while keeping the user's view: expanded and selected paths are saved as
    * strings before populate discards every node, then restored afterwards.
    */
   public void refresh()
   {
      String expanded = getExpandedNodes();
      String selected = getSelectedNodes();
      populate(Project.currentProject);
      restoreExpandedNodes(expanded);
      restoreSelectedNodes(selected);

      // Now, scan for any open internal frames in the desktop, and reset
      // their references to the new nodes.
      InternalFrame [] frames = IDE.theFrame.getAllFrames();
      // Open editors still hold nodes from before the rebuild; each editor is given the new node
      // with the same path, or null when none exists.
      for(int i=0; i<frames.length; i++)
      {
         InternalFrame current = frames[i];

         BrowserNode node = current.getBrowserNode();

         if(node != null)
         {
            node = findNode(node.getFilePath());
            current.setBrowserNode(node);
         }
      }
   }

   void restoreExpandedNodes(String expandedPaths)
   {
      tree.restoreExpandedNodes(expandedPaths);
   }

   void restoreSelectedNodes(String selectedPaths)
   {
      tree.restoreSelectedNodes(selectedPaths);
   }

   /**select selects / highlights a node.*/
   public void select(BrowserNode node)
   {
      tree.select(node);
   }

   /**
    * Does nothing for a path with no indexed node.
    */
   public void select(String filePath)
   {
      BrowserNode node = (BrowserNode) pathToNode.get(getPathToNodeKey(filePath));
      if (node != null)
      {
         select(node);
      }
   }

   /**
    * Replaces the selection with every modified leaf, plus the root when the current project
    * itself is marked modified.
    */
   public void selectModified()
   {
      BrowserNode root = (BrowserNode) tree.getModel().getRoot();
      clearSelection();
      if (Project.currentProject != null && Project.currentProject.modified)
      {
         tree.addNodeToSelection(root);
      }
      selectModified(root);
   }

   /**
    * Folders are never added themselves, only their modified leaves.
    */
   private void selectModified(BrowserNode node)
   {
      if (node instanceof FolderNode)
      {
         int count = node.getChildCount();

         for (int i = 0; i < count; i++)
         {
            BrowserNode child = (BrowserNode) node.getChildAt(i);
            selectModified(child); 
         }
      }
      else
      {
         if (node.isModified())
         {
            tree.addNodeToSelection(node);
         }
      }
   }

   /**
    * Sets every leaf's state, then stores the project state once at the end.
    */
   public void setAllStates(int state)
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot(); 
      setAllStates(rootNode, state);
      Project.currentProject.storeState();
   }
   private void setAllStates(BrowserNode node, int state)
   {
      if (node instanceof FolderNode)
      {
         int count = node.getChildCount();

         for (int i = 0; i < count; i++)
         {
            BrowserNode child = (BrowserNode) node.getChildAt(i);
            setAllStates(child, state); 
         }
      }     
      else
      {
         node.setState(state, false);
      }
   }

   /**
    * Stamps every leaf with state 1 and one shared timestamp, then stores the state once.
    */
   public void setAllTimestamps()
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot(); 
      // The time is read once, so every leaf gets the same value.
      setAllTimestamps(rootNode, System.currentTimeMillis());
      Project.currentProject.storeState();
   }

   private void setAllTimestamps(BrowserNode node, long timeStamp)
   {
      if (node instanceof FolderNode)
      {
         int count = node.getChildCount();

         for (int i = 0; i < count; i++)
         {
            BrowserNode child = (BrowserNode) node.getChildAt(i);
            setAllTimestamps(child, timeStamp); 
         }
      }     
      else
      {
         node.setState(1, false);
         node.setTimestamp(timeStamp, false);
      }
   }

   /**
    * Enables subclassing when the chooser has components or the root's Classes folder has at least
    * one child; the action is touched only when its state changes.
    */
   void setCreateSubclassState()
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot(); 
      BrowserNode pageFolder = (BrowserNode) rootNode.getChild(groupNames[SOURCE_GROUP]);
      
      // subclassing needs components or at least one object in the Classes folder
      boolean enabled = ComponentChooser.hasComponents() ||
                (pageFolder != null && pageFolder.getChildCount() != 0);
      if (enabled != subclassAction.isEnabled())
      {
         subclassAction.setEnabled(enabled);
      }
   }
   /**setCurrentLAFNode sets the current LAF.*/
   public void setCurrentLAFNode(String name)
   {
      // The LAF is found by its absolute path with ".laf" appended to name; an unknown name leaves
      // no LAF flagged.
      String keyPath = name + ".laf"; 
      LAFNode node = (LAFNode) findNode(Project.currentProject.getAbsolutePath(keyPath));

      // When the same node is already current, nothing changes, not even a repaint.
      if (node != currentLAFNode)
      {
         if (currentLAFNode != null)
         {
            currentLAFNode.setCurrent(false);
         }
         if (node != null)
         {
            node.setCurrent(true);
         }
         currentLAFNode = node; 
         repaint();
      }
   }

   /**
    * Flags the folder for keyPath, a path relative to the project, as the current locale folder.
    * When no such folder exists, it falls back to the property-file folder and records that in the
    * preferences.
    */
   public void setCurrentLocale(String keyPath)
   {
      String microPath = keyPath;
      FolderNode node = (FolderNode)findNode(Project.currentProject.
	      getAbsolutePath(microPath));

      // The fallback is getSourcePrefix(13): type 13 maps to RESOURCE_GROUP, so microPath becomes
      // "Static_Content".
      if (node == null)
      {
	      // fall back to the folder of property files
	      microPath = getSourcePrefix(13);
	      String macroPath = Project.currentProject.getSourceDir() + "/" + microPath;
	      IDEPreferences.currentLocale = microPath; 
       
	      node = (FolderNode)findNode(macroPath);
      }

      // "" when no locale folder has been flagged yet, which never equals a real path.
      String curPath = (currentLocaleNode == null)? "":
                       currentLocaleNode.getFilePath();
      
      String path = node.getFilePath();

      curPath = curPath.replace('\\', '/');
      path = path.replace('\\', '/');

      // Paths are compared with '/' only, so separator style alone does not count as a change.
      if (path.equals(curPath))
      {
         currentLocaleNode = node; 
      }
      else
      {
         if (currentLocaleNode != null)
         {
            currentLocaleNode.setCurrent(false);
         }
         if (node != null)
         {
            node.setCurrent(true);
            // TagManager gets the project-relative path, not the absolute one.
            TagManager.setCurrentLocale(microPath);
         }
         currentLocaleNode = node; 
         repaint();
      }
   }

   /**
    * Flags the connection node for name as the default; null or "" clears the flag everywhere.
    */
   public void setDefaultConnectionNode(String name)
   {
      ConnectionNode node;

      if (name == null || name.length() == 0)
      {
         node = null;
      }
      else
      {
         // Example: name "main" gives "Connections/main.cn", resolved against the project.
         String keyPath = groupNames[CONNECTION_GROUP] + "/" + 
                                  name + ".cn"; 
         node = (ConnectionNode) findNode(Project.currentProject.
                                 getAbsolutePath(keyPath));
      }

      // Only a change updates the flags and repaints.
      if (node != defaultConnectionNode)
      {
         if (defaultConnectionNode != null)
         {
            defaultConnectionNode.setDefault(false);
         }
         if (node != null)
         {
            node.setDefault(true);
         }
         defaultConnectionNode = node; 
         repaint();
      }
   }

   /**
    * Recomputes action state and refreshes the icon of every node from the root down.
    */
   public void updateCommandState()
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot(); 
      valueChanged(null);
      updateIcons(rootNode);
   }

   private void updateIcons(BrowserNode node)
   {
      node.setIcon();

      int count = node.getChildCount();

      for (int i = 0; i < count; i++)
      {
         updateIcons((BrowserNode) node.getChildAt(i));
      }
   }

   /**
    * Only the expanded folder's own icon changes, not those of its descendants.
    */
   public void treeExpanded(TreeExpansionEvent e)
   { 
      BrowserNode node = (BrowserNode) e.getPath().getLastPathComponent();
  
      if (node instanceof FolderNode)
      {
         node.setIcon();
         // We don't recursively update the icons.
      }
   }

   /**
    * Same as expansion: only the collapsed folder's own icon changes.
    */
   public void treeCollapsed(TreeExpansionEvent e)
   { 
      BrowserNode node = (BrowserNode) e.getPath().getLastPathComponent();
      if (node instanceof FolderNode)
      { 
         node.setIcon();
      }
   }

   /**
    * Enables the browser's actions and the shared actions from facts gathered over the selected
    * rows, judging writability by each node's own project.
    */
   public void valueChanged(TreeSelectionEvent e)
   {
      BrowserNode rootNode = (BrowserNode) tree.getModel().getRoot();  
      int firstRow = tree.getMinSelectionRow();
      int lastRow = tree.getMaxSelectionRow();
      boolean hasNotProjectRoot = false;
      boolean exportExists = false;
      boolean hasFormNode = false;
      boolean hasModifiedNodes = false;
      boolean hasCheckedInNodes = false;
      boolean anyDelete = false;
      boolean noSelection = true;  
      boolean hasLeafNode = false;
      // True only when the lowest and highest selected rows are the same.
      boolean singleSelection = firstRow == lastRow;
      // Starts true and is and-ed for each node, so it stays true only if every selected node has
      // a 0x60 bit, or if nothing is selected.
      boolean allSpecialState = true;
      boolean canWrite = false;

      for (int i = firstRow; i <= lastRow; i++)
      {
         if (tree.isRowSelected(i))
         { 
            TreePath path = tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();
            String path1 = node.getFilePath();
            // proj may be null, and every use below checks for that.
            Project proj = Project.currentProject.getProject(path1);

            int state = node.getState();
            boolean isSpecialState = (state & 0x60) != 0;

            // One writable owning project among the selected nodes is enough.
            canWrite |= proj != null && proj.canWrite();
            // Set by any node at least two levels deep; the root and its direct children alone
            // cannot be cut, copied or deleted.
            hasNotProjectRoot |= (node != rootNode && 
                           node.getParent() != rootNode);

            hasModifiedNodes |= node.canBeCheckedIn();
            // Folders always count as checked in.
            hasCheckedInNodes |= (node instanceof FolderNode ||
                           node.canBeCheckedOut() || 
                           node.getCheckedInPath().length() != 0);

            anyDelete |= isSpecialState;
            allSpecialState &= isSpecialState;

            noSelection = false;

            // Folders report export files themselves; leaves check their own export path on disk.
            if (node instanceof FolderNode)
            {
               exportExists |= ((FolderNode) node).hasExportFiles();
            }
            else if (proj != null)
            {
               File file = new File(node.getExportPath());
               if (file.exists())
               {
                  exportExists = true;
               }
            }
            if (node instanceof FormNode)
            {
               hasFormNode = true;
            }
            if (!(node instanceof FolderNode))
            {
               hasLeafNode = true;
            }
         }
      }

      // if there is no project, set everything to false; if a project is
      // open, just act on the selection.
      if (IDEPreferences.currentProject.length() == 0)
      {
         // With no project named in the preferences, every flag gathered above except canWrite is
         // reset.
         hasNotProjectRoot = false;
         exportExists = false;
         hasModifiedNodes = false;
         hasCheckedInNodes = false;
         hasFormNode = false;
         anyDelete = false;
         hasLeafNode = false;
         allSpecialState = false;
      }
      
      // Cut and delete need a node below the top level and a writable project; copy needs only the
      // former.
      cutAction.setEnabled(hasNotProjectRoot && canWrite);
      copyAction.setEnabled(hasNotProjectRoot);
      deleteAction.setEnabled(hasNotProjectRoot && canWrite);
      undoDeleteAction.setEnabled(anyDelete && canWrite);
      // the check in project is active if there are modified nodes and SC is running
      checkinProjectAction.setEnabled(SourceControl.sourceControlSystem != null
                 &&  rootNode.canBeCheckedIn());
      // Export and paste depend only on writability; import also needs export files to exist.
      exportObjectAction.setEnabled(canWrite);
      importObjectAction.setEnabled(exportExists && canWrite);
      // Localize needs exactly one selected row, a form in the selection and write access.
      localizeAction.setEnabled(singleSelection && hasFormNode && canWrite);
      pasteAction.setEnabled(canWrite);
      HashMap sharedActions = IDEActions.getActions();

      // Source-control actions need a running source-control system and a non-empty selection.
      boolean enable = SourceControl.sourceControlSystem != null && !noSelection; 
      for (int i = 0; i < checkedInSourceControlActions.length; i++)
      {
         // checkout, merge, autoMerge ...
         ((AbstractAction) sharedActions.get(checkedInSourceControlActions[i]))
                                  .setEnabled(enable && hasCheckedInNodes);
      }

      for (int i = 0; i < modifiedSourceControlActions.length; i++)
      {
         // checkin
         ((AbstractAction) sharedActions.get(modifiedSourceControlActions[i]))
           .setEnabled(enable && hasModifiedNodes);
      }

      for (int i = 0; i < modifiedAndCheckedInSourceControlActions.length; i++)
      {
         // review
         ((AbstractAction) sharedActions.get(modifiedAndCheckedInSourceControlActions[i])).setEnabled(
           enable && hasModifiedNodes && hasCheckedInNodes);
      }

      ((AbstractAction) sharedActions.get(IDE.IMPORT_PROJECT_ACTION))
                                .setEnabled(exportExists);

      // Properties need a single selected leaf and source control.
      propertiesAction.setEnabled(singleSelection && hasLeafNode &&
                                           SourceControl.sourceControlSystem != null);

      // Runs last, so it overrides the enabling above for the delegate actions listed in
      // nonDeletedActions.
      if (allSpecialState)
      {
         for (int i = 0; i < nonDeletedActions.length; i++)
         {
            String s = nonDeletedActions[i];
            AbstractAction a = (AbstractAction) delegates.get(s);
            a.setEnabled(false);
         }
      }
   }

   /**
    * Clears the deleted mark on every selected node, then recomputes actions and icons.
    */
   public void undoDeletion()
   {
      int firstRow = theBrowser.tree.getMinSelectionRow();
      int lastRow = theBrowser.tree.getMaxSelectionRow();
   
      for (int i = firstRow; i <= lastRow; i++)
      {
         if (theBrowser.tree.isRowSelected(i))
         {
            TreePath path = theBrowser.tree.getPathForRow(i);
            BrowserNode node = (BrowserNode) path.getLastPathComponent();
            node.markUndeleted();
         }
      }
      // Deleted nodes change both action availability and icons.
      updateCommandState();
   }

   /**
    * Opens on double click only when doubleClickToOpen is set; otherwise the single-click handler
    * already runs the default action.
    */
   class DoubleClickHandler implements ActionListener
   {
      public void actionPerformed(ActionEvent evt)
      {
         if (IDEPreferences.doubleClickToOpen)
         {
            TreePath path = getTree().getSelectionPath();
            if (path != null)
            {
               BrowserNode node = (BrowserNode) path.getLastPathComponent();
               int state = node.getState();

               // ignore deleted nodes
               if ((state & 0x60) == 0)
               {
                  node.doDefaultAction();
               }
            }
         }
      }
   }

   /**
    * Enter opens each selected node that has an enabled open action, passing the key event
    * through.
    */
   class EnterKeyAction implements ActionListener
   {
      public void actionPerformed(ActionEvent evt)
      {
         int pfirstRow = tree.getMinSelectionRow();
         int plastRow = tree.getMaxSelectionRow();

         for (int i = pfirstRow; i <= plastRow; i++)
         {
            if (tree.isRowSelected(i))
            {
               TreePath path = tree.getPathForRow(i);
               BrowserNode node = (BrowserNode) path.getLastPathComponent();

               // Redirect the key action to the node's openNode action, if it
               // has one.
               AbstractAction a = (AbstractAction) node.getActions().get(
                                        IDE.OPEN_NODE_ACTION);
               // Nodes without an enabled open action are skipped silently.
               if (a != null && a.isEnabled())
               {
                  a.actionPerformed(evt);
               }
            }
         }
      }
   }

   /**
    * Copy exports the selection, with children, to the system clipboard.
    */
   class CopyAction extends AbstractAction
   {
      CopyAction()
      {
         super(IDE.COPY_ACTION);
      }

      public void actionPerformed(ActionEvent evt)
      {
         exportSelectionToClipboard();
      }
   }


   /**
    * Cut is a copy followed by deletion of the selection and a rebuild, after the read-only
    * confirmation.
    */
   class CutAction extends AbstractAction
   {
      CutAction()
      {
         super(IDE.CUT_ACTION);
      }
      public void actionPerformed(ActionEvent evt)
      {
         if (!checkForReadOnlyObjects(IDE.CUT_ACTION))
         {
            return;
         }
         exportSelectionToClipboard();
         // The clipboard export runs before the delete, while the selected nodes and their files
         // still exist.
         deleteSelectedNodes();
         refresh();
      }
   }

   /**
    * Delete asks for confirmation when promptForDelete is set, then checks for read-only objects
    * before deleting.
    */
   class DeleteAction extends AbstractAction
   {
      DeleteAction()
      {
         super(IDE.DELETE_ACTION);
         
      }

      public void actionPerformed(ActionEvent evt)
      {
         if (IDEPreferences.promptForDelete)
         {
            String msg = IDEMsg.getMessage("BrowserNodeMultiSelectDelete");
            String title = IDEMsg.getMessage("BrowserNodeMultiSelectDeleteTitle");
            int result = JOptionPane.showConfirmDialog(IDE.theFrame,
                    msg, title, JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION)
            {
               return;
            }
         }
         if (checkForReadOnlyObjects(IDE.DELETE_ACTION))
         {
            deleteSelectedNodes();
         }
      }
   }

   /**
    * Exports each selected node after all editors have been offered for saving and any read-only
    * objects have been confirmed.
    */
   class ExportObjectAction extends AbstractAction
   {
      ExportObjectAction()
      {
         super(IDE.EXPORT_OBJECT_ACTION);
         
      }

      public void actionPerformed(ActionEvent evt)
      {
         // A cancelled save dialog ends the export.
         if (!SaveAllDialog.display(true))
         {
            return;
         }
         
         Tree ntree = Browser.theBrowser.tree;
         BrowserNode root = (BrowserNode) ntree.getModel().getRoot();
         int pfirstRow = ntree.getMinSelectionRow();
         int plastRow = ntree.getMaxSelectionRow();

         // If anything selected is read only, display a dialog warning.
         if (!checkForReadOnlyObjects(IDE.EXPORT_OBJECT_ACTION))
         {
            return;
         }

         try
         {
            // The first export failure ends the loop over the selection.
            for (int i = pfirstRow; i <= plastRow; i++)
            {
               if (ntree.isRowSelected(i))
               {
                  TreePath path = ntree.getPathForRow(i);
                  BrowserNode node = (BrowserNode) path.getLastPathComponent();
                  Browser.theBrowser.exportNode(node);
               }
            }
         }
         catch (ImportExport.ImportExportException e)
         {
            IDE.theFrame.displayError(e.getMessage());
         }
         // Import availability depends on export files, which may now exist, so the actions are
         // recomputed.
         Browser.theBrowser.valueChanged(null);
      }
   }

   /**
    * Imports from the export directory of each selected node into that node's source directory.
    */
   class ImportObjectAction extends AbstractAction
   {
      ImportObjectAction()
      {
         super(IDE.IMPORT_OBJECT_ACTION);
         
      }

      public void actionPerformed(ActionEvent evt)
      {
         if (!checkForReadOnlyObjects(IDE.IMPORT_OBJECT_ACTION))
         {
            return;
         }
         
         Tree ntree = Browser.theBrowser.tree;
         BrowserNode root = (BrowserNode) ntree.getModel().getRoot();
         int pfirstRow = ntree.getMinSelectionRow();
         int plastRow = ntree.getMaxSelectionRow();
         ArrayList subDirectories = new ArrayList();
         ArrayList exportDirs = new ArrayList();

         for (int i = pfirstRow; i <= plastRow; i++)
         {
            if (ntree.isRowSelected(i))
            {
               TreePath path = ntree.getPathForRow(i);
               BrowserNode node = (BrowserNode) path.getLastPathComponent();
               // For the root, the project's source directory is used instead of the root's own
               // path.
               String sourceDirName =  (node == root)?
                   Project.currentProject.getSourceDir(node.getFilePath()): node.getFilePath();
               String exportDirName = node.getExportPath();
               subDirectories.add(sourceDirName);
               exportDirs.add(exportDirName);
            }
         }
         // All selected nodes are combined into one import dialog.
         Browser.importFiles(subDirectories, exportDirs);
      }
   }

   /**
    * Localizes every selected form, through its open editor when there is one and directly from
    * its file otherwise.
    */
   class LocalizeAction extends AbstractAction
   {
      LocalizeAction()
      {
         super(IDE.LOCALIZE_ACTION);
        
      }
      public void actionPerformed(ActionEvent evt)
      {
         if (!checkForReadOnlyObjects(IDE.LOCALIZE_ACTION))
         {
            return;
         }
         int firstRow = theBrowser.tree.getMinSelectionRow();
         int lastRow = theBrowser.tree.getMaxSelectionRow();

         for (int i = firstRow; i <= lastRow; i++)
         {
            if (theBrowser.tree.isRowSelected(i))
            {   
               TreePath path = theBrowser.tree.getPathForRow(i);
               BrowserNode node = (BrowserNode) path.getLastPathComponent();
               // Non-form nodes in the selection are ignored.
               if (node instanceof FormNode)
               {
                  String filePath = node.getFilePath();
                  FormInternalFrame iframe = (FormInternalFrame)IDE.theFrame.
                          findEditorForFile(filePath);
                  if (iframe == null)
                  {
                     try
                     {
                        LayoutPanel.localize(filePath);
                     }
                     catch(IOException e)
                     {
                        String msg = IDEMsg.getMessage("ErrorSavingForm",
                                new Object[]{node.getName()});
                        IDE.theFrame.displayError(msg);
                        // A save error on one form stops the remaining forms.
                        return;
                     }
                  }
                  else
                  {
                     iframe.localize();
                  }
               }
            }
         }
      } 
   }

   /**
    * Pastes the clipboard into the lead selection's folder, or into the folder containing it when
    * a leaf is selected.
    */
   class PasteAction extends AbstractAction
   {
      PasteAction()
      {
         super(IDE.PASTE_ACTION);
        
      }

      public void actionPerformed(ActionEvent evt)
      {
         TreePath path = tree.getSelectionPath();
         if (path == null)
         {
            return;
         }

         BrowserNode node = (BrowserNode) path.getLastPathComponent();

         // An empty clipboard means there is nothing to paste.
         Transferable t = clipboard.getContents(this);
         if (t == null)
         {
            return;
         }
      
         // A selected leaf is replaced by the folder that contains it.
         if (!(node instanceof FolderNode))
         {
            node = (BrowserNode) node.getParent();
         }
         if (!checkForReadOnlyObjects(IDE.PASTE_ACTION))
         {
            return;
         }
   
         try
         {
            // Imported with the same arguments as a copy or move drop.
            ImportExport.doImport(t, node.getFilePath(), false, true);
         }
         catch (ImportExport.ImportExportException p)
         {
            // Rescans the disk after a failure, so subdirectories present after the failed import
            // get folder nodes.
            addMissingFolders();
            IDE.theFrame.displayError(p.getMessage());
         }
         catch (ImportExport.InvalidSourceException p) 
         {
            addMissingFolders();
            IDE.theFrame.displayError(IDEMsg.getMessage("BadPaste"));
         }
         // Rebuilds the tree after success and after failure alike.
         refresh();
      }
   }
   
}
