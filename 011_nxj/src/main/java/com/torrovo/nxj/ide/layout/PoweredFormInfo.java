/*
 * Form information that, besides the base FormInfo data, can draw on a LayoutPanel when a .jsp
 * file sits next to the loaded file, and reports that panel's inherited subcomponents and their
 * attributes. Without such a file powerSource stays null, the collection comes back empty and the
 * attribute getters throw.
 */
package com.torrovo.nxj.ide.layout;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;

/** This class manages the IDE-side support for non-exposed subcomponents. */
public final class PoweredFormInfo extends FormInfo implements FormInfoReader {
    private LayoutPanel powerSource;
    /**
     * Always throws, so no instance can be made without a path.
     */
    private PoweredFormInfo() {super(null); throw new IllegalStateException();}
    public PoweredFormInfo(String path) {
        super(path);
    }
    public void load(String path) throws IOException {
        super.load(path);
        // The path must contain a dot; for example, 'forms/a.xml' is checked as 'forms/a.jsp',
        // while the panel is fetched by the original path.
        int lp = path.lastIndexOf('.');
        String jspPath = path.substring(0, lp) + ".jsp";
        if (new File(jspPath).exists())
            powerSource = LayoutPanel.getLayoutPanel(path);
    }
    public Collection getInheritedSubcomponents() {
        Collection ret = new HashSet();
        LayoutPanel lp = powerSource;
        if (lp != null)
            for (JComponent el : (Collection<JComponent>)lp.getAllElements())
                if (lp.isInheritedSubcomponent(el))
                    ret.add(el);
        return ret;
    }
    public AttributeSet getInheritedSubcomponentAttributes(JComponent el)
            throws IllegalArgumentException {
        // Any failure, including a null powerSource, is rethrown as IllegalArgumentException with
        // the cause kept.
        try {return powerSource.getAttributes(el);}
        catch (Throwable x) {
            IllegalArgumentException e=new IllegalArgumentException();
            e.initCause(x);
            throw e;
        }
    }
    public AttributeSet getTopLevelComponentAttributes()
            throws IllegalArgumentException {
        try {return powerSource.getAttributes(powerSource.topLevelComponent);}
        catch (Throwable x) {
            IllegalArgumentException e=new IllegalArgumentException();
            e.initCause(x);
            throw e;
        }
    }
}
