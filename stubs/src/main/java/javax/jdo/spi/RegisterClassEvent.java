/*
 * Stand-in for the JDO 1.0 API (javax.jdo.spi), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo.spi;

import java.util.EventObject;

/**
 * Tells a listener that a persistence-capable class registered itself.
 */
public class RegisterClassEvent extends EventObject {

    protected Class pcClass;
    protected String[] fieldNames;
    protected Class[] fieldTypes;
    protected byte[] fieldFlags;
    protected Class persistenceCapableSuperclass;

    public RegisterClassEvent(JDOImplHelper helper, Class registeredClass, String[] fieldNames,
        Class[] fieldTypes, byte[] fieldFlags, Class persistenceCapableSuperclass) {
        super(helper);
        this.pcClass = registeredClass;
        this.fieldNames = fieldNames;
        this.fieldTypes = fieldTypes;
        this.fieldFlags = fieldFlags;
        this.persistenceCapableSuperclass = persistenceCapableSuperclass;
    }

    public Class getRegisteredClass() {
        return pcClass;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public Class[] getFieldTypes() {
        return fieldTypes;
    }

    public byte[] getFieldFlags() {
        return fieldFlags;
    }

    public Class getPersistenceCapableSuperclass() {
        return persistenceCapableSuperclass;
    }
}
