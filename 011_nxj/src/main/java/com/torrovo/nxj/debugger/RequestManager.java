package com.torrovo.nxj.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import com.torrovo.nxj.compiler.smap.JBizJavaLineMapper;
import com.torrovo.nxj.compiler.smap.NoSuchMappedLineException;
import com.torrovo.nxj.compiler.smap.NotSMAPFormatException;
import com.torrovo.nxj.compiler.smap.SourceLocation;
import com.torrovo.nxj.ide.DebuggerTreeConstants;
import com.torrovo.nxj.ide.IDEMsg;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Handles all requests of the debugger environment. This includes all
 * JavaJDI requests interceded by the NXJ debugger environment.
 */
class RequestManager implements RuntimeConstants, DebuggerTreeConstants
{
  private VirtualMachine virtualMachine;

  private EventRequestManager eventRequestManager;

  private DebuggerEnvironment appServerEnvironment;

  private ClassLoaderReference nxjClassLoader;

  private JBizJavaLineMapper jBizJavaLineMapper;

  private EventManager eventManager;

  private StepRequest stepRequest, stepOver, stepInto, stepOut;

  private int suspendPolicy;

  private DeferredRequestList deferredRequests = new DeferredRequestList();

  private FormStack formStack;

  private CallStack callStack;

  /**
   * Stores the names of all classes for which a class prepare request has been
   * added.
   */
  private HashMap classNames = new HashMap();

  /** The two containers of the top level, as getChildren reads them: [0,0] forms, [0,1] call stack. */
  private static final String TOP_LEVEL_TREE = STRING_FORM_TREE + TREE_DELIM + "0" + TREE_DELIM + " " + TREE_DELIM
      + STRING_CALL_TREE + TREE_DELIM + "0" + TREE_DELIM + " " + TREE_DELIM;

  private static HashMap objectHash;

  void setVirtualMachine(VirtualMachine vm)
  {
    this.virtualMachine = vm;
    this.eventRequestManager = vm.eventRequestManager();
  }

  void close()
  {
    this.eventManager.reset();
    this.nxjClassLoader = null;
    this.virtualMachine = null;
    this.eventRequestManager = null;
    this.formStack = null;
    this.callStack = null;
    this.stepRequest = null;
    this.stepOver = null;
    this.stepInto = null;
    this.stepOut = null;
    this.classNames.clear();
  }

  void setEventManager(EventManager em)
  {
    this.eventManager = em;
  }

  void setSourceMapper(JBizJavaLineMapper jblm)
  {
    this.jBizJavaLineMapper = jblm;
  }

  void setEnvironment(DebuggerEnvironment env)
  {
    this.appServerEnvironment = env;
  }

  void suspendPolicy()
  {
    this.suspendPolicy = appServerEnvironment.getSuspendPolicy();
  }

  /**
   * Translate form file & line number to java class and line #
   * 
   * @param fileName
   *          the Form to set a breakpoint
   * @param lineNumber
   *          the line at which a breakpoint will be set
   * @throws NoSuchMappedLineException
   *           signifies that either there is no smap file or there is no
   *           mapping for the requested line
   */
  void setBreakpoint(String fileName, int lineNumber)
      throws NoSuchMappedLineException, NotSMAPFormatException
  {
    if (DebuggerUtil.SHOW_BREAKPOINTS)
      System.out.println("Set breakpoint in FORM:" + fileName + ":"
          + lineNumber);
    SourceLocation location = this.jBizJavaLineMapper.javaLocation(fileName,
        lineNumber);
    String className = DebuggerUtil.javaClass(fileName);
    int javaLine = location.getLineNumber();
    if (DebuggerUtil.SHOW_BREAKPOINTS)
      System.out.println("Set breakpoint in JAVA CLASS:" + className + ":"
          + lineNumber);
    this.setJavaBreakpoint(className, javaLine);
  }

  /**
   * Clear the breakpoint at the given location. A fileName in the NXJ base
   * package is cleared directly as a Java breakpoint; otherwise the form line
   * is first mapped to its Java class and line.
   * 
   * @param fileName
   *          the file in which to clear the breakpoint
   * @param lineNumber
   *          the line of the breakpoint
   * @throws NoSuchMappedLineException
   */
  void clearBreakpoint(String fileName, int lineNumber)
      throws NoSuchMappedLineException
  {
    if (fileName.startsWith(NXJ_BASE_PACKAGE)) {
      this.clearJavaBreakpoint(fileName, lineNumber);
      return;
    }
    SourceLocation location = this.jBizJavaLineMapper.javaLocation(fileName,
        lineNumber);
    String className = DebuggerUtil.javaClass(fileName);
    int javaLine = location.getLineNumber();

    this.clearJavaBreakpoint(className, javaLine);
  }

  /**
   * Clears all deferred breakpoints and, when connected, all breakpoints in
   * the VM; the application sentinels are then set again.
   */
  void clearAllBreakpoints()
  {
    this.deferredRequests.deleteBreakpoints();
    if (this.virtualMachine == null)
      return;
    this.eventRequestManager.deleteAllBreakpoints();
    this.addApplicationSentinels();
  }

  /**
   * Adds pending breakpoints. This will iterate through the list of deferred
   * breakpoints and attempt to find the java class that contains the
   * breakpoint. If the class is found, the actual breakpoint will be set.
   * Otherwise, the request remains in the list of deferred requests.
   * 
   * @throws NoSuchMappedLineException
   */
  void addPendingBreakpoints() throws NoSuchMappedLineException
  {
    ListIterator it = this.deferredRequests.listBreakpoints().listIterator();
    DeferredRequest request;
    String className;
    int lineNumber;
    ReferenceType refType;
    List deferredList = new ArrayList();
    while (it.hasNext()) {
      request = (DeferredRequest) it.next();
      className = request.getJavaClass();
      lineNumber = request.getJavaLine();
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Adding pending breakpoint at " + className + ":"
            + lineNumber);
      this.makeClassPrepareRequest(className);

      refType = this.findRefTypeWithName(this.virtualMachine
          .classesByName(className), className);
      if (refType == null) {
        if (DebuggerUtil.SHOW_BREAKPOINTS) {
          System.out.println(className + " is not loaded");
          System.out.println("Deferring breakpoint at " + className + ":"
              + lineNumber);
        }
        request.setRemapLineNeeded(true);
        continue;
      }
      refType = this.findRefTypeWithLine(refType, lineNumber);
      if (refType == null) {
        if (DebuggerUtil.SHOW_BREAKPOINTS) {
          System.out.println(className + " is not loaded");
          System.out.println("Deferring breakpoint at " + className + ":"
              + lineNumber);
        }
        request.setRemapLineNeeded(true);
        continue;
      }
      try {
        if (DebuggerUtil.SHOW_BREAKPOINTS)
          System.out.println("Setting breakpoint at " + className + ":"
              + lineNumber);
        this.setJavaBreakpoint(refType, lineNumber);
        deferredList.add(request);
      }

      catch (NoSuchMappedLineException nsmle) {

      }
    }
    this.deferredRequests.removeAll(deferredList);
  }

  /**
   * Removes all pending breakpoint requests.
   */
  void removeDeferredRequests()
  {
    if (DebuggerUtil.SHOW_BREAKPOINTS)
      System.out.println("Removing ALL deferred breakpoint requests.");
    this.deferredRequests.clear();
  }

  /**
   * Resolves all deferred breakpoints
   * 
   * @param event
   *          the ClassPrepareEvent resulting from a class prepare request
   * @return always true
   */
  boolean resolveDeferredBreakpoints(ClassPrepareEvent event)
  {
    ReferenceType refType = event.referenceType();
    String className = refType.name();
    if (DebuggerUtil.SHOW_BREAKPOINTS)
      System.out.println("Resolving breakpoints in " + className);
    if (this.addApplicationSentinels((ClassType) event.referenceType()))
      return true;
    List resolved = this.resolveDeferredBreakpoints(refType);
    int deferred = resolved.size();
    this.deferredRequests.listBreakpoints(className);
    if (deferred > 0)
      this.deferredRequests.removeAll(resolved);
    return true;
  }

  /**
   * Resolves the deferred breakpoints for the specified types. Remember -
   * deferred requests are ALWAYS against a main class. This must be accounted
   * for when we walk the list of "deferred" requests and see if this specified
   * type has such deferred requests. But also, any such requests will need a
   * "new" request against the given type. If it is a nested class, a request
   * will be made against the nested class, notthe main class. This will ensure
   * that when those requests get resolved as a result of a classprepare event,
   * the request will be against the correct type.
   * 
   * @param type
   *          a type for which a classprepare request has resulted in a
   *          classprepare event.
   */
  List resolveDeferredBreakpoints(ReferenceType type)
  {
    List resolved = new ArrayList();
    String className = type.name();
    String mainClassName = className; // either the main class or a nested
    // class
    int index = mainClassName.indexOf('$');
    if (index != -1)
      mainClassName = mainClassName.substring(0, index);
    List requests = this.deferredRequests.listBreakpoints(mainClassName); // breakpoint
    // requests
    // against
    // the
    // main
    // class
    if (requests.size() == 0) {
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("No deferred requests in " + className);
      return resolved;
    }

    ListIterator it = requests.listIterator(); // list of deferred breakpoint
    // requests
    DeferredRequest request;
    while (it.hasNext()) {
      int lineNumber = 0;
      request = (DeferredRequest) it.next();
      try {
        lineNumber = request.getJavaLine();
        if (DebuggerUtil.SHOW_BREAKPOINTS)
          System.out.println("Found deferred requests at " + className + ":"
              + lineNumber);
        this.setJavaBreakpoint(type, lineNumber); // breakpoint against a
        // nested
        // type if it exists
        resolved.add(request);
        continue;
      }

      catch (NoSuchMappedLineException nsmle) {
        boolean handled = false;
        if (request.isRemapLineNeeded()) {
          String remapName = className.replace('.', '/');
          index = remapName.indexOf('$');
          if (index != -1)
            remapName = remapName.substring(0, index);
          try {
            SourceLocation sloc = this.jBizJavaLineMapper.javaLocation(
                remapName, lineNumber);
            int javalineNumber = sloc.getLineNumber();
            if (javalineNumber != lineNumber) {
              lineNumber = javalineNumber;
              this.setJavaBreakpoint(type, lineNumber);
              resolved.add(request);
              handled = true;
            }
          }

          catch (NoSuchMappedLineException nsmle2) {
          }
        }
        if (!handled)
          if (DebuggerUtil.SHOW_BREAKPOINTS)
            System.err.println("UNABLE TO RESOLVE BREAKPOINT AT " + lineNumber
                + "" + type);
      }
    }

    return resolved;
  }

  SourceLocation currentLocation() throws NoSuchMappedLineException
  {
    try {
      SourceLocation location = this.eventManager.sourceLocation();
      String javaFile = location.getSourceName();
      int javaLineNumber = location.getLineNumber();
      return this.jBizJavaLineMapper.jBizLocation(javaFile, javaLineNumber);
    }

    catch (AbsentInformationException aie) {
      throw new NoSuchMappedLineException(IDEMsg.getMessage("UNKNOWN_LOCATION"));
    }

    catch (DebuggerInternalError be) {
      throw new NoSuchMappedLineException(IDEMsg.getMessage("UNKNOWN_LOCATION"));
    }
  }

  /**
   * Make a class prepare request for the specified class if one doesn't already
   * exist. If it does exist do not create a new request. The request will cause
   * all classes with the specified className to be included.
   * 
   * @param className
   *          the name of the class for which a ClassPrepareRequest is to be
   *          made
   */
  private void makeClassPrepareRequest(String className)
  {
    if (this.classNames.get(className) != null)
      return; // a ClassPrepareRequest already exists so just return
    if (DebuggerUtil.SHOW_BREAKPOINTS)
      System.out.println("Making class prepare request for " + className + "*");
    ClassPrepareRequest cpr = this.eventRequestManager
        .createClassPrepareRequest();
    cpr.addClassFilter(className + "*"); // add all classes to the list
    cpr.enable(); // enable the request
    this.classNames.put(className, className); // add the className to a list
    // so we don't create multiple
    // ClassPrepareRequests on the
    // same className
  }

  /**
   * Find the specified class reference
   * 
   * @param rt
   *          a ReferenceType reported in a classprepare event
   * @param lineNumber
   *          the line number
   */
  private ReferenceType findRefTypeWithLine(ReferenceType rt, int lineNumber)
  {
    ListIterator it;
    try {
      List locations = rt.locationsOfLine(lineNumber);
      if (locations.size() > 0)
        return rt;
      it = rt.nestedTypes().listIterator();
      while (it.hasNext()) {
        ReferenceType refType = (ReferenceType) it.next();
        locations = refType.locationsOfLine(lineNumber);

        // TODO it's NOT clear that the refType's loader is the app loader

        if (locations.size() > 0)
          return refType;
      }
    }

    catch (AbsentInformationException aie) {

    }
    return null;
  }

  /**
   * Figure out if the specified class is one that was loaded with the
   * application loader.
   * 
   * @param list
   *          a List of reference types
   * @param name
   *          the name of a type
   * @return the type with the specified name and the same class loader as that
   *         of class NXJSession
   */
  private ReferenceType findRefTypeWithName(List list, String name)
  {
    if (list.size() == 0)
      return null;
    ListIterator it = list.listIterator();
    while (it.hasNext()) {
      ReferenceType refType = (ReferenceType) it.next();
      String fullName = refType.name();
      ClassLoaderReference classLoader = refType.classLoader();
      if (DebuggerUtil.SHOW_BREAKPOINTS && nxjClassLoader != null)
        if (classLoader == nxjClassLoader)
          System.out.println(fullName + " is loaded by " + classLoader);
      if (fullName.equals(name) && classLoader == nxjClassLoader)
        return refType;
    }
    return null;
  }

  /**
   * Deferred requests must be re-established after disconnecting and
   * re-connecting.
   * 
   * @param establishedOnly
   *          false will remove all deferred breakpoints, true will defer the
   *          breakpoints currently set in the VM
   */
  void deferResolvedRequests(boolean establishedOnly)
  {
    ListIterator it;
    String className;
    int lineNumber;
    if (!establishedOnly) {
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Removing all deferred breakpoints.");
      this.deferredRequests.clear();
      return;
    }
    List points = this.eventRequestManager.breakpointRequests();
    it = points.listIterator();
    while (it.hasNext()) {
      BreakpointRequest bpRequest = (BreakpointRequest) it.next();
      Location loc = bpRequest.location();
      className = loc.declaringType().name();
      lineNumber = loc.lineNumber();
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Deferring resolved breakpoint at " + className + ":"
            + lineNumber);
      if (className.equals(NXJ_SESSION_CLASS))
        continue;
      this.deferredRequests.addBreakpoint(className, lineNumber);

    }
  }

  /**
   * Set the specified Java breakpoint in the VM. Enable the request. If the
   * VM or the class is not available, the request is deferred.
   * 
   * @param className
   *          the Java class name in which to add the breakpoint
   * @param lineNumber
   *          the corresponding Java line number
   * @throws NoSuchMappedLineException
   */
  private void setJavaBreakpoint(String className, int lineNumber)
      throws NoSuchMappedLineException
  {

    ReferenceType refType;
    if (this.virtualMachine == null) { // vm doesn't exist so defer the
      // request
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Deferring setting breakpoint at " + className + ":"
            + lineNumber);
      this.deferredRequests.addBreakpoint(className, lineNumber);
      return;
    }
    refType = this.findRefTypeWithName(this.virtualMachine
        .classesByName(className), className);
    this.makeClassPrepareRequest(className);
    if (refType == null) { // class is not loaded so defer the request
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Deferring setting breakpoint at " + className + ":"
            + lineNumber);
      this.deferredRequests.addBreakpoint(className, lineNumber);
      return;
    }
    refType = this.findRefTypeWithLine(refType, lineNumber);
    if (refType == null) { // no location in available java classes
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Deferring setting breakpoint at " + className + ":"
            + lineNumber);
      this.deferredRequests.addBreakpoint(className, lineNumber);
      return;
    }

    this.setJavaBreakpoint(refType, lineNumber);
  }

  /**
   * Set a breakpoint for the given type and linenumber. If a breakpoint can't
   * be set for any of the locations, an exception is thrown
   */
  private void setJavaBreakpoint(ReferenceType refType, int lineNumber)
      throws NoSuchMappedLineException
  {
    try {
      List locations = refType.locationsOfLine(lineNumber);
      if (locations.size() == 0)
        throw new NoSuchMappedLineException(0, lineNumber);
      Location location = (Location) locations.get(0);

      this.eventRequestManager.createBreakpointRequest(location).enable();
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Added breakpoint in " + refType + " at line# "
            + lineNumber);
    }

    catch (AbsentInformationException aie) {
      throw new NoSuchMappedLineException(0, lineNumber);
    }
  }

  /**
   * Clear a specific breakpoint in the VM.
   * 
   * @param className
   *          the Java class in which to clear the breakpoint
   * @param lineNumber
   *          the corresponding Java line number
   */
  private void clearJavaBreakpoint(String className, int lineNumber)
  {
    ListIterator it;
    BreakpointRequest bpRequest;
    ReferenceType refType;
    Location location, bpLocation;
    List locations = null;
    List bpRequests;

    if (this.deferredRequests.isDeferredBreakpoint(className, lineNumber)) {
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Clearing breakpoint at " + className + ":"
            + lineNumber);
      this.deferredRequests.removeBreakpoint(className, lineNumber);
      return;
    }

    if (this.virtualMachine == null)
      return;

    bpRequests = this.eventRequestManager.breakpointRequests();
    if (bpRequests.size() == 0)
      return;

    /*
     * Since we aren't dealing with with deferred breakpoints only, we are
     * attempting to clear an established one
     */

    refType = this.findRefTypeWithName(this.virtualMachine
        .classesByName(className), className);
    if (refType == null) {
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Class " + className + " never loaded");
      return;
    }
    refType = this.findRefTypeWithLine(refType, lineNumber);
    if (refType == null) {
      if (DebuggerUtil.SHOW_BREAKPOINTS)
        System.out.println("Class " + className
            + " never loaded with linenumber " + lineNumber);
      return;
    }
    try {
      locations = refType.locationsOfLine(lineNumber);
      if (locations.size() == 0) {
        if (DebuggerUtil.SHOW_BREAKPOINTS)
          System.out.println("Class " + className
              + " does not have linenumber " + lineNumber);
        return;
      }
      location = (Location) locations.get(0);
      /*
       * Clear all matching breakpoints, so that a breakpoint set in multiple
       * classes of the same name and in the same file location is cleared in
       * each of them.
       */
      List matchingPoints = new ArrayList();
      it = bpRequests.listIterator();
      while (it.hasNext()) {
        bpRequest = (BreakpointRequest) it.next();
        if (DebuggerUtil.SHOW_BREAKPOINTS)
          System.out.println("Marking breakpoint in " + className + ":"
              + lineNumber + " for deletion");
        bpLocation = bpRequest.location();
        if (location.equals(bpLocation))
          matchingPoints.add(bpRequest);
      }
      if (matchingPoints.size() > 0) {
        this.eventRequestManager.deleteEventRequests(matchingPoints);
        if (DebuggerUtil.SHOW_BREAKPOINTS)
          System.out.println("Deleted ALL marked breakpoints");
      }
    }

    catch (AbsentInformationException aie) {
    }
  }

  /**
   * Mapping from form and line number to java class and line number
   * 
   * @param fileName
   *          the Form file name
   * @param lineNumber
   *          line number for breakpoint
   * @return SourceLocation for the given java class and line number
   * @throws NoSuchMappedLineException
   *           exception raised in case of no mappind for the form and line
   */
  SourceLocation jBizLocation(String fileName, int lineNumber)
      throws NoSuchMappedLineException
  {
    return this.jBizJavaLineMapper.jBizLocation(fileName, lineNumber);
  }

  /**
   * Issue a step request of the given type.
   * 
   * @param stepType
   *          -2:STEP_LINE 1:STEP_INTO 2:STEP_OVER 3:STEP_OUT
   * @param depth
   *          count of steps
   */
  void stepRequest(int stepType, int depth)
  {
    this.disableStepRequests();
    this.stepRequest = makeStepRequest(stepType);
    this.stepRequest.addCountFilter(depth);
    if (DebuggerUtil.SHOW_EXEC)
      System.out.println("Issuing STEP REQUEST of type " + stepType + " depth "
          + depth + " in thread " + this.stepRequest.thread());
    this.eventManager.setLastLocation();
    this.stepRequest.enable();
  }

  /**
   * Reissue the current step request with a count of one.
   */
  void reIssueStepRequest()
  {
    if (this.stepRequest == null)
      return; // nothing to do
    int stepType = this.stepRequest.depth();
    int depth = 1;
    this.disableStepRequests();
    this.stepRequest = this.makeStepRequest(stepType);
    this.stepRequest.addCountFilter(depth);
    if (DebuggerUtil.SHOW_EXEC)
      System.out.println("Re-Issuing STEP REQUEST of type " + stepType
          + " depth " + depth + " in thread " + this.stepRequest.thread());
    this.stepRequest.enable();
  }

  /**
   * Make a step request of the Java debugging VM for the specified type
   * 
   * @param stepType
   *          -2:STEP_LINE 1:STEP_INTO 2:STEP_OVER 3:STEP_OUT
   */
  private StepRequest makeStepRequest(int stepType)
  {
    ThreadReference threadRef = this.eventManager.currentThread();
    switch (stepType) {
      case StepRequest.STEP_OVER:
      case StepRequest.STEP_LINE:
        if (this.stepOver != null) {
          if (threadRef.equals(this.stepOver.thread()))
            return this.stepOver; // just use the previously defined one
          this.eventRequestManager.deleteEventRequest(this.stepOver);
        }
        this.stepOver = this.eventRequestManager.createStepRequest(threadRef,
            StepRequest.STEP_LINE, StepRequest.STEP_OVER);
        this.appServerEnvironment.addIncludes(stepOver);
        this.appServerEnvironment.addExcludes(stepOver);
        return this.stepOver;
      case StepRequest.STEP_INTO:
        if (this.stepInto != null) {
          if (threadRef.equals(this.stepInto.thread()))
            return this.stepInto; // just use the previously defined one
          this.eventRequestManager.deleteEventRequest(this.stepInto);
        }
        this.stepInto = this.eventRequestManager.createStepRequest(threadRef,
            StepRequest.STEP_LINE, StepRequest.STEP_INTO);
        this.appServerEnvironment.addIncludes(stepInto);
        this.appServerEnvironment.addExcludes(stepInto);
        return this.stepInto;
      case StepRequest.STEP_OUT:
        if (this.stepOut != null) {
          if (threadRef.equals(this.stepOut.thread()))
            return this.stepOut; // just use the previously defined one
          this.eventRequestManager.deleteEventRequest(this.stepOut);
        }
        this.stepOut = this.eventRequestManager.createStepRequest(threadRef,
            StepRequest.STEP_LINE, StepRequest.STEP_OUT);
        this.appServerEnvironment.addIncludes(stepOut);
        this.appServerEnvironment.addExcludes(stepOut);
        return this.stepOut;
    }
    return null;
  }

  void disableStepRequests()
  {
    if (this.stepOver != null)
      this.stepOver.disable();
    if (this.stepInto != null)
      this.stepInto.disable();
    if (this.stepOut != null)
      this.stepOut.disable();
    this.stepRequest = null;
  }

  /**
   * Translate the step request type constants into it's corresponding String
   * value for printing out the step request type.
   * 
   * @param requestType
   *          the step request type
   * @return a String corresponding to the request type
   */
  @SuppressWarnings("unused")
  private static String stepRequestTypeName(int requestType)
  {
    switch (requestType) {
      case StepRequest.STEP_INTO:
        return "STEP_INTO";
      case StepRequest.STEP_LINE:
        return "STEP_LINE";
      case StepRequest.STEP_OUT:
        return "STEP_OUT";
      case StepRequest.STEP_MIN:
        return "STEP_MIN";
      case StepRequest.STEP_OVER:
        return "STEP_OVER";
      default:
        return "<unknown>";
    }
  }

  /**
   * Figure out if an object has "really" been seen in the current stop
   * 
   * @param key
   *          the object to look up
   * @return true if the object has already been seen
   */
  static boolean isInObjectHash(Object key)
  {
    if (objectHash.get(key) == null) // not a cycle...not yet seen
      return false;
    else
      return true;
  }

  static void putInObjectHash(Object key)
  {
    objectHash.put(key, key);
  }

  static void resetObjectHash()
  {
    objectHash = new HashMap();
  }

  private List getFrameList() throws IncompatibleThreadStateException
  {
    ThreadReference tr = this.eventManager.currentThread();
    if (tr == null)
      return null;

    return tr.frames();
  }

  void formStack() throws IncompatibleThreadStateException
  {
    this.formStack = new FormStack(this.getFrameList());
  }

  void callStack() throws IncompatibleThreadStateException
  {
    this.callStack = new CallStack(this.getFrameList(), jBizJavaLineMapper);
  }

  String getChildren(String key, int[] path) throws ClassNotLoadedException
  {
    if (DebuggerUtil.SHOW_FORM_TREE || DebuggerUtil.SHOW_CALL_TREE)
      System.out.println("Get Children for " + DebuggerUtil.makeHashKey(path));
    try {
      if (path[0] == 0 && path[1] == 0)
        return this.formStack.getChildren(path, objectHash);
      else if (path[0] == 0 && path[1] == 1) {
        this.callStack();
        return this.callStack.getChildren(path, objectHash);
      } else
        return "";
    }

    catch (InvocationException ie) {
      return "";
    }

    catch (IncompatibleThreadStateException ite) {
      return "";
    }
  }

  String getTopLevelTree() throws ClassNotLoadedException
  {
    if (DebuggerUtil.SHOW_FORM_TREE || DebuggerUtil.SHOW_CALL_TREE)
      System.out.println("TopLevel Tree");
    try {
      this.formStack();
      this.callStack();
      objectHash = new HashMap();
      return TOP_LEVEL_TREE;
    }

    catch (IncompatibleThreadStateException itse) {
      return "";
    }
  }

  String getCallStackValue(String fileName, int lineNumber, String name)
      throws NoSuchVariableException, InvocationException,
      IncompatibleThreadStateException
  {
    try {
      SourceLocation location = this.jBizJavaLineMapper.javaLocation(fileName,
          lineNumber);
      String className = DebuggerUtil.javaClass(fileName);
      int javaLine = location.getLineNumber();
      if (DebuggerUtil.SHOW_EXEC)
        System.out.println("GET VALUE Java == " + className + ":" + javaLine
            + ":" + name);

      this.callStack();
      return this.callStack.getValue(className, javaLine, name);
    }

    catch (NoSuchMappedLineException ie) {
      return "";
    }
  }

  void setCallStackValue(int[] path, String className, String name,
      String value) throws NoSuchVariableException, InvalidTypeException,
      NoSuchMappedLineException, InvocationException,
      IncompatibleThreadStateException
  {
    this.callStack();
    this.callStack.setValue(path, name, value, objectHash);
  }

  void setFormStackValue(int[] path, String className, String name, String value)
      throws NoSuchVariableException, InvalidTypeException,
      ClassNotLoadedException, InvocationException, NoSuchMappedLineException
  {
    this.formStack.setValue(path, name, value, objectHash);
  }

  /**
   * Create a file to hold the current breakpoints
   * 
   * @throws IOException
   */
  void saveBreakpoints() throws IOException
  {
    DeferredRequest request;
    FileOutputStream out = new FileOutputStream("bp.save");
    ObjectOutputStream oos = new ObjectOutputStream(out);
    ListIterator li = this.deferredRequests.listBreakpoints().listIterator();
    try {
      while (li.hasNext()) {
        request = (DeferredRequest) li.next();
        oos.writeObject(request);
      }
    }

    catch (IOException ioe) {
    }
    out.close();
  }

  /**
   * Read in a saved set of breakpoints.
   * 
   * @throws IOException
   * @throws ClassNotFoundException
   */
  void readSavedBreakpoints() throws IOException, ClassNotFoundException
  {
    DeferredRequest request;
    FileInputStream in = new FileInputStream("bp.save");
    ObjectInputStream ois = new ObjectInputStream(in);
    try {
      do {
        request = (DeferredRequest) ois.readObject();
        this.deferredRequests.addRequest(request);
      } while (request != null);
    }

    catch (EOFException eofe) {
    }
    in.close();
  }

  /**
   * Initial request processing. Initialize the request that we'll be getting for
   * breakpoints.
   */
  void addApplicationSentinels()
  {
    if (DebuggerUtil.SHOW_APP_SENTINELS)
      System.out.println("adding Sentinels");
    this.addApplicationSentinels(NXJ_SESSION_CLASS);
    this.addApplicationSentinels("com.torrovo.nxj.model.ApplicationExitEvent");
    this.makeClassPrepareRequest(NXJ_SESSION_CLASS);
    this.makeClassPrepareRequest("com.torrovo.nxj.model.ApplicationExitEvent");
  }

  /**
   * Find and add sentinels for the specified classnames. If NXJ_SESSION appears
   * in another package without the package name specified, there are
   * potentially multiple loaded versions. We can't trust any of those but those
   * for which the loader is the application loader. The other loaders are for
   * local standalone and JIP-proxied NXJ sessions.
   * 
   * @param className
   *          the name of the class for which we will place sentinels.
   */
  void addApplicationSentinels(String className)
  {
    List list = this.virtualMachine.classesByName(className);
    this.makeClassPrepareRequest(className);
    int size = list.size();
    if (size == 0) {
      if (DebuggerUtil.SHOW_APP_SENTINELS)
        System.out.println(className + " not loaded yet");
      return;
    } else if (DebuggerUtil.SHOW_APP_SENTINELS)
      System.out
          .println("VM has " + size + " versions of class " + className + "");
    for (int i = 0; i < size; i++) {
      ClassType classType = (ClassType) list.get(i);
      this.addApplicationSentinels(classType);
    }
  }

  boolean addApplicationSentinels(ClassType classType)
  {
    if (NXJ_SESSION_CLASS.equals(classType.name())) {
      this.nxjClassLoader = classType.classLoader();
      if (DebuggerUtil.SHOW_APP_SENTINELS)
        System.out.println("Loader for com.torrovo.nxj.mgr.NXJSession is "
            + classType.classLoader());
      return this.addSentinels(classType, NameTranslator.appExecutionNames(),
          NameTranslator.appExecutionInfo());
    } else if ("com.torrovo.nxj.model.ApplicationExitEvent".equals(classType.name())) {
      if (DebuggerUtil.SHOW_APP_SENTINELS)
        System.out.println("Loader for com.torrovo.nxj.model.ApplicationExitEvent is "
            + classType.classLoader());
      return this.addSentinels(classType, new String[] { "<init>" }, new String[] { "(Ljava/lang/String;Ljava/lang/String;)V" });
    }
    return false;
  }

  boolean addSentinels(ClassType classType, String[] names, String[] infos)
  {
    Method method;
    boolean result = true;
    String name, info;

    int i = names.length;
    while (--i >= 0)
    {
      name = names[i];
      info = infos[i];
      try {
        method = classType.concreteMethodByName(name, info);
        if (method == null) {
          System.out.println("Sentinel NOT FOUND>>" + name + "<< sign >>"
              + info + "<<");
          result &= true;
          continue;
        }
        Location location = method.allLineLocations().get(0);
        eventRequestManager.createBreakpointRequest(location).enable();
        result &= true;
      }

      catch (AbsentInformationException aie) {
        result &= false;
      }
    }
    return result;
  }
}
