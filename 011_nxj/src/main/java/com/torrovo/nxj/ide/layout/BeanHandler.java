package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Window;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/**
 * Provide special handling for user-defined complex beans. Design-time
 * uses BeanInfo and Customizer. Beans are loaded from the generated
 * appClasses hierarchy in the project output directory.
 */
public class BeanHandler
{
	/**
	 * Stays null until refresh() succeeds; while null, getBean and getBeanInfo return null and no
	 * bean properties are exposed.
	 */
	private static ClassLoader loader;
	private static String lastClassName;
	private static BeanInfo   lastBeanInfo;
	/**
	 * Maps "bean_"-prefixed names to descriptors of the class in lastBeanInfo only, so every
	 * lookup below first calls getBeanInfo to make sure the map matches the component being asked
	 * about.
	 */
	private static HashMap properties = new HashMap();
	
	private static final String OUTPUT_SUFFIX = "/webnxj/ear-contents" +
		"/appClasses-contents";

	// Prefix used to distinguish BeanInfo properties from static NXJ properties.
	//
	static final String PROPERTY_PREFIX = "bean_";  
	
	
	/**
	 * Copy the bean properties of the given component into the given
	 * AttributeSet. The given component is assumed to be a JComponent
	 * implementing a complex bean, so we can use its BeanInfo object.
	 * Attributes that are already defined are left untouched. Copying
	 * stops at the first property that cannot be read.
	 *
	 * @param   component   Component to read properties from
	 * @param   attributes   Set of attributes receiving property names and values
	 * @param   path   Filesystem path to the component source file
	 */
	public static void copyComponentSpecificProperties(
		JComponent component, MutableAttributeSet attributes, String path)
	{
		Set names = getPropertyNames(path);
		Iterator namesEnum = names.iterator();
		
		while (namesEnum.hasNext())
		{
			String name = (String) namesEnum.next();
			// Valid only because getPropertyNames just filled properties for this same path
			// through getBeanInfo.
			PropertyDescriptor desc = (PropertyDescriptor) properties.get(name);
			Object value;
			Object[] args = new Object[0];
			// If the attribute is already set, don't override it.
			//
			if (attributes.isDefined(name)) {
				continue; // already have it
			}
			try
			{

				value = desc.getReadMethod().invoke(component, args);
			}
			catch (Throwable t)
			{
				// Stops the whole copy, not just this property, so attributes after the failing
				// one are left unset.
				return;
			}

			// A null value removes the attribute instead of storing it.
			if (value == null)
				attributes.removeAttribute(name);
			else
				attributes.addAttribute(name, value);
		}
	}

	
	/**
	 * Get the runtime JComponent bean for the given component
	 * path, using the appClass class loader.
	 *
	 * @param   path   Filesystem path to the component source file
	 * @return  JComponent or <code>null</code>
	 */ 
	public static JComponent getBean(String path)
	{
		// If no beans have been built yet, then there is nothing to do.
		//
		if (loader == null)
			return null;
	
		try
		{
			// Classes are loaded by name from the output tree, so the "Bean" suffix must match the
			// generated class name for the source file.
			String className = getClassName(path, "Bean");
			JComponent bean = (JComponent) loader.loadClass(className).newInstance();
			
			return bean;
		}
		catch (Throwable t)
		{
			return null;
		}
	}
	
	
	/**
	 * Get the BeanInfo for the given component path. This entails loading
	 * the corresponding "Bean.class" and doing an introspect, which is time 
	 * consuming. Every time the BeanInfo is retrieved for a complex bean, 
	 * the Bean is loaded. Thus, cache that information in case it is needed again 
	 * immediately.
	 *
	 * @param   path   Filesystem path to the component source file
	 * @return  BeanInfo or <code>null</code>
	 */ 
	public static BeanInfo getBeanInfo(String path)
	{
		// If no beans have been built yet, then there is nothing to do.
		//
		if (loader == null)
			return null;
		
		String className = getClassName(path, "Bean");

		// One-entry cache: alternating between two components reloads and re-introspects each
		// time.
		if (className.equals(lastClassName)) {
			// same object currently loaded, so just return the last one read
			return lastBeanInfo;
		}

		// Assume the worst. Reset lastClassName every time that we have a new one.
		//
		lastClassName = null;
		// Cleared before loading so that a failed load leaves no stale BeanInfo or descriptors,
		// and the method then returns null.
		lastBeanInfo = null;
		properties.clear();
		
		try
		{
			Class clazz = loader.loadClass(className);

			BeanInfo info = Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] props = info.getPropertyDescriptors();
			
			// Set only after introspection succeeds, so an exception never leaves the cache
			// pointing at a half-built entry.
			lastClassName = className;
			lastBeanInfo = info;
			
			for (int i = 0; i < props.length; ++i)
			{
				PropertyDescriptor pd = props[i];
				// Index the property descriptor by its prefixed property name.
				//
				String propName = pd.getName();
				// The prefix keeps bean properties apart from static NXJ attribute names in the
				// same attribute set.
				String prefPropName = PROPERTY_PREFIX + propName;
				
				properties.put(prefPropName, pd);
			}
		}
		catch (java.lang.Throwable t)
		{
		}
		
		return lastBeanInfo;
	}

	
	public static BeanInfo getBeanInfo(JComponent component)
	{
		String path = getPathForComponent(component);
		
		return path == null ? null : getBeanInfo(path);
	}
	
	
	//--- utilities ---//
	
	private static String getClassName(String path, String suffix)
	{
		// Both the path and the source directory are normalized to '/' so that the startsWith test
		// works whatever separator the caller used.
		path = path.replace('\\', '/');
		
		String srcDir = Project.currentProject.getSourceDir(path).replace('\\', '/');
		String prefix = Browser.getSourcePrefix(40);
		
		// Strip off project and path directories.
		//
		if (path.startsWith(srcDir))
			path = path.substring(srcDir.length() + 1);
		
		// Strip off file extension.
		//
		int offset = path.lastIndexOf('.');
		// A path with no dot keeps its full name.
		if (offset != -1)
			path = path.substring(0, offset);
		
		// Strip off the source prefix directories.
		//
		path = path.substring(prefix.length()+1);
		path = path.replace('\\', '.');
		path = path.replace('/', '.');
		
		return path + suffix;
	}
	
	
	/**
	 * Return the default customizer.
	 */
	public static Customizer getCustomizer(JComponent component)
	{
		BeanInfo info = getBeanInfo(component);
		
		if (info != null)
		{
			BeanDescriptor descriptor = info.getBeanDescriptor();
			Class clazz = descriptor.getCustomizerClass();
			
			try
			{
				// A bean with no customizer class gives a null clazz, so this throws, the
				// exception is caught, and the method returns null.
				return (Customizer) clazz.newInstance();
			}
			catch (Throwable t)
			{
			}
		}
		
		return null;
	}
	
	
	/**
	 * Get the path to the source file for the given component.
	 */
	private static String getPathForComponent(JComponent component)
	{
		String path = null;
		// Assumes the panel holds attributes for this component; a null return would throw here.
		NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(component);
		
		if (attr.isDefined(XAttribute.BASE_CLASS))
		{
			path = (String) attr.getAttribute(XAttribute.BASE_CLASS);
			
			try
			{
				// Resolve the path of a dynamic base class. If the base class is not
				// dynamic, then return null.
				//
				int blt = LayoutPanel.thePanel.getBaseClassType(path);
			
				// Only base class types 40 and 43 are resolved to a path; any other type gives no
				// BeanInfo.
				if (blt != 40 && 
					blt != 43)
				{
					path = null;
				}
			}
			catch (java.io.IOException ioe)
			{
				return null;
			}
		}
		else if (!(component instanceof DivPanel)) 
		{
			// A component without its own base class borrows the panel's path only when the panel
			// itself has type 40 or 43.
			if (LayoutPanel.thePanel.type == 40 ||
				LayoutPanel.thePanel.type == 43)
			{
				JComponent parent = (JComponent) component.getParent();

				// need to take the grabber into account
				//
				if (parent instanceof Grabber)
					parent = (JComponent) parent.getParent();

				if (parent instanceof ContentPane)
				{
					// Only get the base class description if it is a direct
					// child of the ContentPane
					//
					path = LayoutPanel.thePanel.path;
				}
			}
		}
		return path;
	}
	
	
	public static Object getProperty(JComponent component, String name)
	{
		BeanInfo info = getBeanInfo(component);
		
		if (info == null)
			return null;
		
		// A name not found in properties gives a null desc, and the resulting exception is caught,
		// so the method returns null.
		PropertyDescriptor desc = 
			(PropertyDescriptor) properties.get(name);
		Object[] args = new Object[0];
		
		try
		{
			return desc.getReadMethod().invoke(component, args);
		}
		catch (Throwable t)
		{
			return null;
		}
	}
	
	
	public static PropertyEditor getPropertyEditor(JComponent component,
		String name)
	{
		BeanInfo info = getBeanInfo(component);
		
		if (info == null)
			return null;
		
		PropertyDescriptor desc = 
			(PropertyDescriptor) properties.get(name);
		
		try
		{
			// A property with no editor class also ends up here and returns null.
			PropertyEditor editor = (PropertyEditor) 
				desc.getPropertyEditorClass().newInstance();
			
			return editor;
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	
	/**
	 * Get the set of property names that are supported by the given component.
	 * There must be a property type that we know how to process and the associated
	 * get/set methods must not be defined in the JComponent class hierarchy.
	 *
	 * @param path	Filesystem path to the component source file
	 * @return  Set of String objects
	 */
	public static Set getPropertyNames(String path)
	{
		Set names = new HashSet();
		
		BeanInfo info = getBeanInfo(path);
		
		if (info == null)
			return names;

		PropertyDescriptor[] props = info.getPropertyDescriptors();
		BeanDescriptor descriptor = info.getBeanDescriptor();
		// Any customizer on the bean makes every writable property a candidate, even when its type
		// is not a basic one.
		Class customizerClass = descriptor.getCustomizerClass();		
		for (int i = 0; i < props.length; ++i)
		{
			PropertyDescriptor desc = props[i];
			String propName = desc.getName();
			
			// If there is no settable property, then skip past this property.
			//
			if (desc.getWriteMethod() == null) {
				continue;
			}
			Class propEditor = desc.getPropertyEditorClass();
			Class propType   = desc.getPropertyType();
			boolean basicSupported = (propType == String.class ||
									  propType == Integer.class ||
									  propType == int.class ||
									  propType == Boolean.class ||
									  propType == boolean.class);
			
			if (propEditor != null || customizerClass != null || basicSupported)
			{
				boolean editorSupported = false;
				Class declaringClass = null;
				
				if (propEditor != null)
				{
					// Go get this information from the property editor
					try
					{
						// The editor is built only to check it; an exception here counts as not
						// supported, and the property is skipped.
						PropertyEditor editor = (PropertyEditor) propEditor.newInstance();
						
						if (editor.supportsCustomEditor())
						{
							// Check what type of custom editor we need.
							//
							Component comp = editor.getCustomEditor();
							
							editorSupported = (comp instanceof JComponent) || (comp instanceof Window);
						}
					}
					catch (Throwable t)
					{
					}
				
					// A property editor without a usable custom editor cannot
					// be managed.
					//
					if(editorSupported == false)
					{
						continue;
					}
				}
				
				// Only pick up bean-defined properties, not those declared by
				// JComponent, Component or Object.
				//
				if (desc.getReadMethod() == null)
				{
					continue;
				}
				declaringClass = desc.getReadMethod().getDeclaringClass();
				if 	((declaringClass == JComponent.class) ||
					 (declaringClass == Component.class) ||
					 (declaringClass == Object.class))
				{
					continue;
				}
				
				// Built-in properties are managed by the layout framework itself.
				// Do not forward these up to the list of exposed properties
				//
				if (PropertyTable.isBuiltinProperty(propName)) 
				{
					continue;
				}
			
				names.add(PROPERTY_PREFIX + propName);
			}
		}
		
		return names;
	}
	
	
	public static Set getPropertyNames(JComponent component)
	{
		String path = getPathForComponent(component);
		
		return path == null ? new HashSet() : getPropertyNames(path);
	}
	
	
	public static Class getPropertyType(JComponent component, String name)
	{
		BeanInfo info = getBeanInfo(component);
		
		if (info == null)
			return null;
		
		Object o = properties.get(name);
		PropertyDescriptor e = (PropertyDescriptor) o;
		
		// An unknown name gives a null descriptor and throws NullPointerException here, unlike the
		// getters above, which return null.
		return e.getPropertyType();
	}
	
	
	/**
	 * Refresh user-defined beans - the appClasses hierarchy.
	 */
	public static void refresh()
	{
		try
		{
			// Beans from the previous loader must not be served from the cache.
			//
			lastClassName = null;
			lastBeanInfo = null;
			properties.clear();

			// Use the file protocol so that the output directory maps to a URL.
			//
			String outputDir = Project.currentProject.getOutputDir();
			URL url = new URL("file:" + (outputDir.startsWith("/") ? "" : "/") + outputDir + OUTPUT_SUFFIX + "/");
			URL[] locations = { url };
			
			loader = new URLClassLoader(locations);
		}
		catch (IOException e)
		{
			loader = null;
		}
	}
	
	
	/**
	 * Set all of the properties on the given component. Properties 
	 * that cannot be set are ignored.
	 */
	public static void setProperties(JComponent component, AttributeSet a)
	{
		Set props = getPropertyNames(component);
		Iterator iter = props.iterator();
		
		while (iter.hasNext())
		{
			String name = (String) iter.next();
			// An attribute that is missing gives null, which becomes 0 or false for primitive int
			// or boolean properties, and is skipped for any other type.
			Object value = a.getAttribute(name);
			
			try
			{
				setProperty(component, name, value);
			}
			catch (PropertyVetoException e)
			{
			}
			catch (NumberFormatException e)
			{
			}
		}
	}
	
	
	public static void setProperty(JComponent component, String name, Object v)
		throws PropertyVetoException
	{
		BeanInfo info = getBeanInfo(component);
		
		if (info == null)
			return;
		
		PropertyDescriptor desc = 
			(PropertyDescriptor) properties.get(name);

		// Convert values to the correct type in some cases. For example,
		// the values extracted from attribute sets are often strings.
		//
		Object[] args = new Object[1];
		// An unknown name makes desc null, and this line throws NullPointerException out of
		// setProperty.
		Class clazz   = desc.getPropertyType();
		
		if ((v == null) || !(v instanceof String))
		{
			// In most cases, simply pass the value along.  However, a null value needs
			// to be initialized for int and boolean values to not be null.
			//
			if (v == null && clazz.equals(int.class))
			{
				// Primitive setters cannot take null through reflection, so missing values become
				// the type's zero.
				v = new Integer(0);
			}
			else if (v == null && clazz == boolean.class)
			{
				v = Boolean.FALSE;
			}

			args[0] = v;
		}
		else
		{
			String s = (String) v;
		
			if (clazz == Integer.class || clazz == int.class)
			{
				// A non-numeric string throws NumberFormatException here, outside the try, so the
				// caller receives it.
				args[0] = new Integer(s);
			}
			else if (clazz == Boolean.class || clazz == boolean.class)
			{
				// Any string other than "true", in any case, is taken as false.
				args[0] = new Boolean(s.equalsIgnoreCase("true"));
			}
			else
			{
				args[0] = v;
			}
		}
		
		if (args[0] == null)
		{
			return;
		}
		
		try
		{
			desc.getWriteMethod().invoke(component, args);
		}
		catch (Throwable e)
		{
			// Reflection wraps exceptions thrown by a setter in InvocationTargetException, so a
			// veto from the setter arrives wrapped and is only logged; this rethrow fires only
			// when the caught exception is itself a PropertyVetoException.
			if (e instanceof java.beans.PropertyVetoException)
			{
				throw (PropertyVetoException) e;
			}
			else
			{
				UDebug.log("method = " + desc.getWriteMethod() + " " + desc.getWriteMethod().getDeclaringClass() +
					" comp is " + component.getClass() + "\n" +
					e.getMessage());
			}
		}
	}
}
