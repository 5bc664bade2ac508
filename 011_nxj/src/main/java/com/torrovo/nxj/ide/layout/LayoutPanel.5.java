package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.LookAndFeel;
import com.torrovo.nxj.ide.Project;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel
                   implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener
{
   public ContentPane contentPane;
   public JComponent topLevelComponent;
   public int type;

   public String path;
   HTMLParser parser;
   FormInfo formInfo;
   public boolean isToolBar;
   private HashMap componentAttributes = new HashMap();

   private long loadTime;
   private BloomFilter dependsOn = new BloomFilter();
   private static Cache theCache = new Cache();
   private static LookAndFeel defaultLAF;
   private static String defaultLAFPath;
   private static long defaultLAFTime;
   private static HashMap iconTimes = new HashMap();
   public static LayoutPanel thePanel;

   final static Color TRANSPARENT = new Color(0,0,0,0);

   public static synchronized LookAndFeel getDefaultLAF()
   {
      if (Project.currentProject == null)
         return null;
      String lafName = Project.currentProject.currentLF + ".laf";
      String lafPath = Project.currentProject.getAbsolutePath(lafName);
      long lafTime = new File(lafPath).lastModified();
      // reuse the loaded look and feel while its file is unchanged
      if (lafPath.equals(defaultLAFPath) && lafTime == defaultLAFTime)
         return defaultLAF;
      LookAndFeel laf;
      try
      {
         laf = new LookAndFeel(lafPath);
      }
      catch (Exception x)
      {
         IDE.theFrame.displayError(IDEMsg.getMessage("DefaultLAFLoadFailed"));
         laf = new LookAndFeel();
      }
      defaultLAF = laf;
      defaultLAFPath = lafPath;
      defaultLAFTime = lafTime;
      return laf;
   }

   String getDefaultStyleSheetName()
   {
      LookAndFeel laf = getDefaultLAF();
      if (laf != null && laf.styleSheetName != null && laf.styleSheetName.length() != 0)
         return laf.styleSheetName;
      return "default.css";
   }

   private ImageIcon getDefaultWallpaper()
   {
      String name = getDefaultWallpaperName();
      return name == null ? null : getIcon(name);
   }

   String getDefaultWallpaperName()
   {
      LookAndFeel laf = getDefaultLAF();
      // A null wallpaper is returned as is; only an empty name is turned into null.
      if (laf != null && (laf.wallpaper == null || laf.wallpaper.length() != 0))
         return laf.wallpaper;
      return null;
   }

   public String getDisplayName(JComponent comp)
   {
      return (String) thePanel.getAttributes(comp).getAttribute(XAttribute.DISPLAY_NAME);
   }

   Set getDisplayNames(JComponent comp)
   {
      HashSet names = new HashSet();
      Component[] components = comp.getComponents();
      for (int j = 0; j < components.length; j++)
      {
         if (components[j] != null && components[j] instanceof JComponent)
         {
            JComponent c = (JComponent) components[j];
            if (hasAttributes(c))
            {
               String name = (String) thePanel.getAttributes(c).getAttribute(XAttribute.DISPLAY_NAME);
               if (name != null)
                  names.add(name);
            }
            // Recursion stops at outline components, so names are gathered only down to the next
            // outline level; the outline component's own name is still included.
            if (!isOutlineComponent(c))
               names.addAll(getDisplayNames(c));
         }
      }
      return names;
   }

   NXJAttributeSet getDisplayAttributes(JComponent comp)
   {
      NXJAttributeSet as = getAttributes(comp);

      String cls = (String) as.getAttribute(HTML.Attribute.CLASS);
      if (cls == null || cls.length() == 0)
         return as;
     
      SimpleAttributeSet std = as.getHTMLAttributes();
      SimpleAttributeSet base = (SimpleAttributeSet) std.copyAttributes();
      SimpleAttributeSet display = new SimpleAttributeSet();
      boolean defOrInh = as.isDefinedOrInherited(HTML.Attribute.CLASS);

      Object element = as.getAttribute(StyleConstants.NameAttribute);
      boolean inputElement = element == HTML.Tag.INPUT || element == HTML.Tag.TEXTAREA ||
                             element == HTML.Tag.SELECT;
      // Input, textarea and select elements without their own or an inherited class are looked up
      // with an empty class name instead of the one reported by the set.
      if (inputElement && !as.isDefinedOrInherited(HTML.Attribute.CLASS))
         cls = "";

      AttributeSet style = getStyleAttributes(cls, comp);

      if (style == null)
         return as;

      if (PropertyTable.isField(comp) ||
          comp instanceof TableCellPanel)
      {
         ;
      }
      else
      {
         // The parent of a non-field, non-cell component is a Grabber; its parent is the styled
         // container, whose display attributes are computed recursively and inherited here.
         NXJAttributeSet parentAS = getDisplayAttributes((JComponent) ((Grabber) comp.getParent()).getParent());
         SimpleAttributeSet parent = parentAS.getHTMLAttributes();
         addAttributesRecursively(display, parent);
         // Inherited attributes are pruned per component kind: tables drop font settings, buttons
         // drop background, notebook pages and ordinary components drop borders, and fieldsets
         // keep everything.
         if (comp instanceof TablePanel)
         {
            display.removeAttribute(StyleConstants.FontFamily);
            display.removeAttribute(StyleConstants.FontSize);
            display.removeAttribute(StyleConstants.Bold);
            display.removeAttribute(StyleConstants.Italic);
         }
         else if (comp instanceof JButton)
         {
            display.removeAttribute(StyleConstants.Background); 
         }
         else if (comp instanceof NotebookPage)
         {
            display.removeAttribute("border-style");
            display.removeAttribute("border-width");
         }
         else if (element.equals(HTMLParser.FIELDSET_TAG))
         {
            ;
         }
         else
         {
            display.removeAttribute("border-style");
            display.removeAttribute("border-width");
         }
         // Class and title describe the parent itself and must not leak to the child through
         // inheritance.
         display.removeAttribute(HTML.Attribute.CLASS);
         display.removeAttribute(HTML.Attribute.TITLE);
      }

      // The resolve parent of the HTML attributes holds the component's resolved attributes; each
      // adjustment below copies it into a fresh set so the shared original is never altered.
      AttributeSet atts = (SimpleAttributeSet) std.getResolveParent();
      String baseClass = (String) as.getAttribute(XAttribute.BASE_CLASS);
      boolean isBaseClass = baseClass != null && baseClass.length() != 0;
      // Display position and size are kept only when this level declares a base class.
      if (isBaseClass == false)
      {
         // remove display attributes if not a base class at this level.
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);

         adjusted.removeAttribute("displayleft");
         adjusted.removeAttribute("displaytop");
         adjusted.removeAttribute("displaywidth");
         adjusted.removeAttribute("displayheight");

         atts = adjusted;
      }

      if (!PropertyTable.isField(comp))
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute(HTML.Attribute.CLASS);
         atts = adjusted;
      }
      else if (comp instanceof JCheckBox || comp instanceof RadioGroup)
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute(StyleConstants.Background);
         atts = adjusted;
      }
      if (comp instanceof TablePanel)
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute(StyleConstants.FontFamily);
         adjusted.removeAttribute(StyleConstants.FontSize);
         adjusted.removeAttribute(StyleConstants.Bold);
         adjusted.removeAttribute(StyleConstants.Italic);
         atts = adjusted;
      }
      if (comp instanceof NotebookPage)
      {
         SimpleAttributeSet adjusted = new SimpleAttributeSet();
         addAttributesRecursively(adjusted, atts);
         adjusted.removeAttribute("border-style");
         adjusted.removeAttribute("border-width");
         atts = adjusted;
      }

      // An empty stylesheets value on the top-level component is replaced by the default
      // stylesheet name, placed in the display layer rather than the base layer.
      if (comp == topLevelComponent)
      {
         String stylesheets = (String) base.getAttribute("stylesheets");
         // This assumes the top-level component always carries a stylesheets attribute; a missing
         // one throws here.
         if (stylesheets.length() == 0)
         {
            base.removeAttribute("stylesheets");
            display.addAttribute("stylesheets", getDefaultStyleSheetName());
         }
      }
      // Resolution order after this line is base, then display values from the class style, then
      // the adjusted inherited attributes.
      display.setResolveParent(atts);

      Enumeration names = style.getAttributeNames();
      while (names.hasMoreElements())
      {
         Object attName = names.nextElement();
         String name = attName.toString();
         String value = style.getAttribute(attName).toString();
         // Style values are applied only where defOrInh allows, except that labels always take the
         // foreground color and take a transparent background when they have wallpaper.
         if (name.equals("background-color") && useStyleSheet(defOrInh, as, StyleConstants.Background))
         {
            Color c = ColorChooser.stringToColor(value);
            display.addAttribute(StyleConstants.Background, c);
         }
         else if (comp instanceof Label && name.equals("background-color"))
         {
            String wp = getWallpaper(comp);
            if (wp == null || wp.length() == 0)
               ;
            else
            {
               display.addAttribute(StyleConstants.Background, TRANSPARENT);
            }
         }
         else if (name.equals("color") && (defOrInh ||
            comp instanceof Label))
         {
            Color c = ColorChooser.stringToColor(value);
            display.addAttribute(StyleConstants.Foreground, c);
         }
         else if (name.equals("font-family") && defOrInh)
         {
            display.addAttribute(StyleConstants.FontFamily, value);
         }
         else if (name.equals("font-weight") && defOrInh)
         {
            StyleConstants.setBold(display, value.equals("bold"));
         }
         else if (name.equals("font-style") && defOrInh)
         {
            StyleConstants.setItalic(display, value.equals("italic"));
         }
         else if (name.equals("font-size") && defOrInh)
         {
            // get rid of sfx
            if (value.endsWith("pt") || value.endsWith("px"))
            {
               value = value.substring(0, value.length() - 2);
            }
            try
            {
               Integer size = new Integer(Integer.parseInt(value));
               display.addAttribute(StyleConstants.FontSize, size);
            }
            catch (NumberFormatException x)
            {
               // sizes that are not plain numbers are ignored
            }
         }
         else if (name.equals("border-style") && defOrInh)
         {
            display.addAttribute("border-style", value);
         }
         else if (name.equals("border-width") && defOrInh)
         {
            display.addAttribute("border-width", value);
         }
         else if (name.equals("border-color") && defOrInh)
         {
            Color c = ColorChooser.stringToColor(value);
            display.addAttribute("border-color", c);
         }
      }

      // For instances and components inside them, a copy of the resolved attributes sits between
      // base and display, so instance values take precedence over the class style.
      if (thePanel.isInstance(comp) ||
          thePanel.isInsideInstance(comp))
      {
         SimpleAttributeSet adjusted = (SimpleAttributeSet) std.getResolveParent().copyAttributes();
         adjusted.setResolveParent(display);
         base.setResolveParent(adjusted);
      }
      else
         base.setResolveParent(display);
  
      NXJAttributeSet finalAS = new NXJAttributeSet(base, ((NXJAttributeSet)as).getXAttributes());
      return finalAS;
   }

   static String getBaseClassDisplayName(String baseClass, String displayName)
   {
      // strip the source prefix and the separator that follows it
      String name = baseClass.substring(Browser.getSourcePrefix(0).length() + 1);
      int lastDot = name.lastIndexOf('.');
      if (displayName == null)
         return name.substring(0, lastDot).replace('\\', '/').replace('/', File.separatorChar);
      else
         return name.substring(0, lastDot).
                     replace('\\', '/').
                     replace('/', File.separatorChar) + "." + displayName;
   }
     
   int getBaseClassType(String baseClass)
   throws IOException
   {
      // make sure the old thePanel isn't messed up if the parse fails
      LayoutPanel thePanelSnap = thePanel;
      try
      {
         LayoutPanel lp = getFromCache(baseClass);
         int baseClassType = lp.type;
         // The base class file and everything it depends on are added to this panel's
         // dependencies, so changes to either can be detected.
         dependsOn.set(lp.path.replace('\\', '/'));
         dependsOn.or(lp.dependsOn);
         // reset thePanel
         thePanel = thePanelSnap;
         return baseClassType;
      }
      catch (IOException x)
      {
         thePanel = thePanelSnap;
         throw x; 
      }
   }

   String getFieldNames()[]
   {
      ArrayList names = new ArrayList();
      Set outlineComps = componentAttributes.keySet();
      Iterator it = outlineComps.iterator();
      while (it.hasNext())
      {
         JComponent comp = (JComponent) it.next();
         if (PropertyTable.isField(comp))
         {
            NXJAttributeSet as = (NXJAttributeSet) componentAttributes.get(comp);
            names.add(as.getAttribute(XAttribute.DISPLAY_NAME));
         }
      }
      return (String[])names.toArray(new String[names.size()]);
   }

   public FormInfoReader getFormInfoReader()
   {
      return formInfo;
   }

   /**
    * Returns 0 for the content pane, a code chosen by element kind or component class otherwise,
    * and -1 when nothing matches; fieldset and div kinds are checked before the component class.
    */
   private int getFoundationClass(JComponent comp)
   {
      if (comp == contentPane)
      {
         return 0;
      }
      else
      {
         NXJAttributeSet as = getAttributes(comp);

         Object element = as.getAttribute(StyleConstants.NameAttribute);
         if (HTMLParser.FIELDSET_TAG.equals(element))
            return 35;

         if (element == HTML.Tag.DIV)
         {
            String kind = (String) as.getAttribute(XAttribute.KIND);
            if ("data_region".equals(kind))
               return 36;
            if ("notebook".equals(kind))
               return 38;
            if ("notebook_page".equals(kind))
               return 37;
            if ("repeating_area".equals(kind))
               return 34;
            if ("menu".equals(kind))
               return 44;
            if ("tree".equals(kind))
               return 45;
         }
   
         if (comp instanceof TablePanel)
            return 33;
         else if (comp instanceof Label)
            return 19;
         else if (comp instanceof UnstyledTextPane)
            return 20;
         else if (comp instanceof HTMLLink)
            return 21;
         else if (comp instanceof SizeableTextField)
            return "true".equals(as.getAttribute(XAttribute.IS_DYNAMIC)) ? 24 : 22;
         else if (comp instanceof JScrollPane)
         {
            // Only the first viewport child is examined; a scroll pane wrapping a list is told
            // apart from other scrolled components.
            JComponent inner = (JComponent) ((JScrollPane) comp).getViewport().getComponent(0);
            if (inner instanceof JList)
               return 26;
            else
               return 23;
         }
         else if (comp instanceof JCheckBox)
            return 25;
         else if (comp instanceof JComboBox)
            return 27;
         else if (comp instanceof JButton)
            return 28;
         else if (comp instanceof RadioGroup)
            return 29;
         else if (comp instanceof ImageObject)
            return element == HTML.Tag.INPUT ? 30 : 32;
         else if (comp instanceof HorizontalRule)
            return 31;
         else if (comp instanceof NavigationBar)
            return 41;
         else if (comp instanceof FileField)
            return 42;
      }
      return -1;
   }


   public static String getFormAsXML(String path)
   throws IOException
   {
      // Remove the suffix (.jsp or .html).
      String mappedPath = path.substring(0, path.lastIndexOf("."));
      String fxPath = mappedPath + ".fx";
      FormInfo formInfo = new FormInfo(fxPath);
      LayoutPanel lp = new LayoutPanel(path, formInfo, null, new HashMap(), null, true, false, 0);
      return lp.parser.getTextAsXML(true);
   }

   private Set getFilteredSelection()
   {
      Set selection = contentPane.getSelection();
      // drop components whose ancestors are selected as well
      HashSet descendents = new HashSet();
      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         addDescendentsToSet((JComponent) it.next(), descendents);
      }
      HashSet filtered = new HashSet();
      it = selection.iterator();
      while (it.hasNext())
      {
         JComponent comp = (JComponent) it.next();
         if (descendents.contains(comp))
            continue;
         if (comp instanceof TableCellPanel)
         {
            Component[] components = comp.getComponents();
            for (int j = 0; j < components.length; j++)
            {
               filtered.add(((Grabber) components[j]).getComponent());
            }
         }
         else
            filtered.add(comp);
      }
      filtered.remove(topLevelComponent);
      return filtered;
   }

   String getHTMLForClipboard(Component comp)
   {
      HashSet set = new HashSet();
      set.add(comp);
      return getHTMLForClipboard(set);
   }

   public static LayoutPanel getLayoutPanel(String path)
   throws IOException
   {
      return getFromCache(Project.currentProject.getRelativePath(path));
   }

   private static LayoutPanel getFromCache(String path)
   throws IOException
   {
      // Aliases are resolved before the lookup, and the cache is keyed by the .jsp path, so any
      // suffix that maps to the same form shares one entry.
      String mappedPath = TagManager.mapAlias(path.replace('\\', '/'));
      String absPath = Project.currentProject.getAbsolutePath(mappedPath);
      int lastDot = absPath.lastIndexOf('.');
      String jspPath = absPath.substring(0, lastDot) + ".jsp";
      String fxPath = absPath.substring(0, lastDot) + ".fx";
      LayoutPanel lp = theCache.get(jspPath);
      // A miss on a path that does not resolve to an absolute file is reported as a parse error
      // instead of an attempt to load it.
      if (lp == null && !new File(absPath).isAbsolute())
      {
         throw new IOException("There was an error parsing the JSP for " + mappedPath);
      }
      if (lp == null)
      {
         lp = new LayoutPanel(jspPath, new FormInfo(fxPath), null, new HashMap(), null, true, false,
                              Project.currentProject.getObjectType(mappedPath));
      }
      else
      {
         theCache.raisePriority(lp);
         // A cache hit also becomes the current panel, as a new panel does when built.
         thePanel = lp;
         // reload when the file changed since it was loaded
         if (lp.loadTime < new File(lp.path).lastModified())
            lp.reload();
         else
            lp.refreshDependencies(false);
      }
      return lp;
   }

   String getHTMLForClipboard(Set set)
   {
      boolean hasCell = false;
      Iterator it = set.iterator();
      while (it.hasNext())
      {
         JComponent comp = (JComponent) it.next();
         if (comp instanceof TableCellPanel)
         {
            hasCell = true;
            break;
         }
      }
      // The prefix tells the paste side whether the text holds a table cell or plain fields.
      String kind = hasCell ? "cell" : "fields";
      return kind + ":" + parser.getText(set, true, false);
   }

   public JComponent getNewOutlineComponent(JComponent comp)
   {
      JComponent c = comp;
      while (c != null && !isNewOutlineComponent(c))
      {
         c = (JComponent) c.getParent();
      }
      return c;
   }

   public JComponent getOutlineComponent(JComponent comp)
   {
      JComponent c = comp;
      while (c != null && !isOutlineComponent(c))
      {
         c = (JComponent) c.getParent();
      }
      return c;
   }

   public static Set getOutOfDateIconNames()
   {
      HashSet names = new HashSet();
      if (Project.currentProject == null || thePanel == null)
         return names;
      Iterator it = iconTimes.keySet().iterator();
      while (it.hasNext())
      {
         String iconName = (String) it.next();
         // Only icons that exist now and were modified after they were recorded are reported;
         // deleted icons are never listed.
         long current = ((Long)iconTimes.get(iconName)).longValue();
         String iconFileName = getIconFile(iconName);
         File iconFile = new File(iconFileName);
         if (iconFile.exists() && iconFile.lastModified() > current)
         {
            names.add(iconName);
         }
      }
      return names;
   }

   String getNewParentQualifier(JComponent comp)
   {
      JComponent parent = (JComponent) comp.getParent();
      // Unlike getOutlineComponent, this loop has no null check, so the component must lie under a
      // new outline component.
      while (!isNewOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      return getNewQualifier(parent);
   }

   String getNewQualifier(JComponent comp)
   {
      JComponent parent = comp;
      while (!isNewOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      if (parent == topLevelComponent || parent == contentPane)
         return ""; // top-level

      NXJAttributeSet as = getAttributes(parent);
      String name = (String) as.getAttribute(HTMLParser.getAttributeForKey(as.getAttribute(StyleConstants.NameAttribute)));
      // Example: "form:order.jsp" becomes "order", and the qualifiers of enclosing outline
      // components are prepended, as in "outer:order:".
      int i = name.lastIndexOf(":");
      if (i != -1)
      {
         name = name.substring(i+1);
      }
      i = name.lastIndexOf('.');
      if (i != -1)
      {
         name = name.substring(0, i);
      }
      return getNewQualifier((JComponent) parent.getParent()) + name + ":";
   }

   String getParentQualifier(JComponent comp)
   {
      JComponent parent = (JComponent) comp.getParent();
      while (parent != null && !isOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      if (parent == null)
         return "";
      else
         return getQualifier(parent);
   }

   String getQualifier(JComponent comp)
   {
      JComponent parent = comp;
      while (!isOutlineComponent(parent))
      {
         parent = (JComponent) parent.getParent();
      }
      if (parent == topLevelComponent || parent == contentPane)
         return ""; // top-level
      else
      {
         NXJAttributeSet as = getAttributes(parent);
         String name = (String) as.getAttribute(HTMLParser.getAttributeForKey(as.getAttribute(StyleConstants.NameAttribute)));
         int i = name.lastIndexOf('.');
         if (i != -1)
         {
            name = name.substring(0, i);
         }
         // A leading ".top:" is stripped, so names written relative to the top level qualify the
         // same as plain ones.
         if (name.startsWith(".top:"))
            name = name.substring(".top:".length());
         return name + ":";
      }
   }

   @Override
   public Dimension getPreferredSize()
   {
      // extra room for the pane's borders and margins
      Dimension pref = contentPane.getPreferredSize();
      // Adds 6 plus 20 pixels to each dimension; a 400x300 content pane gives 426x326.
      return  new Dimension(pref.width + 6 + 20, pref.height + 6 + 20);
   }

   public Project getProject()
   {
      if (Project.currentProject == null) return null;
      Project p = null;
      // Toolbars are looked up by their own path, forms by the matching .fx file; the current
      // project is used when neither is found.
      if (isToolBar)
         p = Project.currentProject.getProject(path);
      else
      {
         int lastDot = path.lastIndexOf('.');
         String fxPath = path.substring(0, lastDot) + ".fx";
         p = Project.currentProject.getProject(fxPath);
      }
      if (p == null) p = Project.currentProject;
      return p;
   }
}
