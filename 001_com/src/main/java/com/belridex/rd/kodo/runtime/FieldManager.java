/*
 * Gives field managers a default for each typed fetch and store by routing it through
 * fetchObjectField or storeObjectField. Primitives are boxed on store and unboxed on fetch. A
 * subclass that handles only objects therefore serves every field type, and one that overrides
 * neither object method throws UnsupportedOperationException naming its class.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Source and sink of field values passed between a state manager and its
 * instance. Primitive and string values are passed as objects unless a
 * subclass handles them itself.
 *
 * @nojavadoc
 */
public abstract class FieldManager
{
    public boolean fetchBooleanField(int field)
    {
        // Boolean and char fetches need the exact wrapper type; any other object throws
        // ClassCastException, and a null value throws NullPointerException.
        return ((Boolean) fetchObjectField(field)).booleanValue();
    }

    public byte fetchByteField(int field)
    {
        // Numeric fetches accept any Number and narrow it. For example, an Integer 300 read as a
        // byte gives 44, and a null value throws NullPointerException.
        return ((Number) fetchObjectField(field)).byteValue();
    }

    public char fetchCharField(int field)
    {
        return ((Character) fetchObjectField(field)).charValue();
    }

    public double fetchDoubleField(int field)
    {
        return ((Number) fetchObjectField(field)).doubleValue();
    }

    public float fetchFloatField(int field)
    {
        return ((Number) fetchObjectField(field)).floatValue();
    }

    public int fetchIntField(int field)
    {
        return ((Number) fetchObjectField(field)).intValue();
    }

    public long fetchLongField(int field)
    {
        return ((Number) fetchObjectField(field)).longValue();
    }

    public short fetchShortField(int field)
    {
        return ((Number) fetchObjectField(field)).shortValue();
    }

    public String fetchStringField(int field)
    {
        return (String) fetchObjectField(field);
    }

    /**
     * Subclasses that hand out values override this.
     */
    public Object fetchObjectField(int field)
    {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public void storeBooleanField(int field, boolean curVal)
    {
        // The shared Boolean constants are stored rather than new Boolean objects.
        storeObjectField(field, (curVal) ? Boolean.TRUE : Boolean.FALSE);
    }

    public void storeByteField(int field, byte curVal)
    {
        storeObjectField(field, new Byte(curVal));
    }

    public void storeCharField(int field, char curVal)
    {
        storeObjectField(field, new Character(curVal));
    }

    public void storeDoubleField(int field, double curVal)
    {
        storeObjectField(field, new Double(curVal));
    }

    public void storeFloatField(int field, float curVal)
    {
        storeObjectField(field, new Float(curVal));
    }

    public void storeIntField(int field, int curVal)
    {
        storeObjectField(field, new Integer(curVal));
    }

    public void storeLongField(int field, long curVal)
    {
        storeObjectField(field, new Long(curVal));
    }

    public void storeShortField(int field, short curVal)
    {
        storeObjectField(field, new Short(curVal));
    }

    public void storeStringField(int field, String curVal)
    {
        // Strings pass through unchanged, null included.
        storeObjectField(field, curVal);
    }

    /**
     * Subclasses that take values override this.
     */
    public void storeObjectField(int field, Object curVal)
    {
        throw new UnsupportedOperationException(getClass().getName());
    }
}
