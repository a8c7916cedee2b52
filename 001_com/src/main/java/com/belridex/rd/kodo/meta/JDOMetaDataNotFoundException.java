package com.belridex.rd.kodo.meta;

import javax.jdo.JDOUserException;

/**
 * This exception is thrown
 * if the metadata for a class cannot be found.
 *
 */
public class JDOMetaDataNotFoundException extends JDOUserException
{
    /**
     * Default constructor.
     */
    public JDOMetaDataNotFoundException() {
    }

    /**
     * Constructs a JDOMetaDataNotFoundException with the specified detail message.
     *
     * @param s the detail message.
     */
    public JDOMetaDataNotFoundException(String s) {
        super(s);
    }

    /**
     * Constructs a JDOMetaDataNotFoundException with the specified detail message.
     *
     * @param s the detail message.
     * @param failed the object that failed.
     */
    public JDOMetaDataNotFoundException(String s, Object failed) {
        // The failed object goes to JDOUserException, which keeps it for callers to retrieve along
        // with the message.
        super(s, failed);
    }
}
