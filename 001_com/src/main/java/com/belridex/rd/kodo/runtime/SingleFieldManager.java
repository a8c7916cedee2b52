/*
 * Carries one field value at a time between a store call and a fetch call. There is one slot per
 * primitive type and one shared object slot, and the field index is ignored. Strings share the
 * object slot: after storeStringField(3, "x"), fetchObjectField(7) returns "x". fetchObjectField
 * clears the slot but fetchStringField does not, and primitive slots keep their last value until
 * overwritten.
 */
package com.belridex.rd.kodo.runtime;

/**
 * Field manager for single-field fetches.
 *
 * @nojavadoc
 */
public class SingleFieldManager
    extends FieldManager
{
    private boolean _bool = false;
    private byte _byte = 0;
    private char _char = 0;
    private double _double = 0;
    private float _float = 0;
    private int _int = 0;
    private long _long = 0;
    private short _short = 0;
    private Object _object = null;

    public boolean fetchBooleanField(int field) {
        return _bool;
    }

    public byte fetchByteField(int field) {
        return _byte;
    }

    public char fetchCharField(int field) {
        return _char;
    }

    public double fetchDoubleField(int field) {
        return _double;
    }

    public float fetchFloatField(int field) {
        return _float;
    }

    public int fetchIntField(int field) {
        return _int;
    }

    public long fetchLongField(int field) {
        return _long;
    }

    public Object fetchObjectField(int field) {
        Object val = _object;
        _object = null;
        return val;
    }

    public short fetchShortField(int field) {
        return _short;
    }

    public String fetchStringField(int field) {
        return (String) _object;
    }

    public void storeBooleanField(int field, boolean curVal) {
        _bool = curVal;
    }

    public void storeByteField(int field, byte curVal) {
        _byte = curVal;
    }

    public void storeCharField(int field, char curVal) {
        _char = curVal;
    }

    public void storeDoubleField(int field, double curVal) {
        _double = curVal;
    }

    public void storeFloatField(int field, float curVal) {
        _float = curVal;
    }

    public void storeIntField(int field, int curVal) {
        _int = curVal;
    }

    public void storeLongField(int field, long curVal) {
        _long = curVal;
    }

    public void storeObjectField(int field, Object curVal) {
        _object = curVal;
    }

    public void storeShortField(int field, short curVal) {
        _short = curVal;
    }

    public void storeStringField(int field, String curVal) {
        _object = curVal;
    }
}
