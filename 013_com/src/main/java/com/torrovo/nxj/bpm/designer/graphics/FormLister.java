package com.torrovo.nxj.bpm.designer.graphics;

/**
 * Lists the objects of the project that opened the designer (the IDE), so that the designer's
 * dialogs can offer them by name.
 */
public interface FormLister {

    /** The forms of the project, as dotted class names, sorted. */
    String[] getForms();

    /** The project's classes that may be called from a process, as dotted class names, sorted. */
    String[] getClasses();

    /** The project's policies, each prefixed with the project name, sorted. */
    String[] getPolicies();
}
