package com.torrovo.nxj.ide.layout;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * Defines interface for parsing NXJ XML file into a DOM object
 * for reading the layout information. The implementing class is
 * loaded by name, so it is only loaded when a reader is actually
 * requested.
 */

public interface FormInfoReader {
    
  // load and parse the DOM tree
  public void load(String xmlPath) throws IOException;

  // get the attributes of the form, or null if none
  public SimpleAttributeSet getFormAttributes();
  
  // get the default form attributes
  public SimpleAttributeSet getDefaultFormAttributes();
  
  // get the default service attributes
  public SimpleAttributeSet getDefaultServiceAttributes();
  
  // get the default field attributes
  public SimpleAttributeSet getDefaultFieldAttributes();
    
  public SimpleAttributeSet getDefaultDataRegionAttributes();
    
  // get set of data view names in the file
  public Set getDataViewNames();
  
  // get attributes for the the field xxx, or null if none or field is missing
  public SimpleAttributeSet getFieldAttributes(String fieldName);
  
  // get the set of field names in the file, used with getFieldAttributes
  public Set getFieldNames();
  
  /**
   * Get the set of field and control ids
   * @return set of ids
   */
  public Set getControlAndFieldNames();
  
  /**
   * Check if the given class is in the project
   * @param className
   * @return true if the class is in the project
   */
  public boolean isClassInProject(String className);
  
  public void setPath(String fileName);
  
  /**
   * Get the subcomponents of the current form that
   * the current form is extending.
   * @return collection of components as the AttributeSets
   */
  public Collection getInheritedSubcomponents();
  
  /**
   * Get the inherited attributes of the given subcomponent.
   */
  public AttributeSet getInheritedSubcomponentAttributes(JComponent comp)
      throws IllegalArgumentException;

  public AttributeSet getTopLevelComponentAttributes()
      throws IllegalArgumentException;
      
  /**
   * Factory for the form info reader
   */
  public static class FormInfoReaderFactory {
            
    // create new reader
    public static FormInfoReader getFormInfoReader() {
      // The implementation is loaded by name through reflection, so that class is only loaded when
      // a reader is requested. Its String constructor is called with a null argument.
      try {
        Constructor constructor = 
          FormInfoReader.class.getClassLoader()
            .loadClass("com.torrovo.nxj.ide.layout.PoweredFormInfo")
            .getConstructor(String.class);
        Object[] args = { null };
        return (FormInfoReader)constructor.newInstance(args);         
      } catch (Exception e) {
          e.printStackTrace();
          throw new IllegalStateException(e.toString());
      }
    }
    
  }
}
