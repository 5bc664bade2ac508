/*
 * Wraps a session object in the debugged program and writes its attributes into a flat, delimited
 * string for a tree view. The constructor first has NameTranslator fill in the type name and the
 * attribute lists. appendChildren then reads the attribute map through the inherited
 * getAttributeValues, sorts its keys by name, and writes one record per attribute. The static type
 * tests build a throwaway instance with a null reference only to reach isMyType.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Field;
import com.sun.jdi.InvocationException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;

import java.util.HashMap;
import java.util.Map;

class NXJSessionInfo extends NXJObjectInfo
{
   /****************************************************************************
    * NXJSessionInfo
    ***************************************************************************/
   NXJSessionInfo(ObjectReference obj)
   {
      super(obj, null);
      // Fills objectType and the read-only and read-write attribute arrays before any inherited
      // method reads them.
      NameTranslator.setAttributes(this);
      objectTreeType = "4";
   }

   /****************************************************************************
    * appendChildren
    ***************************************************************************/
   void appendChildren(String name, StringBuilder tree,
      HashMap visitedReferences)
   throws ClassNotLoadedException,
                    InvocationException
   {
      Map map = null;

      //Start with the session map 
      map = getAttributeValues();

      // Sorting by name keeps the record order stable between refreshes, whatever order the map
      // iterates in.
      Object[] keys = DebuggerUtil.sortSet(map.keySet(),
         new DebuggerUtil.NameComparator());

      String key = null;
      String value = null;
      int size = keys.length;
      for (int i = 0; i < size; i++)
      {
         key = (String)keys[i];
         value = (String)map.get(key);
         if (DebuggerUtil.SHOW_FORM_TREE)
            System.out.println("Appending to tree: name>>" + key +
                                "<< value >>" + value);

         tree.append("1");
         tree.append('\uf8ff');
         tree.append(isEditable(key) ? "0" : "1");
         tree.append('\uf8ff');
         tree.append(key);
         tree.append('\uf8ff');
         if (value.equals(""))
            value = "\uf8fe";
         tree.append(value);
         tree.append('\uf8ff');
      }

   }

   static boolean isNXJSession(ReferenceType type)
   {
      // The null reference is never dereferenced on this path, and the constructor still runs
      // setAttributes, so isMyType sees the session's type data.
      return (new NXJSessionInfo((ObjectReference)null)).isMyType(type);
   }

   static boolean isNXJSession(Field field)
   {
      return (new NXJSessionInfo((ObjectReference)null)).isMyType(field);
   }

}
