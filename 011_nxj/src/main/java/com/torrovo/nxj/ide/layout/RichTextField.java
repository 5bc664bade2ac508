/*
 * Shows a rich-text editor component inside the layout designer, and generates the setter calls
 * and HTML that place that editor in a page. The wrapped component comes from a RichTextApplet.
 * When the field is added under a ContentPane, addNotify routes mouse, motion and key events of
 * the whole component tree to that ContentPane and swaps button, text-pane and combo-box UIs for
 * designer ones, so the field is handled by the designer instead of being edited. Size comes from
 * the fieldwidth and fieldheight layout attributes, and appendAttributeSetters and getRuntimeHTML
 * produce the generated code and editor markup.
 */
package com.torrovo.nxj.ide.layout;

import com.sun.java.swing.plaf.windows.WindowsTextPaneUI;
import com.torrovo.nxj.applets.RichTextApplet;
import com.torrovo.nxj.ide.IDE;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

class RichTextField extends JPanel implements InternalJavaScriptObject
{
   RichTextApplet applet = new RichTextApplet();
   /**
    * Field initializers run before the constructor body, so panel already holds the applet's IDE
    * component when the constructor adds it.
    */
   JComponent panel = applet.getIDEComponent();
   
   /**
    * Style tag used when looking up this field's attributes in the layout style sheet.
    */
   private static final String RichTextField_CLASS = "DIALOG_FIELD";
   
   
   public RichTextField()
   {
      add(panel);
      applet.setDesignerProperties(new HashMap());
   }

   /**
    * Runs when the field joins a displayable hierarchy. The walk stops at the nearest ContentPane
    * ancestor; with no ContentPane above, nothing changes.
    */
   public void addNotify()
   {
      super.addNotify();
      Container ancestor = getParent();
      while (ancestor != null)
      {
         if (ancestor instanceof ContentPane)
         {
            ContentPane designer = (ContentPane)ancestor;
            setDesignerMode(panel, designer);
            return;
         }
         ancestor = ancestor.getParent();
      }
   }

   /**
    * Appends one style entry, preceded by "; " when delim is true and by a single space otherwise.
    * For example, " color:red" followed by "width:5" with delim true gives " color:red; width:5".
    */
   static void addStyleToBuffer(StringBuilder buffer, String string, boolean delim)
   {
      if (delim)
      {
         buffer.append(";");
         buffer.append(" ");
      }
      else
         buffer.append(" ");
      buffer.append(string);
   }
   
   /**
    * Emits one statement line per setting on the variable named fieldID, each prefixed by indent.
    * The name attribute is suppressed, script include and init attributes are added, and width and
    * height styles come from vsize. For fieldID rt1 and a 200 by 100 size, the width line ends
    * rt1.addStyle("width","200");
    */
   public void appendAttributeSetters(StringBuilder buffer, String indent, AttributeSet fixedAttr, String fieldID, 
                                    Dimension vsize)
   {
      buffer.append(indent);
      buffer.append(fieldID);
      buffer.append(".suppressAttribute(\"name\");\n");

      // append jsinclude
      buffer.append(indent);
      buffer.append(fieldID);
      buffer.append(".addAttribute(\"jsinclude\",\"FCKEditor/fckeditor.js\");\n");
      // append jsinit
      String initialCall = getInitializationCall(false);
      buffer.append(indent);
      buffer.append(fieldID);
      buffer.append(".addAttribute(\"jsinit\",\"");
      // Double quotes become single quotes because the value is written inside a double-quoted
      // string in the generated line.
      buffer.append(initialCall.replace('\"','\''));
      buffer.append("\");\n");
         
      // append width
      buffer.append(indent);
      buffer.append(fieldID);
      buffer.append(".addStyle(\"width\",\"");
      buffer.append(vsize.width);
      buffer.append("\");\n");
      
      // append height
      buffer.append(indent);
      buffer.append(fieldID);
      buffer.append(".addStyle(\"height\",\"");
      buffer.append(vsize.height);
      buffer.append("\");\n");
      
      // Each colour line is written only when fixedAttr defines that colour, converted by
      // ColorChooser.colorToString.
      if (fixedAttr.getAttribute(StyleConstants.Background) != null)
      {
         Color color = (Color)fixedAttr.getAttribute(StyleConstants.Background);
         // append bgcolor
         buffer.append(indent);
         buffer.append(fieldID);
         buffer.append(".addStyle(\"background-color\",\"");
         buffer.append(ColorChooser.colorToString(color));
         buffer.append("\");\n");
      }

      if (fixedAttr.getAttribute(StyleConstants.Foreground) != null)
      {
         Color color = (Color)fixedAttr.getAttribute(StyleConstants.Foreground);
         // append foreground color
         buffer.append(indent);
         buffer.append(fieldID);
         buffer.append(".addStyle(\"foreground-color\",\"");
         buffer.append(ColorChooser.colorToString(color));
         buffer.append("\");\n");
      }
   }
   
   public void doLayout()
   {
      // The wrapped component fills the whole field, so resizing the field in the designer resizes
      // the editor with it.
      Dimension r = getSize();
      panel.setBounds(0, 0, r.width, r.height);
   }

   /**
    * Scans every attribute name of the tag's style and returns the string form of the value whose
    * name string equals attribute. Returns null when the style sheet has no attributes for the tag
    * or no name matches.
    */
   private static Object getAttributeFromStyleSheet(String tag, String attribute, JComponent c)
   {
      AttributeSet attrs = LayoutPanel.thePanel.getStyleAttributes(tag, c);
      if (attrs != null)
      {
         Enumeration enumer = attrs.getAttributeNames();
         while (enumer.hasMoreElements())
         {
            Object em = enumer.nextElement();
            String key = em.toString();
            String value = attrs.getAttribute(em).toString();
            if (key.equals(attribute))
               return value;
         }
      }
      return null;
   }

   /**
    * Strips a url(...) wrapper using the first '(' and the first ')': url(img/bg.gif) gives
    * img/bg.gif. A value without such an ordered pair is returned whole, and null means no
    * background-image is set.
    */
   static String getBackgroundImageFromStyleSheet(JComponent c)
   {
      String back = null;
      Object bg = getAttributeFromStyleSheet(RichTextField_CLASS, "background-image", c);
      if (bg != null)
      {
         back = bg.toString();
         int o = back.indexOf('(');
         int c2 = back.indexOf(')');
         if (o != -1 && c2 != -1 && o < c2)
         {
            back = back.substring(o + 1, c2);
         }
      }
      return back;
   }
   
   public String getIncludes(boolean runtime)
   {
      return "";
   }

   public String getInitializationCall(boolean runtime)
   {
      return "";
   }

   public String getLinks(boolean runtime)
   {
      return "";
   }
   
   
   /**
    * Keeps the superclass height but starts from a width of 100, then applies fieldwidth and
    * fieldheight when they are defined or inherited. A value such as 250 replaces the default. A
    * non-numeric fieldwidth throws before the height is applied, so both defaults stay in place.
    */
   public Dimension getPreferredSize()
   {
      Dimension retValue = super.getPreferredSize();
      retValue.width = 100;
      
      NXJAttributeSet nattr = LayoutPanel.thePanel.getAttributes(this);
      
      if (nattr != null)
      {
         try
         {
            String width = (String)nattr.getAttribute("fieldwidth");
            String height = (String)nattr.getAttribute("fieldheight");
            if (nattr.isDefinedOrInherited("fieldwidth"))
               retValue.width = Integer.parseInt(width);
            if (nattr.isDefinedOrInherited("fieldheight"))
               retValue.height = Integer.parseInt(height);
         }
         catch (Throwable t)
         {}
      }

      return retValue;
   }
   
   public String getRuntimeHTML(boolean runtime, Dimension preferredSize)
   {
      // Returns EDITOR_HTML for any mode and size. The dollar sign is escaped because replaceAll
      // reads the pattern as a regex. Backslashes in unify.home become slashes so the file URLs
      // are well formed and the replacement text holds no backslash, which replaceAll would read
      // as an escape.
      return EDITOR_HTML.replaceAll("\\$UNIFY_HOME", System.getProperty("unify.home").replace('\\', '/'));
   }

   public String getRuntimeRichTextFieldName(boolean runtime)
   {
      // The runtime name is the HTML id attribute from the field's layout attributes.
      NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(this);
      return (String)attr.getAttribute(HTML.Attribute.ID);
   }


   /**
    * Recursively attaches the ContentPane as mouse, motion and key listener to c and every
    * descendant. It then gives buttons, text panes and combo boxes designer UIs, picking the
    * Windows or Metal variant by IDE.isWindows where one exists.
    */
   private void setDesignerMode(Component c, ContentPane designer)
   {
      c.addMouseListener(designer);
      c.addMouseMotionListener(designer);
      c.addKeyListener(designer);
      if (c instanceof Container)
      {
         Component comps[] = ((Container)c).getComponents();
         for (int i = 0; i < comps.length; i++)
            setDesignerMode(comps[i], designer);
      }
      if (c instanceof JButton)
      {
         JButton button = (JButton)c;
         button.setUI(IDE.isWindows ? (ButtonUI)new SizeableButton.MyWindowsButtonUI() : 
                                                (ButtonUI)new SizeableButton.MyMetalButtonUI());
         button.setRolloverEnabled(false);
      }
      else if (c instanceof JTextPane)
      {
         JTextPane pane = (JTextPane)c;
         pane.setUI(IDE.isWindows ? (TextUI)new MyWindowsTextPaneUI() :
                                          (TextUI)new MyMetalTextPaneUI());
      }
      else if (c instanceof JComboBox)
      {
         JComboBox box = (JComboBox)c;
         SizeableComboBox.MyComboBoxUI ui = new SizeableComboBox.MyComboBoxUI();
         box.setUI(ui);
         // The recursion above ran before this UI was installed, so the UI's button is given the
         // designer listeners here.
         if (ui.button != null)
         {
            ui.button.addMouseListener(designer);
            ui.button.addMouseMotionListener(designer);
            ui.button.addKeyListener(designer);
         }
      }
   }
   
   public void setShowToolbar(boolean bShow)
   {
      applet.setShowToolbar(bShow);
   }

   
   /**
    * Ignores mouse clicks, presses, releases and drags, and paints nothing, so designer text panes
    * show no caret and cannot be selected with the mouse.
    */
   static class MyCaret extends DefaultCaret // we don't display carets in the designer
   {
      // block all events
      public void mouseClicked(MouseEvent evt){}
      public void mousePressed(MouseEvent evt){}
      public void mouseReleased(MouseEvent evt){}
      public void mouseDragged(MouseEvent evt){}
      // don't display the caret
      public void setVisible(){}
      public void paint(Graphics g)
      {
      }
   }
   
   // -------------------------------------------- MyMetalTextPaneUI
   static class MyMetalTextPaneUI extends BasicTextPaneUI
   {
      protected Caret createCaret()
      {
         return (new MyCaret());
      }
      /**
       * Installs no keyboard actions, so keystrokes never edit the pane in the designer.
       */
      protected void installKeyboardActions()
      {
      }
   }
   
   // -------------------------------------------- MyWindowsTextPaneUI
   static class MyWindowsTextPaneUI extends WindowsTextPaneUI
   {
      protected Caret createCaret()
      {
         return (new MyCaret());
      }
      /**
       * Same behaviour as MyMetalTextPaneUI, built over the Windows look.
       */
      protected void installKeyboardActions()
      {
      }
   }

   
   /**
    * Design-time markup: a collapsed toolbar row with an expand handle, above a cell holding the
    * eEditorArea iframe, which fills the remaining height. Image URLs contain the $UNIFY_HOME
    * token that getRuntimeHTML replaces.
    */
   private static final String EDITOR_HTML = "<style type='text/css'>\n" + 
         ".TB_Expand, .TB_Collapse\n" + 
         "{\n" + 
         "   padding: 2px 2px 2px 2px;\n" + 
         "   border: #F0F0EE 1px outset;\n" + 
         "   background-color: #F0F0EE;\n" + 
         "}\n" + 
         "#eWysiwygCell, .Source\n" + 
         "{\n" + 
         "   border: #696969 1px solid;\n" + 
         "}\n" + 
         ".TB_ExpandImg\n" + 
         "{\n" + 
         "   background-image: url(file:///$UNIFY_HOME/web-app/images/toolbar.expand.gif);\n" + 
         "   background-repeat: no-repeat;\n" + 
         "}\n" + 
         "</style>\n" + 
         "<table height='100%' width='100%' cellpadding='0' cellspacing='0' border='0' style='TABLE-LAYOUT: fixed'>\n" + 
         "   <tr>\n" + 
         "       <td style='OVERFLOW: hidden'>\n" + 
         "           <table width='100%' cellpadding='0' cellspacing='0' border='0'>\n" + 
         "               <tr id='Collapsed'>\n" + 
         "                   <td id='ExpandHandle' class='TB_Expand' colspan='3'>\n" + 
         "                       <img class='TB_ExpandImg' src='file:///$UNIFY_HOME/web-app/images/spacer.gif' width='8' height='4'>\n" + 
         "                   </td>\n" + 
         "               </tr>\n" + 
         "           </table>\n" + 
         "       </td>\n" + 
         "   </tr>\n" + 
         "   <tr id='eWysiwyg'>\n" + 
         "       <td id='eWysiwygCell' height='100%' valign='top'>\n" + 
         "           <iframe id='eEditorArea' name='eEditorArea' height='100%' width='100%' frameborder='no'></iframe>\n\t" + 
         "</td>\n" + 
         "   </tr>\n" + 
         "</table>\n";

}
