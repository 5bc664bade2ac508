package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.awebView.FormWidget;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel
    extends JPanel
    implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener
{
	public ContentPane contentPane;

	/** The root node on this panel.  This might be a subpanel **/
	public JComponent topLevelComponent;

	public int type;
	public String path;
	String topPrefix;

	HTMLParser parser;


	FormInfo formInfo;


	InternalFrame frame;


	boolean localized;


	private HashMap componentAttributes = new HashMap();


	private BloomFilter dependsOn = new BloomFilter();

	private boolean dropTarget;
	private boolean pasteTarget;


	private static HashMap iconTimes = new HashMap();

	public static LayoutPanel thePanel;

	
	class InstanceLoadingException
	    extends IOException
	{
		InstanceLoadingException(String msg)
		{
			super( msg );
		}
	}

	
	/**
	 * Builds the runtime JSP for a layout path by stamping VIEW and BINARY_VARIABLES onto every
	 * component's attributes and storing the form info first. The path must contain a '.';
	 * otherwise lastIndexOf returns -1 and substring throws.
	 */
	public static String getRuntimeJSP(String path)
	    throws IOException
	{
		int idx = path.lastIndexOf( "." );
		String name = path.substring( 0, idx );
		String path2 = name + ".jsp";
		String fxName = name + ".fx";
		boolean isForm = true;
		int type = 0;
		if (Project.currentProject != null)
		{
			Project.FileDescriptor desc = Project.currentProject.getProject( fxName ).getFile( fxName );
			if (desc != null)
			{
				type = desc.getType();
			}
		}
		LayoutPanel panel = LayoutPanel.getLayoutPanel(fxName);
		for (Iterator iter = panel.componentAttributes.keySet().iterator(); iter.hasNext(); )
		{
			JComponent comp = (JComponent) iter.next();
			NXJAttributeSet attr = (NXJAttributeSet) panel.componentAttributes.get( comp );
			Object name2 = attr.getAttribute( StyleConstants.NameAttribute );
			String kind = (String) attr.getAttribute( XAttribute.KIND );
			String type2 = (String) attr.getAttribute( HTML.Attribute.TYPE );
			String view = null;
			// Date and rich text DIVs render with the plain text view, dialog fields keep their
			// own view, and any other DIV with a non-empty kind uses that kind as the view.
			if (name2 == HTML.Tag.DIV && "date".equals(kind))
			{
				view = "text";
			}
			else if (name2 == HTML.Tag.DIV && "dialog_field".equals(kind))
			{
				view = "dialog_field";
			}
			else if (name2 == HTML.Tag.DIV && "rich_text".equals(kind))
			{
				view = "text";
			}
			else if (name2 == HTML.Tag.DIV && kind != null && kind.length() != 0)
			{
				view = kind;
			}
			else if (name2 == HTML.Tag.INPUT)
			{
				view = type2;
			}
			else
			{
				// Tags with no special rule use the tag name itself as the view.
				view = name2.toString();
			}
			attr.addAttribute( XAttribute.VIEW, view );
			StringBuilder builder = new StringBuilder();
			// File fields list their storage target first, so the result reads "Storage
			// Variable=target;Key=var;..." with ';' between entries.
			if (comp instanceof FileField)
			{
				/* Preserve KIND=filefield behavior: if we're examining a filefield,
				 * it may have FILE_TARGET and/or =variables.
				 */
				String target = (String) attr.getAttribute( XAttribute.FILE_TARGET );
				if (target != null && target.length() != 0)
				{
					builder.append( "Storage Variable" );
					builder.append( "=" );
					builder.append( target );
				}
			}
			for (Enumeration e = (Enumeration) attr.getAttributeNames(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				Object value = attr.getAttribute( key );
				if (value instanceof String)
				{
					String valueStr = (String) value;
					// Only values of the form "=name" count as variable bindings; a lone "=" is
					// skipped so that charAt(1) below cannot run past the end of the string.
					if (valueStr.startsWith( "=" ) && !valueStr.equals( "=" ))
					{
						int colon = valueStr.indexOf(';');
						int offset = 1;
						// A leading "=&" marks a by-reference binding; both characters are
						// dropped, so "=&cust;x" yields the name "cust".
						if ('&' == valueStr.charAt(1)) offset++;
						String keyName = PropertyTable.getDisplayName(key.toString());
						// Anything after the first ';' is not part of the variable name, so
						// "=total;fmt" gives "total" and "=total" gives "total".
						String valueName = colon == -1 ? valueStr.substring(offset) : valueStr.substring(offset, colon );
						if (builder.length() != 0)
						{
							builder.append( ";" );
						}
						builder.append( keyName );
						builder.append( "=" );
						builder.append( valueName );
					}
				}
			}
			attr.addAttribute( XAttribute.BINARY_VARIABLES, builder.toString() );
			// Inherited XAttribute values are copied into the local set so the JSP generator sees
			// them without resolving parents; locally defined keys are never overwritten.
			AttributeSet attrFlat = attr.getFlattenedAttributes();
			for (Enumeration e = attrFlat.getAttributeNames(); e.hasMoreElements(); )
			{
				Object key = e.nextElement();
				if (key instanceof XAttribute && !attr.isDefined( key ))
				{
					attr.addAttribute( key, attrFlat.getAttribute( key ) );
				}
			}
		}

		if (isForm)
		{

			try
			{
				NXJAttributeSet rootAttrSet = panel.getAttributes( panel.contentPane );
				String title = (String) rootAttrSet.getAttribute( HTML.Attribute.TITLE );
				SimpleAttributeSet formInfoAttrSet = panel.formInfo.getFormAttributes();
				if (title != null && title.length() > 0)
				{
					formInfoAttrSet.addAttribute( XAttribute.FORM_TITLE, title );
				}
				else
				{
					formInfoAttrSet.removeAttribute( XAttribute.FORM_TITLE );
				}
				// Any failure while storing the form attributes is reported as a single
				// IOException with a localized parse error message.
				panel.formInfo.store();
			}
			catch (Exception e)
			{
				throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
			}
		}

		if (!IDE.commandLineMode)
		{
			InternalFrame uframe = IDE.theFrame.findEditorForFile( path );
			if (uframe != null)
			{
				uframe.markUpToDate();
			}
		}
		String ret = panel.parser.getTextAsRuntimeJSP(false);
		// The panel is evicted from the cache after use so that the next request reloads the
		// layout from disk.
		panel.removeFromCache();
		return ret;
	}

	/**
	 * Generates the Java source of the "<name>_nxjLayoutAttr" class for this panel. The static
	 * thePanel is saved on entry and restored on every normal return, because the generation reads
	 * it through thePanel.
	 */
	public String getRuntimeJava(boolean markUpToDate)
	    throws IOException
	{
		LayoutPanel savedPanel = thePanel;

		int idx = path.lastIndexOf( "." );
		String name = path.substring( 0, idx );
		String path2 = name + ".jsp";
		String fxName = name + ".fx";
		boolean isForm = true;
		int type = 0;
		if (Project.currentProject != null)
		{
			Project.FileDescriptor desc = Project.currentProject.getProject( fxName ).getFile( fxName );
			if (desc != null)
			{
				type = desc.getType();
			}
		}
		// A panel with no root component produces no class at all.
		if (this.topLevelComponent == null)
		{
			// restore the previous globals
			thePanel = savedPanel;
			return "";
		}


		for (Iterator iter = componentAttributes.keySet().iterator(); iter.hasNext(); )
		{
			JComponent comp = (JComponent) iter.next();
			NXJAttributeSet attr = (NXJAttributeSet) componentAttributes.get( comp );
			Object name2 = attr.getAttribute( StyleConstants.NameAttribute );
			String kind = (String) attr.getAttribute( XAttribute.KIND );
			String type2 = (String) attr.getAttribute( HTML.Attribute.TYPE );
			String view = null;
			if (name2 == HTML.Tag.DIV && kind != null && kind.length() != 0)
			{
				view = kind;
			}
			else if (name2 == HTML.Tag.INPUT)
			{
				// An INPUT without a TYPE attribute defaults to the "text" view here.
				view = type2 == null ? "text" : type2;
			}
			else
			{
				view = name2.toString();
			}
			attr.addAttribute( XAttribute.VIEW, view );
			StringBuilder builder = new StringBuilder();
			if (comp instanceof FileField)
			{
				/* Preserve KIND=filefield behavior: if we're examining a filefield,
				 * it may have FILE_TARGET and/or =variables.
				 */
				String target = (String) attr.getAttribute( XAttribute.FILE_TARGET );
				if (target != null && target.length() != 0)
				{
					builder.append( "Storage Variable" );
					builder.append( "=" );
					builder.append( target );
				}
			}
			for (Enumeration e = (Enumeration) attr.getAttributeNames(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				Object value = attr.getAttribute( key );
				if (value instanceof String)
				{
					String valueStr = (String) value;
					if (valueStr.startsWith( "=" ) && !valueStr.equals( "=" ))
					{
						int colon = valueStr.indexOf(';');
						int offset = 1;
						if ('&' == valueStr.charAt(1)) offset++;
						String keyName = PropertyTable.getDisplayName(key.toString());
						String valueName = colon == -1 ? valueStr.substring(offset) : valueStr.substring(offset, colon );
						if (builder.length() != 0)
						{
							builder.append( ";" );
						}
						builder.append( keyName );
						builder.append( "=" );
						builder.append( valueName );
					}
				}
			}
			attr.addAttribute( XAttribute.BINARY_VARIABLES, builder.toString() );
		}

		// Field order is saved only for panel types 0 and 47, the same types that
		// getRuntimeJSPForClass treats as forms.
		if (this.type == 0 || this.type == 47)
		{
			saveFieldOrder();
		}

		if (isForm)
		{
			try
			{
				formInfo.storeIfNeeded( markUpToDate );
			}
			catch (Exception e)
			{
				throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
			}
		}
		if (IDE.theFrame != null)
		{
			InternalFrame uframe = IDE.theFrame.findEditorForFile( path );
			if (uframe != null)
			{
				uframe.markUpToDate();
			}
		}
		JComponent top = topLevelComponent;
		StringBuilder buffer = new StringBuilder( 1024 );
		NXJAttributeSet topAttrs = thePanel.getAttributes(top);
		topAttrs.getAttribute( StyleConstants.NameAttribute );
		String baseClass = (String) topAttrs.getAttribute( XAttribute.BASE_CLASS );
		baseClass = getShortBaseClass( baseClass );
		topPrefix = (String) topAttrs.getAttribute( XAttribute.UID_PREFIX );
		String splitDir = Browser.subdirNames[ 0 ];
		String myPath = thePanel.path;
		// The layout path must contain the first source subdirectory name. The part after it
		// becomes the package; for example ".../<dir>/a/b/F.fx" becomes package nxjLayout.a.b.
		int pos = myPath.toLowerCase().indexOf( splitDir.toLowerCase() );
		UDebug.NXJAssert( pos != -1 );
		String relPath = myPath.substring( pos + splitDir.length() + 1 );
		relPath = relPath.replace( '\\', '/' );
		buffer.append( "package " ).append( "nxjLayout" );
		idx = relPath.lastIndexOf( '/' );
		if (idx != -1)
		{
			String pkg = relPath.substring( 0, idx );
			pkg = pkg.replace('/', '.');
			buffer.append( "." ).append( pkg );
		}
		buffer.append(";\n\n");
		// import classes used by this panel
		importClasses = new HashSet();
		buffer.append( "import com.torrovo.nxj.awebView.*;\n" );
		if (baseClass.length() > 0)
		{
			importClasses.add( baseClass );
		}
		// Only container types scan their children for base classes to import. The panel type
		// indexes isContainer, so a type at or beyond 54 would throw.
		if (isContainer[ type ])
		{
			// scan for imported classes
			for (Iterator i = thePanel.componentAttributes.keySet().iterator(); i.hasNext(); )
			{
				JComponent comp = (JComponent) i.next();
				// The root and its direct parent are skipped; the root's own base class was added
				// above.
				if (comp == thePanel.topLevelComponent ||
					comp == top ||
					comp == top.getParent())
				{
					continue;
				}
				NXJAttributeSet attr = thePanel.getAttributes( comp );
				String baseName = (String) attr.getAttribute( XAttribute.BASE_CLASS );
				String tname = getShortBaseClass( baseName );
				if (tname.length() > 0)
				{
					// A child class named under the panel's own base class is imported by the
					// remainder of its name, after the base prefix and one separator character.
					if (baseClass.length() > 0 && !baseClass.equals(tname) && tname.startsWith(baseClass))
					{
						tname = baseName.substring(baseClass.length() + 1);
					}
					if ( !importClasses.contains(tname))
					{
						importClasses.add(tname);
					}
				}
			}
		}
		String fname = relPath;
		idx = fname.lastIndexOf( '/' );
		if (idx != -1)
		{
			fname = fname.substring( idx + 1 );
		}
		idx = fname.lastIndexOf( "." );
		UDebug.NXJAssert( idx != -1 );
		fname = fname.substring( 0, idx );
		String className = fname + "_nxjLayoutAttr";
		buffer.append( "\npublic class\n\t" ).append( className );
		buffer.append( "\n\textends " );
		String superClass;
		// Without a base class the generated class extends the foundation class for the root tag;
		// otherwise it extends the base layout's generated attr class.
		if (baseClass.length() == 0)
		{
			superClass = HTMLParser.getFoundationClassName( top, topAttrs );
		}
		else
		{
			superClass = "nxjLayout." + baseClass + "_nxjLayoutAttr";
		}
		buffer.append( superClass ).append( "\n" );
		buffer.append( "{\n\n" );

		// Generate constructor

		buffer.append( "public " );
		buffer.append( className ).append( "()\n" );
		buffer.append( "{\n" );
		buffer.append( "this.isLocalized = " );
		buffer.append( thePanel.localized );
		buffer.append( ";\n" );
		parser.appendConstructorCode( buffer, top, "this", baseClass, fname, 0 );
		buffer.append( "}\n" );
		parser.appendAttributeMethods( buffer );
		buffer.append( "}\n" );
		// restore the previous globals
		thePanel = savedPanel;

		return buffer.toString();
	}

	/**
	 * This returns the classes to import collected by the last getRuntimeJava call.
	 */ 
	public HashSet getImportClasses()
	{
		return importClasses;
	}

	/**
	 * For this panel, generate JSP content so it shows up in the given class.
	 * Panels that are not forms get a wrapper that instantiates the class;
	 * forms are generated by the parser using the given form.
	 */
	public String getRuntimeJSPForClass(String fullpath, FormWidget form)
	{
		// Types 0 and 47 are forms and are rendered by the parser. All other types get a scriptlet
		// that instantiates the class and writes out its runtime HTML.
		boolean isForm = (this.type == 0 || this.type == 47);
		if (!isForm)
		{
			StringBuilder buffer = new StringBuilder();
			buffer.append( "<% " );
			buffer.append( fullpath );
			buffer.append( " obj = new " );
			buffer.append( fullpath );
			buffer.append( "();%>\n" );
			buffer.append( "<%=obj.getRuntimeHTML(request, response)%>\n" );
			return buffer.toString();
		}
		return parser.getRuntimeJSPForClass( fullpath, form );
	}

	
	/**
	 * Returns false for unknown components and for those whose KEY names a repeating area, so
	 * repeating-area placeholders are treated as having no attributes of their own.
	 */
	boolean hasAttributes(JComponent top)
	{
		NXJAttributeSet attrs = (NXJAttributeSet) componentAttributes.get( top );
		if (attrs == null)
		{
			return false;
		}
		String key = (String) attrs.getAttribute( XAttribute.KEY );
		if (key == null)
		{
			return true;
		}
		return key.indexOf( "UnifyRepeatingArea" ) == -1;
	}

	Collection getAllElements()
	{
		return componentAttributes.keySet();
	}


	/**
	 * Never returns null; an unknown component gets a fresh empty set, so changes made to that set
	 * are not stored. A missing table cell panel is logged with a stack trace because it is
	 * expected to be registered.
	 */
	public NXJAttributeSet getAttributes(JComponent top)
	{
		// lists and plain text areas keep their attributes on the container two levels up
		Container container = top;
		if (top instanceof JList
		    || (top instanceof JTextArea && !(top instanceof UnstyledTextPane)))
		{
			container = top.getParent().getParent();
		}
		NXJAttributeSet ret = (NXJAttributeSet) componentAttributes.get( container );
		if (ret == null && container != null && container instanceof TableCellPanel)
		{
			UDebug.log("cant find " + container.getClass() + ":" + container.hashCode() + " in panel " + path);
			UDebug.printStackTrace();
		}
		return ret == null ? new NXJAttributeSet() : ret;
	}


	/**
	 * The parent's insets are added only when the component sits two levels below the content
	 * pane.
	 */
	Rectangle getContentPaneRect(Component top)
	{
		JComponent parent = (JComponent) top.getParent();
		parent = (JComponent) parent.getParent();
		Point p = getContentPanePoint( top, 0, 0 );
		Dimension d = top.getSize();
		if (parent == contentPane)
		{
			Insets insets = parent.getInsets();
			p.x += insets.left;
			p.y += insets.top;
		}
		return new Rectangle( p.x, p.y, d.width, d.height );
	}


	Point getContentPanePoint(Component comp)
	{
		return getContentPanePoint( comp, 0, 0 );
	}


	Point getContentPanePoint(Component comp, int x, int y)
	{
		return IDE.theFrame.translatePoint( comp, x, y, this );
	}


	/**
	 * Loads the layout through the cache and returns the attributes of its root. The layout's path
	 * and all of its dependencies are merged into this panel's dependency filter.
	 */
	NXJAttributeSet getInheritedAttributes(String path2)
	    throws IOException
	{
		LayoutPanel savedPanel = thePanel;
		NXJAttributeSet attrs;
		try
		{
			/*
			 * Load the layout file through the cache
			 */
			LayoutPanel cached = getFromCache(path2);
			dependsOn.set(cached.path.replace('\\', '/'));
			dependsOn.or(cached.dependsOn);
			attrs = cached.getAttributes(cached.topLevelComponent);
			// restore the previous globals
			thePanel = savedPanel;

		}
		catch (IOException em)
		{
			thePanel = savedPanel;
			throw em;
		}
		return attrs;
	}


	/**
	 * Builds a component instance of another layout. Layouts currently marked as a drop or paste
	 * target are refused, to prevent circular inclusion. thePanel is restored before the children
	 * are cloned, so the cloning runs against this panel.
	 */
	JComponent getComponentInstance(String path2, String uidPrefix)
	    throws IOException
	{
		LayoutPanel savedPanel = thePanel;
		JComponent p;
		try
		{

			/*
			 * Load the layout file through the cache
			 */
			LayoutPanel cached = getFromCache(path2);
			if (cached.dropTarget || cached.pasteTarget)
			{
				UDebug.log("check failed for panel " + cached.path +
						" drop = " + cached.dropTarget +
						" paste = " + cached.pasteTarget );
				throw new InstanceLoadingException(
					IDEMsg.getMessage("InstanceLoadingCircularReference") );
			}
			NXJAttributeSet top = cached.getAttributes(cached.topLevelComponent);
			dependsOn.set(cached.path.replace('\\', '/'));
			dependsOn.or(cached.dependsOn);

			// A root without a tag name is only logged here; creation continues anyway.
			if (top.getAttribute(StyleConstants.NameAttribute) == null)
			{
				UDebug.log("getComponentInstance missing tag for " + path2 +
						" panel = " + cached.path + " top = " + cached.topLevelComponent.getClass() +
						" hash = " + cached.topLevelComponent.hashCode());
				for (Iterator it = componentAttributes.keySet().iterator(); it.hasNext(); )
				{
					Object k = it.next();
					UDebug.log("\t" + k.getClass() + " " + k.hashCode());
				}
			}
			p = parser.createComponent(top);
			// restore the previous globals
			thePanel = savedPanel;
			cloneInstanceChildren(path2, cached.topLevelComponent, p, cached, uidPrefix);
			cleanupRepeatingAreaForInstance( p );
		}
		catch (IOException em)
		{
			thePanel = savedPanel;
			throw em;
		}
		return p;
	}


	Rectangle getContentPaneBounds(Component top)
	{
		Point p = getContentPanePoint( top, 0, 0 );
		Dimension d = top.getSize();
		return new Rectangle( p.x, p.y, d.width, d.height );
	}


	String getDefaultFieldOrder()
	{
		return getDefaultFieldOrder( contentPane );
	}


	/**
	 * Joins the key attribute of each sorted field with '?', for example "a?b?c"; a field without
	 * a key adds the text "null".
	 */
	String getDefaultFieldOrder(JComponent comp)
	{
		ArrayList list = new ArrayList();
		StringBuilder order = new StringBuilder();
		getSortedFields(list, comp );
		int cnt = list.size();
		for (int i = 0; i < cnt; ++i)
		{

			JComponent c = (JComponent) list.get( i );

			AttributeSet attrs = thePanel.getAttributes( c );
			
			Object tag = attrs.getAttribute( StyleConstants.NameAttribute );
			String value = (String) attrs
					.getAttribute( HTMLParser.getAttributeForKey( tag ) );
			order.append( value );
			if (i < cnt - 1)
			{
				order.append( "?" );
			}
		}
		return order.toString();
	}


	/**
	 * Weights on inherited fields are cleared before sorting, so inherited fields fall back to the
	 * default ordering.
	 */
	String getDefaultWeightedFieldOrder()
	{
		/**
		 * Important to do this first, as this may affect if a panel uses the
		 * default order
		 */
		inheritFieldWeights();

		String order = getWeightedFieldOrder(contentPane, DEFAULT_WEIGHT_COMPARATOR);

		return order;
	}


	String getWeightedFieldOrder()
	{
		String order = getWeightedFieldOrder(contentPane, WEIGHT_COMPARATOR);

		return order;
	}


	String getWeightedFieldOrder(JComponent comp, Comparator comparator)
	{
		ArrayList list = new ArrayList();
		StringBuilder order = new StringBuilder();
		getSortedFieldsByWeight( list, comp, comparator );

		int cnt = list.size();
		for (int i = 0; i < cnt; ++i)
		{

			JComponent c = (JComponent) list.get( i );

			AttributeSet attrs = thePanel.getAttributes( c );
			
			Object tag = attrs.getAttribute( StyleConstants.NameAttribute );
			String value = (String) attrs
					.getAttribute( HTMLParser.getAttributeForKey( tag ) );
			order.append( value );
			if (i < cnt - 1)
			{
				order.append( "?" );
			}
		}
		return order.toString();
	}


	void inheritFieldWeights()
	{
		for (Iterator iter = getAllElements().iterator() ; iter.hasNext() ; )
		{
			JComponent c = (JComponent) iter.next();

			if (PropertyTable.isField( c ) && isInheritedSubcomponent( c ))
			{
				NXJAttributeSet set = getAttributes( c );
				
				if (set.isDefined( XAttribute.FIELD_WEIGHT ))
				{
					set.removeAttribute( XAttribute.FIELD_WEIGHT );
				}
			}
		}
	}


	/**
	 * Records the icon file's modification time before loading it. Any failure, including one with
	 * no current project, yields null instead of throwing.
	 */
	static ImageIcon getIcon(String name)
	{
		try
		{
			getDefaultLAF();
			String relPath = Browser.getSourcePrefix( 6 ) + "/" + TagManager.getLocalizedURL( name );
			String absPath = Project.currentProject.getAbsolutePath( relPath );
			File file = new File( absPath );
			// remember when the icon file was last read
			iconTimes.put( name, new Long( file.lastModified() ) );
			PlanarImage image = JAI.create( "fileload", absPath );
			if (image == null)
			{
				return null;
			}
			BufferedImage buffered = image.getAsBufferedImage();
			return buffered == null ? null : new ImageIcon( buffered );
		}
		catch (Throwable e)
		{
			return null;
		}
	}


	static String getIconFile(String name)
	{
		String url = TagManager.getLocalizedURL( name );
		// A relative icon URL that begins with "." has only that first character dropped, so
		// "./x.gif" becomes dir + "//x.gif".
		String dir = Project.currentProject.getSourceDir( thePanel.path ) + "/" + Browser.getSourcePrefix( 6 );
		String rel = url.replace( '\\', '/' );
		String file;
		if (rel.startsWith( "." ))
		{
			file = dir + "/" + rel.substring( 1 );
		}
		else if (rel.startsWith( "/" ))
		{
			file = dir + rel;
		}
		else
		{
			file = dir + "/" + rel;
		}
		return file;
	}


	/* Indexed by project file type: whether a layout of that type can contain other components. */
	private static final boolean[] isContainer = {
			true, false, false, false, false, false, false, false, false, false,
			false, false, true, false, false, false, false, true, false, false,
			false, false, false, false, false, false, false, false, false, false,
			false, false, false, true, true, true, true, true, false, false,
			false, false, false, false, false, false, false, true, false, false,
			false, true, false, false
	};

	static final Comparator WEIGHT_COMPARATOR = new WeightComparator();
	static final Comparator DEFAULT_WEIGHT_COMPARATOR = new DefaultWeightComparator();

	private HashSet importClasses = null;
	
}
