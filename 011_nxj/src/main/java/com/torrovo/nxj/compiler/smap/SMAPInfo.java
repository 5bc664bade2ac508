/*
 * Holds an SMAP that was parsed from a file or is about to be written: the Java file name, the
 * default stratum named in the header, and an array of strata, one of which is the current default
 * used for lookups. On the read path, readResolvedSMAP parses the header, loads and sorts the
 * strata, then selects the default. On the write path, addStratum collects strata and
 * writeResolvedSMAP copies them into the array. Two instances are equal and hash alike when their
 * SMAP file names match, which lets a bare instance act as a cache key.
 */
package com.torrovo.nxj.compiler.smap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Stores the information from an SMAP file.
 */
public class SMAPInfo {

    private String smapFileName;
    private String origDefaultStratumName;
    private String javaFileName;
    private String defaultStratumName;
    private StratumInfo strata[];
    private StratumInfo defaultStratum;

    /**
     * Sets only the file name; such an instance is used as a lookup key or is filled later by
     * readResolvedSMAP.
     */
    public SMAPInfo(String smapFileName) {
        this.smapFileName = smapFileName;
    }

    /**
     * origDefaultStratumName keeps the header value, so sourceDebugExtension writes it even after
     * setDefaultStratum changes the current default.
     */
    SMAPInfo(String smapFileName, String javaFileName, String defaultStratumName) {
        this.smapFileName = smapFileName;
        this.javaFileName = javaFileName;
        this.defaultStratumName = defaultStratumName;
        this.origDefaultStratumName = defaultStratumName;
    }

    private String getSMAPFileName() {
        return smapFileName;
    }

    public boolean equals(SMAPInfo smapInfo) {
        return (smapFileName.equals(smapInfo.getSMAPFileName()));
    }

    // Instances are used as map keys, identified by their SMAP file name.
    @Override
    public boolean equals(Object o) {
        return (o instanceof SMAPInfo) && equals((SMAPInfo) o);
    }

    @Override
    public int hashCode() {
        return smapFileName == null ? 0 : smapFileName.hashCode();
    }

    public void readResolvedSMAP() throws NotSMAPFormatException, NoSuchStratumException,
        FileNotFoundException, IOException {

        File smapFile = new File(smapFileName);
        BufferedReader in = new BufferedReader(new FileReader(smapFile));

        // The header is three lines: the literal "SMAP", the Java file name and the default
        // stratum name; the strata follow.
        String line = in.readLine();

        if (!"SMAP".equals(line)) {
            throw new NotSMAPFormatException(SMAPMsg.getMessage("INVALID_SMAP_FORMAT"));
        }

        javaFileName = in.readLine();
        defaultStratumName = in.readLine();
        origDefaultStratumName = defaultStratumName;
        readSMAP(in);
        // The default can be chosen only after the strata are read and sorted, because
        // setDefaultStratum searches them.
        setDefaultStratum(defaultStratumName);
        in.close();
    }

    private void readSMAP(BufferedReader in)
        throws NotSMAPFormatException, IOException {

        strata = StratumInfo.readStrata(in);
        for (int last = strata.length - 1; last >= 0; --last) {
            strata[last].sort();
        }
    }

    void writeResolvedSMAP() throws IOException{

        File smapFile = new File(smapFileName);
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(smapFile)));
        // The array is rebuilt from strataVector on each call, so every stratum added before this
        // call is written, in the order it was added.
        strata = new StratumInfo[strataVector.size()];
        strataVector.toArray(strata);

        out.println(toString());
        out.close();
    }

    private Vector strataVector = new Vector();
    void addStratum(StratumInfo si) {
        strataVector.addElement(si);
    }

    String getDefaultStratum() {
        return defaultStratumName;
    }

    void setDefaultStratum(String defaultStratumName) throws NoSuchStratumException {

        StratumInfo newStratum = new StratumInfo(defaultStratumName);
        // Arrays.binarySearch needs strata ordered as StratumInfo compares. A probe holding only
        // the name finds the matching stratum, and a negative index means no stratum has that
        // name.
        int i = Arrays.binarySearch(strata, newStratum);
        if (i < 0) {
            throw new NoSuchStratumException(SMAPMsg.getMessage("NO_SUCH_STRATUM",
                new Object[] { defaultStratumName }));
        } else {
            defaultStratum = strata[i];
            // The name is taken from the found stratum rather than from the argument.
            this.defaultStratumName = defaultStratum.getStratumName();
        }
    }

    List sourceNames(String stratumName) throws NoSuchStratumException {
        int i = Arrays.binarySearch(strata, new StratumInfo(stratumName));

        if (i < 0) {
            throw new NoSuchStratumException(SMAPMsg.getMessage("NO_SUCH_STRATUM",
                new Object[] { stratumName }));
        }

        String[] sourceNames = strata[i].fileNames();

        return Arrays.asList(sourceNames);
    }

    List sourcePaths(String stratumName) throws NoSuchStratumException {

        int i = Arrays.binarySearch(strata, new StratumInfo(stratumName));

        if (i < 0) {
            throw new NoSuchStratumException(SMAPMsg.getMessage("NO_SUCH_STRATUM",
                new Object[] { stratumName }));
        }

        String[] sourcePaths = strata[i].filePaths();

        return Arrays.asList(sourcePaths);
    }

    /**
     * strata is set only by readResolvedSMAP or writeResolvedSMAP, so these queries need one of
     * them to have run first.
     */
    List availableStrata() {
        int sz = strata.length;
        String[] retVal = new String[sz];

        for (int i = 0; i < sz; i++) {
            retVal[i] = strata[i].getStratumName();
        }

        return Arrays.asList(retVal);
    }

    String defaultStratum() {
        return defaultStratumName;
    }

    public SourceLocation getJBizLocation(String javaFileName, int javaLineNumber)
        throws NoSuchMappedLineException {

        // defaultStratum is set only by setDefaultStratum, which readResolvedSMAP calls. The
        // returned location then has its name replaced by the caller's name.
        SourceLocation jl =  defaultStratum.jBizLine(javaLineNumber);
        jl.setSourceName(javaFileName);
        return jl;
    }

    SourceLocation getJavaLocation(String jBizFileName, int jBizLineNumber)
        throws NoSuchMappedLineException {

        SourceLocation jl = defaultStratum.javaLine(jBizLineNumber);
        jl.setSourceName(jBizFileName);
        return jl;
    }

    SourceLocation[] locationsOfLine(int javaLineNumber)
        throws NoSuchMappedLineException {

        return defaultStratum.allSrcLocations(null, javaLineNumber);
    }

    SourceLocation[] locationsOfLine(String stratumName, String fileName, int lineNumber)
        throws NoSuchStratumException, NoSuchMappedLineException {

        int i = Arrays.binarySearch(strata, new StratumInfo(stratumName));

        if (i < 0) {
            throw new NoSuchStratumException(SMAPMsg.getMessage("NO_SUCH_STRATUM",
                new Object[] { stratumName }));
        }

        return strata[i].allSrcLocations(fileName, lineNumber);
    }

    SourceLocation[] allLineLocations(String stratumName, String fileName)
        throws NoSuchStratumException, NoSuchMappedLineException {
        int i = Arrays.binarySearch(strata, new StratumInfo(stratumName));

        if (i < 0) {
            throw new NoSuchStratumException(SMAPMsg.getMessage("NO_SUCH_STRATUM",
                new Object[] { stratumName }));
        }

        return strata[i].allSrcLocations(fileName, 0);
    }

    SourceLocation[] allLineLocations() throws NoSuchMappedLineException {
        return defaultStratum.allSrcLocations(null, 0);
    }

    /**
     * Produces the whole SMAP text: the header lines, each stratum's text in array order, then the
     * "*E" end marker, e.g. "SMAP\nOrder.java\njBiz\n...*E".
     */
    String sourceDebugExtension() {
        StringBuilder sb = new StringBuilder();

        sb.append("SMAP\n");
        sb.append(javaFileName);
        sb.append("\n");
        sb.append(origDefaultStratumName);
        sb.append("\n");

        int sz = strata.length;
        for (int i = 0; i < sz; i++) {
            sb.append(strata[i].toString());
        }

        sb.append("*E");

        return sb.toString();
    }

    public String toString() {
        return sourceDebugExtension();
    }
}
