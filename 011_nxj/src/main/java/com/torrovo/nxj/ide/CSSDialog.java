/*
 * Edits a CSS style sheet file in a dialog with two tabs, one for rules and one for @import
 * entries. display first calls preprocess, which reads the file line by line and saves everything
 * from the first history marker line onward in the static history field. preprocess also strips
 * whitespace from the rest and asks the user before going on if any property name falls outside
 * supportedPropertyNames. The constructor then reads the file again, removes @import statements,
 * loads the remaining rules into a StyleSheet and runs FixupParser to patch in values before
 * filling both panels. apply rewrites the same path through store, which relies on history having
 * been set by an earlier preprocess call.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.ColorChooser;

import java.awt.Rectangle;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class CSSDialog extends PropertyDialog
{ private StyleSheet sheet;

  private String path;

  private CSSImportPanel importPanel;

  private CSSPanel cssPanel;

  /**
   * Set by the constructor to the dialog most recently built.
   */
  static CSSDialog theDialog;
  
  private static final String [] propertyOverlayTitles =
  { IDEMsg.getMessage ("CSSStyles"), IDEMsg.getMessage ("CSSImports")
  };

  private static final String [] propertyOverlayTooltips =
  { IDEMsg.getMessage ("CSSStyles"), IDEMsg.getMessage ("CSSImports")
  };

  private static final String [] HELP_FILES =
  { IDEMsg.getMessage ("CSSStyles"), IDEMsg.getMessage ("CSSImports")
  };

  private static final int WIDTH = 675, HEIGHT = 600;

  private static final int CSS_INDEX = 0, IMPORT_INDEX = 1;
  
  /**
   * Property names preprocess accepts without asking the user: every CSS.Attribute name plus the
   * extra names added in the static block.
   */
  private static final HashSet supportedPropertyNames = new HashSet ();
  /**
   * Names whose raw text FixupParser writes into a style even when the StyleSheet already defined
   * them.
   */
  private static final HashSet supportedCSS2Properties = new HashSet ();
  /**
   * For these names FixupParser copies only transparent or a ColorChooser system color name, and
   * only if the style has no value yet.
   */
  private static final HashSet supportedColorProperties = new HashSet ();
  private static String history;
  /**
   * A line starting with this opens the history block; preprocess copies it and every later line
   * into history without parsing them.
   */
  private static final String HISTORY_KEY = "* $Log: ";
  /**
   * store writes this before the saved history, and writes HISTORY_SUFFIX after it when no history
   * was read.
   */
  private static final String HISTORY_PREFIX =
      "/*----------------------------------------------------------------------*\n" +
      "* BEGIN MODIFICATION HISTORY\n" +
      "*\n" +
      "* Revision #      Date      Time    Changes By\n" +
      "* ------------  --------  --------  ----------\n";
  private static final String HISTORY_SUFFIX =
      "* $Log$\n" +      "*\n" +
      "* END MODIFICATION HISTORY\n" +
      "*----------------------------------------------------------------------*/\n";
  
  private static final String BOGUS_DEFAULT = "default";
  
  static
  { CSS.Attribute [] allAttributeKeys = CSS.getAllAttributeKeys ();
    for (int i = 0; i < allAttributeKeys.length; i++)
    { supportedPropertyNames.add (allAttributeKeys [i].toString ());
    }
    supportedPropertyNames.add ("name");
    supportedPropertyNames.add ("Log");
    
    // These are not recognized by the parser
    supportedPropertyNames.add ("overflow");
    supportedPropertyNames.add ("cursor");
    supportedPropertyNames.add ("filter");
    
    supportedCSS2Properties.add ("overflow");
    supportedCSS2Properties.add ("cursor");
    supportedCSS2Properties.add ("filter");
    // The parser splits these into per-side properties; the designer reads them as written
    supportedCSS2Properties.add ("border-style");
    supportedCSS2Properties.add ("border-width");
    supportedCSS2Properties.add ("border-color");
    
    supportedColorProperties.add ("background-color");
    supportedColorProperties.add ("color");
  }
  
  /**
   * Scans the raw rule text separately from the StyleSheet parser and sets selected properties on
   * the styles loaded for each selector. setProperty skips selectors for which the sheet returns
   * no style, so fixup is called only after loadRules.
   */
  public static class FixupParser
  {
    private final StyleSheet sheet;
    private final String input;
    private final int eof;
    /**
     * Scan cursor; after a selector set it sits just past '{', and after a block it sits just past
     * '}'.
     */
    private int pos;
    /**
     * Index of the '}' that closes the current block, or eof when the block is never closed.
     */
    private int endBrace;
    private String attrName;
    private String attrValue;
    
    public FixupParser (String input, StyleSheet sheet)
    { this.input = input;
      eof = input.length ();
      pos = 0;
      this.sheet = sheet;
    }
    
    public void fixup ()
    { ArrayList selectors;
      // Example: "h1, h2 {color: Window; cursor: hand}" gives selectors [h1, h2] and then the
      // pairs (color, Window) and (cursor, hand), each applied to both selectors.
      while ((selectors = parseNextSelectorSet ()) != null)
      { while (parseAttribute ())
        { fixupProperty (selectors, attrName, attrValue);
        }
      }
    }
    
    /**
     * The text from pos up to the next '{' is the selector list, split on commas with each part
     * normalized. Returns null once no '{' remains, which ends fixup.
     */
    private ArrayList parseNextSelectorSet ()
    { int endBrace, firstBrace, startComma, nextComma;
      ArrayList result = new ArrayList ();
      firstBrace = input.indexOf ('{', pos);
      if (firstBrace < 0)
      { return null;
      }
      // An unclosed last block runs to the end of the input.
      endBrace = input.indexOf ('}', firstBrace+1);
      if (endBrace < 0)
      { endBrace = eof;
      }
      String selector = input.substring (pos, firstBrace);
      startComma = 0;
      nextComma = selector.indexOf (',');
      if (nextComma < 0)
      { selector = normalizeSelector (selector);
        result.add (selector);
      } else
      // loop through comma delimited selectors
      { while (nextComma >= 0)
        { String subSelector = normalizeSelector (selector.substring (startComma, nextComma));
          result.add (subSelector);
          startComma = nextComma+1;
          nextComma = selector.indexOf (',', startComma);
        }
        selector = normalizeSelector (selector.substring (startComma));
        result.add (selector);
      }
      pos = firstBrace+1;
      this.endBrace = endBrace;
      return result;
    }
    

    /**
     * Reads one name:value pair inside the current block. At endBrace it steps past '}' and
     * returns false, so the next selector search starts after the block. A ';' beyond the block is
     * capped at endBrace, and a block with no further ':' is skipped whole.
     */
    private boolean parseAttribute ()
    { if (pos >= endBrace)
      { if (pos == endBrace)
        { pos++;
        }
        return false;
      }
      int firstColon = input.indexOf (':', pos);
      int endSemi = input.indexOf (';', pos);
      if (firstColon < 0 || firstColon > endBrace)
      { pos = endBrace + 1;
        return false;
      }
      if (endSemi < 0 || endSemi > endBrace)
      { endSemi = endBrace;
      }
      // For "x; a:b" the semicolon comes before the colon, so an empty name and value are
      // returned; fixupProperty ignores them, and pos moves past that ';' so "a:b" is read next.
      if (endSemi < firstColon)
      { attrName = "";
        attrValue = "";
      } else
      { attrName = input.substring (pos, firstColon).trim ();
        attrValue = input.substring (firstColon+1, endSemi).trim ();
      }
      pos = endSemi+1;
      return true;
    }
    
    /**
     * Collapses whitespace runs into single spaces and trims: " div   p " becomes "div p", and
     * blank input gives "".
     */
    private String normalizeSelector (String selector)
    { StringTokenizer st = new StringTokenizer (selector);
      if (!st.hasMoreTokens ())
      { return "";
      }
      String first = st.nextToken ();
      if (!st.hasMoreTokens ())
      { return first;
      }
      StringBuilder sb = new StringBuilder (selector.length ());
      sb.append (first).append (' ').append (st.nextToken ());
      while (st.hasMoreTokens ())
      { sb.append (' ').append (st.nextToken ());
      }
      return sb.toString ();
    }
    
    /**
     * border-style none and the color values are only filled in where the style has none, while
     * the CSS2 names overwrite the stored value with the text as written.
     */
    private void fixupProperty (ArrayList selectors, String name, String value)
    { if ("border-style".equals (name) && "none".equals (value))
      { setProperty (selectors, name, "none", false);
      } else 
      if (supportedColorProperties.contains (name))
      { if (value.equals ("transparent") || ColorChooser.nameToSystemColor.containsKey (value))
        { // Only interested in system colors and transparent.  Other ones
          // should be parsed as RGB colors.
          setProperty (selectors, name, value, false);
        }
      } else
      if (supportedCSS2Properties.contains (name))
      { setProperty (selectors, name, value, true);
      }
    }

    private void setProperty 
      (ArrayList selectors, String name, String value, boolean force)
    { int i, size;
      MutableAttributeSet ss;
      for (i = 0, size = selectors.size (); i < size; i++)
      { String selector = (String)selectors.get (i);
        ss = sheet.getStyle (selector);
        if (ss == null)
        { continue;
        }
        if (force || !ss.isDefined (name))
        { ss.addAttribute (name, value);
        }
      }
    }
  }
  
  /**
   * The two panels passed to super appear in tabs in that order, which CSS_INDEX and IMPORT_INDEX
   * rely on.
   */
  CSSDialog (String displayPath, String path) throws IOException
  { super
    ( IDE.theFrame
    , IDEMsg.getMessage ("CSSTitle") + " " + displayPath
    , new JPanel []{new CSSPanel (path), new CSSImportPanel ()}
    , propertyOverlayTitles
    , propertyOverlayTooltips
    , HELP_FILES
    , WIDTH, HEIGHT
    );
    setResizable (true);
    sheet = new StyleSheet ();
    this.path = path;
    theDialog = this;
    Reader rd = null;
    try
    { rd = new FileReader (path);
      File file = new File (path); 
      // The file length is only a capacity hint; the loop reads to end of stream.
      StringBuilder sb = new StringBuilder ((int)file.length ());
      int i = 0, ch;
      while ((ch = rd.read ()) != -1)
      { sb.append ((char)ch);
      }
      String s = sb.toString ();
      int len = s.length ();
      int startImport;
      int endImport;
      
      // Remove @imports from the string before loading the rules.
      sb.setLength (0);
      // i marks the end of the last removed import, so the text between imports is kept: "@import
      // \"a.css\";\nh1{}" leaves "\nh1{}".
      while (i < len && (startImport = s.indexOf ("@import",i)) != -1)
      { sb.append (s.substring (i, startImport));
        endImport = s.indexOf (";", startImport+1);
        if (endImport == -1)
        { break;
        }
        i = endImport+1;
      }
      if (i < len)
      { sb.append (s.substring(i));
      }
      rd.close ();
      s = sb.toString ();
      rd = new CharArrayReader (s.toCharArray ());
      sheet.loadRules (rd, null);
      // FixupParser gets the same import-free text that loadRules parsed.
      new FixupParser (s, sheet).fixup ();
    } finally
    { try
      { rd.close ();
      } catch (Throwable t)
      { }
    }
    cssPanel = (CSSPanel)tabs [CSS_INDEX];
    importPanel = (CSSImportPanel)tabs [IMPORT_INDEX];
    
    importPanel.populate (path);
    cssPanel.populate (sheet);
  }
  
  /**
   * Calls super.apply first, then rewrites the whole file; an IO error is shown to the user rather
   * than thrown, and the frame's style sheets are reloaded either way.
   */
  public void apply ()
  { super.apply ();
    Writer wr = null;
    try
    { wr = new FileWriter (path);
      store (wr);
    } catch (IOException ioe)
    { String message = IDEMsg.getMessage ("CSSErrorLoadingStyle", new Object [] {ioe.getMessage ()});
      IDE.theFrame.displayError (message);
    } finally
    { try
      { wr.close ();
      } catch (Throwable t)
      { }
    }
    IDE.theFrame.loadStyleSheets ();
  }
  
  /**
   * Returns false when preprocess fails or is declined, or when building the dialog throws. The
   * dialog is centered on the frame and clamped at 0: for a frame at x=100 with width 800, left =
   * 100 + (800 - 675) / 2 = 162.
   */
  public static boolean display (String title, String path)
  { if (!preprocess (title, path))
    { return false;
    }
    Rectangle rect = IDE.theFrame.getBounds ();
    int left, top;
    try
    { CSSDialog dialog = new CSSDialog (title, path);
      left = Math.max (0, rect.x + (rect.width - WIDTH)/2);
      top = Math.max (0, rect.y + (rect.height - HEIGHT)/2);
      dialog.setBounds (left, top, WIDTH, HEIGHT);
      dialog.setVisible (true);
      return dialog.okPressed;
    } catch (Exception ioe)
    { UDebug.log (ioe);
      String message = IDEMsg.getMessage ("CSSErrorLoadingStyle", new Object [] {ioe.getMessage ()});
      IDE.theFrame.displayError (message);
    }
    return false;
  }
  
  private static boolean preprocess (String title, String path)
  // Strips out whitespace to simplify parsing, keeps the revision history
  // and asks the user before editing a sheet with unsupported properties
  { StringBuilder cssBuilder = new StringBuilder ();
    Reader rd = null;
    String line;
    char [] chars;
    boolean inLog = false;
    StringBuilder historyBuilder = new StringBuilder ();
    try
    { rd = new FileReader (path);
      while ((line = readLine (rd)) != null)
      { if (line.startsWith (HISTORY_KEY))
        { inLog = true;
        }
        if (inLog)
        { historyBuilder.append (line);
        } else
        { chars = line.toCharArray ();
          for (int i = 0; i < chars.length; i++)
          { if (chars [i] != ' ' && chars [i] != '\t' && chars [i] != '\n' && chars [i] != '\r')
            { cssBuilder.append (chars [i]);
            }
          }
        }
      }
    } catch (IOException ioe)
    { String message = IDEMsg.getMessage ("CSSErrorLoadingStyle", new Object [] {ioe.getMessage ()});
      IDE.theFrame.displayError (message);
      return false;
    } finally
    { try
      { rd.close ();
      } catch (Throwable t)
      {}
    }
    
    history = historyBuilder.toString ();
    
    String css = cssBuilder.toString ();
    String property;
    int len = css.length ();
    int propertyEnd, lastSemi, lastCurly;
    boolean unsupported = false;
    // With whitespace already removed, each ':' ends a property name that starts after the last
    // '{' or ';' before it. For "h1{color:red;cursor:hand}" the checked names are "color" and then
    // "cursor" (taken from "red;cursor").
    for (int i = 0; i < len && (propertyEnd = css.indexOf (':', i)) != -1;)
    { property = css.substring (i, propertyEnd);
      lastCurly = property.lastIndexOf ('{');
      lastSemi = property.lastIndexOf (';');
      if (lastSemi != -1 || lastCurly != -1)
      { property = property.substring (Math.max(lastCurly, lastSemi)+1);
        
        // Revision history starts at $Log.  We have reached end of property list
        if (property.indexOf ("$Log") != -1)
        { break;
        }
        if (!supportedPropertyNames.contains (property))
        { UDebug.log (property);
          unsupported = true;
        }
      }
      i = propertyEnd+1;
    }
    
    // The user is asked only when an unsupported name was found; answering No makes display return
    // false.
    if (unsupported)
    { int result = JOptionPane.showConfirmDialog (IDE.theFrame, IDEMsg.getMessage ("CSS2Message", new Object [] {title}), IDEMsg.getMessage ("CSS2Title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
      return result == JOptionPane.YES_OPTION;
    }
    return true;
  }
  
  
  /**
   * Drops '\r', keeps the trailing '\n' in the returned line, and returns null only when the
   * stream ends before any other character is read, so saved history keeps its line breaks.
   */
  static String readLine (Reader reader) throws IOException
  { StringBuilder sb = new StringBuilder ();
    int ch;
    boolean got = false;
    while ((ch = reader.read ()) != -1)
    { if (ch == '\r')
      { continue;
      }
      sb.append ((char)ch);
      got = true;
      if (ch == '\n')
      { break;
      }
    }
    return got ? sb.toString () : null;
  }
  
  public void store (Writer writer) throws IOException
  { String [] imports = importPanel.getImports ();
    for (int i = 0; i < imports.length; i++)
    { writer.write ("@import \"");
      writer.write (imports [i]);
      writer.write ("\";\n");
    }
    writer.write ("\n");
    cssPanel.storeRules (writer);
    writer.write (HISTORY_PREFIX);
    if (history.length () == 0)
    { writer.write (HISTORY_SUFFIX);
    } else
    { writer.write (history);
      if (!history.endsWith ("*/\n"))
      { writer.write ("*/\n");
      }
    }
  }
}
