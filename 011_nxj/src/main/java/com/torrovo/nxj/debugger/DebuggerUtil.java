/*
 * Static helpers for a JDI-based debugger, plus settings read from a resource bundle. When the
 * class loads, the bundle supplies the execution method names and their info, an exclude list and
 * trace tokens; these fill the static arrays and the trace flags that other classes read.
 * Connector getters read the same bundle and fall back to fixed defaults. Other helpers build
 * '+'-joined keys from int stacks and search class hierarchies and stack frames. They also turn
 * strings into mirror values in the target VM and invoke methods or constructors there.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.BooleanType;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

class DebuggerUtil  {
  private static final String RESOURCE_NAME = "com.torrovo.nxj.debugger.debugger";
  /**
   * Placed between elements in every composite key, so the stack {3,7,2} becomes "3+7+2".
   */
  private static final char HASH_KEY_SEPARATOR = '+'; 

  /**
   * Each jpda token assigns this int rather than combining with it, so when several jpda_* tokens
   * are given the last one wins, unless "all" is also given.
   */
  static int SHOW_JPDA = 0;
  static ResourceBundle bundle;
  static boolean SHOW_TRACE_ALL = false;
  /**
   * Set only when both call_tree and form_tree end up enabled, which "all" also causes.
   */
  static boolean SHOW_TREE = false;
  static boolean SHOW_CALL_TREE = false;
  static boolean SHOW_FORM_TREE = false;
  static boolean SHOW_APP_SENTINELS = false;
  static boolean SHOW_BREAKPOINTS = false;
  static boolean SHOW_IDE = false;
  static boolean SHOW_EXEC = false;
  static boolean SHOW_EVENTS = false;
  static boolean SHOW_SYNCH = false;
  static boolean SHOW_TREEHASH = false;
  static boolean SHOW_OTHER = false;
  
  /**
   * Parallel to appExecutionInfo: entry i there is the raw bundle string stored under
   * "application.execution." plus the name at index i here.
   */
  static String[] appExecutionNames;
  static String[] appExecutionInfo;
  static String[] excludeList;
  
  /**
   * Plain lexicographic String order; any element that is not a String fails the cast with
   * ClassCastException.
   */
  static class NameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      String name1 = (String)o1;
      String name2 = (String)o2;
      return name1.compareTo(name2);
    }
  }

  /**
   * Orders JDI fields by name only, so two fields with the same name in different classes compare
   * as equal.
   */
  static class FieldNameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      Field field1 = (Field)o1;
      Field field2 = (Field)o2;
      String name1 = field1.name();
      String name2 = field2.name();
      return name1.compareTo(name2);
    }
  }
  
  /**
   * Tokens must match exactly and are case-sensitive, and unknown tokens are ignored. Flags are
   * only ever switched on, never cleared, so a second call can add flags but cannot remove them.
   */
  static void setTraceFlags( String[] tracemessages ) {
    for (int i = 0; i < tracemessages.length; i++) {
      String tracemessage = tracemessages[i];
      if (tracemessage.equals("all")) {
        SHOW_TRACE_ALL = true;
      } else if (tracemessage.equals("call_tree")) {
        SHOW_CALL_TREE = true;
      } else if (tracemessage.equals("form_tree")) {
        SHOW_FORM_TREE = true;
      } else if (tracemessage.equals("app_sentinels")) {
        SHOW_APP_SENTINELS = true;
      } else if (tracemessage.equals("breakpoints")) {
        SHOW_BREAKPOINTS = true;
      } else if (tracemessage.equals("ide")) {
        SHOW_IDE = true;
      } else if (tracemessage.equals("exec")) {
        SHOW_EXEC = true;
      } else if (tracemessage.equals("events")) {
        SHOW_EVENTS = true;
      } else if (tracemessage.equals("synch")) {
        SHOW_SYNCH = true;
      } else if (tracemessage.equals("treehash")) {
        SHOW_TREEHASH = true;
      } else if (tracemessage.equals("other")) {
        SHOW_OTHER = true;
      } else if (tracemessage.equals("jpda")) {
        SHOW_JPDA = 0xFFFFFF;
      } else if (tracemessage.equals("jpda_events")) {
        SHOW_JPDA = 4;
      } else if (tracemessage.equals("jpda_objrefs")) {
        SHOW_JPDA = 0x10;
      } else if (tracemessage.equals("jpda_receives")) {
        SHOW_JPDA = 0x2;
      } else if (tracemessage.equals("jpda_reftypes")) {
        SHOW_JPDA = 0x8;
      } else if (tracemessage.equals("jpda_sends")) {
        SHOW_JPDA = 0x1;
      }
    }

    // Expanding "all" after the loop makes it override any jpda_* value, whatever the token order;
    // for example "jpda_sends all" still ends with SHOW_JPDA at 0xFFFFFF.
    if (SHOW_TRACE_ALL) {
      SHOW_BREAKPOINTS = true;
      SHOW_APP_SENTINELS = true;
      SHOW_TREEHASH = true;
      SHOW_SYNCH = true;
      SHOW_EXEC = true;
      SHOW_CALL_TREE = true;
      SHOW_FORM_TREE = true;
      SHOW_OTHER = true;
      SHOW_EVENTS = true;
      SHOW_IDE = true;
      SHOW_JPDA = 0xFFFFFF;
    }
    if (SHOW_CALL_TREE && SHOW_FORM_TREE) {
      SHOW_TREE = true;
    }
  }
  
  static {
    // The order matters because getValues needs appExecutionNames. A missing key throws and skips
    // every later step: if "dontdebug" is absent, the execution arrays are already set but
    // excludeList stays null and all trace flags stay false.
    try {
      bundle = ResourceBundle.getBundle(RESOURCE_NAME);
      String s = bundle.getString("application.execution.methods");
      appExecutionNames = getTokens(s);
      appExecutionInfo = getValues("application.execution.", appExecutionNames);
      s = bundle.getString("dontdebug");
      excludeList = getTokens(s);
      s = bundle.getString("tracemessages");
      String[] tracemessages = getTokens(s);
      setTraceFlags(tracemessages);
    } catch (Exception e) {
      // ignore
    }
  }
  
  /**
   * Falls back to "9000" when the key is missing, and also when the bundle failed to load and is
   * null, because the resulting exception is caught as well.
   */
  static String getConnectorPort() {
      try {
        return bundle.getString("connector.portnumber");
      } catch (Exception e) {
      }
      return "9000";
  }
  
  static String getConnectorHost() {
    try {
      return bundle.getString("connector.hostname");
    } catch (Exception e) {
    }
    return "localhost";
  }

  static String getConnectorAddress() {
    try {
      return bundle.getString("connector.address");
    } catch (Exception e) {
    }
    return "nxjdebugger";
  }

  static String getConnectorType() {
    try {
      return bundle.getString("connector.type");
    } catch (Exception e) {
    }
    return "com.sun.jdi.SocketAttach";
  }

  /**
   * Returns one token array per key; row i holds the tokens of the bundle value for prefix +
   * keys[i]. A missing key throws here, because nothing catches it.
   */
  static String[][] getInfo(String prefix, String[] keys) {
    String s[][] = new String[keys.length][];
    int lim = keys.length;
    for (int i=0; i < lim; i++) {
      s[i] = getInfo(prefix, keys[i]);
    }
    return s;
  }
  
  private static String[] getInfo(String prefix, String key) {
      String s = bundle.getString(prefix + key);
      return getTokens(s);
  }
  
  /**
   * Unlike getInfo, each value is kept as the untokenized bundle string.
   */
  private static String[] getValues(String prefix, String[] keys) {
    String[] values = new String[keys.length];
    for (int i=0, lim = keys.length; i < lim; i++) {
      values[i] = bundle.getString(prefix + keys[i]);
    }
    return values;
  }
  
  /**
   * Splits on spaces, '|' and whitespace control characters, and runs of delimiters produce no
   * empty tokens; "a | b\tc" gives {"a","b","c"} and an empty string gives an empty array.
   */
  private static String[] getTokens(String tokensString) {
      StringTokenizer stoks = new StringTokenizer(tokensString, " |\t\n\r\f");
      int i = 0;
      String[] toks = new String[stoks.countTokens()];
      while (stoks.hasMoreTokens()) {
        toks[i] = stoks.nextToken().trim();
        ++i;
      }
      return toks;
  }
  
  /**
   * Linear scan using equals on each element, so arr must not contain null entries.
   */
  static boolean isInArray(String[] arr, String tok) {
    for (int i = 0; i < arr.length; i++) {
      if (arr[i].equals(tok)) return true;
    }
    return false;
  }
  
  /**
   * Returns the index of the first match, or -1 when tok is absent.
   */
  static int arrayIndex(String[] arr, String tok) {
    for (int i = 0, lim = arr.length; i < lim; ++i) {
      if (arr[i].equals(tok)) {
        return i;
      }
    }
    return -1;
  }
  
  // for object references, append the object's id; "this" references are named after their class
  static String deriveName(String varname, Value varValue) {
    // The suffix is everything in the value's toString from the first "(" onward, so that text
    // must contain "(". For "this" or a "this$..." name, the name is replaced by the toString text
    // between index 12 and that "(", with '$' turned into '.', followed by ".this".
    if (varValue != null  &&  varValue instanceof ObjectReference) {
      String s = varValue.toString();
      int j = s.indexOf("(");
      String shortname = s.substring(j);
      String derivedName = varname;
      if (varname.equals("this")  || varname.startsWith("this$")) {
        String thisclass = s.substring(12,j);
        thisclass = thisclass.replace('$', '.');
        derivedName = thisclass + ".this";
      }
      return derivedName + shortname;
    }    
    return varname;    
  }
  
  /**
   * Reverses the suffix that deriveName adds: "count(id=5)" gives "count", and a name without "("
   * is returned unchanged.
   */
  static String stripName(String name) {
    String varname = name;
    int j = name.indexOf("(");
    if (j != -1) {
      varname = name.substring(0,j);
    }    
    return varname;
  }
  
  /**
   * Builds a new list by walking from the last index to the first; the input list is left
   * untouched.
   */
  static List reverse(List list) {
    List rtnList = new ArrayList(list.size());
    int j = list.size();
    while (--j >= 0) {
      rtnList.add(list.get(j));
    }
    return rtnList;
  }

  /**
   * Create a composite key from all elements of the stack.
   */
  static String makeHashKey(int[] stack) {
    // An empty stack throws at stack[0]. The builder's initial size is only a capacity hint, and
    // the builder grows as needed.
    int size = stack.length;
    StringBuilder hashKey = new StringBuilder(size);
    hashKey.append(stack[0]);
    for (int i = 1; i < size; i++) {
      hashKey.append(HASH_KEY_SEPARATOR);
      hashKey.append(stack[i]);
    }
    return hashKey.toString();
  }
  
  /**
   * Create a composite key from the stack elements between start and end.
   */
  static String makeHashKey(int start, int end, int[] stack) {
    // The range is start inclusive and end exclusive, and null is returned for an empty or
    // out-of-range request. Because end must be below stack.length, the final element never
    // appears in a key from this overload; for {3,7,2,9}, start 1 and end 3 give "7+2".
    if (end <= start || start <= -1 || end >= stack.length) return null;
    int size = end - start;
    StringBuilder hashKey = new StringBuilder(size);
    hashKey.append(stack[start]);
    for (int i = start + 1; i < end; i++) {
      hashKey.append(HASH_KEY_SEPARATOR);
      hashKey.append(stack[i]);
    }
    return hashKey.toString();
  }

  /**
   * Create a composite key from the stack and a start address.
   */  
  static String makeHashKey(int[] stack, int startAddress) {
    // {3,7} with start address 40 gives "3+7+40".
    return makeHashKey(stack) + HASH_KEY_SEPARATOR + startAddress;
  }

  /**
   * Takes a stack key that is already built, so makeHashKey("3+7", 40) equals the key produced
   * from the int array {3,7} and 40.
   */
  static String makeHashKey(String stack, int startAddress) {
    return stack + HASH_KEY_SEPARATOR + startAddress;
  }

  /**
   * Split a colon-separated string into its elements.
   */
  static String[] tokenize(String s) {
    // Empty fields disappear because StringTokenizer skips adjacent delimiters: "a::b" gives
    // {"a","b"}.
    ArrayList list = new ArrayList();
    StringTokenizer tokens = new StringTokenizer(s, ":");

    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      list.add(token);
    }
    return (String[]) list.toArray(new String[list.size()]);
  }
  
  /**
   * Walks only the superclass chain, not interfaces, and needs an exact fully qualified name
   * match; a null clazz gives false.
   */
  static boolean isInstanceOf(ClassType clazz, String className) {
    while (clazz != null) {
      if (className.equals(clazz.name())) {
        return true;
      }
      clazz = clazz.superclass();
    }
    return false;
  }
  
  /**
   * Returns the first match found from clazz upward, or null once the chain runs past the root
   * class.
   */
  static Field getInstanceFieldByName(ClassType clazz, String fieldName) {
    if (clazz == null) {
      return null;
    }
    Field field = clazz.fieldByName(fieldName);
    if (field != null) {
      return field;
    }
    return getInstanceFieldByName(clazz.superclass(), fieldName);
  }
  
  /**
   * Static fields are read through the type and instance fields through the object. The name must
   * exist on the object's type; otherwise fld is null and the isStatic call fails.
   */
  static Value getValueOfField(ObjectReference obj, String fldNm) {
    Value val; 
    ReferenceType type = obj.referenceType();
    Field fld = type.fieldByName(fldNm);
    if (fld.isStatic()) {
      val = type.getValue(fld);
    } else {
      val = obj.getValue(fld);
    }
    return val;
  }
  
  /**
   * The object's type must be a class, not an array. The string is converted through mkValue, so
   * any reference-typed field receives a new String mirror.
   */
  static void setValueOfField(ObjectReference obj, String fldNm, String value) throws InvalidTypeException, ClassNotLoadedException {
    ClassType type = (ClassType) obj.referenceType();
    Field fld = type.fieldByName(fldNm);
    Value val = mkValue(fld, value);
    if (fld.isStatic()) {
      type.setValue(fld, val);
    } else {
      obj.setValue(fld, val);
    }
  }
  
  /**
   * Frames are checked in list order, and the first whose declaring class is or extends className
   * is returned. Frames declared in interfaces are skipped, and null means no frame matched.
   */
  static StackFrame findFrame(String className, List frames) {
    ListIterator it = frames.listIterator();
    while (it.hasNext()) {
      StackFrame frame = (StackFrame)it.next();
      ReferenceType declaringType = frame.location().declaringType();
      if (declaringType instanceof ClassType) {
        if (isInstanceOf((ClassType)declaringType, className)) {
          return frame;
        }
      }
    }
    return null;
  }
  
  /**
   * Sort the elements of a set with the given comparator.
   */
  static Object[] sortSet(Set set, Comparator comparator) {
    // Sorts a new array copy; the set itself is not reordered.
    Object[] list = set.toArray();
    Arrays.sort(list, comparator);
    return list;
  }
  
  static Object[] sortList(List stuff, Comparator comparator) {
    Object[] list = stuff.toArray();
    Arrays.sort(list, comparator);
    return list;
  }

  static void fldAttributes(Field fld) {
    String fldName = fld.name();
    String fldType = fld.typeName();
    int modifiers = fld.modifiers();
    boolean isFinal = fld.isFinal();
    
    boolean isPrivate = fld.isPrivate();
    boolean isPublic = fld.isPublic();
    boolean isProtected = fld.isProtected();
    boolean isPackagePrivate = fld.isPackagePrivate();
    boolean isStatic = fld.isStatic();
    
  }
  
  static String javaSourceFile(String className) {
    return className + ".java";
  }
  
  static String javaClassFile(String className) {
    return className + ".class";
  }

  /**
   * Turns a slash-separated internal name into dotted form: "com/foo/Bar" gives "com.foo.Bar".
   */
  static String javaClass(String internalClassName) {
    return internalClassName.replace('/', '.');
  }


  /**
   * A null string yields a null Value, meaning a JDI null. A String type gets a new string in the
   * target; any other reference type yields null, because no branch handles it.
   */
  static Value make(String cstrVal, Type fldType) {
    VirtualMachine vm = fldType.virtualMachine();
    Value value = null;
    
    // Checking null first keeps the string parsers below from ever seeing a null input.
    if (cstrVal == null) {
      value = makeNull(vm, cstrVal);
    } else if (fldType instanceof BooleanType) {
      value = makeBoolean(vm, cstrVal);
    } else if (fldType instanceof ByteType) {
      value = makeByte(vm, cstrVal);
    } else if (fldType instanceof CharType) {
      value = makeCharacter(vm, cstrVal);
    } else if (fldType instanceof DoubleType) {
      value = makeDouble(vm, cstrVal);
    } else if (fldType instanceof FloatType) {
      value = makeFloat(vm, cstrVal);
    } else if (fldType instanceof IntegerType) {
      value = makeInteger(vm, cstrVal);
    } else if (fldType instanceof LongType) {
      value = makeLong(vm, cstrVal);
    } else if (fldType instanceof ShortType) {
      value = makeShort(vm, cstrVal);
    } else if (fldType.name().equals("java.lang.String")) {
      value = makeString(vm, cstrVal);
    }
    
    return value;

  }

  /**
   * True only when the first character is lowercase 't', so "true" and "t" give true while "True"
   * gives false. An empty string throws.
   */
  static Value makeBoolean(VirtualMachine vm, String cstrVal) {
    return make(vm, (cstrVal.charAt(0) == 't'));
  }
  
  /**
   * Reads the character at index 1, so a quoted input such as 'x' gives x. Inputs shorter than two
   * characters throw; mkValue reads index 0 instead.
   */
  static Value makeCharacter(VirtualMachine vm, String cstrVal) {
    return make(vm, cstrVal.charAt(1));
  }
  
  static Value makeFloat(VirtualMachine vm, String cstrVal) {
    return make(vm, (new Float(cstrVal)).floatValue());
  }
  
  static Value makeDouble(VirtualMachine vm, String cstrVal) {
    return make(vm, (new Double(cstrVal)).doubleValue());
  }
  
  static Value makeInteger(VirtualMachine vm, String cstrVal) {
    // Decimal parse; malformed or out-of-range text throws NumberFormatException. The same holds
    // for the short, long and byte makers, so "300" fails for a byte.
    return make(vm, Integer.parseInt(cstrVal));
  }
  
  static Value makeShort(VirtualMachine vm, String cstrVal) {
    return make(vm, Short.parseShort(cstrVal));
  }
  
  static Value makeLong(VirtualMachine vm, String cstrVal) {
    return make(vm, Long.parseLong(cstrVal));
  }
  
  static Value makeByte(VirtualMachine vm, String cstrVal) {
    return make(vm, Byte.parseByte(cstrVal));
  }

  static Value makeString(VirtualMachine vm, String cstrVal) {
    return make(vm, cstrVal);
  }
  
  static Value makeNull(VirtualMachine vm, String cstrVal) {
    return null;
  }

  // Value makers for primitives and string
  static Value make(VirtualMachine vm, boolean b) {
    return vm.mirrorOf(b);
  }
  
  static Value make(VirtualMachine vm, byte b) {
    return vm.mirrorOf(b);
  }
  
  static Value make(VirtualMachine vm, char c) {
    return vm.mirrorOf(c);
  }

  static Value make(VirtualMachine vm, short s) {
    return vm.mirrorOf(s);
  }

  static Value make(VirtualMachine vm, int i) {
    return vm.mirrorOf(i);
  }

  static Value make(VirtualMachine vm, long l) {
    return vm.mirrorOf(l);
  }
  
  static Value make(VirtualMachine vm, float f) {
    return vm.mirrorOf(f);
  }
  
  static Value make(VirtualMachine vm, double d) {
    return vm.mirrorOf(d);
  }
  
  static Value make(VirtualMachine vm, String s) {
    return vm.mirrorOf(s);
  }

  /**
   * Getting the field's declared type can throw ClassNotLoadedException if that type is not yet
   * loaded in the target VM.
   */
  static Value mkValue(Field fld, String init) throws com.sun.jdi.ClassNotLoadedException
  {
      return mkValue(fld.type(), init);
  }

  static Value mkValue(Type type, String init) throws com.sun.jdi.ClassNotLoadedException {
    VirtualMachine vm = type.virtualMachine();
    
    // Every reference type, not only String, gets a String mirror here, unlike make, which returns
    // null for non-String references. Boolean parsing is true only for "true" in any case, so "t"
    // gives false here but true in makeBoolean. A char takes index 0, so "x" gives x. The result
    // is null when the type is neither reference nor primitive.
    if (type instanceof ReferenceType) {
      return vm.mirrorOf(init);
    } else if (type instanceof PrimitiveType) {
      if (type instanceof BooleanType) {
        return vm.mirrorOf(new Boolean(init).booleanValue());
      } else if (type instanceof ByteType) {
        return vm.mirrorOf(new Byte(init).byteValue());
      } else if (type instanceof CharType) {
        return vm.mirrorOf(new Character(init.charAt(0)).charValue());
      } else if (type instanceof DoubleType) {
        return vm.mirrorOf(new Double(init).doubleValue());
      } else if (type instanceof FloatType) {
        return vm.mirrorOf(new Float(init).floatValue());
      } else if (type instanceof IntegerType) {
        return vm.mirrorOf(new Integer(init).intValue());
      } else if (type instanceof LongType) {
        return vm.mirrorOf(new Long(init).longValue());
      } else if (type instanceof ShortType) {
        return vm.mirrorOf(new Short(init).shortValue());
      }
    }
    return null;
  }
  
  /**
   * Returns null when no concrete method with this name and JNI-style signature (for example
   * "(I)V") exists.
   */
  static Method getMethod(ClassType clazz, String name, String signature) throws ClassNotPreparedException {
    return clazz.concreteMethodByName(name, signature);
  }

  static Method getMethod(ObjectReference obj, String name, String signature) throws ClassNotPreparedException {
    ReferenceType type = obj.referenceType();
    // The cast fails for array types and interfaces, so obj must be an instance of a class.
    ClassType clazz = (ClassType) type;
    return clazz.concreteMethodByName(name, signature);
  }

  static Method getConstructorMethod(ClassType clazz, String signature) throws ClassNotPreparedException {
    // The JVM names constructors "<init>", so the constructor is looked up as an ordinary method
    // with that name.
    return getMethod(clazz, "<init>", signature);
  }
  
  static Method getConstructorMethod(ObjectReference obj, String signature) throws ClassNotPreparedException {
    return getMethod(obj, "<init>", signature);
  }
  
  static Value callSynchronousMethod(ThreadReference thread, ClassType clazz, Method mthd, List args, int options)
  throws InvalidTypeException, ClassNotLoadedException, IncompatibleThreadStateException, InvocationException {
    // JDI requires the thread to be suspended by an event before the call, or
    // IncompatibleThreadStateException is thrown. options takes the JDI invoke flags, such as
    // single-threaded invocation.
    return clazz.invokeMethod(thread, mthd, args, options);
  }
  
  static Value callSynchronousMethod(ThreadReference thread, ObjectReference obj, Method mthd, List args, int options)
  throws InvalidTypeException, ClassNotLoadedException, IncompatibleThreadStateException, InvocationException {
    return obj.invokeMethod(thread, mthd, args, options);
  }
  
  static ObjectReference newInstance(ThreadReference thread, ClassType clazz, Method mthd, List args, int options)
  throws InvalidTypeException, ClassNotLoadedException, IncompatibleThreadStateException, InvocationException {
    // mthd must be a constructor of clazz, as found by getConstructorMethod. The same
    // suspended-thread rule applies as for the invoke calls above.
    return clazz.newInstance(thread, mthd, args, options);
  }
  
}
