package com.torrovo.nxj.security.xml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The classes section of the document: the forms, data views, containers and services.
 */
public class ClassesElement extends AbstractElement {

    /**
     * The section itself has no name attribute.
     */
    public ClassesElement() {
        super(null);
    }

    public String getTagName() {
        return "classes";
    }

    public void addForm(FormElement form) {
        addChild(form);
    }

    public void addDataView(DataViewElement dataView) {
        addChild(dataView);
    }

    public void addContainer(ContainerElement container) {
        addChild(container);
    }

    public void addService(ServiceElement service) {
        addChild(service);
    }

    /** The class elements of this section by name, for following base-class inheritance. */
    public HashMap getBaseClassMap() {
        // A new map on each call, built from the direct children only; with two classes of the
        // same name, the later one wins.
        HashMap map = new HashMap();
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            AbstractElement e = (AbstractElement) it.next();
            if (e instanceof AbstractClassElement) {
                map.put(e.getName(), e);
            }
        }
        return map;
    }
}
