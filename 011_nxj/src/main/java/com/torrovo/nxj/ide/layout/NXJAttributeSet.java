/*
 * A MutableAttributeSet that routes each key by type: XAttribute keys go to one SimpleAttributeSet
 * and every other key to a second, and adds, lookups and removals use the same test to pick a set.
 * Each set keeps its own resolve parent. setResolveParent with an NXJAttributeSet can link both to
 * copies marked as InheritedAttributeSet, and getFlattenedAttributes and isDefinedOrInherited walk
 * only through such marked parents. toSimpleAttributeSet merges both sets into one plain set keyed
 * by strings. A static counter gives each instance an id for toString.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/* 
  ================================================================================
  Description: NXJAttributeSet contains methods to support display and storage
  of extended attributes. It keeps the standard HTML attributes and the
  extended attributes (XAttribute keys) in two separate SimpleAttributeSets,
  so that non-HTML attributes are not written along with standard HTML
  attributes. Most methods simply pass requests on to the appropriate
  attribute set.
  ================================================================================
*/


public class NXJAttributeSet implements MutableAttributeSet {

  /**
   * Holds every non-XAttribute key and the resolve parent seen through getResolveParent and
   * setResolveParent(AttributeSet).
   */
  private SimpleAttributeSet htmlAttributes;
  private SimpleAttributeSet xAttributes;
  /**
   * Sequence number taken from nextId and printed by toString.
   */
  int objId;
  /**
   * The parent last passed to setResolveParent(NXJAttributeSet, boolean), in either mode.
   */
  private NXJAttributeSet inheritedAttributes;

  private static int nextId = 0;

  public NXJAttributeSet() {
    htmlAttributes = new SimpleAttributeSet();
    xAttributes = new SimpleAttributeSet();
    objId = nextId++;
    checkit();
  }
  
  /**
   * The given extended set is used as is, not copied, so changes made through this object show in
   * the caller's set.
   */
  public NXJAttributeSet(SimpleAttributeSet xAttribs) {
    htmlAttributes = new SimpleAttributeSet();
    xAttributes = xAttribs;
    objId = nextId++;
    checkit();
  }
  
  /**
   * The standard set is copied but the extended set is shared. Copied keys that are Strings or
   * XAttributes and whose name XAttribute.getKey recognizes are moved to the extended set under
   * the XAttribute key. Removal waits until the enumeration ends so the table is not changed while
   * it is being walked.
   */
  public NXJAttributeSet(SimpleAttributeSet htmlAttribs, SimpleAttributeSet xAttribs) {
    htmlAttributes = new SimpleAttributeSet(htmlAttribs);
    xAttributes = xAttribs;
    objId = nextId++;
    Enumeration e = htmlAttributes.getAttributeNames();
    ArrayList toRemove = new ArrayList();
    while (e.hasMoreElements()) {
      Object attName = e.nextElement();
      String name = attName.toString();
      XAttribute xatt = XAttribute.getKey(name);
      if (
            (
                (
                  (attName instanceof String) 
                ) 
              || (
                    (attName instanceof XAttribute) 
                  )
              )
            && xatt != null) {
        toRemove.add(attName);
        xAttributes.addAttribute(xatt, 
          htmlAttributes.getAttribute(attName));
      }

    }
    int size = toRemove.size();
    for (int i=0; i<size; i++) {
      Object key = toRemove.get(i);
      htmlAttributes.removeAttribute(toRemove.get(i));
    }
    checkit();
  }
  

  /**
   * Keys are routed by type alone, so a String whose text matches an XAttribute name still lands
   * in the standard set.
   */
  public void addAttribute(Object name, Object value) {
    if (name instanceof XAttribute) {
      xAttributes.addAttribute(name, value);
    }
    else {
      htmlAttributes.addAttribute(name, value);
    }
    checkit();
  }
  

  /**
   * Each entry goes through addAttribute, so the entries are split between the two sets.
   */
  public void addAttributes(AttributeSet attributes) {
    Enumeration enu = attributes.getAttributeNames();
    while (enu.hasMoreElements()) {
      Object name = enu.nextElement();
      addAttribute(name, attributes.getAttribute(name));
    }
  }
  
  
  /**
   * Copies only names the target does not yet define locally, so whichever source is added first
   * wins for a shared name.
   */
  private void addAttributesToSet(SimpleAttributeSet xattrs, AttributeSet attributes) {
    Enumeration enu = attributes.getAttributeNames();
    while (enu.hasMoreElements()) {
      Object name = enu.nextElement();
      if (!xattrs.isDefined(name)) {
        xattrs.addAttribute(name, attributes.getAttribute(name));
      }
      
    }
  }
  

  
  private void checkit() {
  }
  

    
  public boolean containsAttribute(Object name, Object value) {
    if (name instanceof XAttribute) {
      return xAttributes.containsAttribute(name, value);
    }
    else {
      return htmlAttributes.containsAttribute(name, value);
    }
  }

  
  /**
   * Returns true for an empty set and stops at the first missing or differing entry.
   */
  public boolean containsAttributes(AttributeSet attrs) {
    Enumeration enu = attrs.getAttributeNames();
    while (enu.hasMoreElements()) {
      Object name = enu.nextElement();
      if (!containsAttribute(name, attrs.getAttribute(name))) {
        return false;
      }
    }
    return true;
  }
  
  
  /**
   * The constructor copies the standard set and the extended set is copied here, so the copy
   * shares neither table with this object.
   */
  public AttributeSet copyAttributes() {
    return new NXJAttributeSet(
      htmlAttributes, new SimpleAttributeSet(xAttributes));
  }

  
  /**
   * SimpleAttributeSet lookups follow their resolve parent, so values from any linked parent are
   * returned as well.
   */
  public Object getAttribute(Object name) {
    if (name instanceof XAttribute) {
      return xAttributes.getAttribute(name);
    }
    else {
      return htmlAttributes.getAttribute(name);
    }
  }
  
  
  public int getAttributeCount() {
    return xAttributes.getAttributeCount() + htmlAttributes.getAttributeCount();
  }

  
  SimpleAttributeSet getHTMLAttributes() {
    return htmlAttributes;
  }
  


  NXJAttributeSet getInheritedAttributes() {
    return inheritedAttributes;
  }

  /**
   * Extended names come first, then standard names.
   */
  public Enumeration getAttributeNames() {
    return new DualEnumeration(xAttributes.getAttributeNames(), htmlAttributes.getAttributeNames());
  }
  
  
  /**
   * Precedence follows the order of addAttributesToSet calls: own extended keys, inherited
   * extended parents, own standard keys, then inherited standard parents. If this set has
   * fieldwidth 100 and an inherited parent has 200, the result keeps 100.
   */
  AttributeSet getFlattenedAttributes() {
    SimpleAttributeSet xattrs = new SimpleAttributeSet();
    addAttributesToSet(xattrs, xAttributes);
    AttributeSet xparent = xAttributes.getResolveParent();
    while (xparent != null) {
      if (xparent instanceof InheritedAttributeSet) {
        addAttributesToSet(xattrs, xparent);
        xparent = xparent.getResolveParent();
      }
      else 
        break;
    }
    addAttributesToSet(xattrs, htmlAttributes);    
    AttributeSet htmlparent = htmlAttributes.getResolveParent();
    // One CellAttributeResolver directly above the standard set is stepped over so the inherited
    // chain behind it is still reached.
    if (htmlparent instanceof TablePanel.CellAttributeResolver) {
      htmlparent = htmlparent.getResolveParent();
    }
    
    while (htmlparent != null) {
      if (htmlparent instanceof InheritedAttributeSet) {
        addAttributesToSet(xattrs, htmlparent);
        htmlparent = htmlparent.getResolveParent();
      }
      else 
        break;
    }
    return xattrs;
  }
  
  
  /**
   * Reports only the standard set's parent; the extended set's parent is changed only by the
   * two-argument overload.
   */
  public AttributeSet getResolveParent() {
    return htmlAttributes.getResolveParent();
  }
  

  SimpleAttributeSet getXAttributes() {
    return xAttributes;
  }
  

  public boolean isDefined(Object name) {
    if (name instanceof XAttribute) {
      return xAttributes.isDefined(name);
    }
    else {
      return htmlAttributes.isDefined(name);
    }
  }
  

  
  /**
   * Walks upward while each parent is an InheritedAttributeSet and stops at the first parent of
   * any other type.
   */
  public boolean isDefinedOrInherited(Object name) {
    AttributeSet atset = (name instanceof XAttribute) ? xAttributes : htmlAttributes;
    AttributeSet parent;
    while (true) {
      if (atset.isDefined(name)) {
        return true;
      }
      parent = atset.getResolveParent();
      if (parent == null || !(parent instanceof InheritedAttributeSet)) break;
      atset = parent;
    }
    return false;
    
  }
  
  
  /**
   * Unlike isDefinedOrInherited, once the immediate parent is an InheritedAttributeSet this keeps
   * following resolve parents of any type to the top.
   */
  public boolean xisDefinedOrInherited(Object name) {
    AttributeSet atset = (name instanceof XAttribute) ? xAttributes : htmlAttributes;
    if (atset.isDefined(name)) {
      return true;
    }
    
    AttributeSet parent = atset.getResolveParent();
    if (parent instanceof InheritedAttributeSet) {
      while (parent != null) {
        if (parent.isDefined(name)) {
          return true;
        }
        parent = parent.getResolveParent();
      }
    }
    return false;
  }
  

  
  /**
   * Anything that is not an NXJAttributeSet is unequal, even with the same entries.
   */
  public boolean isEqual(AttributeSet attr) {
    if (attr == null || !(attr instanceof NXJAttributeSet)) {
      return false;
    }
    NXJAttributeSet att = (NXJAttributeSet) attr;
    return xAttributes.isEqual(att.xAttributes) &&
              htmlAttributes.isEqual(att.htmlAttributes);
  }
  

  
  public void removeAttribute(Object name) {
    if (name instanceof XAttribute) {
      xAttributes.removeAttribute(name);
    }
    else {
      htmlAttributes.removeAttribute(name);
    }
  }

  
  public void removeAttributes(AttributeSet attrs) {
    removeAttributes(attrs.getAttributeNames());
  }

  
  public void removeAttributes(Enumeration names) {
    while (names.hasMoreElements()) {
      removeAttribute(names.nextElement());
    }
  }

  
  public void setResolveParent(AttributeSet parent) {
    htmlAttributes.setResolveParent(parent);
  }
  
  
  /**
   * With inherited set, both parents are snapshot copies, so later changes to the parent are not
   * seen; otherwise both sets link to the parent's live sets.
   */
  public void setResolveParent(NXJAttributeSet parent, boolean inherited) {
    if (inherited) {
      htmlAttributes.setResolveParent(
        new InheritedAttributeSet(parent.getHTMLAttributes()));
      xAttributes.setResolveParent(
        new InheritedAttributeSet(parent.getXAttributes()));
    }
    else {
      htmlAttributes.setResolveParent(parent.getHTMLAttributes());
      xAttributes.setResolveParent(parent.getXAttributes());
    }
    inheritedAttributes = parent;
  }
  

  /**
   * Starts from a copy of the standard set with its resolve parent. Extended keys are added under
   * their string names, so a standard key with the same text is overwritten.
   */
  SimpleAttributeSet toSimpleAttributeSet() {
    // puts our strange nested attributesets into a flat simpleatrributeset
    SimpleAttributeSet result = (SimpleAttributeSet)htmlAttributes.copyAttributes();
    Enumeration e = xAttributes.getAttributeNames();
    while (e.hasMoreElements()) {
      Object key = e.nextElement();
      // Skipped so the extended set's parent cannot replace the standard set's parent in the
      // result.
      if (key == StyleConstants.ResolveAttribute) continue;
      Object value = xAttributes.getAttribute(key);
      result.addAttribute(key.toString(), value);
    }
    return result;
  }


  public String toString() {
    return "set" + objId + " html = " + htmlAttributes.toString() + 
      " extended =  " + xAttributes.toString(); 
  }

  class InheritedAttributeSet extends SimpleAttributeSet {
    InheritedAttributeSet(SimpleAttributeSet copy) {
      super(copy);
    }
  }

  /**
   * Adapts a Set's iterator to the Enumeration interface.
   */
  class SetEnumeration implements Enumeration {
  
    private Iterator iterator;
    
    SetEnumeration(Set set) {
      iterator = set.iterator();
    }
    
    public boolean hasMoreElements() {
      return iterator.hasNext();
    }
    
    public Object nextElement() throws NoSuchElementException {
      return iterator.next();
    }
  
  }  // end of class SetEnumeration
    
  

  /**
   * Returns every element of the first enumeration, then those of the second; once both are
   * exhausted nextElement throws from the second.
   */
  class DualEnumeration implements Enumeration {
  
    private Enumeration first, second;
    
    DualEnumeration(Enumeration a, Enumeration b) {
      first = a;
      second = b;
    }
    
    public boolean hasMoreElements() {
      return first.hasMoreElements() || second.hasMoreElements();
    }
    
    public Object nextElement() throws NoSuchElementException {
      return (first.hasMoreElements() ? first.nextElement() : second.nextElement());
    }
  
  }  // end of class DualEnumeration
    

}
