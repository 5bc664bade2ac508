/*
 * Pairs a source name with a line number for results of the mapping code, optionally backed by a
 * JDI Location on the Java side.
 */
package com.torrovo.nxj.compiler.smap;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;

public class SourceLocation {

    private Location javaLocation;
    private int lineNumber;
    private String sourceName;

    SourceLocation(String sourceName, int lineNumber) {
        this.sourceName = sourceName;
        this.lineNumber = lineNumber;
    }

    /**
     * Replaces the dots in the declaring type name with slashes, e.g. "com.x.Order" becomes
     * "com/x/Order", the same form jBizFormName produces for class names.
     */
    public SourceLocation(Location jdiLocation) throws AbsentInformationException {
        
        javaLocation = jdiLocation;
        lineNumber = jdiLocation.lineNumber();
        sourceName = jdiLocation.declaringType().name().replace('.', '/');
    }

    void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Reads from the JDI location rather than the stored field, so it needs an instance built by
     * the JDI constructor.
     */
    int lineNumber() {
        return javaLocation.lineNumber();
    }

    int lineNumber(String stratum) {
        return javaLocation.lineNumber();
    }

    public String toString() {
        return "In SOURCE: " + sourceName + " at line#: " + lineNumber;
    }
}
