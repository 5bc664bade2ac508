package com.torrovo.nxj.security.xml;

/**
 * An element for a generated class (form, data view, container, service): it may name the class
 * it inherits its permissions from.
 */
public abstract class AbstractClassElement extends AbstractElement {

    protected AbstractClassElement(String name) {
        super(name);
    }

    /**
     * The class whose permissions are inherited, or null when none is set.
     */
    public String getBaseClass() {
        return getAttribute("baseClass");
    }

    /**
     * Null clears the base class.
     */
    public void setBaseClass(String baseClass) {
        setAttribute("baseClass", baseClass);
    }
}
