/*
 * Declares no members and only renames the javac utility ErrorLogger type.
 */
package com.torrovo.nxj.compiler;

public interface ErrorLogger extends com.torrovo.util.javac.ErrorLogger
{
}
