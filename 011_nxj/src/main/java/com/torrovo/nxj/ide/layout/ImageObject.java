package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.IDEPreferences;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

public class ImageObject extends JLabel {

    /**
     * A width or height of -1 means none was set, so the image's own dimension is used.
     */
    private int width = -1;
    private int height = -1;
    private Icon unscaledIcon;
    /**
     * Never set to true in this class, so the deferred resize in doLayout only runs if something
     * else sets it.
     */
    private boolean updateImageOnValidate;

    @Override
    public void addNotify() {
        super.addNotify();
        // The icon is rebuilt once the label joins a hierarchy, since scaling reads attributes
        // through LayoutPanel.
        updateIcon();
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (updateImageOnValidate) {
            updateImageOnValidate = false;
            // updateIcon may set the flag again, and the resize is scheduled only when it does
            // not.
            updateIcon();
            // Resize to the new preferred size once the icon no longer needs updating
            if (!updateImageOnValidate) {
                // Deferred so that resizing and revalidating do not happen inside the current
                // layout pass.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        Dimension size = getPreferredSize();
                        JComponent parent = (JComponent)getParent();
                        setSize(size);
                        if (parent instanceof DivPanel) {
                            DivPanel div = (DivPanel)parent;
                            Rectangle bounds = div.getAbsoluteBounds();
                            bounds.width = size.width;
                            bounds.height = size.height;
                            div.setAbsoluteBounds(bounds);
                        }
                        LayoutPanel.thePanel.revalidate();
                    }
                });
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size;

        if (unscaledIcon == null) {
            size = super.getPreferredSize();
        } else {
            size = new Dimension(unscaledIcon.getIconWidth(), unscaledIcon.getIconHeight());
        }
        // An explicit width or height replaces the natural one, independently of the other.
        if (width != -1) {
            size.width = width;
        }
        if (height != -1) {
            size.height = height;
        }
        return size;
    }

    /**
     * Return the unscaled size of the image.
     * @return The unscaled size of the image.
     */
    Dimension getUnscaledSize() {
        return unscaledIcon == null ? super.getPreferredSize() : new Dimension(unscaledIcon.getIconWidth(), unscaledIcon.getIconHeight());
    }

    /**
     * Set the height the image is scaled to.
     * @param height The height to scale the icon to.
     */
    void setHeight(int height) {
        this.height = height;
        updateIcon();
    }

    @Override
    public void setIcon(Icon icon) {
        // The original icon is kept so that each rescale starts from it, not from an earlier
        // scaled copy.
        unscaledIcon = icon;
        updateIcon();
    }

    /**
     * Set the width the image is scaled to.
     * @param width The width to scale the icon to.
     */
    void setWidth(int width) {
        this.width = width;
        updateIcon();
    }

    void updateIcon() {
        // With no icon, or with neither dimension positive, the icon is shown unscaled.
        if (unscaledIcon == null || height <= 0 && width <= 0) {
            super.setIcon(unscaledIcon);
        } else {
            try {
                double iconWidth, iconHeight;
                int newWidth, newHeight;

                newWidth = width == -1 ? unscaledIcon.getIconWidth() : width;
                newHeight = height == -1 ? unscaledIcon.getIconHeight() : height;
                iconWidth = unscaledIcon.getIconWidth();
                iconHeight = unscaledIcon.getIconHeight();
                // With aspect ratio preserved, the width follows the height unless only the width
                // is set, in which case the height follows the width; for example a 200x100
                // icon scaled to height 50 gets width 100. Sources starting with "=" skip this.
                if (IDEPreferences.preserveAspectRatio && iconHeight > 0 && iconWidth > 0) {
                    String imagePath = (String)LayoutPanel.thePanel.getAttributes(this).getAttribute(HTML.Attribute.SRC);
                    if (imagePath != null && !imagePath.startsWith("=")) {
                        if (height == -1) {
                            newHeight = new Double(iconHeight / iconWidth * newWidth).intValue();
                        } else {
                            newWidth = new Double(iconWidth / iconHeight * newHeight).intValue();
                        }
                    }
                }
                // The cast assumes an ImageIcon; any other Icon, or any failure while scaling,
                // lands in the catch and the icon is shown unscaled.
                Image scaledImage = ((ImageIcon)unscaledIcon).getImage().getScaledInstance(newWidth, newHeight, Image.SCALE_DEFAULT);
                super.setIcon(new ImageIcon(scaledImage));
            } catch (Exception e) {
                super.setIcon(unscaledIcon);
            }
        }
    }

}
