/*
 * Builds the text of the debugger tree for a suspended thread's call stack, and reads and writes
 * variable values through that tree. The constructor keeps only the frames whose declaring class
 * starts with no excluded prefix. getChildren expands one node from its id path: the stack node
 * lists one header per frame, a frame node lists 'this' and its visible locals, and deeper nodes
 * list an object's fields or an array's elements. Each expandable child is stored in the caller's
 * HashMap under a key built from its parent key and its position, so a later getChildren or
 * setValue on that id path can find the JDI object again. getValue resolves a name against the
 * locals, then the fields of the frame's class, then the enclosing instances.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidLineNumberException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.torrovo.nxj.compiler.smap.JBizJavaLineMapper;
import com.torrovo.nxj.compiler.smap.NoSuchMappedLineException;
import com.torrovo.nxj.compiler.smap.SourceLocation;
import com.torrovo.nxj.ide.DebuggerTreeConstants;
import com.torrovo.nxj.ide.IDEMsg;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Builds the debugger tree text for the call stack of a suspended thread.
 */
class CallStack implements DebuggerTreeConstants {
  /**
   * Class-name prefixes. A frame or object whose type name starts with any of them is left out of
   * the tree.
   */
  private static String[] EXCLUDE_LIST = DebuggerUtil.excludeList;
  /**
   * Filtered frames in their original order. Frame indexes in id paths and keys are positions in
   * this list, not in the thread's full frame list.
   */
  private List            callStack;
  /**
   * Buffer that appendNameValue writes leaf nodes into.
   */
  private StringBuilder   callTree;
  /**
   * Maps a generated Java source name and line to the SourceLocation shown in frame headers.
   */
  private JBizJavaLineMapper jBizJavaLineMapper;

  /**
   * Keeps only the frames whose declaring class is not excluded.
   */
  CallStack(List callStack, JBizJavaLineMapper jBizJavaLineMapper) {
    // The frames are copied into a new list in order. An empty or fully excluded stack gives an
    // empty list, and the stack node then lists nothing.
    List newStack = new ArrayList();
    ListIterator frameIter = callStack.listIterator();

    while (frameIter.hasNext()) {
      StackFrame frame = (StackFrame) frameIter.next();

      if (isInteresting(frame)) {
        newStack.add(frame);
      }
    }

    this.callStack = newStack;
    this.jBizJavaLineMapper = jBizJavaLineMapper;
  }

  /**
   * Used by the static getObjectTree methods. callStack and the mapper stay null, so such an
   * instance can only run code paths that never touch them, such as appendObject.
   */
  private CallStack() {}

  private static boolean isInteresting(StackFrame frame) {
    return isInteresting(frame.location().declaringType().name());
  }

  /**
   * This is a prefix match, not an equality test: any class whose name merely begins with an entry
   * is excluded. An empty exclude list makes every class interesting.
   */
  private static boolean isInteresting(String className) {
    int    listLen = EXCLUDE_LIST.length;

    for (int i = 0; i < listLen; i++) {
      if (className.startsWith(EXCLUDE_LIST[i])) {
        return false;
      }
    }

    return true;
  }

  private static boolean isInteresting(ObjectReference ref) {
    return isInteresting(ref.referenceType().name());
  }

  /**
   * A path of length 2 whose second element is 1 is the stack node. A path of length 3 is a frame
   * node, and the last segment of its key is the frame index. Longer paths are looked up in the
   * map that earlier expansions filled.
   */
  String getChildren(int[] idPath, HashMap map) {
    StringBuilder msg         = new StringBuilder();
    int    idPathLen = idPath.length;

      // The call stack node itself lists one header per frame.
      if ((idPathLen == 2) && (idPath[1] == 1)) {
      ListIterator frameIter = callStack.listIterator();
      
      while (frameIter.hasNext()) {
        StackFrame frame = (StackFrame) frameIter.next();

        appendCallFrameHeader(frame, msg);
      }
      
      return msg.toString();
    }
    
    // The key covers the whole path, matching the keys that the append methods built from the
    // parent key plus the child position.
    String key = DebuggerUtil.makeHashKey(idPath);
    Object ref;

    if (idPathLen == 3) {
      appendCallFrameChildren(key, map, msg);
    } else {
      ref = map.get(key);

              if (DebuggerUtil.SHOW_TREEHASH) {
                  String val = (ref == null) ? "null" : Integer.toString(ref.hashCode());
                  System.out.println("get hash key>" + key + "< value>" + val);
              }
              // No object is registered for the 'elements' node that appendArray writes. Its
              // parent key, which is this path without its last element, holds the ArrayReference
              // instead, so the elements are listed from there.
              if (ref == null) 
          {
                      //This must be an array member
                      String parentKey = DebuggerUtil.makeHashKey(0,idPath.length - 1,idPath);
                      ref = map.get(parentKey);
                  if (DebuggerUtil.SHOW_TREEHASH) {
                          String val = (ref == null) ? "null" : Integer.toString(ref.hashCode());
                          System.out.println("get hash key>" + parentKey + "< value>" + val);
                      }
                      // Any other unregistered path expands to no text.
                      if (ref == null || !(ref instanceof ArrayReference))
                      return "";

              appendArrayChildren((ArrayReference) ref, key, map, msg);
                  }
          else 
          {
              //This is an object member
              if (DebuggerUtil.SHOW_CALL_TREE) {
                  System.out.println("Appending object for "+ref);
              }
              // Non-array map values written by this class are the ObjectReferences of non-leaf
              // values.
              appendObject((ObjectReference) ref, key, map, msg);
              
                  }
    }

    return msg.toString();
  }


  /**
   * Searches the enclosing instances of 'me' for the one declaring 'fieldName'.
   */
  ObjectReference getSuperClassRef(ObjectReference me, String fieldName) {
    // Only the first field whose name starts with "this$" is followed. If that outer instance's
    // type has no field called fieldName, the search recurses into that instance's own outer
    // reference. The result is null when the outer reference is null or no such field exists.
    ListIterator fieldIter = me.referenceType().allFields().listIterator();
    ObjectReference obj = null;

    while (fieldIter.hasNext()) {
      Field fld = (Field) fieldIter.next();

      if (fld.name().startsWith("this$")) {
        obj = (ObjectReference) me.getValue(fld);
        if (obj == null)
        return null;
         Field f = obj.referenceType().fieldByName(fieldName);

         if (f == null)
          return getSuperClassRef(obj, fieldName);
        if (DebuggerUtil.SHOW_CALL_TREE) {
            System.out.println("Found "+fieldName+" in "+obj);
            System.out.println("Field = "+f);
            System.out.println("Value = "+obj.getValue(f));
        }

        return obj;
      }
    }

        if (DebuggerUtil.SHOW_CALL_TREE) {
            System.out.println(fieldName+" NOT FOUND IN OUTER CLASSES");
    }
    return null;
  }

  /**
   * Only the first token of the tokenized name is resolved. The frame is chosen by stackFrame from
   * the class name and line, and an empty string means that no frame, field or outer instance was
   * found.
   */
  String getValue(String className, int line, String name)
  throws NoSuchVariableException, NoSuchMappedLineException {

    Location location = null;
    ObjectReference      ref = null;
    ReferenceType      rt = null;

      String   name_info[]         = DebuggerUtil.tokenize(name);
      int      nameInfoLen = name_info.length;

      StackFrame frame = stackFrame(className, line);
      if (frame == null) {
          return "";
      }

    // First check against values referenced by the top level name
    try {
        // A local variable wins over a field with the same name. AbsentInformationException,
        // meaning there is no local-variable information, falls through to the field search.
        LocalVariable var = frame.visibleVariableByName(name_info[0]);
        if (var != null) {
            Value varVal = frame.getValue(var);
            return varVal == null ? "null" : varVal.toString();
        }
    }
    catch (AbsentInformationException e) {
        //ignore
    }

          // Then check for a field and get its value
          location = frame.location();
      ref = frame.thisObject();
      rt  = location.declaringType();
      rt.name();
      Field field = rt.fieldByName(name_info[0]);
      // In a static frame thisObject is null, so the search of outer instances is skipped and the
      // result is empty.
      if (field == null)    //not in this class search all outer classes
      {
          if (ref != null)
          ref = getSuperClassRef(ref, name_info[0]);
          if (ref == null) {
              return "";
          }
          rt = ref.referenceType();
          field = rt.fieldByName(name_info[0]);
      }
      // Debug dump of every field of the resolved type. Static fields are read from the type and
      // instance fields from ref.
      if (DebuggerUtil.SHOW_CALL_TREE) {
          ListIterator fieldIter = rt.allFields().listIterator();
            System.out.println("Visible Fields");
            while (fieldIter.hasNext()) {
                Field fld = (Field)fieldIter.next();
                     Value val;
                 if (fld.isStatic())
                  val = rt.getValue(fld);
              else
                  val = ref.getValue(fld);
                    System.out.println("Name = "+fld.name()+" Value = "+val);
              }
      }
      Type    type;
      String typeName;
      try 
      {
        // field.type() throws ClassNotLoadedException when the field's type is not yet loaded in
        // the target VM.
        type    = field.type();
          typeName = field.type().name();
      }
      catch (ClassNotLoadedException e) 
      {
          return "";  //return an empty string if class not loaded
      }     
      Value val;
          // Static fields are read from the type, so they work even without an instance. An
          // instance field with no object yields an empty string.
          if (field.isStatic())
          val = rt.getValue(field);
      else if (ref == null)
          return "";
      else
          val = ref.getValue(field);
      if (val == null) return "null";
          // A primitive type is not a ReferenceType, so its value text is returned directly.
          if (!(type instanceof ReferenceType)) {
              return val.toString();
      }
          // References to types whose names start with com.torrovo.nxj, and NXJ variable types,
          // give an empty string. Other references return their JDI toString text.
          if (typeName.startsWith("com.torrovo.nxj"))
          return "";
          if (!NXJVariableInfo.isNXJVariable((ReferenceType)type))
          return val.toString();
          return "";
  }

  

  /**
   * Looks up the parent node of the edited leaf first. If that node is not registered, it tries up
   * to two more ancestors and falls back to a local of the frame at idPath[2]. For example, the
   * path [a, 1, 2, 5] names local 5 of frame 2: keys of length 3, 2 and 1 are tried and are all
   * absent, because frame and stack nodes are never put in the map, so the local named by the leaf
   * token is set.
   */
  void setValue (int[] idPath, String name, String value, HashMap map)
      throws NoSuchVariableException, NoSuchMappedLineException,
             InvocationException {
    try {
            if (DebuggerUtil.SHOW_TREEHASH) {
                System.out.println("Set value of" + DebuggerUtil.makeHashKey(idPath));
                System.out.println("name info:" + name);
            }
            String[] name_info = DebuggerUtil.tokenize(name);
      int      name_info_len = name_info.length;

      // Strips every token in place, counting down from the last.
      while (--name_info_len >= 0) {
        name_info[name_info_len] = DebuggerUtil.stripName(name_info[name_info_len]);
      }

            int name_info_leaf_index = name_info.length - 1;
            int path_index = idPath.length - 1;
      String    leaf           = DebuggerUtil.stripName(name_info[name_info.length - 1]);

            // The key covers the path without its last element, that is, the parent of the edited
            // leaf.
            String key = DebuggerUtil.makeHashKey(0, path_index, idPath);
            Object ref = map.get(key);

            if (DebuggerUtil.SHOW_TREEHASH) {
                int val = (ref == null) ? 0 : ref.hashCode();
                System.out.println("get hash key>" + key + "< value>" + val);
            }

      // An edited array element's parent is the unregistered 'elements' node, so the array one
      // level up is tried next, and the leaf's name index moves up with it.
      if ((ref == null) && (idPath.length > 2)) {

                // Not registered itself: try the parent node.
        name_info_leaf_index--;
                path_index--;
                key          = DebuggerUtil.makeHashKey(0, path_index, idPath);
                ref          = (ObjectReference) map.get(key);

                if (DebuggerUtil.SHOW_TREEHASH) {
                    int val = (ref == null) ? 0 : ref.hashCode();
                    System.out.println("get hash key>" + key + "< value>" + val);
                }

                if ((ref == null) && (idPath.length > 3)) {

                    // Try one more level up.
                    path_index--;
                    key  = DebuggerUtil.makeHashKey(0, path_index, idPath);
                    ref  = (ObjectReference) map.get(key);

                    if (DebuggerUtil.SHOW_TREEHASH) {
                        int val = (ref == null) ? 0 : ref.hashCode();
                        System.out.println("get hash key>" + key + "< value>" + val);
                    }
                }
            }

            // Frame nodes and the stack node are never put in the map, so a null at every level
            // means the leaf is a local variable.
            if (ref == null) {    // no object found: set a local variable of the frame
                int frameIndex = idPath[2];
                StackFrame frame = (StackFrame)callStack.get(frameIndex);
                LocalVariable var = frame.visibleVariableByName(leaf);
                frame.getValue(var);
                // The text is converted to the local's declared type before it is written.
                frame.setValue(var, DebuggerUtil.make(value, var.type()));
                return;
            }
            // Nodes registered as NXJObjectInfo resolve the member themselves. They receive all
            // the name tokens plus both indexes.
            if (ref instanceof NXJObjectInfo) {
        ((NXJObjectInfo) ref).setMemberValue(name_info, idPath,
                                             name_info_leaf_index,
                                             path_index, value, map);
      } else {
        setJavaFieldValue((ObjectReference) map.get(key), leaf, value);
      }
        } catch (AbsentInformationException e) {
            // JDI failures are turned into NoSuchVariableException with a localized message.
            throw new NoSuchVariableException(IDEMsg.getMessage("NO_LOCAL_VAR_INFO", new Object[] {
                                              name }));
        } catch (InvalidTypeException e) {
            throw new NoSuchVariableException(IDEMsg.getMessage("TYPE_INCOMPAT"));
        } catch (ClassNotLoadedException e) {
            throw new NoSuchVariableException(IDEMsg.getMessage("CLASS_NOT_LOADED"));
    }
  }

  /**
   * A field that currently holds a string gets a new string created in the target VM. Any other
   * value, including a null in a String field, is converted from text by the field's declared
   * type.
   */
  static void setJavaFieldValue(ObjectReference ref, String member,
                                String value)
      throws ClassNotLoadedException, InvalidTypeException {
    ReferenceType rt  = ref.referenceType();
    Field         fld = rt.fieldByName(member);
    Value curValue = ref.getValue(fld);
    Value newValue;

    if (curValue instanceof StringReference) {
      newValue = DebuggerUtil.makeString(curValue.virtualMachine(), value);
    } else {
      newValue = DebuggerUtil.make(value, fld.type());
    }

    ref.setValue(fld,newValue);
  }

  private static void addLeafNode(StringBuilder treeMsg, boolean isAssignable,
                            String name, String value) {
    treeMsg.append("1");
    treeMsg.append('\uf8ff');
    treeMsg.append(isAssignable ? "0"
            : "1");
    treeMsg.append('\uf8ff');
    treeMsg.append(name);
    treeMsg.append('\uf8ff');
    treeMsg.append(value);
    treeMsg.append('\uf8ff');    
    if (DebuggerUtil.SHOW_CALL_TREE) {
        System.out.println("Adding leaf node: "+name+" : "+value);
    }
  }

  private static void addObjectNode(StringBuilder treeMsg, String name) {
    treeMsg.append("22");
    treeMsg.append('\uf8ff');
    treeMsg.append(0);  // not used for an object node
    treeMsg.append('\uf8ff');
    treeMsg.append(name);
    treeMsg.append('\uf8ff');
    if (DebuggerUtil.SHOW_CALL_TREE) {
        System.out.println("Adding object node: "+name);
    }
  }

  /**
   * Keys for object children use i + offset, the index in the fields array, so leaf fields also
   * use up numbers. With offset 2, an object held in the third field is stored under key index 4.
   */
  static String getObjectTree(Object[] fields, Map fldVals, String key, HashMap map, int offset) {
    CallStack cStack = new CallStack();
    StringBuilder   treeMsg = new StringBuilder();      

    for (int i = 0, len = fields.length; i < len; i++) {
      Field fld  = (Field) fields[i];
      String name = fld.name();
      Value value = (Value) fldVals.get(fld);

              if (DebuggerUtil.SHOW_TREEHASH) {
                  System.out.println("CallStack: field name>" + name + "< value>"
                          + ((value == null) ? "null"
                                             : ("" + value.hashCode())));
              }
              if ((value == null) || isLeaf(value)) {
        String valueStr = (value == null) ? "null"
                                          : value.toString();

        if (valueStr.equals("")) {
          valueStr = "\uf8fe";
        }

        addLeafNode(treeMsg, !fld.isFinal(), name, valueStr);
      } else {
        addObjectNode(treeMsg, name);

                  String which = DebuggerUtil.makeHashKey(key, i + offset);

                  if (DebuggerUtil.SHOW_TREEHASH) {
                      System.out.println("CallStack: put hash key>" + which + "< value>"
                              + ((value == null) ? "null"
                                                 : ("" + value.hashCode())));
                  }
        map.put(which, value);    // add object to HashMap
      }
    }

    return treeMsg.toString();
  }

    /**
     * Generates the tree text for the children of object 'value'.
     */
    static String getObjectTree(Value value, String key, HashMap map) {
        // The instance only carries the call into appendObject, which uses no instance state.
        CallStack cStack = new CallStack();
        StringBuilder   tree = new StringBuilder();
        ObjectReference ref = (ObjectReference)value;
        cStack.appendObject(ref,key,map,tree);
                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("CallStack: object tree>" + value +
                                       "< tree>" + tree.toString() + "<");
                }
        return tree.toString();
    }

  /**
   * Finds the frame of class 'className' (or one of its inner classes) that
   * contains code for 'line'.
   */
  private StackFrame stackFrame(String className, int line) {
    // Matches className itself and nested classes through the "$" prefix, so "Foo" matches "Foo$1"
    // but not "FooBar". The first class match is kept as a fallback.
    StackFrame frame = null;
    ListIterator frameIter = callStack.listIterator();
    String prefix = className+"$";

    while (frameIter.hasNext()) {
      try {
        StackFrame candidate = (StackFrame) frameIter.next();

        Location frameLoc = candidate.location();
                String frameClass = frameLoc.declaringType().name();

        if (!frameClass.equals(className)) {
                    if (!frameClass.startsWith(prefix))
                        continue;
                }

        if (frame == null)
          frame = candidate;

        // A candidate is returned as soon as this call completes. If it throws one of the two
        // caught exceptions, the search moves on to the next frame.
        frameLoc.method().locationsOfLine(line);
        return candidate;
      } catch (InvalidLineNumberException e) {}
      catch (AbsentInformationException e) {}
    }

            // We will get to here only if the situation arises where we couldn't find
            // a valid stack frame with the line number, but did find a stack frame
            // with a valid declaring class.  This can happen when the class fields are
            // defined but local variables for code on line 'line' have not yet
            // been defined (still running earlier code).  If we have determined
            // a frame with a valid declaring class then use it, otherwise return
            // null.
    return frame;
  }

  /**
   * Writes one header record that shows "source:line:method()" after mapping through the line
   * mapper.
   */
  private void appendCallFrameHeader(StackFrame frame, StringBuilder msg) {
    Location location = null;
      String defaultName = IDEMsg.getMessage("UNKNOWN");
    String methodName = null;
    String sourceName = defaultName;
    int    lineNumber = 0;
      SourceLocation jBizLocation = null;
      if (DebuggerUtil.SHOW_CALL_TREE) {
          System.out.println("Appending frame header for "+frame);
      }
    // Native frames or missing debug information give "UNKNOWN:0:UNKNOWN()".
    try {
        location = frame.location();
        sourceName = location.sourceName();
      lineNumber = location.lineNumber();
      jBizLocation = jBizJavaLineMapper.jBizLocation(sourceName,lineNumber);
      sourceName = jBizLocation.getSourceName();
      methodName = location.method().name();
            lineNumber = jBizLocation.getLineNumber();
    } catch (NativeMethodException | AbsentInformationException e) {
        sourceName = defaultName;
        methodName = defaultName;
        lineNumber = 0;
    }
        catch (NoSuchMappedLineException e) {
            // keep the unmapped source name and line number
            if (methodName == null)
            methodName = defaultName;
        }
        msg.append("21");
        msg.append('\uf8ff');
        msg.append(0);  // not used for an object node
        msg.append('\uf8ff');
        msg.append(sourceName);
        msg.append(":");
        msg.append(lineNumber);
        msg.append(":");
        msg.append(methodName);
        msg.append("()");
        msg.append('\uf8ff');
    }

  private void appendCallFrameChildren(String key, HashMap map, StringBuilder msg) {
      if (DebuggerUtil.SHOW_CALL_TREE) {
        System.out.println("Appending children for "+key);
      }
      // The frame index is the last '+' segment of the key.
      int frameId = Integer.parseInt(key.substring(key.lastIndexOf('+') + 1));
    StackFrame frame = (StackFrame) callStack.get(frameId);
    Location location = null;
    int    childIndex = 0;
    ReferenceType type;
      if (DebuggerUtil.SHOW_CALL_TREE) {
        System.out.println("Appending children for frame "+frame);
      }
      String defaultName = IDEMsg.getMessage("UNKNOWN");
      String methodName = null;    
      String sourceName = defaultName;
      int    lineNumber = 0;
      SourceLocation jBizLocation = null;
      List visVars = null;
      // Any of these failures, including a line that cannot be mapped, leaves visVars null, so
      // only 'this' is listed for the frame.
      try {
          visVars = frame.visibleVariables();
          location = frame.location();
          sourceName = location.sourceName();
          lineNumber = location.lineNumber();
          jBizLocation = jBizJavaLineMapper.jBizLocation(sourceName,lineNumber);
          sourceName = jBizLocation.getSourceName();
          methodName = location.method().name();
          lineNumber = jBizLocation.getLineNumber();
      } catch (NativeMethodException | AbsentInformationException e) {
          visVars = null;
      }
      catch (NoSuchMappedLineException e) {
          visVars = null;
      } 

    // Start with the toplevel object if available.
    ObjectReference thisRef = frame.thisObject();

    // An NXJ-typed 'this' is shown as a read-only leaf. Any other 'this' becomes an object node
    // registered at index 0.
    if (thisRef != null) {
      DebuggerUtil.deriveName("this", thisRef);
      
          type = thisRef.referenceType();
      if (NameTranslator.isNXJType(type)) {
        String valueStr = thisRef.toString();

        if (valueStr.equals("")) {
          valueStr = "\uf8fe";
        }

        addLeafNode(msg, false, "this", valueStr);
      } else {
        addObjectNode(msg, "this");

                String which = DebuggerUtil.makeHashKey(key, childIndex);

                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("CallStack: put hash key>" + which + "< value>"
                            + thisRef.hashCode());
                }
        map.put(which, thisRef);    // add object to HashMap
      }

      childIndex++;
    }

    // Now add all of the visible variables.
      if (visVars != null)
      {
    // Locals are read together and sorted by name, so a node's position, and with it its key,
    // stays the same when the frame is expanded again.
    Map  varVals = frame.getValues(visVars);
          Object[] sortedNames = DebuggerUtil.sortSet(varVals.keySet(), new LocalVariableNameComparator());
    int numVisVars = sortedNames.length;
          int len = numVisVars;
          for (int i = 0; i < len; i++) {
      LocalVariable var = (LocalVariable) sortedNames[i];
      String name = var.name();
      // Skipped entries never advance childIndex, so keys follow the order of the nodes written.
      // With 'this', an int local a and an object local b, b is stored under index 2.
      if (name.startsWith("us$"))
      continue;
      Value value = (Value) varVals.get(var);
      
      if ((value == null) || isLeaf(value)) {
        String valueStr = (value == null) ? "null"
                                          : value.toString();

        if (valueStr.equals("")) {
          valueStr = "\uf8fe";
        }
        addLeafNode(msg, true, name, valueStr);
      } else {
                     
              ObjectReference ref = (ObjectReference) value;
                      type = ref.referenceType();
              // Form-typed locals are left out of the tree entirely.
              if (NXJFormInfo.isNXJForm(type)) continue;
                      boolean isNXJ = NXJDBValueInfo.isNXJDBValue(type);
              // DB values are written by NXJDBValueInfo instead of a plain object node. An
              // InvocationException is ignored, and the reference is still registered below.
              if (isNXJ) {
                  try {
                  NXJDBValueInfo info = new NXJDBValueInfo(ref,name);
                  info.appendValue(name,info.getValue(),msg);
                  }
                  catch (InvocationException e) {};
              }
              else {
          addObjectNode(msg, name);
              }

        String which = DebuggerUtil.makeHashKey(key, childIndex);

                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("CallStack: put hash key>" + which + "< value>"
                            + ref.hashCode());
                }
        map.put(which, ref);    // add object to HashMap
      }

      childIndex++;
    }
      }
  }

  /**
   * Arrays show a length leaf and an 'elements' node. NXJ types delegate their children to
   * NXJObjectInfo. Plain objects list their fields sorted by name, with outer-instance references
   * first.
   */
  private void appendObject(ObjectReference obj, String key, HashMap map, StringBuilder tree) {
    ReferenceType rt = obj.referenceType();

        if (obj instanceof ArrayReference) {
                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("Array object " + obj);
                }
                appendArray((ArrayReference) obj, tree);
      return;
    }
    if (NameTranslator.isNXJType(rt)) {
                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("NXJ object " + obj);
                }
      NXJObjectInfo objInfo = NameTranslator.makeNXJObject(obj, "");

      try {
        // Invocation and class-loading failures are ignored, leaving whatever text was already
        // appended.
        objInfo.appendChildren(key, tree, map);
      } catch (InvocationException e) {
      } catch (ClassNotLoadedException e) {
      }
      return;
    }
    else {
           if (DebuggerUtil.SHOW_TREEHASH) {
               System.out.println("Regular Java object " + obj);
           }
    }
    List fields     = rt.allFields();
    int len = fields.size();
    Map  fldVals    = obj.getValues(fields);
    Object[] sortedFlds = DebuggerUtil.sortSet(fldVals.keySet(), new FieldNameComparator());
    int pos = 0;
      // Outer instance references come first.
      for (int i = 0; i < len; i++) {            
      Field fld = (Field) sortedFlds[i];
      Value value = (Value) fldVals.get(fld);
          String name = fld.name();

          if (!name.startsWith("this$")) continue;

      String valueStr = (value == null) ? "null"
                                          : value.toString();

          if (valueStr.equals("")) {
          valueStr = "\uf8fe";
          }
          name = DebuggerUtil.deriveName(name,value);
          addLeafNode(tree, false,name,
                        valueStr);
          pos++;
       }
    
    // pos counts nodes from both passes, so keys match the position of the written node. With the
    // fields this$0, count (int) and list (object), list is stored under index 2.
    for (int i = 0; i < len; i++) {
      Field fld = (Field) sortedFlds[i];
      Value value = (Value) fldVals.get(fld);
          String name = fld.name();

          if (name.startsWith("this$")) continue;

      if ((value == null) || isLeaf(value)) {
        String valueStr = (value == null) ? "null"
                                          : value.toString();

        if (valueStr.equals("")) {            
          valueStr = "\uf8fe";
        }
              addLeafNode(tree, !fld.isFinal(), name,
                          valueStr);
              pos++;

      } else {
        addObjectNode(tree, name);

                // The child key uses the position of the node as written, counting the outer
                // instance references listed first.
                String which = DebuggerUtil.makeHashKey(key, pos++);

                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("CallStack: put hash key>" + which + "< value>"
                            + (value.hashCode()));
                }
        map.put(which, value);    // add object to HashMap
      }
    }
  }

    
    private void appendArray(ArrayReference ar, StringBuilder tree) {
        addLeafNode(tree, false, "length", Integer.toString(ar.length()));
        addObjectNode(tree, "elements");
    }
    
    /**
     * Each element is written as "[i]". Since every element writes exactly one node, the key index
     * i is also its position.
     */
    private void appendArrayChildren(ArrayReference ar, String key, HashMap map, StringBuilder tree) {
        int size = ar.length();
        Value ref;
        String name;
        for (int i = 0; i<size ; i++) {
            name = "[" + i + "]";
            ref = ar.getValue(i);
            if (ref == null || isLeaf(ref)) {
                String valueStr = (ref == null) ? "null" : ref.toString();
                if (valueStr.equals("")) valueStr = "\uf8fe";
                addLeafNode(tree, true, name, valueStr);
            }
            else {
                addObjectNode(tree, name);
                String which = DebuggerUtil.makeHashKey(key, i);
                if (DebuggerUtil.SHOW_TREEHASH) {
                    System.out.println("CallStack: put hash key>" + which + "< value>" +
                                       (ref.hashCode()));
                }
                map.put(which, ref);
            }
        }
    }

  /**
   * Only the last name level can be a leaf. Any earlier level is treated as an object to descend
   * into.
   */
  private static boolean isLeaf(String[] names, int level, Value def) {
    if (level != (names.length - 1)) {
      return false;
    }

    return isLeaf(def);
  }

  /**
   * Primitives and strings are shown inline. Every other non-null value, arrays included, becomes
   * an expandable node. Callers handle null separately.
   */
  private static boolean isLeaf(Value def) {
    return ((def instanceof PrimitiveValue) ||
            (def instanceof StringReference));
  }

  private void appendNameValue(String name, Value value, boolean isVariable) {
    String valueStr = (value == null) ? "null"
                                      : value.toString();

    if (valueStr.equals("")) {
      valueStr = "\uf8fe";
    }

    addLeafNode(callTree, isVariable, name, valueStr);
  }

  /**
   * Orders fields by name.
   */
  static class FieldNameComparator implements Comparator {

    /**
     * Uses String.compareTo, so the order is case-sensitive: "Zeta" sorts before "alpha".
     */
    public int compare(Object o1, Object o2) {
      Field n1 = (Field) o1;
      Field n2 = (Field) o2;

      return n1.name().compareTo(n2.name());
    }
  }

  /**
   * Orders local variables by name.
   */
  static class LocalVariableNameComparator implements Comparator {

    /**
     * Same case-sensitive ordering as for fields. It keeps the order of the locals, and so their
     * child keys, repeatable.
     */
    public int compare(Object o1, Object o2) {
      LocalVariable lv1 = (LocalVariable) o1;
      LocalVariable lv2 = (LocalVariable) o2;

      return lv1.name().compareTo(lv2.name());
    }
  }
}
