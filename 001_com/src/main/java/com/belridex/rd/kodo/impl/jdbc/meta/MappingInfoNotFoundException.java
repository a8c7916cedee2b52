package com.belridex.rd.kodo.impl.jdbc.meta;

import javax.jdo.JDOUserException;

/**
 * Thrown when mapping information for a class is not found
 * unexpectedly.
 */
public class MappingInfoNotFoundException extends JDOUserException {
    
    public MappingInfoNotFoundException () {
        super();
    }
    
    
    public MappingInfoNotFoundException (String message) {
        super (message);
    }
    
    
    /**
     * The repository passes the class whose mapping is missing as the failed object.
     */
    public MappingInfoNotFoundException (String message, Object failedObject) {
        super (message, failedObject);
    }
    
}
