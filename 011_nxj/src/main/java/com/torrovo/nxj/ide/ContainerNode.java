/*
 * Lays out child parse-tree nodes like flowing text: children sit side by side until one is a
 * break, the line reaches the width, or the list ends. Each line is as tall as its tallest child.
 * The two size methods apply these rules to measure, and layout measures again against its own
 * width before placing each line's children bottom-aligned. Absolute children stay out of the flow
 * and only lay out themselves.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.text.AttributeSet;

class ContainerNode
    extends ParseTreeNode
{
    ContainerNode(String color, boolean isDefaultColor, AttributeSet attrs,
                  int start, int end, int extra, ParseTreeNode parent, boolean _break)
    {
        super(color, isDefaultColor, attrs,start, end, extra, parent, _break);
    }

    /**
     * Lines end only at break children or the last child. For children 30x10, 20x15 (break) and
     * 40x12, the lines are 50x15 and 40x12, giving 50x27. With no children the result is 0x0.
     */
    Dimension getMinimumSize()
    {
        int maxLineHeight = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        int maxLineWidth = 0;
        int n = children.size();
        for (int i = 0; i < n; i++)
            {
                ParseTreeNode child = (ParseTreeNode)children.get(i);
                Dimension childSize = child.getMinimumSize();
                totalWidth += childSize.width;
                maxLineHeight = Math.max(maxLineHeight, childSize.height);
                if (child.isBreak() || i == n - 1)
                    {
                        maxLineWidth = Math.max(maxLineWidth, totalWidth);
                        totalHeight += maxLineHeight;
                        totalWidth = maxLineHeight = 0;
                    }
            }
        return new Dimension(maxLineWidth, totalHeight);
    }

    /**
     * Each child is offered the width left on the line, and the line also ends once it reaches w.
     * Widths are not clamped, so with w=100 a 60-wide child followed by one returning 50 gives a
     * 110-wide line.
     */
    Dimension getPreferredSize(int w)
    {
        int maxLineHeight = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        int maxLineWidth = 0;
        int n = children.size();
        for (int i = 0; i < n; i++)
            {
                ParseTreeNode child = (ParseTreeNode)children.get(i);
                Dimension childSize = child.getPreferredSize(w - totalWidth);
                totalWidth += childSize.width;
                maxLineHeight = Math.max(maxLineHeight, childSize.height);
                if (child.isBreak() || i == n - 1 || totalWidth >= w)
                    {
                        maxLineWidth = Math.max(maxLineWidth, totalWidth);
                        totalHeight += maxLineHeight;
                        totalWidth = maxLineHeight = 0;
                    }
            }
        return new Dimension(maxLineWidth, totalHeight);
    }

    void layout()
    {
        int x = 0, y = 0;
        int maxLineHeight = 0;
        int firstChildInLine = 0;
        // Keyed by child so the placing pass uses exactly the sizes measured in the first pass
        // instead of asking again.
        HashMap childrenSizes = new HashMap();

        int n = children.size();
        for (int i = 0; i < n; i++)
            {
                ParseTreeNode child = (ParseTreeNode)children.get(i);
                // Absolute children get no bounds here and add nothing to x or the line height.
                if (child.isAbsolute())
                    child.layout();
                else
                    {
                        Dimension childSize = child.getPreferredSize(width - x);
                        childrenSizes.put(child, childSize);
                        x += childSize.width;
                        maxLineHeight = Math.max(maxLineHeight, childSize.height);
                    }
                // An absolute child closes a line only when it is the last child.
                if (i == n - 1 || !child.isAbsolute() && (child.isBreak() || x >= width))
                    {
                        x = 0;
                        for (int j = firstChildInLine; j <= i; j++)
                            {
                                child = (ParseTreeNode)children.get(j);
                                if (child.isAbsolute())
                                    continue;
                                Dimension childSize = (Dimension)childrenSizes.get(child);
                                child.setBounds(x, y + maxLineHeight - childSize.height, childSize.width, childSize.height);
                                child.layout();
                                x += childSize.width;
                            }
                        y += maxLineHeight;
                        x = 0;
                        maxLineHeight = 0;
                        // The next line starts after this child, so absolute children already
                        // handled are not revisited.
                        firstChildInLine = i + 1;
                    }
            }
    }
}
