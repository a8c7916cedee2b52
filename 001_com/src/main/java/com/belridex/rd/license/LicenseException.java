package com.belridex.rd.license;

/**
 * Thrown when the licence does not allow what was asked.
 */
public class LicenseException
    extends RuntimeException
{
    public LicenseException(String msg)
    {
        super(msg);
    }
}
