package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

class DatePicker extends JPanel implements com.torrovo.nxj.ide.layout.InternalJavaScriptObject
{

    private JTextField textfield;
    private JLabel icon;
    private Image iconImage;

    // Fully transparent color.
    private final static Color TRANSPARENT = new Color(0, 0, 0, 0);
    
    // Directory on disk where the components javascript and CSS is located.
    private static String COMPONENTS_DIR;

    /**
     * Evaluated once at class load; a missing os.name property would fail initialization.
     */
    private static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");

    // Default values for locale-specific days of the week and months
    // of the year.
    private static final String MONTHS =
      "January,February,March,April,May,June,July,August,September," +
      "October,November,December";
    private static final String DAYS = "S,M,T,W,T,F,S";
    private static final String FORMAT = "MM/dd/yyyy";

    // A CSS class that can be used to set the default appearance of
    // the date picker.
    private static final String DATEPICKER_CLASS = "DATE_PICKER";

    static {
      String maint = System.getProperty("unify.maint");
      if (maint == null) {
        // Without unify.maint, unify.home must be set, or the class fails to initialize with a
        // NullPointerException.
        COMPONENTS_DIR = 
          System.getProperty("unify.home").replace('\\', '/') +
          "/web-app/unify";
      }
      else {
        COMPONENTS_DIR = 
          maint.replace('\\', '/') +
          "/sierra/web-app/unify";
      }
    }

    public DatePicker()
    {
        textfield = new JTextField();

        icon = new JLabel();
        
        // Fetch name of the date picker button icon if found
        String buttonIcon = getBackgroundImageFromStyleSheet(this);
        
        // The icon to use. Either loaded from style or default.
        ImageIcon ii = (buttonIcon == null) ? 
          IconFactory.loadIcon("images/calbtn.gif") :
          LayoutPanel.getIcon(buttonIcon);

        add(textfield);
        add(icon);
        
        textfield.setBorder(null);
        textfield.setEditable(false);
        
        // Add black border
        setBorder(new LineBorder(Color.black));

        // Fall back to the default icon if the style sheet icon could not be loaded
        if ((ii == null) && (buttonIcon != null))
            ii = IconFactory.loadIcon("images/calbtn.gif");
        
        // ii is dereferenced unguarded; the default icon load is assumed to succeed.
        iconImage = ii.getImage();
        icon.setIcon(ii);
        
        setOpaque(true);
    }

    // Needed to allows mouse events for the component to be sent to
    // the containing panel rather than the child elements in the date
    // picker.
    public void addMouseListener(MouseListener ml)
    {
        super.addMouseListener(ml);
        // The null check matters because JComponent's constructor can register listeners before
        // textfield and icon are assigned; until then only the panel itself gets the listener.
        if (textfield != null) {
            textfield.addMouseListener(ml);
            icon.addMouseListener(ml);
        }
    }

    public void addKeyListener(KeyListener kl)
    {
        super.addKeyListener(kl);
        if (textfield != null) {
            textfield.addKeyListener(kl);
            icon.addKeyListener(kl);
        }
    }

    public void addMouseMotionListener(MouseMotionListener mml)
    {
        super.addMouseMotionListener(mml);
        if (textfield != null) {
            textfield.addMouseMotionListener(mml);
            icon.addMouseMotionListener(mml);
        }
    }

    // Adds a style to the buffer. Adds a semi-colon in front if there
    // is already a style in it.
    static void addStyleToBuffer(StringBuilder buf, String style, 
      boolean hasStyle) {
      // The first style gets only a leading space, later ones "; ", e.g. " font-weight: bold;
      // color: #000000".
      if (hasStyle) {
        buf.append(";");
        buf.append(" ");
      } else {
        buf.append(" ");
      }
      buf.append(style);
    }

    public void appendAttributeSetters(StringBuilder code, String indent, 
      AttributeSet atts, String varName, 
      Dimension dim)
    {
      code.append(indent);
      code.append(varName);
      code.append(".suppressAttribute(\"name\");\n");
      code.append(indent);
      code.append(varName);
      code.append(".addAttribute(\"jsinclude\",\"NXJDatePicker.js\");\n");
      String jsInit = getInitializationCall(false);
      code.append(indent);
      code.append(varName);
      code.append(".addAttribute(\"jsinit\",\"");
      // Double quotes become single quotes because the init call is embedded inside a
      // double-quoted string literal in the generated code.
      code.append(jsInit.replace('\"', '\''));
      code.append("\");\n");
      // Provide width and height
      code.append(indent);
      code.append(varName);
      code.append(".addStyle(\"width\",\"");
      code.append(dim.width);
      code.append("\");\n");
      code.append(indent);
      code.append(varName);
      code.append(".addStyle(\"height\",\"");
      code.append(dim.height);
      code.append("\");\n");
      // Background color
      if (atts.getAttribute(StyleConstants.Background) != null) {
        Color bg = (Color) atts.getAttribute(StyleConstants.Background);
        code.append(indent);
        code.append(varName);
        code.append(".addStyle(\"background-color\",\"");
        code.append(ColorChooser.colorToString(bg));
        code.append("\");\n");
        }
      // Foreground color
      if (atts.getAttribute(StyleConstants.Foreground) != null) {
        Color fg = (Color) atts.getAttribute(StyleConstants.Foreground);
        code.append(indent);
        code.append(varName);
        code.append(".addStyle(\"foreground-color\",\"");
        code.append(ColorChooser.colorToString(fg));
        code.append("\");\n");
      }
    }

    public void doLayout()
    {
        Dimension size = getSize();
        Dimension iconSize = icon.getPreferredSize();
        Insets insets = getInsets();
        // Text field width is what remains after the icon and the border insets, e.g. 100 wide,
        // 1px border each side, 18px icon gives 100 - 18 - 1 - 1 = 80.
        int textWidth = size.width - iconSize.width - insets.left - insets.right;
        // Height is clamped to at least 22, so a smaller panel still lays its children out 22 high
        // and they overflow the panel.
        int height = Math.max(size.height, 22);
        int fieldHeight = height - insets.top - insets.bottom;
        textfield.setBounds(insets.left, insets.top, textWidth, fieldHeight);
        // Rescale the date picker button when its height differs.
        if (height != iconSize.height) {
          // Scaling always starts from the original iconImage, never from the last scaled icon, so
          // repeated resizes don't degrade the image.
          ImageIcon ii = new ImageIcon(iconImage.getScaledInstance(iconSize.width, height, 
            Image.SCALE_DEFAULT));  
          icon.setIcon(ii);
        }
        icon.setBounds(insets.left + textWidth, insets.top, iconSize.width, fieldHeight);
    }

    // Returns the value of a CSS attribute for a given CSS class.
    private static Object getAttributeFromStyleSheet(String className, 
      String attribute, JComponent component) {
      AttributeSet attrSet = LayoutPanel.thePanel.getStyleAttributes(className, component);
      if (attrSet != null) {
        for (Enumeration e = attrSet.getAttributeNames(); e.hasMoreElements(); ) {
          Object o = e.nextElement();
          String attrName = o.toString();
          // toString on every attribute value, so a null value throws before the name is compared.
          String attrValue = attrSet.getAttribute(o).toString();
          if (attrName.equals(attribute))
            return attrValue;
        }
      }
      return null;
    }

    static String getBackgroundImageFromStyleSheet(JComponent component) {
      // Fetch background-image
      Object bgImage = getAttributeFromStyleSheet(DATEPICKER_CLASS, "background-image", component);
      if (bgImage != null) {
        String buttonIcon = bgImage.toString();
        int openParen = buttonIcon.indexOf('(');
        int closeParen = buttonIcon.indexOf(')');
        // Strips a CSS url(...) wrapper, e.g. "url(images/cal.gif)" becomes "images/cal.gif"; a
        // value without a matched pair is returned whole.
        if (openParen != -1 && closeParen != -1 && openParen < closeParen)
          buttonIcon = buttonIcon.substring(openParen+1, closeParen);
        return buttonIcon;
      }
      else
        return null;
    }

    // Returns a string containing the HTML includes for the component.
    // Output like following:
    // <script language="javascript" src="<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify/NXJDatePicker.js"> </script>
    public String getIncludes(boolean forPreview)
    {
      LayoutPanel.thePanel.getAttributes(this);

      String url = forPreview ?  
        "file:///" + COMPONENTS_DIR :
        "<%=com.torrovo.nxj.awebServlet.Runtime.getClientJSCommonURL((HttpServletRequest)request)%>/unify";
      url += "/" + "NXJDatePicker.js";

      StringBuilder includes = new StringBuilder();
      includes.append("<script language=\"javascript\" src=\"");
      includes.append(url);
      includes.append("\"> </script>\n");
      return includes.toString();
    }

    // Returns a string containing a data initialization call for the
    // component. Output like following:
    // window.namesToComponents["name"] = new NXJDatePicker("name", ...);
    public String getInitializationCall(boolean forRuntime)
    {
        // Assumes the date picker sits two levels below its logical container; a grandparent that
        // is not a JComponent throws ClassCastException before the grid check.
        JComponent jc = (JComponent)((JComponent)getParent()).getParent();
        NXJAttributeSet oldAtts = LayoutPanel.thePanel.getAttributes(this);

        // A date picker inside a repeating area grid gets no
        // initialization call.
        if (jc instanceof RepeatingAreaGrid) {
          // An empty string here also makes appendAttributeSetters emit an empty jsinit attribute
          // for grid cells.
          return "";
        }

        // Used for assembling the complete set of styles and scripts
        StringBuilder styleBuf = new StringBuilder();
        StringBuilder scriptBuf = new StringBuilder();
        // Keeps track of whether we've added a style
        boolean hasStyle = false;

        // Path to NXJDatePicker.js
        String url = "file:///" + COMPONENTS_DIR;

        // URL of the static content directory of the page source.
        String staticContentURL = getStaticContentURL();

        // Flattened attributes include inherited values, so styles set on an enclosing class also
        // reach the date picker.
        AttributeSet attrs = oldAtts.getFlattenedAttributes();

        // Name of the date picker
        String name = getRuntimeDatePickerName(forRuntime);

        String options = (String)attrs.getAttribute(XAttribute.OPTIONS);

        String styleClass = (String)attrs.getAttribute(HTML.Attribute.CLASS);
         
        if (StyleConstants.isBold(attrs)) {
          addStyleToBuffer(styleBuf, "font-weight: bold", hasStyle);
          hasStyle = true;
        }
        if (StyleConstants.isItalic(attrs)) {
          addStyleToBuffer(styleBuf, "font-style: italic", hasStyle);
          hasStyle = true;
        }
        String fontFamily = (String)attrs.getAttribute(StyleConstants.FontFamily);
        if (fontFamily != null) {
          String htmlFontFamily = HTMLParser.mapFontFamilyToHTML(fontFamily);
          addStyleToBuffer(styleBuf, "font-family: " + htmlFontFamily, hasStyle);
          hasStyle = true;
        }
        Integer fontSize = (Integer)attrs.getAttribute(StyleConstants.FontSize);
        String fontsizeString = (String)attrs.getAttribute(HTML.Attribute.SIZE);
        // Font size in pixels, otherwise the CSS font size if defined
        if (fontSize != null) {
          addStyleToBuffer(styleBuf, "font-size: " + fontSize.toString() + "px", 
            hasStyle);
          hasStyle = true;
        } else if (attrs.isDefined(CSS.Attribute.FONT_SIZE)) {
          // The CSS size is read from oldAtts rather than the flattened set, so an inherited CSS
          // font size passes isDefined but may append "null".
          addStyleToBuffer(styleBuf, "font-size: " + oldAtts.getAttribute(CSS.Attribute.FONT_SIZE), hasStyle);
          hasStyle = true;
        }

        Color textBackground = (Color)attrs.getAttribute(StyleConstants.Background);
        if (textBackground != null && !textBackground.equals(TRANSPARENT)) {
          addStyleToBuffer(styleBuf, "background-color: " + 
            ColorChooser.colorToString(textBackground), hasStyle);
          hasStyle = true;
        }
        Color textForeground = (Color)attrs.getAttribute(StyleConstants.Foreground);
        if (textForeground != null) {
          String textForegroundString = ColorChooser.colorToString(textForeground);
          addStyleToBuffer(styleBuf, "color: " + textForegroundString, hasStyle);
          hasStyle = true;
        }
        // Always appended last, so styleBuf is never empty and the leading separator rules of
        // addStyleToBuffer always apply.
        addStyleToBuffer(styleBuf, "ime-mode: disabled", hasStyle);

        // Fetch localization elements in the translation table  
        // For localization
        String dayList  = LayoutPanel.thePanel.localized ? TagManager.getLocalizedString("_NXJDays","") : "";
        // When the panel is not localized, day, month and format lists are passed as empty strings
        // rather than the MONTHS, DAYS and FORMAT defaults.
        String monthList = LayoutPanel.thePanel.localized ? TagManager.getLocalizedString("_NXJMonths","") : ""; 
        // DMY, MDY, etc
        String dateFormat = LayoutPanel.thePanel.localized ?TagManager.getLocalizedString("_NXJDateFormat","") : "";

        // Header colors
        Color background = (Color) oldAtts.getAttribute(XAttribute.HEADER_BACKGROUND);
        Color foreground = (Color) oldAtts.getAttribute(XAttribute.HEADER_FOREGROUND);


        // Build up the call to the date picker component.
        scriptBuf.append("window.namesToComponents[\"");
        scriptBuf.append(name);
        scriptBuf.append("\"] = new NXJDatePicker(");
        scriptBuf.append("\"");
        scriptBuf.append(name);        
        scriptBuf.append("\"");
        scriptBuf.append(", \"");
        // A missing class attribute is written as the literal text "null" inside the quotes.
        scriptBuf.append(styleClass);
        scriptBuf.append("\"");
        scriptBuf.append(", \"");
        scriptBuf.append(styleBuf);
        scriptBuf.append("\", \"");
        scriptBuf.append(url);
        scriptBuf.append("\", \"");
        scriptBuf.append(staticContentURL);
        scriptBuf.append("\", \"");
        // Header colors are passed unchecked; what colorToString does with a missing header color
        // decides the output here.
        scriptBuf.append(ColorChooser.colorToString(foreground));
        scriptBuf.append("\", \"");
        scriptBuf.append(ColorChooser.colorToString(background));
        scriptBuf.append("\", \"");
        scriptBuf.append(dayList);
        scriptBuf.append("\", \"");
        scriptBuf.append(monthList);
        scriptBuf.append("\", \"");
        scriptBuf.append(dateFormat);
        scriptBuf.append("\");");
        
        return scriptBuf.toString();
    }

    // The component has no external css or js links.
    public String getLinks(boolean forRuntime)
      {
        return "";
      }

    public Dimension getPreferredSize()
    {

        Dimension textPref = textfield.getPreferredSize();
        Dimension pref = new Dimension(100, 22);
        Insets insets = getInsets();

        NXJAttributeSet atts = LayoutPanel.thePanel.getAttributes(this);
        // Preferred height is the text field's height plus insets, never below 22, matching the
        // minimum doLayout uses.
        pref.height = Math.max(22, textPref.height + insets.top + insets.bottom);
        if (atts != null) {
          try {
            String width = (String) atts.getAttribute("fieldwidth");
            if (atts.isDefinedOrInherited("fieldwidth")) {
                // A fieldwidth that is not an integer is swallowed by the catch below and leaves
                // the default width of 100.
                pref.width = Integer.parseInt(width);
            }
          }
          catch (Throwable t) {
          }
        }
        return pref;
    }

    // Returns HTML code for inlining the component
    public String getRuntimeHTML(boolean forRuntime, Dimension dim)
    {
        NXJAttributeSet atts = LayoutPanel.thePanel.getAttributes(this);

        String widthstr = HTMLParser.getMeasurement(atts, "displaywidth");
        String heightstr = HTMLParser.getMeasurement(atts, "displayheight");

        String name = getRuntimeDatePickerName(forRuntime);
        
        // An empty div that the javascript date picker fills in.
        return "<div id=\"" +
            name +
            "\" " + "name=\"" + name + "\" " +
            "style=\"width: " + widthstr + "; height: " + heightstr + "\"> </div>";
    }

    // The name of the date picker for the javascript runtime engine.
    public String getRuntimeDatePickerName(boolean forRuntime) {
      NXJAttributeSet atts = LayoutPanel.thePanel.getAttributes(this);
      return (String)atts.getAttribute(HTML.Attribute.ID);
    }

    // Returns the URL of the static content directory in the source
    // directory of the current page.
    private String getStaticContentURL()
    {
      String path = LayoutPanel.thePanel.path;
      int lastDot = path.lastIndexOf('.');
      // Replaces the extension after the last dot with ".fx"; a path with no dot makes lastIndexOf
      // return -1 and substring throw.
      String fxpath = path.substring(0, lastDot) + ".fx";
      boolean chooseMain = LayoutPanel.thePanel.isToolBar;
      // Tool bar pages use their own path; other pages resolve the source directory from the .fx
      // file.
      String sourcePath = chooseMain ? path : fxpath;
      String sourceDir = Project.currentProject.getSourceDir(sourcePath);
      String staticContentDir = sourceDir + "/" + 
        Browser.getSourcePrefix(6);
      File f = new File(staticContentDir);
      try {
        // Any conversion failure is logged and yields an empty URL, which the init call then
        // passes on as "".
        return f.toURL().toString();
      }
      catch (Exception e) {
        UDebug.log(e);
        return "";
      }
    }

    public void setBackground(Color color)
    {
        super.setBackground(color);
        // Swing calls these setters during construction before textfield exists, hence the null
        // checks.
        if (textfield != null) {
            // transparent -> white
            Color tfcolor = TRANSPARENT.equals(color) ? Color.white : color;
            textfield.setBackground(tfcolor);
        }
    }

    public void setFont(Font font)
    {
        super.setFont(font);
        if (textfield != null) {
            textfield.setFont(font);
        }
    }

    public void setForeground(Color color)
    {
        super.setForeground(color);
        if (textfield != null) {
            // transparent -> white
            Color tfcolor = TRANSPARENT.equals(color) ? Color.white : color;
            textfield.setForeground(tfcolor);
        }
    }

    public void setText(String text)
    {
        textfield.setText(text);
    }
}
