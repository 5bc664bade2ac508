/*
 * Holds the state of a tree control: a root node, the selected node and a show-selection flag,
 * plus a modified flag that is raised when any of these changes. The tree can be rebuilt from
 * tab-delimited text parsed by GenericNode, with each generic node becoming a leaf or non-leaf
 * node whose title is localized through the session. Paths are semicolon-separated titles below
 * the root: findNodeFromPath resolves them and us$getSelectedNodePath builds them. us$selectNode
 * and us$expandNode resolve a path and then run the onSelect or onExpand hook. Failures in those
 * hooks are reported to the session rather than thrown.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJControlScriptException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.util.GenericNode;

import java.util.Iterator;
import java.util.ListIterator;

public class NXJTreeControlImpl extends NXJFontAwareControlImpl implements NXJTreeControl
{
   private NXJNonLeafNode treeRoot;
   private NXJTreeNode selectedNode;
   private boolean showSelection;

   private boolean hasOnSelect;
   private boolean hasOnExpand;
   private boolean isModified;

   // ENSURE default constructor is not used
   private NXJTreeControlImpl()
   {
      // Throwing here means an instance can only be made with a parent container and element name.
      throw new IllegalStateException(); // should never be called
   }

   public NXJTreeControlImpl(NXJContainer parent, String elemNameIn, boolean isDynamic){
      super(parent, elemNameIn, isDynamic);

      this.showSelection = true;

      // Starts as modified, so the initial state counts as a change until us$clearModified is
      // called.
      this.isModified = true;
   }

   @Override
   public NXJNonLeafNode getTreeRoot()
   {
      return treeRoot;
   }

   @Override
   public NXJNonLeafNode setTreeRoot(NXJNonLeafNode value)
   {
      // This compares references, so setting the same root again does not mark the control
      // modified; edits inside the tree are tracked by the root's own flag.
      if( treeRoot != value )
         isModified = true;

      treeRoot = value;
      return value;
   }

   @Override
   public void us$setTreeContent(String value)
   {
      // A null or empty string leaves the current tree untouched.
      if( value != null && value.length() > 0 )
      {
         try
         {
            NXJSession session = getSession();
            GenericNode gn = GenericNode.parseNodes(value, '\t');
            // A null or leaf parse result is ignored; only a non-leaf result replaces the root.
            if( gn != null && !gn.isLeaf() )
            {
               NXJNonLeafNode node = new NXJNonLeafNode(session.getMessage(gn.getTitle()), gn.getIcon(), gn.getTooltip());
               addChildNodesFromGeneric(node, gn);
               // The root is assigned only after the whole subtree is built, so an exception
               // partway through leaves the previous tree in place.
               treeRoot = node;
               isModified = true;
            }
         }
         catch( Exception ex )
         {
            // either invalid input or can't get a session - either way, can't do anything with it, so just ignore the exception
            ex.printStackTrace();
         }
      }
   }

   /**
    * Recursively mirrors gn's children under parentNode in order. Titles go through
    * session.getMessage, while icons and tooltips are copied as they are.
    */
   private void addChildNodesFromGeneric(NXJNonLeafNode parentNode, GenericNode gn)
   {
      NXJSession session = getSession();
      int count = gn.getChildCount();
      for( int ii=0; ii<count; ++ii )
      {
         GenericNode child = gn.getChildAt(ii);
         NXJTreeNode node;
         if( child.isLeaf() )
         {
            StringBuilder sb = new StringBuilder();
            String command = child.getCommand();
            String dataView = child.getDataView();
            String param = child.getParam();
            // A leaf without a command gets an empty command string, not null.
            if( command!=null && command.length()>0 )
               sb.append(command);

            node = new NXJLeafNode(session.getMessage(child.getTitle()), child.getIcon(), child.getTooltip(), sb.toString());
            // The data view is set whenever it is non-null, even when empty, but the parameter is
            // set only when it is non-empty.
            if( dataView != null )
               ((NXJLeafNode)node).setCommandContext(dataView);
            if( param!=null && ! "".equals(param) )
               ((NXJLeafNode)node).setCommandParameter(param);
         }
         else
         {
            node = new NXJNonLeafNode(session.getMessage(child.getTitle()), child.getIcon(), child.getTooltip());
            addChildNodesFromGeneric((NXJNonLeafNode)node, child);
         }
         parentNode.add(node);
      }
   }

   @Override
   public NXJTreeNode getSelectedNode()
   {
      return selectedNode;
   }

   @Override
   public NXJTreeNode setSelectedNode(NXJTreeNode node)
   {
      if( selectedNode != node )
         isModified = true;

      selectedNode = node;
      return node;
   }

   @Override
   public final boolean us$setSelectedNodeFromPath(String path)
   {
      if( path == null || "".equals(path) )
      {
         // A null or empty path clears the selection and counts as success.
         setSelectedNode(null);
         return true;
      }
      else
      {
         // With returnClosest true, a partial match selects the deepest matching node. For
         // example, "A;X", where A exists but X does not, selects A, and an unmatched first
         // element selects the root.
         NXJTreeNode node = findNodeFromPath(path, true);
         if( node != null )
         {
            setSelectedNode(node);
            return true;
         }
         else
            return false;
      }
   }

   @Override
   public boolean getShowSelection() {
      return showSelection;
   }

   @Override
   public boolean setShowSelection(boolean value)
   {
      if( showSelection != value )
         isModified = true;

      showSelection = value;
      return value;
   }

   public void us$clearModified()
   {
      isModified = false;
      if( treeRoot != null )
         treeRoot.us$clearModified();
   }

   public boolean us$isModified()
   {
      // Reports a change if this control's own flag is set or anything in the root's subtree
      // reports one.
      if( isModified )
         return true;
      else if( treeRoot != null )
         return treeRoot.us$isModified();
      else
         return false;
   }

   public void us$hasOnSelect(boolean value)
   {
      this.hasOnSelect = value;
   }

   public boolean us$getHasOnSelect()
   {
      return hasOnSelect;
   }

   public void us$selectNode(String pathString)
   {
      // The hook runs only when the path resolved or was empty; with an empty path the selection
      // is null and the default onSelect does nothing.
      if( us$setSelectedNodeFromPath(pathString) )
      {
         try
         {
            us$traceCodeSectionBegin("onSelect");
            onSelect();
            us$traceCodeSectionEnd("onSelect");
         }
         catch (Exception ex)
         {
            NXJSession session = getSession();
            // The exception is wrapped with this control, an "ON SELECT" label and the client
            // locale. The trace section is then closed with the error, and the error is reported
            // to the session instead of being rethrown.
            NXJControlScriptException cse = new NXJControlScriptException(this, "ON SELECT", ex, session.getClientLocale());
            us$traceCodeSectionEnd("onSelect", cse);
            session.us$reportSystemError(cse);
         }
      }
   }

   /**
    * By default this queues the selected leaf's command on the session; an empty command string is
    * still queued, while a non-leaf or absent selection does nothing.
    */
   public void onSelect() throws Exception
   {
      NXJTreeNode node = selectedNode;
      if( node!=null && node instanceof NXJLeafNode )
      {
         String content = ((NXJLeafNode)node).getCommand();
         if( content != null )
         {
            NXJSession session = getSession();

            session.queueCommand( content );
         }
      }
   }

   public void us$hasOnExpand(boolean value)
   {
      hasOnExpand = value;
   }

   public boolean us$getHasOnExpand()
   {
      return hasOnExpand;
   }

   public void us$expandNode(String pathString)
   {
      // An exact match is required here, so unmatched paths and leaf nodes never reach the hook.
      NXJTreeNode selNode = findNodeFromPath(pathString, false);
      if( selNode != null && selNode instanceof NXJNonLeafNode )
      {
         NXJNonLeafNode node = (NXJNonLeafNode)selNode;
         try
         {
            us$traceCodeSectionBegin("onExpand");
            onExpand(node);
            us$traceCodeSectionEnd("onExpand");
         }
         catch (Exception ex)
         {
            NXJSession session = getSession();
            NXJControlScriptException cse = new NXJControlScriptException(this, "ON EXPAND", ex, session.getClientLocale());
            us$traceCodeSectionEnd("onExpand", cse);
            session.us$reportSystemError(cse);
         }
      }
   }

   /**
    * Does nothing by default; a subclass can override it to populate the node when it is expanded.
    */
   public void onExpand(NXJNonLeafNode node) throws Exception
   {}

   @Override
   public String us$getSelectedNodePath()
   {
      String path = null;

      // Note that the root is not included in the path
      if( treeRoot != null && selectedNode !=null )
         path = buildSelectedNodePath(treeRoot, selectedNode);

      return path;
   }

   /*
    * Recursively creates a path from the head of the tree to the passed node
    */
   private String buildSelectedNodePath(NXJTreeNode node, NXJTreeNode target)
   {
      // The match uses identity, and null means the target is not in this subtree; if the target
      // is the root itself, the root's title is returned.
      if( node == target )
      {
         return target.getTitle();
      }
      else if( node instanceof NXJNonLeafNode )
      {
         Iterator<NXJTreeNode> iter = ((NXJNonLeafNode)node).iterator();
         while( iter.hasNext() )
         {
            NXJTreeNode child = iter.next();

            // see if this subtree contains the target
            String path = buildSelectedNodePath(child, target);
            if( path != null )
            {
               // found the target node, so prepend this node to it (with a semicolon separator) and pass it back up the chain
               StringBuilder sb = new StringBuilder();
               // The root's title is left out: with root R, child A and grandchild B selected, the
               // result is "A;B". Siblings are searched in iterator order.
               if( node != treeRoot )
                  sb.append(node.getTitle()).append(";");
               sb.append(path);
               return sb.toString();
            }
         }
      }
      return null;
   }

   @Override
   public NXJTreeNode findNodeFromPath(String pathString, boolean returnClosest)
   {
      NXJNonLeafNode head = treeRoot;
      if( head != null && pathString != null )
      {
         // strip leading and trailing semicolon separators, since these aren't required
         if( pathString.startsWith(";") )
            pathString = pathString.substring(1);
         if( pathString.endsWith(";") )
            pathString = pathString.substring(0, pathString.length()-1);

         // Remove the leading node if it matches the root, since the root isn't required to be part of the path
         String head_name = head.getTitle();
         // For a root titled "R", the path "R" returns the root and "R;A;B" is reduced to "A;B".
         if( pathString.equals(head_name) )
            return head;
         else if( pathString.startsWith(head_name+";") )
            pathString = pathString.substring(head_name.length()+1);
         return findNodeFromPathInternal(head, pathString, returnClosest);
      }
      return null;
   }

   private NXJTreeNode findNodeFromPathInternal(NXJNonLeafNode head, String pathString, boolean returnClosest)
   {
      boolean lastElem = true;
      String nextElem = pathString;
      // Splits off the first title at the first semicolon; lastElem records whether anything
      // remains after it.
      int nSemPos = pathString.indexOf(";");
      if( nSemPos != -1 )
      {
         lastElem = false;
         nextElem = pathString.substring(0, nSemPos);
         pathString = pathString.substring(nSemPos + 1);
      }
      NXJTreeNode child = head.findByTitle(nextElem);
      if( child != null )
      {
         if( lastElem )
            return child;
         else if( child instanceof NXJNonLeafNode )
            return findNodeFromPathInternal( (NXJNonLeafNode)child, pathString, returnClosest);
         else  // child is a leaf node, but we're only part way along the path
         {
            // return the leaf node that matches or discard it
            return returnClosest ? child : null;
         }
      }

      // no child matches the next element of the path,
      // so return the deepest node that did match, if allowed
      return returnClosest ? head : null;
   }

   @Override
   public void us$selectStartForm(NXJNonLeafNode node, String formName)
   {
      // Walks the subtree depth-first. Each leaf whose command is "Start Form" and whose parameter
      // equals formName gets selected in turn, so the last match in traversal order stays
      // selected.
      if( node == null )
         return;

      ListIterator<NXJTreeNode> iter = node.listIterator();
      while( iter.hasNext() )
      {
         NXJTreeNode child = iter.next();
         if( child instanceof NXJLeafNode )
         {
            NXJLeafNode leafNode = (NXJLeafNode)child;

            // hard-coded to match the "Start Form" command
            String cmd = leafNode.getCommand();
            Object prop = leafNode.getCommandParameter();
            if( "Start Form".equals(cmd) && formName.equals(prop) )
            {
               setSelectedNode(leafNode);
            }
         }
         else if( child instanceof NXJNonLeafNode )
            us$selectStartForm((NXJNonLeafNode)child, formName);
      }
   }
}
