package com.torrovo.nxj.ide;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and the files whose extension is one of a list.
 * Extensions may be given with or without their leading dot and match regardless of case.
 * The description shown in the chooser lists the extensions after the given text.
 */
public class ExtensionFileFilter extends FileFilter {
    private ArrayList extensions = new ArrayList();
    private String description;

    public ExtensionFileFilter() {
    }

    public ExtensionFileFilter(String extension, String description) {
        addExtension(extension);
        setDescription(description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        for (int i = 0; i < extensions.length; i++) {
            addExtension(extensions[i]);
        }
        setDescription(description);
    }

    public void addExtension(String extension) {
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        // Stored lower-case so that accept can compare with contains. ".txt" and "TXT" both become
        // "txt". Duplicates are kept and are listed twice in the description.
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 (".profile") or at the end ("notes.") counts as no extension. The rest
        // is lower-cased to match the stored form, so "Report.DXL" passes when "dxl" was added.
        return dot > 0 && dot < name.length() - 1 &&
               extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    public String getDescription() {
        // Without a text this gives only the patterns, e.g. "*.dxl, *.nsf". With "Notes" it gives
        // "Notes (*.dxl, *.nsf)".
        StringBuffer buf = new StringBuffer();
        if (description != null) {
            buf.append(description).append(" (");
        }
        for (int i = 0; i < extensions.size(); i++) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append("*.").append(extensions.get(i));
        }
        if (description != null) {
            buf.append(")");
        }
        return buf.toString();
    }
}
