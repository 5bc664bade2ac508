/*
 * Reads the stratum sections of an SMAP text stream into StratumInfo objects, each holding a
 * stratum name, its file entries and its line-mapping entries, and can write them back in the same
 * marker format. readStrata drives parsing: it tracks the current section from each '*' marker
 * line and hands data lines to readFileSection or readLineInfo. The two lists fill in reading
 * order, and sort() then copies them into sorted arrays. The file lookups and both line-mapping
 * directions read only those arrays, so sort() must run before any of them, and again after later
 * additions.
 */
package com.torrovo.nxj.compiler.smap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

    /**
     * Represents a stratum section in the SMAP.
     */
class StratumInfo implements Comparable, Comparator	{

    private String stratumName;

    private List fileInfoList = new ArrayList();
    /**
     * Sorted snapshot of fileInfoList, ordered by FileInfo's natural order; null until sort()
     * runs.
     */
    private FileInfo[] fileInfoArray;
    private List lineInfoList = new ArrayList();
    /**
     * Two copies of the same line entries, one ordered by source line and one by destination line,
     * so that each lookup direction scans its own ordering.
     */
    private LineInfo[] srcLineInfoArray;
    private LineInfo[] dstLineInfoArray;


    // constructor

    /**
     * Only constructor.
     */
    StratumInfo(String stratumName) {
	this.stratumName =  stratumName;
    }

    String getStratumName() {
	return stratumName;
    }

    /**
     * Strata compare by name only, so Arrays.sort in readStrata orders them alphabetically by
     * stratum name.
     */
    public int compare(Object o1, Object o2) {
	return ((StratumInfo)o1).stratumName.compareTo(((StratumInfo)o2).stratumName);
    }

    public int compareTo(Object o2) {
	return compare(this, o2);
    }

	// static factory

    static StratumInfo[] readStrata(BufferedReader inputSmap) throws NotSMAPFormatException, IOException {
	String		line;
	StratumInfo	curStratum = null;
	List		list = new ArrayList();
	// Lines before the first marker fall under SMAP_UNKNOWN and are skipped by the default case.
	int		sectionID = SMAP_UNKNOWN;

	while ((line = inputSmap.readLine()) != null) {
	    if (line.charAt(0) == '*') {
		// The section is chosen by the character after '*', so "*F" gives SMAP_FILEINFO; the
		// section stays in force for each following line until the next marker.
		sectionID = findSectionID(line.charAt(1));
		// file and line sections start on the line after the marker
		if (sectionID == SMAP_FILEINFO || sectionID == SMAP_LINEINFO)
		    line = inputSmap.readLine();
	    }
	    // handle the line, depending on the section
	    switch (sectionID)	{
	    case SMAP_STRATUM:
		// On a "*S" line the line is still the marker itself, so offset 3 skips "*S " and leaves
		// the stratum name.
		String stratumName = line.substring(3);
		// Only a stratum named "jBiz" is accepted; any other name aborts the whole read.
		if (! "jBiz".equals(stratumName))
		    throw new NotSMAPFormatException(SMAPMsg.getMessage("NO_JBIZ_STRATUM"));
		curStratum = new StratumInfo(stratumName);
		list.add(curStratum);
		break;
	    case SMAP_FILEINFO:
		curStratum.addFileInfo(readFileSection(line, inputSmap));
		break;
	    case SMAP_LINEINFO:
		curStratum.addLineInfo(readLineInfo(line));
		break;
	    case SMAP_END:
		// we better be at the end of the file
		if (inputSmap.readLine() != null)
		    throw new NotSMAPFormatException(SMAPMsg.getMessage("EXTRA_DATA_IN_SMAP"));
		break;
	    default:
		break;
	    }
	}
	StratumInfo[] strataArray = new StratumInfo[list.size()];
	list.toArray(strataArray);
	Arrays.sort(strataArray);
	list = null; // gc
	return strataArray;
    }

    private static FileInfo readFileSection(String fileLine,
				     BufferedReader inputSmap)
	throws IOException
    {
	FileInfo fileInfo;

	StringTokenizer tk = new StringTokenizer(fileLine);
	String s = tk.nextToken();

	// A leading "+" means the entry spans two lines: "+ 1 Foo" is followed by a line holding the
	// path, which is read here and so consumed from the shared reader.
	if (s.equals("+")) {
	    // file path is present
	    s = tk.nextToken();
	    String fileName = tk.nextToken();
	    String filePath = inputSmap.readLine();
	    fileInfo = new FileInfo(s, fileName, filePath);
	} else {
	    String fileName = tk.nextToken();
	    fileInfo = new FileInfo(s, fileName, null);
	}
	return fileInfo;
    }

    private static LineInfo readLineInfo(String lineInfoString) {
	String lineFileID = null;
	String inputStartLine = null;
	String repeatCount = null;
	String outputStartLine = null;
	String outputLineIncrement = null;

	// Parses "in[#file][,count]:outStart[,increment]"; e.g. "12#2,3:40,2" gives start 12, file 2,
	// count 3, output start 40, increment 2. Fields stay as strings for LineInfo.
	int colonx = lineInfoString.indexOf(':');
	String input = lineInfoString.substring(0, colonx);
	String output = lineInfoString.substring(colonx+1);

	// fields cannot be omitted up to the left of any existing field
	int commax = input.indexOf(',');
	if (commax != -1) {
	    repeatCount = input.substring(commax+1);
	    input = input.substring(0, commax);
	}
	int numberx = input.indexOf('#');
	if (numberx != -1) {
	    lineFileID = input.substring(numberx+1);
	    input = input.substring(0, numberx);
	}
	inputStartLine = input;

	commax = output.indexOf(',');
	if (commax != -1) {
	    outputStartLine = output.substring(0, commax);
	    outputLineIncrement = output.substring(commax+1);
	} else {
	    outputStartLine = output;
	}

	return new LineInfo
	    (inputStartLine, lineFileID, repeatCount, outputStartLine, outputLineIncrement);
    }

    /**
     * Writes entries in insertion order from the lists rather than from the sorted arrays, so
     * output order matches the order read or added.
     */
    void writeStratum(PrintWriter printWriter) throws IOException {
	printWriter.print("*S ");
	printWriter.println(stratumName);
	printWriter.println("*F");
	int size = fileInfoList.size();
	for(int i = 0; i< size; i++) {
	    ((FileInfo)fileInfoList.get(i)).write(printWriter);
	}
	printWriter.println("*L");
	size = lineInfoList.size();
	for(int i = 0; i< size; i++) {
	    ((LineInfo)lineInfoList.get(i)).write(printWriter);
	}
    }

    void addFileInfo(FileInfo fileInfo) {
	fileInfoList.add(fileInfo);
    }

    void addLineInfo(LineInfo lineInfo) {
	lineInfoList.add(lineInfo);
    }

    void setLineInfoList(List lineInfoList) {
	// The given list is not stored as is; the result of LineInfo.fixLineInfoList replaces the
	// current line entries, and sort() must run again before lookups see them.
	this.lineInfoList = LineInfo.fixLineInfoList(lineInfoList);
    }

    void sort() {

	// Arrays built here are copies taken at this moment; entries added afterwards stay invisible
	// to lookups until sort() is called again.
	fileInfoArray = new FileInfo[fileInfoList.size()];
	fileInfoList.toArray(fileInfoArray);
	Arrays.sort(fileInfoArray);

	srcLineInfoArray = new LineInfo[lineInfoList.size()];
	lineInfoList.toArray(srcLineInfoArray);
	dstLineInfoArray = new LineInfo[lineInfoList.size()];
	lineInfoList.toArray(dstLineInfoArray);

	Arrays.sort(srcLineInfoArray, new Comparator() {
	    public int compare(Object o1, Object o2) {
		return LineInfo.compareSrcLine(o1,o2);
	    }
	    });
	Arrays.sort(dstLineInfoArray, new Comparator() {
	    public int compare(Object o1, Object o2) {
		return LineInfo.compareDstLine(o1,o2);
	    }
	    });
    }

    FileInfo[] fileInfo() {
	return fileInfoArray;
    }

    LineInfo[] dstLineInfo() {
	return dstLineInfoArray;
    }

    LineInfo[] srcLineInfo() {
	return srcLineInfoArray;
    }

    String getFileName(int fileID) {
	// Linear scan from the last element; the first matching ID found from the end wins, and an
	// unknown ID gives null.
	for (int i = fileInfoArray.length; --i >= 0; ) {
	    if (fileID == fileInfoArray[i].getFileId())
		return fileInfoArray[i].getFileName();
	}
	return null;
    }

    String getFilePath(int fileID) {
	for (int i = fileInfoArray.length; --i >= 0; ) {
	    if (fileID == fileInfoArray[i].getFileId())
		return fileInfoArray[i].getFilePath();
	}
	return null;
    }

    String[] fileNames() {
	// Names come back in the sorted file order, not the order the entries were read.
	String[] nameArray = new String[fileInfoArray.length];
	for (int i = fileInfoArray.length; --i >= 0; ) {
	    nameArray[i] = fileInfoArray[i].getFileName();
	}
	return nameArray;
    }

    String[] filePaths() {
	String[] pathArray = new String[fileInfoArray.length];
	for (int i = fileInfoArray.length; --i >= 0; ) {
	    pathArray[i] = fileInfoArray[i].getFilePath();
	}
	return pathArray;
    }

    /**
     * Gives the first Java location that matches the given
     * jBiz line.
     */
    SourceLocation javaLine(int dstLine) throws NoSuchMappedLineException {
	// Takes the first entry of allDstLocations with no file filter; since that method throws
	// rather than return an empty array, index 0 always exists.
	return allDstLocations(null, dstLine)[0];
    }

    /**
     * Returns the first jBiz location that matches the given
     * Java line.
     */
    SourceLocation jBizLine(int srcLine) throws NoSuchMappedLineException {
	return allSrcLocations(null, srcLine)[0];
    }

    /**
     * Determines all the jBiz source locations that match the
     * given Java line.
     *
     * @see #allDstLocations
     */
    SourceLocation[] allSrcLocations(String dstSourceName, int dstLine) 
	    throws NoSuchMappedLineException {
	// look up the file ID
	int dstFileIndex = 0;
	// A null name leaves the ID at 0, which below means "match entries of every file".
	if (dstSourceName != null) {
	    // Binary search depends on fileInfoArray being sorted by sort(); a FileInfo built from
	    // just the name serves as the search key.
	    int found = Arrays.binarySearch(fileInfoArray, new FileInfo(dstSourceName));
	    if (found < 0)
		throw new NoSuchMappedLineException(SMAPMsg.getMessage("CANT_FIND_SMAP_FILE", new Object[]{dstSourceName}));
	    dstFileIndex = fileInfoArray[found].getFileId();
	}
	// collect the matching lines
	int sourceCount = 0;
	int stratumMax = dstLineInfoArray.length;
	ArrayList sourceLocationList = new ArrayList();
	for (int i = 0; i < stratumMax; i += 1) {
	    LineInfo li = dstLineInfoArray[i];
	    if (dstFileIndex == 0 || dstFileIndex == li.srcFileID()) {
		// A line of 0 matches every entry that passed the file filter, so the result then holds
		// one location per entry.
		if (dstLine == 0 || li.hasDstLine(dstLine)) {
		    int srcSourceIntLine = li.toSrcLine(dstLine);
		    // Each location carries the name that was passed in, which is null when no file filter
		    // was given.
		    sourceLocationList.add(new SourceLocation(dstSourceName, srcSourceIntLine));
		    sourceCount += 1;
		}
	    }
	}
	// check for no hits
	if (sourceCount == 0)
	    throw new NoSuchMappedLineException(SMAPMsg.getMessage("NO_JBIZ_LINE", new Object[]{new Integer(dstLine)}));
	SourceLocation[] retVal = new SourceLocation[sourceCount];
	sourceLocationList.toArray(retVal);
	return retVal;
    }

    /**
     * Determines all the Java locations that match the
     * given jBiz line.
     *
     * @see #allSrcLocations
     */
    SourceLocation[] allDstLocations(String srcSourceName, int srcLine) 
	    throws NoSuchMappedLineException {
	// look up the file ID
	int srcFileIndex = 0;
	if (srcSourceName != null) {
	    // Same lookup as in allSrcLocations: a null name means no file filter, and an unknown name
	    // throws.
	    int found = Arrays.binarySearch(fileInfoArray, new FileInfo(srcSourceName));
	    if (found < 0)
		throw new NoSuchMappedLineException(SMAPMsg.getMessage("CANT_FIND_SMAP_FILE", new Object[]{srcSourceName}));
	    srcFileIndex = fileInfoArray[found].getFileId();
	}
	// collect the matching lines
	int sourceCount = 0;
	int stratumMax = srcLineInfoArray.length;
	ArrayList sourceLocationList = new ArrayList();
	for (int i = 0; i < stratumMax; i += 1) {
	    LineInfo li = srcLineInfoArray[i];
	    if (srcFileIndex == 0 || srcFileIndex == li.srcFileID()) {
		// Entries are scanned in source-line order, so results come back ordered by their source
		// line.
		if (srcLine == 0 || li.hasSrcLine(srcLine)) {
		    int srcSourceIntLine = li.toDstLine(srcLine);
		    sourceLocationList.add(new SourceLocation(srcSourceName, srcSourceIntLine));
		    sourceCount += 1;
		}
	    }
	}
	// check for no hits
	if (sourceCount == 0)
	    throw new NoSuchMappedLineException(SMAPMsg.getMessage("NO_JAVA_LINE", new Object[]{new Integer(srcLine)}));
	SourceLocation[] retVal = new SourceLocation[sourceCount];
	sourceLocationList.toArray(retVal);
	return retVal;
    }

    public String toString() {
	StringBuffer out = new StringBuffer();
	out.append("*S ");
	out.append(stratumName);
	out.append("\n");
	int size = fileInfoList.size();
	out.append("*F\n");
	for (int i = 0; i< size; i++) {
	    out.append(((FileInfo)fileInfoList.get(i)).toString());
	    out.append("\n");
	}
	out.append("*L\n");
	size = lineInfoList.size();
	for (int i = 0; i< size; i++) {
	    // Line entries are appended with no separator, unlike file entries, which are each
	    // followed by a newline.
	    out.append(((LineInfo)lineInfoList.get(i)).toString());
	}
	return out.toString();
    }

	private final static int  SMAP_UNKNOWN = 0;
	private final static int  SMAP_HEADER = 1;
	private final static int  SMAP_STRATUM = 2;
	private final static int  SMAP_FILEINFO = 3;
	private final static int  SMAP_LINEINFO = 4;
	private final static int  SMAP_END = 5;

    /**
     * Maps the character after '*' to a section; any other character, including 'V' or 'O', gives
     * SMAP_UNKNOWN and its lines are ignored.
     */
    private static int findSectionID(char id) {
	switch(id) {
	case 'S':
	    return SMAP_STRATUM;
	case 'F':
	    return SMAP_FILEINFO;
	case 'L':
	    return SMAP_LINEINFO;
	case 'E':
	    return SMAP_END;
	default:
	    return SMAP_UNKNOWN;
	}
    }
}
