package com.torrovo.util.javac;

/**
 * Receives what JavaCompiler reports: errors and warnings with their place, and other messages.
 */
public interface ErrorLogger
{
    /**
     * The line and column locate the report within the named file.
     */
    void logError(String file, int line, int column, String message);

    void logWarning(String file, int line, int column, String message);

    /**
     * Reports that have no place in a file come here.
     */
    void logMessage(String message);
}
