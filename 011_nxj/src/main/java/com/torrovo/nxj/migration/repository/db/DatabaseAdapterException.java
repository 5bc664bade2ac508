/*
 * Checked exception for adapter operations, built from a message, a cause or both, with each
 * constructor passing straight through to the matching Exception constructor.
 */
package com.torrovo.nxj.migration.repository.db;

public class DatabaseAdapterException extends Exception
{
    public DatabaseAdapterException(final String msg)
    {
        super(msg);
    }
    
    public DatabaseAdapterException(final String msg, final Throwable t)
    {
        super(msg, t);
    }
    
    public DatabaseAdapterException(final Throwable t)
    {
        super(t);
    }
}
