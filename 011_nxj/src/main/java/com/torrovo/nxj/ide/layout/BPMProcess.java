/*
 * Keeps the analysed structure of one BPM process definition and serves it to the compiler as a
 * column-metadata connection. findOrCreateProcess resolves a definition path, reuses a single
 * cached instance while the file is unchanged, and otherwise builds a tree of ProcessInfo nodes
 * through the designer implementation loaded at class initialisation. The name queries walk that
 * tree by slash-separated activity labels. getColumnMetaDataIterator returns the cached instance
 * itself as the Iterator, so the position and operand list it sets up are shared by every caller
 * of the same definition.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.CompileTimeActivityConnection;
import com.torrovo.nxj.compiler.CompileTimeColumnMetaData;
import com.torrovo.nxj.compiler.CompileTimeDatabaseConnection;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.mgr.datatypes.NXJType;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

 public class BPMProcess implements CompileTimeDatabaseConnection, CompileTimeActivityConnection, Iterator
 {

  /**
   * Column metadata for one process operand; instances order by name and report their type by
   * parsing the nxjType text.
   */
  static class OperandInfo implements Comparable, CompileTimeColumnMetaData
  {
   public String value;
   public String control;
   public String name;
   public String nxjType;
   public int length;
   public boolean visibleInSubtree;

   public int compareTo(Object o)
   {
    OperandInfo other = (OperandInfo) o;
    return name.compareTo(other.name);
   }
   public String getName() throws SQLException { return name; };
   public short getNXJType() throws SQLException { return NXJType.parseTypeName(nxjType); };
   public int getDisplaySize() throws SQLException { return length; };
  }

  public static final String TEXT_FIELD = "TextField";
  public static final String TEXT_AREA = "TextArea";
  public static final String CHECKBOX = "Checkbox";
  public static final String FILE_CHOOSER = "FileChooser";
  public static final String LINK = "Link";
  public static final String DROPDOWN = "Dropdown";
  public static final String IFRAME = "IFrame";
  public static final String LABEL_SEPARATOR = "/";

  /**
   * One node of the process tree; the empty defaults mean loops over a node with no content run
   * zero times.
   */
  public static class ProcessInfo implements Comparable
  {
   String name = "";
   OperandInfo[] operands = new OperandInfo[0];
   ProcessInfo[] subprocesses = new ProcessInfo[0];
   String[] states = new String[0];
   public int compareTo(Object o)
   {
    ProcessInfo other = (ProcessInfo) o;
    return name.compareTo(other.name);
   }
  }
  private ProcessInfo topLevelProcess;

  private String path;

  /**
   * A single-entry cache: only the last resolved definition is kept, stamped with the file time at
   * which it was built.
   */
  private static BPMProcess cachedProcess;
  private static long cachedTime;

  /**
   * Null when the implementation class cannot be loaded or created; every static method below then
   * does nothing or returns an empty array, and saving reports true.
   */
  private static final BPMDesignerInterface designerInterface;
  static
  {
   BPMDesignerInterface dInt = null;
   try
   {
    Class claz = null;
    try
    {
     claz = BPMProcess.class.getClassLoader().loadClass("com.torrovo.nxj.ide.layout.BPMDesignerInterfaceImpl");
    }
    catch(Throwable t)
    {
     try
     {
      // Second attempt through the defining loader of the calling class, reached only when the
      // class loader of BPMProcess fails.
      claz = Class.forName("com.torrovo.nxj.ide.layout.BPMDesignerInterfaceImpl");
     }
     catch(Throwable t2)
     {
      UDebug.log("Error loading bmp interface");
     }
    }
    if (claz != null)
    {
     dInt = (BPMDesignerInterface) claz.newInstance();
    }
   }
   catch(Throwable t) {UDebug.log(t);}
   designerInterface = dInt;
  }

  private BPMProcess(String path)
  {
   // Without a designer implementation the tree is a single unnamed node with no operands,
   // subprocesses or states.
   topLevelProcess = designerInterface == null ? new ProcessInfo() : designerInterface.analyzeProcess(path);
   this.path = path;
  }

  /**
   * Depth-first, so a child A holding B adds "A" then "A/B"; each name carries the full path from
   * the top.
   */
  private void addActivityNames(ArrayList<String> names, ProcessInfo processInfo, String prefix)
  {
   for (int i = 0; i < processInfo.subprocesses.length; i ++)
   {
    ProcessInfo sub = processInfo.subprocesses[i];
    String name = prefix.length() == 0 ? sub.name : prefix + LABEL_SEPARATOR + sub.name;
    names.add(name);
    addActivityNames(names, sub, name);
   }
  }

  public static void closeProcessDefinition(String path)
  {
   if (designerInterface != null)
   {
    designerInterface.closeProcessDefinition(path);
   }
  }

  /**
   * A leading "*" is dropped. A relative name gets backslashes turned into slashes, the source
   * prefix and ".xml" added when missing, and is made absolute, so "orders" becomes prefix +
   * "/orders.xml" before resolution.
   */
  public static BPMProcess findOrCreateProcess(String path)
  {
   path = path.startsWith("*") ? path.substring(1) : path;
   File file = new File(path);
   if (!file.isAbsolute())
   {
    path = path.replace('\\', '/');
    String prefix = Browser.getSourcePrefix(48) + "/";
    if (!path.startsWith(prefix)) path = prefix + path;
    if (!path.endsWith(".xml")) path += ".xml";
    path = Project.currentProject.getAbsolutePath(path);
    file = new File(path);
   }
   long fileTime = file.lastModified();
   // File.lastModified gives 0 for a missing file, so a cached entry for an absent file stays
   // valid; any newer timestamp forces a fresh analysis.
   if (cachedProcess != null && path.equals(cachedProcess.path) && cachedTime >= fileTime) return cachedProcess;
   cachedProcess = new BPMProcess(path);
   cachedTime = fileTime;
   return cachedProcess;
  }

  public String getBPMProcessName()
  {
   return topLevelProcess.name;
  }

  public String getBPMProcessName(String processName, String activityName)
  {
   // Only "<Start>" maps to a process name; every other activity gives null.
   return activityName.equals("<Start>") ? findOrCreateProcess(processName).getBPMProcessName() : null;
  }

  public String[] getActivityStates(String path, String activityName)
  {
   return findOrCreateProcess(path).getActivityStates(activityName);
  }

  public String[] getActivityStates(String activityName)
  {
   // An activity path that does not resolve yields an empty state list, not null.
   ProcessInfo processInfo = getProcessInfo(activityName);
   return processInfo == null ? new String[0] : processInfo.states;
  }

  public String[] getAllActivityNames()
  {
   ArrayList<String> names = new ArrayList<String>();
   names.add("<Start>");
   addActivityNames(names, topLevelProcess, "");
   String[] rval = names.toArray(new String[names.size()]);
   Arrays.sort(rval);
   return rval;
  }

  private ProcessInfo getChild(ProcessInfo parent, String name)
  {
   for (int i = 0; i < parent.subprocesses.length; i ++)
   {
    ProcessInfo sub = parent.subprocesses[i];
    if (sub.name.equals(name)) return sub;
   }
   return null;
  }

  /**
   * The part before the last slash selects the node whose operand array is searched; the match is
   * against the full name that was passed in.
   */
  public OperandInfo getOperand(String name)
  {
   ProcessInfo processInfo;
   int lastSlash = name.lastIndexOf(LABEL_SEPARATOR);
   if (lastSlash == -1) processInfo = topLevelProcess;
   else processInfo = getProcessInfo(name.substring(0, lastSlash));

   for (int i = 0; i < processInfo.operands.length; i ++)
   {
    OperandInfo operand = processInfo.operands[i];
    if (operand.name.equals(name)) return operand;
   }
   return null;
  }

  /**
   * For "A/B" the walk adds the top node's subtree-visible operands, then A's subtree-visible
   * ones, then every operand of B, and stops; a missing child ends the walk with what has been
   * gathered so far.
   */
  public String[] getOperandNames(String activityName)
  {
   ArrayList<String> names = new ArrayList<String>();
   ProcessInfo currentProcess = topLevelProcess;
   StringTokenizer tokenizer = new StringTokenizer(activityName, LABEL_SEPARATOR);

   boolean forWhere = "<Start>".equals(activityName);
   
   if (!"<Start>".equals(activityName))
   {
    // ancestors contribute only their subtree-visible operands, the activity itself all of them
    while (currentProcess != null)
    {
     boolean hasMoreTokens = tokenizer.hasMoreTokens();
     for (int i = 0; i < currentProcess.operands.length; i ++)
     {
      OperandInfo operand = currentProcess.operands[i];
      if (!hasMoreTokens || operand.visibleInSubtree) names.add(operand.name);
     }
     if (hasMoreTokens)
     {
      currentProcess = getChild(currentProcess, tokenizer.nextToken());
     }
     else break;
    }
    
   }
   else
   {
    // "<Start>" takes all operands of the top node and none from subprocesses.
    for (int i = 0; i < currentProcess.operands.length; i ++)
    {
     OperandInfo operand = currentProcess.operands[i];
     names.add(operand.name);
    }
   }
   String[] rval = names.toArray(new String[names.size()]);
   Arrays.sort(rval);
   return rval;
  }

  public static String[] getModifiedProcessDefinitions()
  {
   return designerInterface == null ? new String[0] : designerInterface.getModifiedProcessDefinitions();
  }

  public static String[] getOpenProcessDefinitions()
  {
   return designerInterface == null ? new String[0] : designerInterface.getOpenProcessDefinitions();
  }

  /**
   * "<Start>" and an empty name both give the top node; any label with no matching child returns
   * null.
   */
  private ProcessInfo getProcessInfo(String name)
  {
   if (name.equals("<Start>")) return topLevelProcess;
   ProcessInfo currentProcess = topLevelProcess;
   StringTokenizer tokenizer = new StringTokenizer(name, LABEL_SEPARATOR);
   while (tokenizer.hasMoreTokens())
   {
    boolean found = false;
    String token = tokenizer.nextToken();
    for (int i =0; i < currentProcess.subprocesses.length; i ++)
    {
     ProcessInfo subprocess = currentProcess.subprocesses[i];
     if (subprocess.name.equals(token))
     {
      currentProcess = subprocess;
      found = true;
      break;
     }
    }
    if (!found)
    {
     return null;
    }
   }
   return currentProcess;
  }

  public static void openProcessDefinition(String path, boolean isRead)
  {
   if (designerInterface != null) designerInterface.openProcessDefinition(path);
  }
  public static void renameProcessDefinition(String oldPath, String newPath)
  {
   if (designerInterface != null) designerInterface.renameProcessDefinition(oldPath, newPath);
  }
  public static boolean saveProcessDefinition(String path)
  {
   return designerInterface == null ? true : designerInterface.saveProcessDefinition(path);
  }
  public static void setModified(String path, boolean modified)
  {
   if (designerInterface != null) designerInterface.setModified(path, modified);
  }

  /**
   * Leaves topLevelProcess and path null; the connection methods work through findOrCreateProcess,
   * not through this instance's own tree.
   */
  public BPMProcess()
  {
  }

  public String getName() {return "NXJBPMConnection";}
  public String getDriverName() {return "BPMProcess";}
  public boolean isDefault() {return false;}
  public boolean isCaseInsensative() {return false;}

  /**
   * The text before the first slash names the definition and the rest is the activity, so
   * "orders/Review/Approve" reads activity "Review/Approve" from definition "orders".
   */
  public Iterator getColumnMetaDataIterator(String sql) throws SQLException
  {
   int idx = sql.indexOf("/");
   String key = sql.substring(0, idx); //name of the definition
   String activity = sql.substring(idx + 1);
   BPMProcess bpm = findOrCreateProcess(key);
   bpm.initIterator(activity);
   // The returned iterator is the cached process, so a second call for the same definition
   // restarts any iteration already in progress.
   return bpm;
  }

  private int position, columnCount;
  private String[] allOperands;

  /**
   * Must run before hasNext and next, which read the position, count and name array set here.
   */
  private void initIterator(String activity)
  {
   position = 0;
   allOperands = getOperandNames(activity);
   columnCount = allOperands.length;
  }

  public PreparedStatement parseSQLStatement(String sql) throws SQLException
  {
   return null;
  }
  public Connection getJdbcConnection() throws SQLException
  {
   return null;
  }

  public boolean hasNext()
  {
   return position < columnCount;
  }

  public Object next()
  {
   // Looks each sorted name up again to return its OperandInfo rather than the string.
   return getOperand(allOperands[position ++]);
  }

  public void remove()
  {

  }
 }
