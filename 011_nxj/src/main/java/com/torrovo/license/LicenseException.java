package com.torrovo.license;

/**
 * Thrown when the product licence cannot be loaded or does not allow what is asked.
 */
public class LicenseException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it.
     */
    public LicenseException(String message)
    {
        super(message);
    }
}
