/*
 * Draws and exports a Swing bar of Previous and Next controls with numbered page or row-range
 * links between them. computeRenderingInfo measures the titles, icons and link labels against the
 * available width. It fills the shared fields nlinks, linkGap, prevWidth and nextWidth, which
 * paint, getPreviewHTML and appendAttributeSetters then read. So each of those three calls it
 * first. Link labels come from a cursor that initLinks resets and nextLink advances, so every pass
 * over the links must begin with initLinks. When the content cannot fit, linkGap goes negative,
 * and painting and HTML both fall back to a single "..." entry.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * NavigationBar provides page and row navigation within a RepeatingArea.
 *
 */
@SuppressWarnings(value = { "serial" })
class NavigationBar extends JPanel
{
    //---------------------------------------------------------
    // Private data
    //---------------------------------------------------------

    private static final String NEXT_TITLE = "Next";
    private static final String PREV_TITLE = "Previous";
    // Minimum spacing reserved per item while deciding how many links fit; the final spacing is
    // linkGap.
    private static final int GAP = 20;
    private static final int TOP_BOTTOM_GAP = 2;
    // Upper bound on page links, even when the width would allow more.
    private static final int MAX_LINKS = 20;

    static final String NONE = "none";
    static final String PAGES = "pages";
    static final String ROWS = "rows";

    // One of NONE, PAGES or ROWS; anything other than PAGES is labelled as row ranges.
    private String type = ROWS;
    private Icon nextIcon;
    private Icon prevIcon;
    // Label cursor: linkValue is the next number to show and linkIncrement is the step added per
    // link.
    private int linkValue;
    private int linkIncrement;

    // Computed rendering information
    private String nextTitle;
    // These are outputs of computeRenderingInfo and stay stale until it runs again.
    private String prevTitle;
    private int nextWidth;
    private int prevWidth;
    private int nlinks;
    private int linkGap;

    //---------------------------------------------------------
    // Support methods
    //---------------------------------------------------------

    private void addLink(
        StringBuilder buffer,
        String url,
        String rolloverurl,
        String text,
        String baseID,
        String postfix,
        boolean generatePreview,
        int width,
        boolean bold)
    {
        // Emits one table cell whose width is the item's own width plus the gap. The cell holds
        // either an image link or a text link.
        buffer.append("<td width=\"");
        buffer.append(width);
        buffer.append("\">");

        // The id keeps the part of baseID before its first colon, then adds postfix. For example,
        // "form1:nav" with "Next Set" gives "form1:Next Set". Without a colon or a baseID, the
        // prefix stays "<parent>".
        String prefix = "<parent>";
        if (baseID != null)
        {
            int index = baseID.indexOf(":");
            if (index != -1)
                prefix = baseID.substring(0, index);
        }

        String id = prefix + ":" + postfix;
        buffer.append("<a id=\"");
        buffer.append(id);
        buffer.append("\" ");

        // A rollover image is only added for a non-empty URL. In preview mode it becomes a preview
        // URL, otherwise it becomes a localized-URL call when the panel is localized.
        if (rolloverurl != null && rolloverurl.length() != 0)
        {
            if (generatePreview)
                rolloverurl = LayoutPanel.thePanel.parser.getPreviewURL(rolloverurl);
            else if (LayoutPanel.thePanel.localized)
                rolloverurl = HTMLParser.createGetLocalizedURLCall(rolloverurl);
            buffer.append("rolloverimage");
            buffer.append("=\"");
            buffer.append(rolloverurl);
            buffer.append("\"");
        }

        buffer.append(">");
        // An empty or null image URL falls back to the text, optionally in bold.
        if (url != null && url.length() != 0)
        {
            if (generatePreview)
                url = LayoutPanel.thePanel.parser.getPreviewURL(url);
            else if (LayoutPanel.thePanel.localized)
                url = HTMLParser.createGetLocalizedURLCall(url);
            buffer.append("<img src=\"");
            buffer.append(url);
            buffer.append("\" style=\"border-style: none\">");
        }
        else
        {
            if (bold)
                buffer.append("<b>");
            buffer.append(text);
            if (bold)
                buffer.append("</b>");
        }
        buffer.append("</a></td>\n");
    }

    private void computeRenderingInfo(NXJAttributeSet atts)
    {
        // Localize the titles?
        nextTitle = LayoutPanel.thePanel.localized ?
        		TagManager.getLocalizedString("_NXJNavigationNext", NEXT_TITLE) : NEXT_TITLE;
        prevTitle = LayoutPanel.thePanel.localized ?
        		TagManager.getLocalizedString("_NXJNavigationPrevious", PREV_TITLE) : PREV_TITLE;

        Dimension d = getSize();
        // A width of 0 means the component has no size yet, so the "fieldwidth" attribute stands
        // in. A missing or non-numeric value makes parseInt throw, which is swallowed, leaving the
        // width at 0.
        if (d.width == 0 && atts != null)
        {
            String width = (String)atts.getAttribute("fieldwidth");
            try
            {
                d.width = Integer.parseInt(width);
            }
            catch (NumberFormatException e)
            {
            }
        }

        // Compute maximum number of pages links
        Insets insets = getInsets();
        Color foreground = getForeground();
        Font font = getFont();
        Font bold = font.deriveFont(Font.BOLD);
        FontMetrics fm = getFontMetrics(font);
        FontMetrics boldfm = getFontMetrics(bold);
        int height = fm.getHeight();
        int remaining = d.width - insets.left - insets.right;

        nlinks = 0;
        // Previous and Next are measured in the bold font, or by icon width when an icon is set.
        // Link labels below use the plain font.
        if (nextIcon == null)
            nextWidth = boldfm.stringWidth(nextTitle);
        else
            nextWidth = nextIcon.getIconWidth();
        if (prevIcon == null)
            prevWidth = boldfm.stringWidth(prevTitle);
        else
            prevWidth = prevIcon.getIconWidth();

        // Compute links and link gap
        int used = nextWidth + prevWidth + GAP;
        remaining -= used;
        int w = nextWidth + prevWidth;
        initLinks();
        for (int i = 1; i <= MAX_LINKS; i++)
        {
            String text = nextLink();
            int width = fm.stringWidth(text);
            // Uses >=, so a link that would exactly fill the remaining space is dropped too.
            if (width + GAP >= remaining)
                break;
            used += width + GAP;
            remaining -= width + GAP;
            w += width;
            nlinks++;
        }

        // Spreads the leftover width over the nlinks+1 gaps between the nlinks+2 items, so the
        // divisor is at least 1. Continuing the example: w = 100 + 42 = 142, and (300 - 142) / 7 =
        // 22. The result is negative when the items alone are wider than the bar.
        linkGap = (d.width - insets.left - insets.right - w) / ((nlinks + 2) - 1);
    }

    // Only find first repeating area nested within component. Nested repeating areas
    // are not supported.
    private RepeatingAreaPanel findRepeatingArea(JComponent component)
    {
        // Depth-first search that returns the first RepeatingAreaPanel in child order, or null.
        // Only JComponent children are visited.
        if (component instanceof RepeatingAreaPanel)
            return (RepeatingAreaPanel)component;

        NXJAttributeSet atts = LayoutPanel.thePanel.getAttributes(component);
        Object name = atts.getAttribute(StyleConstants.NameAttribute);
        String kind = (String)atts.getAttribute(XAttribute.KIND);

        // Name attribute is present and the kind is not a data region.
        if (name != null && kind != "data_region")
        {
            // Traverse children of component
            Component[] children = component.getComponents();
            for (int i = 0; i < children.length; i++)
            {
                if (children[i] instanceof JComponent)
                {
                    RepeatingAreaPanel panel = findRepeatingArea((JComponent)children[i]);
                    if (panel != null)
                        return panel;
                }
            }
            return null;
        }
        return null;
    }

    //---------------------------------------------------------
    // Inner class
    //---------------------------------------------------------
    class MyPanelUI extends BasicPanelUI
    {
        public void update(Graphics g, JComponent c)
        {
        	// Fills only when opaque. It walks up the parent chain until a component has a
        	// non-null, opaque background other than fully transparent black, so the bar shows the
        	// colour actually behind it.
        	if (c.isOpaque())
        	{
                JComponent tempcomp = c;
                Color color;

                // Use the background of the nearest opaque, non-transparent ancestor
                while(true)
                {
                    color = tempcomp.getBackground();

                    if ((color != null) && !(TRANSPARENT.equals(color)) &&
                       tempcomp.isOpaque())
                        break;
                    tempcomp = (JComponent)tempcomp.getParent();
                }

                g.setColor(color);
                g.fillRect(0, 0, c.getWidth(), c.getHeight());
        	}
            // Painting the content comes after the fill, so text and icons land on the background.
            paint(g, c);
        }
    }

    //---------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------
    NavigationBar()
    {
        setUI(new MyPanelUI());
    }

    public Dimension getPreferredSize()
    {
        // Height is the larger of the font line height and either icon's height, plus
        // TOP_BOTTOM_GAP above and below. Width defaults to 300 unless "fieldwidth" parses, and
        // any failure in that lookup keeps 300.
        int height = getFontMetrics(getFont()).getHeight();
        int width = 300;
        NXJAttributeSet atts = LayoutPanel.thePanel.getAttributes(this);

        if (nextIcon != null)
            height = Math.max(height, nextIcon.getIconHeight());
        if (prevIcon != null)
            height = Math.max(height, prevIcon.getIconHeight());

        try
        {
            if (atts.isDefined("fieldwidth"))
                width = Integer.parseInt((String)atts.getAttribute("fieldwidth"));
        }
        catch (Throwable e)
        {
        }
        return new Dimension(width, height + 2 * TOP_BOTTOM_GAP);
    }

    void appendAttributeSetters(StringBuilder buffer, String indent, AttributeSet atts, String varName)
    {
        // Recomputes the layout from the given attributes first, so the emitted values match the
        // current width.
        computeRenderingInfo((NXJAttributeSet)atts);
        FontMetrics fm = getFontMetrics(getFont());

        // Each block writes one source statement of the form varName.addAttribute("name",value);
        // with the given indent. Titles are written in quotes; the numbers are written bare.
        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"zeroWidth\",");
        buffer.append(fm.stringWidth("0"));
        buffer.append(");\n");

        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"linkGap\",");
        buffer.append(linkGap);
        buffer.append(");\n");

        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"prevWidth\",");
        buffer.append(prevWidth);
        buffer.append(");\n");

        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"nextWidth\",");
        buffer.append(nextWidth);
        buffer.append(");\n");

        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"prevTitle\",\"");
        buffer.append(prevTitle);
        buffer.append("\");\n");

        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"nextTitle\",\"");
        buffer.append(nextTitle);
        buffer.append("\");\n");

        buffer.append(indent);
        buffer.append(varName);
        buffer.append(".addAttribute(\"nlinks\",");
        buffer.append(nlinks);
        buffer.append(");\n");
    }

    String getPreviewHTML(int indentCount, boolean generatePreview)
    {
        NXJAttributeSet atts = LayoutPanel.thePanel.getAttributes(this);

        // Every table cell width depends on linkGap and the item widths, so the layout is computed
        // before any HTML is written.
        computeRenderingInfo(atts);
        StringBuilder buffer = new StringBuilder();
        FontMetrics fm = getFontMetrics(getFont());
        String nextUrl = (String)atts.getAttribute("nexticon");
        String prevUrl = (String)atts.getAttribute("previcon");
        String nextRolloverUrl = (String)atts.getAttribute("nextrollovericon");
        String prevRolloverUrl = (String)atts.getAttribute("prevrollovericon");

        String baseID = (String)atts.getAttribute(HTML.Attribute.ID);

        buffer.append("<table ");
        HTMLParser.addAttributesToBuffer(this,
                                         buffer,
                                         HTML.Tag.DIV,
                                         atts,
                                         false,
                                         true,
                                         indentCount + 1);

        // Only non-preview output carries zeroWidth (the pixel width of "0") and linkGap as table
        // attributes.
        if (!generatePreview)
        {
            buffer.append(" zeroWidth=\"");
            buffer.append(Integer.toString(fm.stringWidth("0")));
            buffer.append("\" linkGap=\"");
            buffer.append(Integer.toString(linkGap));
            buffer.append("\"");
        }
        buffer.append(">\n    <tr>\n");

        // See if we have too much content
        if (linkGap < 0)
        {
            // Too much content: a single bold "..." cell as wide as the component replaces all
            // links.
            String title = "...";
            addLink(buffer,
                    null,
                    null,
                    title,
                    baseID,
                    "dummy",
                    generatePreview,
                    getWidth(),
                    true);
        }
        else
        {
            String prevTitlePreview = prevTitle;
            String nextTitlePreview = nextTitle;

            // For localized non-preview output, a title becomes a localized-string call only when
            // the lookup does not return the key itself. Otherwise the already resolved title text
            // is kept.
            if (!generatePreview && LayoutPanel.thePanel.localized)
            {
                if (TagManager.getLocalizedString("_NXJNavigationPrevious") != "_NXJNavigationPrevious")
                    prevTitlePreview = HTMLParser.createGetLocalizedStringCall("_NXJNavigationPrevious");
                if (TagManager.getLocalizedString("_NXJNavigationNext") != "_NXJNavigationNext")
                    nextTitlePreview = HTMLParser.createGetLocalizedStringCall("_NXJNavigationNext");
            }

            // Add Previous page link
            String dummyID = "Previous Set";
            addLink(buffer,
                    prevUrl,
                    prevRolloverUrl,
                    prevTitlePreview,
                    baseID,
                    dummyID,
                    generatePreview,
                    prevWidth + linkGap,
                    true);

            // Resets the label cursor so the links start at 1, as they did when nlinks was
            // computed.
            initLinks();
            for (int i = 0; i < nlinks; i++)
            {
                String text = nextLink();
                String id = "cofgr";
                int width = fm.stringWidth(text);
                addLink(buffer,
                        null,
                        null,
                        text,
                        baseID,
                        id,
                        generatePreview,
                        width + linkGap,
                        false);
            }

            // Add Next page link
            dummyID = "Next Set";
            addLink(buffer,
                    nextUrl,
                    nextRolloverUrl,
                    nextTitlePreview,
                    baseID,
                    dummyID,
                    generatePreview,
                    nextWidth + linkGap,
                    true);
        }
        buffer.append("</tr> </table>\n");
        return buffer.toString();
    }

    public int getRepeatCount()
    {
        RepeatingAreaPanel panel = findRepeatingArea(PropertyTable.getDataRegion(this));
        // Falls back to 5 rows when no repeating area is found.
        return (panel == null) ? 5 : panel.getRepeatCount();
    }

    private void initLinks()
    {
    	// Reading the repeat count on every reset keeps row labels in step with the repeating
    	// area.
    	int old = linkIncrement;
        linkValue = 1;
        if (type.equals(PAGES))
            linkIncrement = 1;
        else
            linkIncrement = getRepeatCount();
        // The increment is stored under "linkinrement" in the component's attributes only when it
        // changed. This keeps repeated paints from rewriting the attribute.
        if (old != linkIncrement)
        	LayoutPanel.thePanel.getAttributes(this).addAttribute("linkinrement", Integer.toString(linkIncrement));
    }

    public void paint(Graphics g)
    {
        super.paint(g);

        // Passing null uses only the current size, with no "fieldwidth" fallback.
        computeRenderingInfo(null);

        Dimension d = getSize();
        Insets i = getInsets();
        Color oldColor = g.getColor();
        Color foreground = getForeground();
        Font oldFont = g.getFont();
        Font font = getFont();
        Font bold = font.deriveFont(Font.BOLD);
        FontMetrics fm = getFontMetrics(font);
        FontMetrics boldfm = getFontMetrics(bold);
        int height = fm.getHeight();
        int remaining = d.width - i.left - i.right;

        int x = 0;
        // Puts the baseline half an ascent below the vertical centre, so the text sits roughly
        // centred.
        int y = d.height / 2 + fm.getAscent() / 2;
        g.setFont(bold);
        g.setColor(foreground);

        if (linkGap < 0)
        {
            // Draw a "..." string to indicate too much content
            String title = "...";
            // Measured with the plain font metrics, although the bold font is set for drawing.
            int width = fm.stringWidth(title);
            BasicGraphicsUtils.drawString(g, title, 0, (d.width - width)/2, y);
            g.setFont(oldFont);
            g.setColor(oldColor);
            return;
        }

        // Draw Previous page
        if (prevIcon == null)
        {
            BasicGraphicsUtils.drawString(g, prevTitle, 0, x, y);
            // The line is drawn at the baseline, underlining the title like a hyperlink.
            g.drawLine(x, y, x + prevWidth, y);
        }
        else
        {
            // The icon is centred vertically in the bar's height.
            int gap = (d.height - prevIcon.getIconHeight()) / 2;
            prevIcon.paintIcon(this, g, x, gap);
        }

        // x advances by the item width plus linkGap, matching the cell widths in getPreviewHTML.
        x += prevWidth + linkGap;

        // Draw page links
        g.setFont(font);
        // Same cursor reset as in computeRenderingInfo, so the drawn labels match the measured
        // ones.
        initLinks();

        for (int p = 0; p < nlinks; p++)
        {
            String text = nextLink();
            int width = fm.stringWidth(text);
            BasicGraphicsUtils.drawString(g, text, 0, x, y);
            g.drawLine(x, y, x + width, y);

            x += width + linkGap;
        }

        // Draw Next page
        if (nextIcon == null)
        {
            // Links switched to the plain font, so bold is set again for the Next title.
            g.setFont(bold);
            BasicGraphicsUtils.drawString(g, nextTitle, 0, x, y);
            g.drawLine(x, y, x + nextWidth, y);
        }
        else
        {
            int gap = (d.height - nextIcon.getIconHeight()) / 2;
            nextIcon.paintIcon(this, g, x, gap);
        }

        // Restores the Graphics font and colour that were changed above.
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    private String nextLink()
    {
        // Returns the current label and then advances the cursor. PAGES gives "1", "2", and so on.
        // Rows with a repeat count of 5 give "1 - 5", "6 - 10", and so on.
        String text;
        if (type.equals(PAGES))
            text = "" + linkValue;
        else
            text = linkValue + " - " + (linkValue + linkIncrement - 1);
        linkValue += linkIncrement;
        return text;
    }

    void setNextIcon(Icon icon)
    {
        // Icons change the measured widths, so a repaint recomputes the layout.
        nextIcon = icon;
        repaint();
    }
    void setPrevIcon(Icon icon)
    {
        prevIcon = icon;
        repaint();
    }

    void setType(String type)
    {
        this.type = type;
        repaint();
    }

    // Fully transparent black: MyPanelUI skips any ancestor whose background equals this colour.
    private static final Color TRANSPARENT = new Color(0x00, 0x00, 0x00, 0x00);
}
