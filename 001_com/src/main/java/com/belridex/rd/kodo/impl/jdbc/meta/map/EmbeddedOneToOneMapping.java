/*
 * Maps a field whose value is an instance of another persistent type treated as embedded in its
 * owner. The field can also have an optional null indicator column added to the field's table. The
 * related type's fields are handled by an EmbeddedClassMapping built in fromMappingInfo or map.
 * Each select, load, insert, update, null and delete step delegates to that mapping, and this
 * class adds the indicator and, when a referencing foreign key exists, work on the owner's row.
 * One of fromMappingInfo, map or setEmbeddedMapping must run before loading, storing or
 * referencing schema components, because those methods dereference _embed.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingInfo;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Result;
import com.belridex.rd.kodo.impl.jdbc.runtime.Row;
import com.belridex.rd.kodo.impl.jdbc.runtime.RowManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;
import com.belridex.rd.kodo.runtime.StateManagerImpl;
import com.belridex.rd.kodo.util.ImplHelper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDOHelper;

/**
 * A one-to-one joining to an embedded instance of another PC type.
 *
 */
public class EmbeddedOneToOneMapping
    extends ReferenceMapping
{
    /**
     * Mapping type name reported by getMappingType.
     */
    public static final String TYPE = "embedded";

    /**
     * Mapping of the related type's fields; most persistence methods below forward to it.
     */
    private EmbeddedClassMapping _embed = null;
    /**
     * Column whose SQL null marks the embedded instance as null; when this is null, load never
     * reads the field as null.
     */
    private Column _nullInd = null;
    /**
     * True when this mapping owns the indicator column: only then is it referenced, selected and
     * written on insert, update and nulling.
     */
    private boolean _synthetic = false;

    public EmbeddedOneToOneMapping(FieldMetaData meta)
    {
        super(meta);
    }

    /**
     * Null indicator column for a null embedded instance, or null if none is used.
     */
    public Column getNullIndicatorColumn()
    {
        return _nullInd;
    }

    public void setNullIndicatorColumn(Column nullInd)
    {
        _nullInd = nullInd;
    }

    /**
     * Whether the null indicator column is a synthetic column managed by this mapping.
     */
    public boolean isSynthetic()
    {
        return _synthetic;
    }

    public void setSynthetic(boolean synthetic)
    {
        _synthetic = synthetic;
    }

    /**
     * The mapping for the related type.
     */
    public EmbeddedClassMapping getEmbeddedMapping()
    {
        return _embed;
    }

    public void setEmbeddedMapping(EmbeddedClassMapping mapping)
    {
        _embed = mapping;
    }

    public ClassMetaData getTypeMetaData()
    {
        return _embed;
    }

    public ClassMapping getTypeMapping()
    {
        return _embed;
    }

    public String getMappingType()
    {
        return TYPE;
    }

    /**
     * Writes the indicator's name, plus a synthetic flag only when it is owned, so fromMappingInfo
     * can read both back; the embedded mapping then appends its own attributes to the same info.
     */
    public void toMappingInfo(MappingInfo info)
    {
        super.toMappingInfo(info);
        if (_nullInd != null)
        {
            info.addAttribute("null-ind-column", _nullInd.getName());
            if (_synthetic)
                info.addAttribute("synthetic", "true");
        }

        _embed.toMappingInfo(info);
    }

    /**
     * Rebuilds the mapping from stored info and then checks the null indicator against
     * getUseNullIndicator. With adapt set, a mismatch is reported through invalidMapping but
     * repaired by dropping or creating the column, and parsing continues. Without adapt, the first
     * mismatch ends parsing with invalidMapping's result.
     */
    public boolean fromMappingInfo(MappingInfo info, boolean adapt)
    {
        if (!isEmbeddedOneToOne())
            return invalidMapping("not-embedded");
        if (!super.fromMappingInfo(info, adapt, false))
            return false;

        // _embed is replaced here even if a later check fails, so an unsuccessful return can still
        // leave the new embedded mapping in place.
        _embed = new EmbeddedClassMapping(getMetaData().getTypeMetaData(), this);
        _embed.setRepository(getMappingRepository());
        if (!_embed.fromMappingInfo(info, adapt))
            return false;

        Table table = getTable();
        // parse null indicator column; if adapting, create or remove column if necessary
        String nullColName = info.getAttribute("null-ind-column");
        Column nullCol = table.getColumn(nullColName);
        int useNullInd = getUseNullIndicator();
        // Read from info, but forced to true below whenever this method creates the column itself.
        _synthetic = "true".equals(info.getAttribute("synthetic"));

        if (adapt)
        {
            // Example with adapt: useNullInd 2 and an existing named column yields a report and no
            // indicator; useNullInd 1 with no column creates one, using the field name plus _null
            // when info names none.
            if (useNullInd == 2 && nullCol != null)
            {
                invalidMapping("marked-no-null");
                nullCol = null;
            }
            else if (useNullInd == 1 && nullCol == null)
            {
                invalidMapping("marked-null");
                if (nullColName == null)
                    nullColName = getName() + "_null";
                nullCol = createNullIndicatorColumn(nullColName, table);
                _synthetic = true;
            }
        }
        else
        {
            // Nothing is created without adapt; a name that info gives but the table lacks, or an
            // owned column failing the compatibility check, also fails.
            if (useNullInd == 1 && nullColName == null)
                return invalidMapping("marked-null");
            if (useNullInd == 2 && nullColName != null)
                return invalidMapping("marked-no-null");
            if (nullColName != null && nullCol == null)
                return invalidMapping("no-null-col");
            if (nullCol != null && _synthetic && !nullCol.isCompatible(-6, 0))
                return invalidMapping("bad-null-col");
        }
        // _nullInd is assigned only here, so any earlier return keeps the previous indicator.
        _nullInd = nullCol;

        return true;
    }

    /**
     * Builds a default mapping with no stored info: a new embedded mapping for the related type,
     * and unless getUseNullIndicator returns 2, a new indicator column named after the field plus
     * _null. _synthetic ends up true even when no column is created.
     */
    public boolean map()
    {
        if (!isEmbeddedOneToOne())
            return false;

        ClassMetaData relMeta = getMetaData().getTypeMetaData();
        EmbeddedClassMapping embed = new EmbeddedClassMapping(relMeta, this);
        embed.setRepository(getMappingRepository());
        embed.map();

        Column nullCol = null;
        if (getUseNullIndicator() != 2)
            nullCol = createNullIndicatorColumn(getName() + "_null", getTable());

        // Fields are assigned only after embed.map() returns, so an exception there leaves this
        // mapping unchanged.
        _embed = embed;
        _nullInd = nullCol;
        _synthetic = true;
        return true;
    }

    /**
     * The column is added under whatever name the dictionary's getValidColumnName returns for this
     * table, and its type comes from the dictionary.
     */
    private Column createNullIndicatorColumn(String name, Table table)
    {
        DBDictionary dict = getDBDictionary();
        Column nullCol = table.addColumn(dict.getValidColumnName(name, table));
        nullCol.setType(dict.getJDBCType(1, false));
        return nullCol;
    }

    /**
     * One-to-one joining to an embedded instance of another PC type.
     */
    private boolean isEmbeddedOneToOne()
    {
        // Example: for owner class A and a field of type B, this holds only if the type code is
        // TYPE_FCO, the field is embedded, and neither A nor B is assignable from the other.
        Class owner = getOwner().getDescribedType();
        return getTypeCode() == TYPE_FCO && isEmbedded()
            // the related type must be neither a subclass nor a superclass of the owner
            && !getType().isAssignableFrom(owner)
            && !owner.isAssignableFrom(getType());
    }

    /**
     * References the superclass components, the indicator only when owned, then the embedded
     * mapping's components.
     */
    public void refSchemaComponents()
    {
        super.refSchemaComponents();

        if (_nullInd != null && _synthetic)
            _nullInd.ref();
        _embed.refSchemaComponents();
    }

    /**
     * Reports no columns of its own; the indicator and the embedded columns are handled
     * separately.
     */
    public Column[] getColumns()
    {
        return FieldMapping.EMPTY_COLUMNS;
    }

    public Column[] getKeyColumns()
    {
        return FieldMapping.EMPTY_COLUMNS;
    }

    public Table getVRowTable()
    {
        return getTable();
    }

    /**
     * Emits an always-false condition, so an is-empty test never matches.
     */
    public void appendIsEmpty(SQLBuffer sql, Joins joins)
    {
        sql.appendLiteral("1 <> 1");
    }

    /**
     * Without an indicator the test is always false, matching load, which never yields null in
     * that case.
     */
    public void appendIsNull(SQLBuffer sql, Joins joins)
    {
        if (_nullInd != null)
        {
            join(joins);
            sql.appendLiteral(joins.getColumnAlias(_nullInd)).appendLiteral(" IS ").appendValue(null);
        }
        else
            sql.appendLiteral("1 <> 1");
    }

    /**
     * Mirror of appendIsNull: with no indicator every row counts as not null.
     */
    public void appendIsNotNull(SQLBuffer sql, Joins joins)
    {
        if (_nullInd != null)
        {
            join(joins);
            sql.appendLiteral(joins.getColumnAlias(_nullInd)).appendLiteral(" IS NOT ").appendValue(null);
        }
        else
            sql.appendLiteral("1 = 1");
    }

    /**
     * joinKey, joinRelation and joinKeyRelation below add no joins for this mapping.
     */
    public void join(Joins joins)
    {
        super.join(joins, false);
    }

    public void joinKey(Joins joins)
    {
    }

    public void joinRelation(Joins joins)
    {
    }

    public void joinKeyRelation(Joins joins)
    {
    }

    public Object getDataStoreValue(Object val)
    {
        // translate the related object's id into its datastore value
        return getTypeMapping().getDataStoreValue(ImplHelper.getObjectId(val, false, true));
    }

    /**
     * Selects the indicator only when owned, then the embedded fields with the same joins; load
     * reads the indicator only if the result contains it.
     */
    public void select(Select sel, boolean multiple)
    {
        Joins joins = getSelectJoins(sel);
        if (_nullInd != null && _synthetic)
            sel.select(_nullInd, joins);
        sel.select(_embed, false, multiple, joins);
    }

    public Boolean selectVRowData(StateManagerImpl sm)
    {
        return (sm.getLoaded().get(getIndex()))
            ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Example: if the result holds the indicator and it reads back null, the field is stored as
     * null. Otherwise, including when the result lacks that column, a new embedded state manager
     * owned by sm at this index is filled from the same result and its instance is stored.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store, Result res)
        throws SQLException
    {
        if (_nullInd != null && res.contains(_nullInd)
            && res.getObject(_nullInd, 1012, null) == null)
        {
            // if null ind is set and indicates null, then value is null; else use embed
            sm.storeObjectField(getIndex(), null);
        }
        else
        {
            PersistenceManagerImpl pm = sm.getPersistenceManager();
            StateManagerImpl embed = pm.makeEmbedded(null, sm, getIndex());
            _embed.loadEmbeddedFields(embed, store, res);
            sm.storeObjectField(getIndex(), embed.getPersistenceCapable());
        }
    }

    /**
     * Loading through a connection does nothing; the field is filled only by load from a result.
     */
    public void load(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
    }

    /**
     * The embedded state is found through the object id of the field's current value, and none
     * means no custom insert. As in the other isCustom methods below, a TRUE from the embedded
     * mapping becomes null when an owned indicator must also be written.
     */
    public Boolean isCustomInsert(StateManagerImpl sm)
    {
        StateManagerImpl embed = sm.getPersistenceManager().getState(JDOHelper.getObjectId(sm.
            fetchObjectField(getIndex())));
        if (embed == null)
            return Boolean.FALSE;

        Boolean custom = _embed.isCustomInsert(embed);
        if (custom == Boolean.TRUE && _nullInd != null && _synthetic)
            return null;
        return custom;
    }

    /**
     * Writes the embedded fields first, then fetches the owner's row at most once. On that row it
     * sets an owned indicator to 1 for a present instance or null for an absent one, and sets the
     * referencing foreign key from the owner's id.
     */
    public void insert(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        StateManagerImpl embed = sm.getPersistenceManager().getState(JDOHelper.getObjectId(sm.
            fetchObjectField(getIndex())));
        if (embed != null)
            _embed.insert(embed, rm);

        Row row = null;
        if (_nullInd != null && _synthetic)
        {
            row = rm.getRow(getTable(), 1, sm.getObjectId(true, true), true);
            if (embed == null)
                row.setNull(_nullInd);
            else
                row.setInt(_nullInd, 1);
        }

        if (getRefForeignKey() != null)
        {
            if (row == null)
                row = rm.getRow(getTable(), 1, sm.getObjectId(true, true), true);
            row.setForeignKey(getRefForeignKey(), sm.getObjectId(true, true), getOwnerMapping());
        }
    }

    /**
     * Passes the embedded state straight to the embedded mapping, with no indicator or foreign-key
     * work.
     */
    public void insert(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        StateManagerImpl embed = sm.getPersistenceManager().getState(JDOHelper.getObjectId(sm.
            fetchObjectField(getIndex())));
        _embed.insert(embed, store, conn);
    }

    /**
     * A null current value turns the update into a nulling, so isCustomNullEmbedded decides.
     */
    public Boolean isCustomUpdate(StateManagerImpl sm)
    {
        StateManagerImpl embed = sm.getPersistenceManager().getState(JDOHelper.getObjectId(sm.
            fetchObjectField(getIndex())));
        if (embed == null)
            return isCustomNullEmbedded(sm);

        Boolean custom = _embed.isCustomUpdate(embed);
        if (custom == Boolean.TRUE && _nullInd != null && _synthetic)
            return null;
        return custom;
    }

    /**
     * Same shape as insert but uses row action 0 and a where clause on the foreign key instead of
     * setting it. An absent instance is nulled through the embedded mapping before the indicator
     * is cleared.
     */
    public void update(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        StateManagerImpl embed = sm.getPersistenceManager().getState(JDOHelper.getObjectId(sm.
            fetchObjectField(getIndex())));
        if (embed == null)
            _embed.nullEmbedded(sm, rm);
        else
            _embed.update(embed, rm);

        Row row = null;
        if (_nullInd != null && _synthetic)
        {
            row = rm.getRow(getTable(), 0, sm.getObjectId(true, true), true);
            if (embed == null)
                row.setNull(_nullInd);
            else
                row.setInt(_nullInd, 1);
        }

        if (getRefForeignKey() != null)
        {
            if (row == null)
                row = rm.getRow(getTable(), 0, sm.getObjectId(true, true), true);
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true), getOwnerMapping());
        }
    }

    /**
     * Chooses update or nulling by whether the embedded state exists, leaving the indicator
     * untouched.
     */
    public void update(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        StateManagerImpl embed = sm.getPersistenceManager().getState(JDOHelper.getObjectId(sm.
            fetchObjectField(getIndex())));
        if (embed != null)
            _embed.update(embed, store, conn);
        else
            _embed.nullEmbedded(sm, store, conn);
    }

    /**
     * Deleting is handled as deleting the embedded instance, on both the row and connection paths.
     */
    public Boolean isCustomDelete(StateManagerImpl sm)
    {
        return isCustomDeleteEmbedded(sm);
    }

    public void delete(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        deleteEmbedded(sm, rm);
    }

    public void delete(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        deleteEmbedded(sm, store, conn);
    }

    public Boolean isCustomNullEmbedded(StateManagerImpl sm)
    {
        Boolean custom = _embed.isCustomNullEmbedded(sm);
        if (custom == Boolean.TRUE && _nullInd != null && _synthetic)
            return null;
        return custom;
    }

    /**
     * Same row handling as update with an absent instance: embedded columns nulled, owned
     * indicator cleared, row restricted by the foreign key.
     */
    public void nullEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        _embed.nullEmbedded(sm, rm);

        Row row = null;
        if (_nullInd != null && _synthetic)
        {
            row = rm.getRow(getTable(), 0, sm.getObjectId(true, true), true);
            row.setNull(_nullInd);
        }

        if (getRefForeignKey() != null)
        {
            if (row == null)
                row = rm.getRow(getTable(), 0, sm.getObjectId(true, true), true);
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true), getOwnerMapping());
        }
    }

    public void nullEmbedded(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        _embed.nullEmbedded(sm, store, conn);
    }

    public Boolean isCustomDeleteEmbedded(StateManagerImpl sm)
    {
        Boolean custom = _embed.isCustomDeleteEmbedded(sm);
        if (custom == Boolean.TRUE && _nullInd != null && _synthetic)
            return null;
        return custom;
    }

    /**
     * Unlike insert, update and nullEmbedded, this leaves the indicator column alone.
     */
    public void deleteEmbedded(StateManagerImpl sm, RowManager rm)
        throws SQLException
    {
        _embed.deleteEmbedded(sm, rm);

        // delete the row matched by our foreign key, if any
        if (getRefForeignKey() != null)
        {
            Row row = rm.getRow(getTable(), 2, sm.getObjectId(false, true), true);
            row.whereForeignKey(getRefForeignKey(), sm.getObjectId(false, true), getOwnerMapping());
        }
    }

    public void deleteEmbedded(StateManagerImpl sm, JDBCStoreManager store, Connection conn)
        throws SQLException
    {
        _embed.deleteEmbedded(sm, store, conn);
    }
}
