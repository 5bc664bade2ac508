package com.torrovo.util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Parses a dynamic reference. Two formats are recognised:
 * <ul>
 * <li>old style: "view:variable" or "view.variable" (the view may be "&lt;form&gt;")</li>
 * <li>new style: a path such as "xyz/abc/def", where elements may be ".."</li>
 * </ul>
 */
public final class DynamicReferenceHelper {
   private final String dynamicReference;
   private final String viewName;
   private final String variableName;
   private final String[] referenceElements;
   private final boolean oldStyleReference;
   private final Locale locale;

   /**
    * Private default constructor not allowed.
    */
   private DynamicReferenceHelper() {
      throw new IllegalStateException();
   }

   /**
    * Constructor - called with a String that holds a Dynamic Reference.
    * This dynamic reference can come in a variety of forms.
    * 
    * @param dynamicReference
    *           A String holding a dynamic reference. This may be in an old
    *           dynamic reference format, it may be in a new dynamic reference,
    *           or a dynamic reference and method format.
    * @param locale the locale in use.
    * @throws IllegalArgumentException if the reference is malformed.
    */
   public DynamicReferenceHelper(String dynamicReference, Locale locale) {
      this.dynamicReference = dynamicReference;
      this.locale = locale;
      // Is it old or new style reference?
      // If it contains a : then assume the format is: <view>:<dotted variable reference>
      int colonAt = dynamicReference.indexOf(':');
      boolean oldStyle;
      if (colonAt == -1) {
         // Look for a dot after the last ')'; if it is followed by another dot it does not separate the view
         int lastDotIndexThatNeedsParenthesis = dynamicReference.indexOf('.', dynamicReference.lastIndexOf(")"));
         // Two dots in a row are a ".." path element, so the reference is read as new style.
         if (lastDotIndexThatNeedsParenthesis != -1 && dynamicReference.indexOf('.', lastDotIndexThatNeedsParenthesis + 1) == lastDotIndexThatNeedsParenthesis + 1) {
            lastDotIndexThatNeedsParenthesis = -1;
         }
         colonAt = lastDotIndexThatNeedsParenthesis;
         oldStyle = (lastDotIndexThatNeedsParenthesis != -1);
      } else {
         oldStyle = true;  // If we find a colon in it we know it is an old style dynamic reference
      }
      if (oldStyle) {
         // Old style dynamic references.
         oldStyleReference = true;
         referenceElements = null;
         // colonAt is the index of the colon or the separating dot; for "v.x" the view is "v" and
         // the variable "x".
         String viewName = dynamicReference.substring(0, colonAt);
         String variableName = dynamicReference.substring(colonAt + 1);
         if (!"<form>".equals(viewName)) {
            if (!StringHelper.isIdentifier(viewName)) {
               throw new IllegalArgumentException(UtilMsg.getMessage(locale, "INVALID_VIEW_PREFIX", new Object[]{viewName}));
            }
            this.viewName = viewName;
         } else {
            this.viewName = null;
         }
         String testVariableName = variableName;
         // Brackets and dots inside a variable are turned into '_' so an indexed or dotted
         // variable still passes the identifier check.
         if (testVariableName.indexOf("(") != -1) {
            testVariableName = testVariableName.replace('(', '_').replace(')', '_').replace('.', '_');
         }
         if (!StringHelper.isIdentifier(testVariableName)) {
            throw new IllegalArgumentException(UtilMsg.getMessage(locale, "INVALID_VARIABLE_NAME", new Object[]{variableName}));
         }
         this.variableName = variableName;
      } else {
         // New style dynamic references. Look for elements separated by '/' or '\'.
         // Each element must validate as an identifier or be "..".
         oldStyleReference = false;
         viewName = null;
         // Either slash separates elements; empty elements between adjacent separators are skipped
         // by StringTokenizer.
         StringTokenizer st = new StringTokenizer(dynamicReference, "/\\");
         // A reference made only of separators, such as "/", has no elements and is rejected.
         if (!st.hasMoreTokens()) {
            throw new IllegalArgumentException(UtilMsg.getMessage(locale, "VARIABLE_NAME_MISSING"));
         }
         ArrayList p = new ArrayList();
         while (st.hasMoreTokens()) {
            String element = st.nextToken();
            // replace ( with an A, and ) or . with _
            String testElement = element;
            if (testElement.indexOf("(") != -1) {
               // '(' becomes 'A' here, not '_' as in the old style.
               testElement = testElement.replace('(', 'A').replace(')', '_').replace('.', '_');
            }
            if ("..".equals(element) || StringHelper.isIdentifier(testElement)) {
               p.add(element);
            } else {
               throw new IllegalArgumentException(UtilMsg.getMessage(locale, "INVALID_COMPONENT_NAME", new Object[]{element}));
            }
         }
         referenceElements = new String[p.size()];
         p.toArray(referenceElements);
         // The last element is the variable name, even when it is "..".
         variableName = referenceElements[referenceElements.length - 1];
      }
   }

   /**
    * Get the size of the reference path, where the various elements are accessed
    * by index and obtained by calling getPathElementAt.
    * @return the size of the reference path.
    */
   public int getPathSize() {
      // Only for new style references; for old style ones referenceElements is null.
      return referenceElements.length;
   }
   
   /**
    * Get the element of the dynamic reference at the supplied index.
    * @param index the index in the path to access.
    * @return the path element at the nominated index.
    */
   public String getPathElementAt(int index) throws IndexOutOfBoundsException {
      return referenceElements[index];
   }

   /**
    * Is this an old style reference?
    * @return <code>true</code> if this is an old style reference.
    */
   public boolean isOldStyleReference() {
      return oldStyleReference;
   }
   
   /**
    * Get the name of the view encapsulated in this object. This may be <code>null</code>
    * if this is a new style reference or the view is "&lt;form&gt;".
    * @return the view name, or <code>null</code>.
    */
   public String getViewName() {
      return viewName;
   }

   /**
    * Get the variable name. This is the last component of the dynamic reference.
    * @return the variable name.
    */
   public String getVariableName() {
      return variableName;
   }

   /**
    * Resolves a new style path against the colon-separated componentName with its last part
    * dropped; "a:b:c" with "../x" gives "a:x".
    */
   public String getQualifiedNameRelativeTo(String componentName) {
      // An old style reference is already fully qualified.
      if (oldStyleReference) {
         if (viewName != null) {
            return viewName + ":" + variableName;
         } else {
            return variableName;
         }
      }
      // Tokenize the colon separated component name without its last token.
      String componentPrefix = "";
      int lastDot = componentName.lastIndexOf(":");
      if (lastDot != -1) {
         componentPrefix = componentName.substring(0, lastDot);
      } 
      StringTokenizer q = new StringTokenizer(componentPrefix, ":");
      ArrayList elements = new ArrayList();
      while (q.hasMoreTokens()) {
         elements.add(q.nextToken());
      }
      // Now there may also be ..s or whatever else in the reference path.
      int ps = getPathSize();
      for (int i = 0; i < ps; ++i) {
         String element = getPathElementAt(i);
         // For .. remove prior 
         if (element.equals("..")) {
            int size = elements.size();
            // A ".." with nothing left to remove goes above the root and is rejected.
            if (size > 0) {
               elements.remove(size - 1);
            } else {
               throw new IllegalArgumentException(UtilMsg.getMessage(locale, "INVALID_VARIABLE_NAME", new Object[]{dynamicReference}));
            }
         } else {
            elements.add(element);
         }
      }
      // There must be at least one left 
      int size = elements.size();
      // A path whose ".." elements remove every element names nothing and is rejected.
      if (size == 0) {
         throw new IllegalArgumentException(UtilMsg.getMessage(locale, "INVALID_VARIABLE_NAME", new Object[]{dynamicReference}));
      }
      StringBuffer name = new StringBuffer();
      for (int i = 0; i < size; ++i) {
         if (i != 0) {
            name.append(":");
         }
         name.append(elements.get(i));
      }
      return name.toString();
   }
}
