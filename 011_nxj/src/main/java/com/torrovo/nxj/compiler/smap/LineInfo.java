/*
 * Models one entry of an SMAP line section: a run of srcLineCount source lines starting at
 * srcStartLine, each mapped to dstLineIncrement destination lines starting at dstStartLine. The
 * cached end lines let hasSrcLine and hasDstLine test ranges, which toSrcLine and toDstLine check
 * before converting. The comparators order entries for sorting. fixLineInfoList sorts a raw list
 * by source line and merges neighbouring entries into fewer, wider ones, and toString and write
 * produce the text form.
 */
package com.torrovo.nxj.compiler.smap;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class LineInfo {
    private int srcStartLine;
    private int srcFileID;
    private int srcLineCount;
    private int dstStartLine;
    private int dstLineIncrement;

    // This is not part of SMAP, but is here to improve performance.
    // These are computed from the other fields.
    private int srcEndLine;
    private int dstEndLine;

    /**
     * Missing optional parts get the SMAP defaults: file id 0, count 1 and increment 1.
     */
    LineInfo(String srcStart, String srcFileID, String srcCount, String dstStart, String dstnc) {
        srcStartLine = Integer.parseInt(srcStart);
        dstStartLine = Integer.parseInt(dstStart);

        if (srcFileID != null) {
            this.srcFileID = Integer.parseInt(srcFileID);
        } else {
            this.srcFileID = 0; // Same file
        }

        if (srcCount != null) {
            srcLineCount = Integer.parseInt(srcCount);

        } else {
            srcLineCount = 1;
        }

        if (dstnc != null) {
            dstLineIncrement = Integer.parseInt(dstnc);

        } else {
            dstLineIncrement = 1;
        }

        dstEndLine = dstStartLine + srcLineCount * dstLineIncrement - 1;
        srcEndLine = srcStartLine + srcLineCount -1;
    }

    LineInfo(int srcStart, int srcFileID, int srcCount, int dstStart,
        int dstInc) {
        srcStartLine = srcStart;
        this.srcFileID = srcFileID;
        srcLineCount = srcCount;
        dstStartLine = dstStart;
        dstLineIncrement = dstInc;

        dstEndLine = dstStartLine + (srcLineCount * dstLineIncrement) - 1;
        srcEndLine = srcStartLine + srcLineCount - 1;
    }

    /**
     * Maps a single source line to a single destination line, so both ranges collapse to that one
     * line.
     */
    LineInfo(int srcStart, int dstStart) {
        srcStartLine = srcStart;
        srcFileID = 0; // Same file
        srcLineCount = 1;
        dstStartLine = dstStart;
        dstLineIncrement = 1;

        dstEndLine = dstStart;
        srcEndLine = srcStart;
    }

    int dstLineIncrement() {
        return dstLineIncrement;
    }

    int dstStartLine() {
        return dstStartLine;
    }

    int srcStartLine() {
        return srcStartLine;
    }

    int srcFileID() {
        return srcFileID;
    }

    int srcLineCount() {
        return srcLineCount;
    }

    boolean hasDstLine(int dstLine) {
        if (dstStartLine <= dstLine && dstLine <= dstEndLine) {
            return true;
        }

        return false;
    }

    boolean hasSrcLine(int srcLine) {
        if (srcStartLine <= srcLine && srcLine <= srcEndLine) {
            return true;
        }

        return false;
    }

    int toSrcLine(int dstLine) throws NoSuchMappedLineException {
        if (!hasDstLine(dstLine)) {
            throw new NoSuchMappedLineException(SMAPMsg.getMessage("NO_JBIZ_LINE",
                    new Object[] { new Integer(dstLine) }));
        }

        int increment = (dstLine - dstStartLine) / dstLineIncrement;
        return (srcStartLine + increment);
    }

    int toDstLine(int srcLine) throws NoSuchMappedLineException {
        if (!hasSrcLine(srcLine)) {
            throw new NoSuchMappedLineException(SMAPMsg.getMessage("NO_JAVA_LINE",
                    new Object[] { new Integer(srcLine) }));
        }

        int increment = srcLine - srcStartLine;
        // Returns the first destination line of the source line; with the example above, source 12
        // gives 100 + 2 * 2 = 104.
        return (dstStartLine + increment * dstLineIncrement);
    }

    /*
     * For the sort.
     */
    static int compareDstLine(Object o1, Object o2) {
        // Orders by destination start and breaks ties by source start; compareSrcLine below does
        // the reverse.
        LineInfo li1 = (LineInfo) o1;
        LineInfo li2 = (LineInfo) o2;

        if (li1.dstStartLine == li2.dstStartLine) {
            return li1.srcStartLine - li2.srcStartLine;
        } else {
            return li1.dstStartLine - li2.dstStartLine;
        }
    }

    static int compareSrcLine(Object o1, Object o2) {
        LineInfo li1 = (LineInfo) o1;
        LineInfo li2 = (LineInfo) o2;

        if (li1.srcStartLine == li2.srcStartLine) {
            return li1.dstStartLine - li2.dstStartLine;
        } else {
            return li1.srcStartLine - li2.srcStartLine;
        }
    }

    /**
     * Builds "srcStart[#fileId][,count]:dstStart[,increment]", e.g. "10,3:100,2"; the id part is
     * left out for file 0.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(srcStartLine);
        if (srcFileID != 0) {
            sb.append("#");
            sb.append(srcFileID);
        }

        if (srcLineCount != 0) {
            sb.append(",");
            sb.append(srcLineCount);
        }

        sb.append(":");
        sb.append(dstStartLine);

        if (dstLineIncrement != 0) {
            sb.append(",");
            sb.append(dstLineIncrement);
        }
        sb.append("\n");

        return sb.toString();
    }

    void write(PrintWriter out) {
        out.println(toString());
    }

    /**
     *
     * @param lineInfos
     * @return the minimized list of line infos
     */
    static List fixLineInfoList(List lineInfos) {
        // Expects a non-empty list, since infos[0] is read unconditionally; the list's elements
        // are modified in place while merging.
        int sz = lineInfos.size();
        LineInfo[] infos = new LineInfo[sz];
        lineInfos.toArray(infos);
        Arrays.sort(infos, new Comparator() {

            public int compare(Object o1, Object o2) {
                return compareSrcLine(o1, o2);
            }
        });

        /* Step A
         * Combine LineInfos that have the same src line number and consecutive dst
         * line numbers.
         */
        List<LineInfo> li = new ArrayList<LineInfo>(sz);
        // Step A example: 5→20, 5→21 and 5→22, sorted next to each other, become one entry 5→20
        // with increment 3. An exact duplicate does not satisfy dst == prev dst + increment, so it
        // stays a separate entry.
        LineInfo prev = infos[0];
        LineInfo next;
        for(int i = 1; i < sz; i++) {
            next = infos[i];
            if ((next.srcStartLine == prev.srcStartLine)  && (next.dstStartLine == prev.dstStartLine + prev.dstLineIncrement)) {
                prev.dstLineIncrement++;
            } else {
                li.add(prev);
                prev = next;
            }
        }
        li.add(prev);

        /* Step B
         * Combine LineInfos that have consecutive src line numbers and whose dst
         * line numbers continue with the same increment.
         */
        int nsz = li.size();
        LineInfo[] oldInfos = new LineInfo[nsz];
        li.toArray(oldInfos);
        LineInfo info1 = oldInfos[0];
        LineInfo info2;
        li = new ArrayList<LineInfo>(nsz);
        for(int i = 1; i < nsz; i++) {
            info2 = oldInfos[i];
            if ((info2.dstLineIncrement == info1.dstLineIncrement) && (info2.srcStartLine == info1.srcStartLine + info1.srcLineCount)) {
                // pred_src is the destination line where the next source line would start if the
                // run continued. For 5→20 with count 1 and increment 1 it is 21, so 6→21 extends
                // the run to count 2, and then 7→22 extends it to count 3.
                int pred_src = info1.dstStartLine + info1.srcLineCount * info1.dstLineIncrement;
                if (info2.dstStartLine == pred_src) {
                    info1.srcLineCount++;
                } else {
                    li.add(info1);
                    info1 = info2;
                }
            } else {
                li.add(info1);
                info1 = info2;
            }
        }
        li.add(info1);
        // Returns a new list; the argument list keeps its order and only its elements change.
        return li;
    }
}
