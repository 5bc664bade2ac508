package com.torrovo.nxj.ide;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

/**
 * Properties of a project object (connection, menu, target descriptor) as saved beside it.
 * A null value leaves the key out, so a setting that was never given reads back as null.
 * store writes the file in the properties format (ISO 8859-1 with escapes), optionally with
 * the keys in alphabetical order so that the file stays the same from save to save.
 */
public class UProperties extends Properties {

    public UProperties() {
        super();
    }

    /**
     * A null value removes the key instead of being stored, and returns the previous value.
     */
    public synchronized Object put(Object key, Object value) {
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }

    public void store(String fileName, boolean sorted) throws IOException {
        ArrayList keys = new ArrayList();
        for (Iterator it = keySet().iterator(); it.hasNext();) {
            keys.add(String.valueOf(it.next()));
        }
        // Unsorted, the keys follow the table's own order, which can differ from save to save.
        if (sorted) {
            Collections.sort(keys);
        }
        // The file is overwritten; the writer is closed even when a write fails.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "8859_1"));
        try {
            for (int i = 0; i < keys.size(); i++) {
                String key = (String)keys.get(i);
                // Each entry goes through line, so the escaping is the one Properties.load reads
                // back. No header or date comment is written, so unchanged sorted content gives
                // the same file.
                out.write(line(key, getProperty(key)));
                out.newLine();
            }
        } finally {
            out.close();
        }
    }

    /**
     * One key=value line escaped the way Properties.load reads it back.
     */
    private static String line(String key, String value) throws IOException {
        // A one-entry Properties is used only to borrow its escaping of keys and values.
        Properties one = new Properties();
        one.setProperty(key, value);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        one.store(bytes, null);
        String text = bytes.toString("8859_1");
        // Properties.store begins with a date comment; the entry is the last line.
        text = text.trim();
        return text.substring(text.lastIndexOf('\n') + 1).trim();
    }
}
