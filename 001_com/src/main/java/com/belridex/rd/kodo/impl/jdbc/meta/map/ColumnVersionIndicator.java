/*
 * Keeps an object's optimistic version in one column of its owner's table. Either map or
 * fromMappingInfo must set that column first, because every other method dereferences it. select
 * and load read the column into the state manager. insert and update write the next version, and
 * update also requires the stored value to still equal the in-memory version. synchVersion
 * re-reads the stored value and asks the subclass's needsRefresh whether the two versions differ
 * in a way that matters. Subclasses supply the type code, the next-version rule and that
 * comparison.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.meta.VersionIndicator;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.runtime.StateManagerImpl;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Version indicator that uses a single column.
 * 采用一列保存版本号，插入、修改时会更新版本号信息
 * 在查询时，会获取该列
 */
public abstract class ColumnVersionIndicator
    extends VersionIndicator
{
    /**
     * Null until map or fromMappingInfo assigns it.
     */
    private Column _versionColumn = null;

    protected abstract int getDataStoreTypeCode();

    /**
     * 数据库存储种类相关
     */
    protected int getJDBCType()
    {
        DBDictionary dict = getDBDictionary();
        return dict.getJDBCType(getDataStoreTypeCode(), false);
    }

    /**
     * 获得下一个版本号
     */
    protected abstract Object getNextVersion(Object current);

    /**
     * 判断版本号是否需要刷新
     */
    protected abstract boolean needsRefresh(Object obj, Object datastore);

    /**
     * 获取列
     */
    public Column getColumn()
    {
        return _versionColumn;
    }

    public void setColumn(Column col)
    {
        _versionColumn = col;
    }

    ///////////////////
    // Meta-data info
    ///////////////////

    public void toMappingInfo(MappingInfo info)
    {
        info.addAttribute("column", _versionColumn.getName());
    }

    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        ClassMapping owner = getOwnerMapping();
        Table table = owner.getTable();
        String colName = info.getAttribute("column");
        Column col = table.getColumn(colName);
        if (col == null)
            return invalidMapping("no-vers-col");
        // Size 0 is checked here, matching the size map uses when it creates the column.
        if (!col.isCompatible(getJDBCType(), 0))
            return invalidMapping("bad-vers-col");

        _versionColumn = col;
        return true;
    }

    /**
     * 在数据库相应的table中增加version列 之后有插入、查询、修改、的生成sql语句会根据状态做出一些改变
     */
    public boolean map()
    {
        Table table = getOwnerMapping().getTable();
        // The column goes in the owner's own table, so version reads and writes share the row of
        // the object's primary key.
        Column col = createColumn("jdoVersion", getJDBCType(), 0, table);
        _versionColumn = col;
        return true;
    }

    public void refSchemaComponents()
    {
        _versionColumn.ref();
    }

    public boolean synchVersion(StateManagerImpl sm, JDBCStoreManager store,
        Connection conn)
        throws SQLException
    {
        // synchronize the in-memory version with the one in the datastore
        Result res;
        boolean result;
        Select sel = store.newSelect();
        sel.select(getColumn());
        sel.wherePrimaryKey(sm.getObjectId(false, true), getOwnerMapping());
        res = store.getResult(sel, conn);
        try
        {
            // When no row exists for this id, this returns false and leaves the in-memory version
            // untouched.
            if (!res.next())
                return false;
            Object mem = sm.getVersion();
            Object db = res.getObject(_versionColumn, getDataStoreTypeCode(),
                null);
            // The datastore value replaces the in-memory version before the comparison. The state
            // manager therefore ends up holding the stored version whatever the result, and true
            // means needsRefresh saw no need to reload.
            sm.setVersion(db);
            result = !needsRefresh(mem, db);
        }
        finally
        {
            res.close();
        }
        return result;
    }

    public void select(Select sel)
    {
        sel.select(_versionColumn);
    }

    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        // A result selected without this column leaves the current version unchanged rather than
        // nulling it.
        if (res.contains(_versionColumn))
            sm.setVersion(res.getObject(_versionColumn,
                getDataStoreTypeCode(), null));
    }

    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // get the existing insert row and set this column's version as the
        // next version
        Row row = rm.getRow(_versionColumn.getTable(), 1,
            sm.getObjectId(true, true),
            true);
        // The version is derived from the current in-memory one and is also recorded with
        // setNextVersion. The state manager therefore knows the value being written before the row
        // is flushed.
        Object version = getNextVersion(sm.getVersion());
        row.setObject(_versionColumn, version, getDataStoreTypeCode(), null);
        sm.setNextVersion(version);
    }

    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        // update this column to the next version, and verify that the
        // column is currently set to the in-memory version
        Row row = rm.getRow(_versionColumn.getTable(), 0,
            sm.getObjectId(true, true),
            true);
        Object version = sm.getVersion();
        Object nextVersion = getNextVersion(sm.getVersion());
        row.setObject(_versionColumn, nextVersion, getDataStoreTypeCode(),
            null);
        // The where clause pins the old in-memory version. If another writer has already advanced
        // the column, the update matches no row. The persistent instance is attached to the row
        // through setFailedObject.
        row.whereObject(_versionColumn, version, getDataStoreTypeCode(), null);
        row.setFailedObject(sm.getPersistenceCapable());
        sm.setNextVersion(nextVersion);
    }
}
