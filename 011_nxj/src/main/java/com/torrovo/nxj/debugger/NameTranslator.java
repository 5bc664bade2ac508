/*
 * Bridges objects in the debugged program to the debugger's wrapper classes. The type predicates
 * classify a reference type, and makeNXJObject builds the matching wrapper. The setAttributes
 * overloads are called from the wrapper constructors and load each wrapper's type name and
 * attribute arrays from NXJDebuggerData. The sentinel checks take a method-info array of class
 * name, method name and signature and compare it with the application execution tables in
 * DebuggerUtil.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.torrovo.nxj.mgr.NXJDebuggerData;

import java.util.List;

class NameTranslator
   implements
      RuntimeConstants
{

   /****************************************************************************
    * isNXJType
    ***************************************************************************/
   static boolean isNXJType(ReferenceType type)
   {

      // The first predicate that accepts the type decides the result, so a type matching several
      // tests is reported once.
      if (NXJSessionInfo.isNXJSession(type))
         return true;
      if (NXJFormInfo.isNXJForm(type))
         return true;
      if(NXJDataViewInfo.isNXJDataView(type))
         return true;
      if (NXJFieldInfo.isNXJField(type))
         return true;
      if (NXJCommandInfo.isNXJCommand(type))
         return true;
      if (NXJVariableInfo.isNXJVariable(type))
         return true;
      if (NXJDBValueInfo.isNXJDBValue(type))
         return true;
      return false;
   }

   /****************************************************************************
    * makeNXJObject
    ***************************************************************************/
   static NXJObjectInfo makeNXJObject(ObjectReference obj, String objName)
   {
      // obj must not be null, because referenceType is called on it unchecked.
      ReferenceType type = obj.referenceType();

      // Tests run in a fixed order and the first match picks the wrapper. Only data views, fields,
      // variables and DB values receive objName. When nothing matches, the result is null, so
      // callers must check it.
      if (NXJSessionInfo.isNXJSession(type))
         return new NXJSessionInfo(obj);
      if (NXJFormInfo.isNXJForm(type))
         return new NXJFormInfo(obj);
      if(NXJDataViewInfo.isNXJDataView(type))
         return new NXJDataViewInfo(obj, objName);
      if (NXJFieldInfo.isNXJField(type))
         return new NXJFieldInfo(obj, objName);
      if (NXJVariableInfo.isNXJVariable(type))
         return new NXJVariableInfo(obj, objName);
      if (NXJDBValueInfo.isNXJDBValue(type))
         return new NXJDBValueInfo(obj, objName);
      return null;
   }

   /****************************************************************************
    * getPreviousForm
    ***************************************************************************/
   static ObjectReference getPreviousForm(ObjectReference formObj)
   {
      // The cast assumes the previousForm field holds an object reference.
      return (ObjectReference)DebuggerUtil.getValueOfField(formObj,
         "previousForm");
   }

   /****************************************************************************
    * getTopOfFormStack
    ***************************************************************************/
   static ObjectReference getTopOfFormStack(ObjectReference stackObj)
   {
      // The cast assumes the topOfFormStack field holds an object reference.
      return (ObjectReference)DebuggerUtil.getValueOfField(stackObj,
         "topOfFormStack");
   }

   /****************************************************************************
    * getNXJSessionObject
    ***************************************************************************/
   static ObjectReference getNXJSessionObject(List threadFrameList)
   {
      if (DebuggerUtil.SHOW_FORM_TREE)
         System.out.println("frame list is: " + threadFrameList);

      // Finds the frame in the thread's frame list that runs in the session class. Without one,
      // there is no session to report and null is returned.
      StackFrame sessionFrame = DebuggerUtil.findFrame(
         "com.torrovo.nxj.mgr.NXJSession", threadFrameList);
      if (DebuggerUtil.SHOW_FORM_TREE)
         System.out.println("NXJ Session frame is: " + sessionFrame);
      if (sessionFrame == null)
         return null;

      // Under JDI, thisObject is null when the frame's method is static or native, so the result
      // can still be null even with a frame.
      ObjectReference sessionObj = sessionFrame.thisObject();
      if (DebuggerUtil.SHOW_FORM_TREE)
         System.out.println("NXJ Session object is: " + sessionObj);

      return sessionObj;
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJSessionInfo session)
   {
      session.objectType = "com.torrovo.nxj.mgr.NXJSession";
      session.readOnlyAttributes = NXJDebuggerData.SessionReadOnlyAttributes;
      session.readWriteAttributes = NXJDebuggerData.SessionReadWriteAttributes;
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJCommandInfo command)
   {
      command.objectType = "com.torrovo.nxj.mgr.NXJCommand";
      command.readOnlyAttributes = NXJDebuggerData.CommandReadOnlyAttributes;
      command.readWriteAttributes = NXJDebuggerData.CommandReadWriteAttributes;
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJFormInfo form)
   {
      form.objectType = "com.torrovo.nxj.mgr.NXJForm";
      // A form's lists are the data view entries followed by the form-specific ones, so data view
      // attributes come first in each array.
      form.readOnlyAttributes = appendArrays(
         NXJDebuggerData.DataViewReadOnlyAttributes,
         NXJDebuggerData.FormReadOnlyAttributes);
      form.readWriteAttributes = appendArrays(
         NXJDebuggerData.DataViewReadWriteAttributes,
         NXJDebuggerData.FormReadWriteAttributes);
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJDataViewInfo dataView)
   {
      // A data view uses the data view lists directly, with nothing appended.
      dataView.objectType = "com.torrovo.nxj.mgr.NXJDataView";
      dataView.readOnlyAttributes = NXJDebuggerData.DataViewReadOnlyAttributes;
      dataView.readWriteAttributes =NXJDebuggerData.DataViewReadWriteAttributes;
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJFieldInfo field)
   {
      // objectType is cleared, and a name prefix, a name suffix and the NXJ_TYPES list are set in
      // its place. Field attributes are the variable entries followed by the field-specific ones.
      field.objectType = null;
      field.objectTypeBegins = "com.torrovo.nxj.mgr.datatypes.NXJ";
      field.objectTypeEnds = "Field";
      field.objectTypeNames = NXJ_TYPES;
      field.readOnlyAttributes = appendArrays(
         NXJDebuggerData.VariableReadOnlyAttributes,
         NXJDebuggerData.FieldReadOnlyAttributes);
      field.readWriteAttributes = appendArrays(
         NXJDebuggerData.VariableReadWriteAttributes,
         NXJDebuggerData.FieldReadWriteAttributes);
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJVariableInfo variable)
   {
      // Same prefix-and-suffix setup as fields, but with a different prefix and suffix and only
      // the variable attribute lists.
      variable.objectType = null;
      variable.objectTypeBegins = "com.torrovo.nxj.mgr.datatypes.Nullable";
      variable.objectTypeEnds = "Variable";
      variable.objectTypeNames = NXJ_TYPES;
      variable.readOnlyAttributes = NXJDebuggerData.VariableReadOnlyAttributes;
      variable.readWriteAttributes =
         NXJDebuggerData.VariableReadWriteAttributes;
   }

   /****************************************************************************
    * setAttributes
    ***************************************************************************/
   static void setAttributes(NXJDBValueInfo dbValue)
   {
      dbValue.objectType = null;
      dbValue.objectTypeBegins = "com.torrovo.nxj.mgr.datatypes.Nullable";
      // The suffix is empty. The attribute arrays are zero-length rather than null, so code that
      // loops over them sees no entries and needs no null check.
      dbValue.objectTypeEnds = "";
      dbValue.objectTypeNames = NXJ_TYPES;
      dbValue.readOnlyAttributes = new NXJDebuggerData.Pair[0];
      dbValue.readWriteAttributes = new NXJDebuggerData.Pair[0];
   }

   /**
    * Builds a new array holding first followed by second and leaves both inputs unchanged. For
    * example, lengths 3 and 2 give a 5-slot array with second copied in from index 3. A null
    * argument throws when its length is read.
    */
   static NXJDebuggerData.Pair[] appendArrays(NXJDebuggerData.Pair[] first,
      NXJDebuggerData.Pair[] second)
   {
      int firstLength = first.length;
      int secondLength = second.length;
      NXJDebuggerData.Pair[] tmp =
         new NXJDebuggerData.Pair[firstLength + secondLength];
      System.arraycopy(first, 0, tmp, 0, firstLength);
      System.arraycopy(second, 0, tmp, firstLength, secondLength);
      return tmp;
   }

   /****************************************************************************
    * appExecutionNames
    ***************************************************************************/
   static String[] appExecutionNames()
   {
      // Returns DebuggerUtil's array itself, not a copy, so any change a caller makes is also seen
      // by isExecutionMethod.
      return DebuggerUtil.appExecutionNames;
   }

   /****************************************************************************
    * appExecutionInfo
    ***************************************************************************/
   static String[] appExecutionInfo()
   {
      return DebuggerUtil.appExecutionInfo;
   }

   /****************************************************************************
    * isAppSentinel
    ***************************************************************************/
   static boolean isAppSentinel(String methodinfo[])
   {
      // methodinfo needs at least three elements once isAMethod runs, since the signature is read
      // from index 2.
      if (DebuggerUtil.SHOW_APP_SENTINELS)
         System.out.println("is Sentinel method " + methodinfo[1]);
      if (isExecutionMethod(methodinfo))
      {
         if (DebuggerUtil.SHOW_APP_SENTINELS)
            System.out.println("Hit app sentinel method " + methodinfo[1]);
         return true;
      }
      else
         return false;
   }

   /****************************************************************************
    * isExecutionMethod
    ***************************************************************************/
   private static boolean isExecutionMethod(String[] methodinfo)
   {
      // Only methods declared on the session class can be sentinels. For those, both the name and
      // the signature must match the execution tables.
      if ("com.torrovo.nxj.mgr.NXJSession".equals(methodinfo[0]))
         return isAMethod(methodinfo, DebuggerUtil.appExecutionNames,
            DebuggerUtil.appExecutionInfo);
      else
         return false;
   }

   /****************************************************************************
    * isInSystemShutdown
    ***************************************************************************/
   static boolean isInSystemShutdown(String methodinfo[])
   {
      // Because of &&, the sentinel check runs only when the name already matches. The second
      // branch counts the two-String constructor of ApplicationExitEvent as a shutdown even though
      // it is not a session method.
      if ("us$internalSystemShutdown".equals(methodinfo[1]) && isAppSentinel(methodinfo))
      {
         if (DebuggerUtil.SHOW_APP_SENTINELS)
            System.out.println("Hit System shutdown method");
         return true;
      }
      else if ("com.torrovo.nxj.model.ApplicationExitEvent".equals(methodinfo[0]) &&
         "<init>".equals(methodinfo[1]) && "(Ljava/lang/String;Ljava/lang/String;)V".
         equals(methodinfo[2]))  
      {
         if (DebuggerUtil.SHOW_APP_SENTINELS)
            System.out.println("Hit System shutdown method");
         return true;
      }
      else
         return false;
   }

   /****************************************************************************
    * isInSystemStartup
    ***************************************************************************/
   static boolean isInSystemStartup(String methodinfo[])
   {
      // Startup is reported only for us$startup on the session class with a signature that matches
      // the tables.
      if ("us$startup".equals(methodinfo[1]) && isAppSentinel(methodinfo))
      {
         if (DebuggerUtil.SHOW_APP_SENTINELS)
            System.out.println("Hit System startup method");
         return true;
      }
      else
         return false;
   }

   /****************************************************************************
    * isAMethod
    ***************************************************************************/
   static boolean isAMethod(String[] methodInfo, String[] methodNames,
      String[] methodSignatures)
   {
      // methodNames and methodSignatures are parallel arrays: the index where the name is found
      // selects the signature to compare. A negative index means the name is absent.
      int i = DebuggerUtil.arrayIndex(methodNames, methodInfo[1]);
      if (i < 0)
         return false;
      
      // For example, if the name sits at index 2, methodInfo[2] must equal methodSignatures[2].
      // methodSignatures must therefore have an entry at every index methodNames can return.
      if (!methodSignatures[i].equals(methodInfo[2]))
         return false;

      return true;
   }
}
