package com.torrovo.util;

/**
 * Told of a process RuntimeHelper.execAndWait has started, before its output is read (e.g. to
 * take its standard input).
 */
public interface ProcessCallback
{
    /**
     * Runs on the caller's thread; the process's standard input is still open here.
     */
    void callback(Process process);
}
