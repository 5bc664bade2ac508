package com.torrovo.nxj.bpm.designer.graphics;

/**
 * Editing of a process's properties. When the designer runs inside the IDE, the IDE registers
 * itself as the lister of the project's forms, classes and policies that the dialog offers.
 */
public class EditProcessDialog {

    /**
     * Static, so one lister serves every dialog; it stays null until the IDE sets it.
     */
    private static FormLister formLister;

    public static void setFormLister(FormLister lister) {
        formLister = lister;
    }
}
