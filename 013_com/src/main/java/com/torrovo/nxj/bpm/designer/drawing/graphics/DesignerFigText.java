package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.graphics.PSGr;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.StringTokenizer;

import org.tigris.gef.presentation.FigText;

/**
 * This class is a replacement of FigText
 */
public class DesignerFigText extends FigText
{
  protected double _growScaleFactor = 1;
  /**
   * This is the golden "constant", rounded. Used for determining the golden
   * ratio when appropriate
   */
  protected static final double GOLDEN_RATIO = 1.618;

  /**
   * Constructs a DesignerFigText with the given bounding box and line/fill colors.
   */
  public DesignerFigText(int x, int y, int w, int h, Color line, Color fill)
  {

    super(x, y, w, h);
    // The default font and zero line spacing are what the golden-ratio fitting below measures
    // against.
    setFont(new Font("Dialog", Font.PLAIN, 10));
    setLineColor(line);
    setFillColor(fill);
    setLineSpacing(0);
    // A zero minimum size lets setBounds shrink the text to the fitted rectangle.
    stuffMinimumSize(new Dimension(0, 0));

  }
  public void setLineColor(Color color) {
	  super.setLineColor(color);
  }
  /**
   * Overriden to anti-alias fonts when they are displayed
   */
  public void paint(Graphics g)
  {
	  //if printing then draw without anti-aliasing 
	  if(g instanceof PSGr)
	  {
		  super.paint(g);
	  }
	  else
	  {
		  Graphics2D g2d = (Graphics2D) g;
		  // The antialiasing hint is left on the Graphics after painting; only the stroke is put
		  // back.
		  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	
		  Stroke oldStroke = g2d.getStroke();
		  Stroke bold_stroke = new BasicStroke(1);
		  g2d.setStroke(bold_stroke);
		  
		  super.paint(g2d);
	
		  g2d.setStroke(oldStroke);
	  }

  }

  private StringBuffer modifiedString = null;


  private Dimension prefRect = null;
  public void setPreferredDimension(int width,int height,boolean considerMargins) {
    int w = 0;
    int h = 0;
    if(considerMargins)
    {
        // target width height
        w = width - _leftMargin - _rightMargin;
        h = height  - _topMargin - _botMargin;
    } 
    else {
        w = width;
        h = height;
    }
    // If the margins exceed the size, the raw width or height is kept so the preferred size never
    // goes negative.
    prefRect = new Dimension((w < 0 ? width : w), (h < 0 ? height : h));
  }
  
  /**
   * Set the text in this FigText. The text string can contain multiple lines;
   * lines are broken at newline characters ('\n').
   * 
   * Note that we destroy our original line breaks and try to format it to fit
   * within some scope. Therefore a better line break is returned as part of the
   * text
   * 
   * @param text
   *                the new text for the Fig
   */
  public void setText(String text)
  {
	  setText(text, false);
  }
  
  
  public void setText(String text, boolean adjustToFit)
  {
    // The fixed 8-pixel line height drives both the height estimate and the wrapping in
    // formatText.
    _lineHeight = 8;
    // A zero-sized fig skips all layout and keeps its old text. A null text throws at the trim
    // below, so the null check after it never fires.
    if (_w == 0 || _h == 0)
      return;

    if (prefRect == null) {
      prefRect = new Dimension(_w,_h);
    }
    int newlineCount;
    boolean spaceIsEnough = true;

    // modify for start up
    String origText = new String(text.trim());
    if (origText == null)
      origText = " ";
    newlineCount = getNewlineCharCount(origText);

    modifiedString = new StringBuffer(origText);
    FontRenderContext frc = new FontRenderContext(new AffineTransform(), true,
                                                  false);
    //what is the absolute minimum width we can allow?  We get the longest word.  If a word is long then the width will be longer...
    int wAdjust = getLongestWordWidth(text,frc);
    //what is the longest line?
    int maxLineWidth = getLongestLineWidth(origText,frc);
    int prefHeight = newlineCount * _lineHeight;
    int wAdjustPlus = wAdjust + _leftMargin + _rightMargin;

    if (adjustToFit) {
      spaceIsEnough = formatText(origText, prefRect);
    } else {
      //inital value
      int usedWidth = (wAdjustPlus >= prefRect.width && prefRect.width<=maxLineWidth ? wAdjust : prefRect.width);
      // try to fit the preferred or expected text bounds
      do {
        if (!spaceIsEnough ||
            (prefHeight > prefRect.height)||
            (prefRect.width < wAdjustPlus) ||  //this avoids the blank space to the right problem...
            (prefRect.width < maxLineWidth)//this avoids the strip into 2 problem...
          ) {
          // Each failed try widens by one longest-word width and uses a golden-ratio height. For
          // example, width 100 gives 100 x 61.
          prefRect = createGoldenRectByWidth(usedWidth);
          spaceIsEnough = formatText(origText, prefRect);
        }
        // The loop ends only when formatText fits, and the growing width makes that certain for
        // non-empty words.
        usedWidth = (usedWidth + wAdjust);
      } while (!spaceIsEnough);
    }
    double newW = prefRect.width;
    double newH = prefRect.height;
    setBounds(_x, _y, (int) newW, (int) newH);
    _curText = modifiedString.toString();
    calcBounds();

  }

  private int getLongestLineWidth(String text,FontRenderContext frc) {
    StringTokenizer lineTok = new StringTokenizer(text,"\n");
    int maxLen = 0;
    int len = maxLen;
    while (lineTok.hasMoreTokens()) {
      // The width of the widest line is measured after trimming each line, with the fig's font.
      len = (int) _font.getStringBounds(lineTok.nextToken().trim(),frc).getWidth();
      if (len > maxLen) {
        maxLen = len;
      }
    }
    return maxLen;
  }

  /**
   * modifies the original text; with line breaks. When we wrap text around, we
   * destroy the original line breaks. We want to retain that so the text
   * reflows where it is originallyl
   * 
   * @param srcText
   *                the original text whose word formatting we want to keep
   * @param maxArea
   *                the maximum area of the new rectangle
   * @return true if the text fits within maxArea
   */
  private boolean formatText(String srcText, Dimension maxArea)
  {
    // Loop through all the lines

    modifiedString = new StringBuffer();

    String destText = modifiedString.toString();
    int curWidth = 0;
    // we already started height with a line
    int curHeight = _lineHeight;
    String word = null;

    FontRenderContext frc = new FontRenderContext(new AffineTransform(), true,
                                                  false);
    Rectangle wordBounds = null;

    // iterate thru the text line by line
    StringTokenizer lineTok = new StringTokenizer(srcText, "\n\r");
    String singleLine = null;
    StringTokenizer stringTok = null;
    while (lineTok.hasMoreTokens())
      {
        // set our current line string and create a string tokenizer based on
        // that
        singleLine = lineTok.nextToken();
        stringTok = new StringTokenizer(singleLine);

        while (stringTok.hasMoreTokens())
          {
            word = new StringBuffer().append(stringTok.nextToken()).append(" ").toString();
            wordBounds = getFont().getStringBounds(word, frc).getBounds();
            curWidth += wordBounds.width;
            if (curWidth > maxArea.width)
              {
                // go on new line
                curHeight += _lineHeight;
                // abort - no go
                if (curHeight > maxArea.height)
                {
                  return false;
                }
                //add newline
                destText = new StringBuffer().append(destText).append("\n").toString();
                // The new line's width is the overflowing word's width, spaces included.
                curWidth = wordBounds.width;
              }

            destText = new StringBuffer().append(destText).append(word).toString();
          }

        destText = new StringBuffer().append(destText).append("\n").toString();
        curWidth = 0;
        if (lineTok.hasMoreTokens())
          {
            curHeight += _lineHeight;
            if (curHeight > maxArea.height)
            {
              return false;
            }
          }
      }

    int len2 = destText.trim().length();

    // remove any trailing spaces or carriage returns
    //
    modifiedString = new StringBuffer(destText.trim());
    return true;
  }

  /**
   * returns the number of times the newline character \n appears
   * 
   * @param text
   *                the text string to check
   * @return the number of times the newline character \n appears
   */
  private int getNewlineCharCount(String text)
  {
    // The count starts at 1, so it is the number of lines. The last character is skipped, so a
    // trailing newline adds no empty line.
    int count = 1;
    for (int i = 0; i < text.length() - 1; i++)
      {
        if (text.charAt(i) == '\n')
          count++;
      }

    return count;
  }

  private Dimension createGoldenRectByWidth(int newWidth)
  {
    return new Dimension(newWidth, (int) (newWidth / GOLDEN_RATIO));

  }

  private Dimension createGoldenRectByHeight(int newHeight) {
    return new Dimension((int) (newHeight * GOLDEN_RATIO), newHeight);

  }


  /**
   *
   * @return Dimension
   */
  public Dimension getGoldenRect() {
    Dimension gRect = createGoldenRectByWidth(_w);
    // The rectangle is based on width unless that is shorter than the current height; then it is
    // based on height. For example, with w=100 and h=80, 100x61 is too short, so the result is
    // 129x80.
    if (gRect.getHeight() < _h) {
       gRect = createGoldenRectByHeight(_h);
    }
    return gRect;
  }


  /**
   * the longest word sets the width of the text
   * 
   * @return the width
   */
  public int getLongestWordWidth()
  {
    StringTokenizer strTok = new StringTokenizer(_curText);
    int maxLen = 0;
    String longestStr = null;
    int len = 0;
    String curString = null;
    while (strTok.hasMoreTokens())
      {
        curString = strTok.nextToken();
        len = curString.length();
        if (maxLen < len)
          {
            maxLen = len;
            longestStr = curString;
          }
      }
    FontRenderContext frc = new FontRenderContext(new AffineTransform(), true,
                                                  false);
    // The vertical margins are added to a width here. _curText with no words leaves longestStr
    // null and fails.
    return (int) _font.getStringBounds(longestStr, frc).getWidth() + _topMargin + _botMargin;
  }


  protected int _currentLongestWordWidth =0;
  
  private void computeLongestWordWidth(FontRenderContext frc)
  {
    StringTokenizer strTok = new StringTokenizer(_curText);    
    // Empty text leaves the cached width unchanged.
    if (strTok.countTokens() == 0) {
      return ;
    }
    int maxLen = 0;
    String longestStr = null;
    int len = 0;
    String curString = null;
    while (strTok.hasMoreTokens())
      {
        curString = strTok.nextToken();
        len = curString.length();
        if (maxLen < len)
          {
            maxLen = len;
            longestStr = curString;
          }
      }
    _currentLongestWordWidth = (int) _font.getStringBounds(longestStr, frc).getWidth() + _topMargin + _botMargin;
  }

  
  /**
   * the longest word sets the width of the text
   * 
   * @return the width
   */
  public int getLongestWordWidth(String text,FontRenderContext frc)
  {
    StringTokenizer strTok = new StringTokenizer(text);
    if (strTok.countTokens() == 0) {
      return 0;
    }
    int maxLen = 0;
    String longestStr = null;
    int len = 0;
    String curString = null;
    while (strTok.hasMoreTokens())
      {
        curString = strTok.nextToken();
        len = curString.length();
        if (maxLen < len)
          {
            maxLen = len;
            longestStr = curString;
          }
      }
    // The width is measured with the fig's font in the given render context, plus the top and
    // bottom margins. Empty text gives 0.
    int width = (int) _font.getStringBounds(longestStr, frc).getWidth() + _topMargin + _botMargin;
    return width;
  }
  

  public int getMinimumHeight()
  {
    int newLineCount = getNewlineCharCount(_curText);
    FontRenderContext frc = new FontRenderContext(new AffineTransform(), true,
                                                  false);
    // The height is the line count times the height of "m" in the current font, plus the vertical
    // margins.
    newLineCount = (int) (newLineCount * _font.getStringBounds("m", frc).getHeight());
    return newLineCount + _topMargin + _botMargin;
  }

  /**
   * returns a string that has been reformatted such that it is displayed as
   * _curText; but without any line breaks. A line break is considered nothing
   * other than a \n
   * 
   * @return a copy of _curText but without the line breaks
   */
  public String getSingleLineText()
  {
    // return a single line for popup display
    //
    String text = "";
    // Splitting on whitespace also squeezes runs of spaces and tabs into single spaces.
    StringTokenizer strTok = new StringTokenizer(_curText);
    while (strTok.hasMoreTokens())
      text = new StringBuffer().append(text).append(strTok.nextToken()).append(" ").toString();

    return text.trim();
  }

}
