/*
 * Holds one file-section entry of an SMAP stratum: a numeric id, a source file name and an
 * optional path. toString and write render it in SMAP text form, and instances are ordered by file
 * name alone.
 */
package com.torrovo.nxj.compiler.smap;

import java.io.PrintWriter;
import java.util.Comparator;

/**
 * Represents a group of corresponding source references (fileName and filePath)
 * between Java and jBiz.
 */
class FileInfo implements Comparable, Comparator {

    int fileId;
    String fileName;
    String filePath;

    /**
     * Parses the id with Integer.parseInt, so a non-numeric string throws NumberFormatException.
     */
    FileInfo(String fileIDString, String fileName, String filePath) {
        fileId = Integer.parseInt(fileIDString);
        this.fileName = fileName;
        this.filePath = filePath;
    }

    FileInfo(int fileID, String fileName, String filePath) {
        this.fileId = fileID;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    FileInfo(String fileName) {
        this.fileId = 0;
        this.fileName = fileName;
        this.filePath = null;
    }

    String getFileName() {
        return fileName;
    }

    String getFilePath() {
        return filePath;
    }

    int getFileId() {
        return fileId;
    }

    public int compareTo(Object o) {
        return compare(this, o);
    }

    /**
     * Compares file names only, so two entries with different ids but the same name compare as
     * equal.
     */
    public int compare(Object o1, Object o2) {
        FileInfo fi1 = (FileInfo) o1;
        FileInfo fi2 = (FileInfo) o2;
        return (fi1.getFileName().compareTo(fi2.getFileName()));
    }

    @Override
    public String toString() {
        // With a path, e.g. id 1, "Order.fj", "/out/Order.fj", the text is "+ 1 Order.fj" followed
        // by "/out/Order.fj" on the next line; without a path it is "1 Order.fj".
        if (filePath != null) {
            return "+ " + fileId + " " + fileName + "\n" + filePath;
        }

        return "" + fileId + " " + fileName;
    }

    void write(PrintWriter out) {
        out.println(toString());
    }
}
