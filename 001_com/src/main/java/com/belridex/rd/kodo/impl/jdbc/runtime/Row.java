package com.belridex.rd.kodo.impl.jdbc.runtime;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * <p>A row of one table to be inserted (action 1), updated (action 0) or
 * deleted (action 2). Values set on the row are written; values given to
 * the whereX methods restrict the rows affected.</p>
 *
 */
public interface Row
{
    public Table getTable();

    public int getAction();

    /**
     * The object reported in an optimistic lock exception when the row
     * affects no database row.
     */
    public Object getFailedObject();

    public void setFailedObject(Object failed);

    public void setPrimaryKey(Object oid, ClassMapping mapping)
        throws SQLException;

    public void wherePrimaryKey(Object oid, ClassMapping mapping)
        throws SQLException;

    public void setForeignKey(ForeignKey fk, Object oid, ClassMapping mapping)
        throws SQLException;

    public void whereForeignKey(ForeignKey fk, Object oid,
        ClassMapping mapping) throws SQLException;

    public void setBinaryStream(Column col, InputStream val, int length)
        throws SQLException;

    public void setBoolean(Column col, boolean val) throws SQLException;

    public void setByte(Column col, byte val) throws SQLException;

    public void setBytes(Column col, byte[] val) throws SQLException;

    public void setChar(Column col, char val) throws SQLException;

    public void setDouble(Column col, double val) throws SQLException;

    public void setFloat(Column col, float val) throws SQLException;

    public void setInt(Column col, int val) throws SQLException;

    public void setLong(Column col, long val) throws SQLException;

    public void setNull(Column col) throws SQLException;

    public void setShort(Column col, short val) throws SQLException;

    public void setString(Column col, String val) throws SQLException;

    /**
     * Set a value of the given type code (the field type codes, or the
     * TYPE_ codes of FieldMapping); arg carries a length or calendar.
     */
    public void setObject(Column col, Object val, int type, Object arg)
        throws SQLException;

    public void whereObject(Column col, Object val, int type, Object arg)
        throws SQLException;
}
