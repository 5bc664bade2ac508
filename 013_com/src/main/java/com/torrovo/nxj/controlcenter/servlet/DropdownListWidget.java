package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A drop-down list (HTML SELECT) of values, each shown with its label, with one value selected.
 */
public class DropdownListWidget extends Widget {

    private final String[] labels;
    private final String[] values;
    private final String selectedValue;

    public DropdownListWidget(String name, String[] values, String selectedValue) {
        this(name, values, values, selectedValue);
    }

    /**
     * A list of values headed by a prompt option (e.g. "select from list") standing for
     * notSpecifiedValue, the value sent when nothing is chosen.
     */
    public DropdownListWidget(String name, String[] values, String selectedValue, String prompt,
                              String notSpecifiedValue) {
        // The prompt is the first option's label and notSpecifiedValue its value. With no
        // selection the prompt is selected. Values {"a","b"} give options notSpecifiedValue, a, b.
        this(name, prepend(prompt, values), prepend(notSpecifiedValue, values),
             selectedValue == null ? notSpecifiedValue : selectedValue);
    }

    private static String[] prepend(String first, String[] rest) {
        // A null list gives an array holding only the first element.
        String[] a = new String[(rest == null ? 0 : rest.length) + 1];
        a[0] = first;
        for (int i = 1; i < a.length; i++) {
            a[i] = rest[i - 1];
        }
        return a;
    }

    public DropdownListWidget(String name, String[] labels, String[] values, String selectedValue) {
        setTag("select");
        addAttribute("name", name);
        // Null arrays become empty, so a null values list writes no options.
        this.labels = labels == null ? new String[0] : labels;
        this.values = values == null ? new String[0] : values;
        this.selectedValue = selectedValue;
    }

    protected void emitBody(HttpServletRequest request, HttpServletResponse response) throws IOException {
        PrintWriter out = response.getWriter();
        for (int i = 0; i < values.length; i++) {
            out.print("<option value=\"");
            out.print(escape(values[i]));
            out.print('"');
            // A null selected value marks no option.
            if (values[i] != null && values[i].equals(selectedValue)) {
                out.print(" selected");
            }
            out.print('>');
            // When there are fewer labels than values, the value itself is shown as the label.
            out.print(escape(i < labels.length ? labels[i] : values[i]));
            out.println("</option>");
        }
    }

    /**
     * Escapes the characters that matter in an attribute value and in element text. A null becomes
     * "", so a null value is sent as an empty string.
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
