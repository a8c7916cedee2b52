/*
 * Turns schema objects into DDL text, field type codes into JDBC types, Java values into statement
 * bindings and back, and JDBC metadata result sets into tables, columns, keys and indexes of a
 * SchemaGroup. Many methods are small hooks over one JDBC call, so a database-specific subclass
 * overrides only what its database does differently; the supports flags, getPreferredType and the
 * wrap and replace methods are the other hooks. Every new table, column, key or index name passes
 * through makeNameValid, which applies the reserved words and the length limits set on this
 * instance. Reading a schema back needs generateTables first, because the key and index readers
 * only visit tables already in the group and look their columns up by name. Running
 * generatePrimaryKeys before generateIndexes lets the primary key's own index be skipped by name.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.FieldMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingFactory;
import com.belridex.rd.kodo.meta.FieldMetaData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.jdo.JDODataStoreException;

/**
 * The database dictionary: how a database names its types, what SQL it
 * speaks for tables, keys, indexes and selects, how values are bound and
 * read, and how its schema is read from the JDBC metadata. This base
 * dictionary speaks standard SQL; the dictionaries of <code>dict</code>
 * override it where their database differs.
 */
public class DBDictionary
{
    /**
     * Words that cannot name a table, column or constraint.
     */
    private static final Set RESERVED_WORDS = new HashSet (Arrays.asList
        (new String[] {
        "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY",
        "CASE", "CHECK", "COLUMN", "CONSTRAINT", "CREATE", "CROSS",
        "CURRENT", "DATE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP",
        "ELSE", "EXISTS", "FOR", "FOREIGN", "FROM", "GRANT", "GROUP",
        "HAVING", "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN",
        "KEY", "LEFT", "LIKE", "NOT", "NULL", "NUMBER", "OF", "ON", "OR",
        "ORDER", "OUTER", "PRIMARY", "REFERENCES", "RIGHT", "SELECT", "SET",
        "SIZE", "TABLE", "THEN", "TO", "UNION", "UNIQUE", "UPDATE", "USER",
        "VALUES", "WHERE", "WITH",
        }));

    /**
     * Set by setConfiguration; getDBMetaData opens its connection through it, so that call fails
     * until a configuration is set.
     */
    private JDBCConfiguration _conf = null;
    /**
     * Holds schema names upper-cased by addSystemSchema, so isSystemSchema matches them in any
     * case; generateTables skips their tables only when no schema name is given.
     */
    private final Set _systemSchemas = new HashSet ();
    /**
     * Name length limits read by the getValid...Name methods; makeNameValid applies no cut when a
     * limit is zero or less. Primary and foreign key names share the constraint limit, while index
     * names have their own.
     */
    private int _maxTableNameLength = 30;
    private int _maxColumnNameLength = 30;
    private int _maxConstraintNameLength = 30;
    private int _maxIndexNameLength = 30;
    /**
     * Size given to a CHAR, VARCHAR, BINARY or VARBINARY column whose size is zero or less when
     * its type is declared, so with the default a VARCHAR column of size 0 declares VARCHAR(255).
     */
    private int _maxCharacterFieldLength = 255;
    /**
     * The three blob flags only choose the JDBC call that moves serialized objects: the two get
     * flags are read by getBlobObject, the set flag by setBlobObject. With all false, Blob reads
     * and binary streams are used.
     */
    private boolean _useGetBytesForBlobs = false;
    private boolean _useSetBytesForBlobs = false;
    private boolean _useGetObjectForBlobs = false;
    /**
     * Type names set by the set...TypeName methods, keyed by the boxed Types constant;
     * getTypeName(Column) returns such a name as it is, with no size added.
     */
    private final Map _typeNames = new HashMap ();

    ////////////////
    // Configuration
    ////////////////

    public JDBCConfiguration getConfiguration ()
    {
        return _conf;
    }

    public void setConfiguration (JDBCConfiguration conf)
    {
        _conf = conf;
    }

    /**
     * What the configuration's database tells of itself, read over a new
     * connection.
     */
    public kodo.jdbc.sql.DBMetaData getDBMetaData ()
    {
        Connection conn = null;
        try
        {
            // A fresh connection is opened for each call and closed in the finally block, both
            // after success and after an SQLException has been turned into a
            // JDODataStoreException.
            conn = Schemas.getConnection (_conf);
            return new kodo.jdbc.sql.DBMetaData (conn.getMetaData ());
        }
        catch (SQLException se)
        {
            throw new JDODataStoreException (se.toString (), se);
        }
        finally
        {
            if (conn != null)
                try { conn.close (); } catch (SQLException se) {}
        }
    }

    /**
     * The name of the database this dictionary speaks for.
     */
    public String getPlatform ()
    {
        // Subclasses return their own database's name; the base dictionary stands for standard
        // SQL.
        return "Generic";
    }

    /**
     * Register a schema the database keeps for itself; its tables are not
     * read when the whole database is read.
     */
    public void addSystemSchema (String schema)
    {
        // Stored upper-case so lookups ignore case; a null schema name throws a
        // NullPointerException from toUpperCase.
        _systemSchemas.add (schema.toUpperCase ());
    }

    public boolean isSystemSchema (String schema)
    {
        // A null schema is never a system schema, so tables the metadata reports without a schema
        // are kept.
        return schema != null && _systemSchemas.contains
            (schema.toUpperCase ());
    }

    public void setMaxTableNameLength (int len)
    {
        _maxTableNameLength = len;
    }

    public void setMaxColumnNameLength (int len)
    {
        _maxColumnNameLength = len;
    }

    public void setMaxConstraintNameLength (int len)
    {
        _maxConstraintNameLength = len;
    }

    public void setMaxIndexNameLength (int len)
    {
        _maxIndexNameLength = len;
    }

    /**
     * The size of a character column declared without one.
     */
    public int getMaxCharacterFieldLength ()
    {
        return _maxCharacterFieldLength;
    }

    public void setMaxCharacterFieldLength (int len)
    {
        _maxCharacterFieldLength = len;
    }

    public boolean getUseGetBytesForBlobs ()
    {
        return _useGetBytesForBlobs;
    }

    public void setUseGetBytesForBlobs (boolean use)
    {
        _useGetBytesForBlobs = use;
    }

    public boolean getUseSetBytesForBlobs ()
    {
        return _useSetBytesForBlobs;
    }

    public void setUseSetBytesForBlobs (boolean use)
    {
        _useSetBytesForBlobs = use;
    }

    public boolean getUseGetObjectForBlobs ()
    {
        return _useGetObjectForBlobs;
    }

    public void setUseGetObjectForBlobs (boolean use)
    {
        _useGetObjectForBlobs = use;
    }

    /**
     * Type names for databases that name a type otherwise than standard
     * SQL, e.g. <code>ClobTypeName=TEXT</code>. A name set here is used
     * as it is, without a size.
     */
    public void setBitTypeName (String name)
    {
        // Each setter replaces the standard name of one Types constant, e.g. setClobTypeName with
        // TEXT makes every CLOB column declare TEXT, never TEXT with a size.
        _typeNames.put (new Integer (Types.BIT), name);
    }

    public void setTinyintTypeName (String name)
    {
        _typeNames.put (new Integer (Types.TINYINT), name);
    }

    public void setDoubleTypeName (String name)
    {
        _typeNames.put (new Integer (Types.DOUBLE), name);
    }

    public void setBinaryTypeName (String name)
    {
        _typeNames.put (new Integer (Types.BINARY), name);
    }

    public void setVarbinaryTypeName (String name)
    {
        _typeNames.put (new Integer (Types.VARBINARY), name);
    }

    public void setLongVarbinaryTypeName (String name)
    {
        _typeNames.put (new Integer (Types.LONGVARBINARY), name);
    }

    public void setLongVarcharTypeName (String name)
    {
        _typeNames.put (new Integer (Types.LONGVARCHAR), name);
    }

    public void setBlobTypeName (String name)
    {
        _typeNames.put (new Integer (Types.BLOB), name);
    }

    public void setClobTypeName (String name)
    {
        _typeNames.put (new Integer (Types.CLOB), name);
    }

    /**
     * The base dictionary answers yes to FOR UPDATE, batch update counts and deferred constraints;
     * toSelect and getForeignKeyConstraintSQL read the first and third, so a subclass returning
     * false drops that SQL.
     */
    public boolean supportsSelectForUpdate ()
    {
        return true;
    }

    public boolean supportsUpdateCountsForBatch ()
    {
        return true;
    }

    public boolean supportsDeferredConstraints ()
    {
        return true;
    }

    /**
     * Whether foreign keys with the given delete action can be declared;
     * see the <code>ACTION_</code> constants of {@link ForeignKey}.
     */
    public boolean supportsForeignKeyDeleteAction (int action)
    {
        // Accepts every action from ACTION_EXCEPTION to ACTION_DEFAULT inclusive. For an action
        // outside this range getForeignKeyConstraintSQL returns null, so the add and drop methods
        // emit no statement for that key.
        return action >= ForeignKey.ACTION_EXCEPTION
            && action <= ForeignKey.ACTION_DEFAULT;
    }

    /**
     * Hand back the connection this database's connections should be used
     * through.
     */
    public Connection wrapConnection (Connection conn)
    {
        // Identity in the base dictionary; a subclass may hand back a wrapper around the given
        // connection.
        return conn;
    }

    /**
     * The dictionary may use its own kind of a field mapping.
     */
    public FieldMapping replaceMapping (FieldMapping mapping)
    {
        // Like the two methods below, returns its argument unchanged, so the default mapping,
        // mapping factory and schema factory stay in use unless a subclass substitutes its own.
        return mapping;
    }

    /**
     * The dictionary may use its own kind of a mapping factory.
     */
    public MappingFactory replaceMappingFactory (MappingFactory fact)
    {
        return fact;
    }

    /**
     * The dictionary may use its own kind of a schema factory.
     */
    public SchemaFactory replaceSchemaFactory (SchemaFactory fact)
    {
        return fact;
    }

    ////////
    // Types
    ////////

    /**
     * The JDBC type this database stores values of the given type in.
     */
    public int getPreferredType (int type)
    {
        // Identity here; getJDBCType(int, boolean) passes every result through this hook, so a
        // subclass can remap one JDBC type, such as CLOB, in one place.
        return type;
    }

    /**
     * The JDBC type for a field of the given type code (those of
     * FieldMetaData and FieldMapping), as this database prefers it.
     *
     * @param large whether a string or binary value may be large
     */
    public int getJDBCType (int typeCode, boolean large)
    {
        // A primitive and its wrapper map to the same type, e.g. TYPE_INT and TYPE_INT_OBJ both
        // give INTEGER, and TYPE_FLOAT gives REAL rather than FLOAT.
        int type;
        switch (typeCode)
        {
            case FieldMetaData.TYPE_BOOLEAN:
            case FieldMetaData.TYPE_BOOLEAN_OBJ:
                type = Types.BIT;
                break;
            case FieldMetaData.TYPE_BYTE:
            case FieldMetaData.TYPE_BYTE_OBJ:
                type = Types.TINYINT;
                break;
            case FieldMetaData.TYPE_CHAR:
            case FieldMetaData.TYPE_CHAR_OBJ:
                type = Types.CHAR;
                break;
            case FieldMetaData.TYPE_DOUBLE:
            case FieldMetaData.TYPE_DOUBLE_OBJ:
                type = Types.DOUBLE;
                break;
            case FieldMetaData.TYPE_FLOAT:
            case FieldMetaData.TYPE_FLOAT_OBJ:
                type = Types.REAL;
                break;
            case FieldMetaData.TYPE_INT:
            case FieldMetaData.TYPE_INT_OBJ:
                type = Types.INTEGER;
                break;
            case FieldMetaData.TYPE_LONG:
            case FieldMetaData.TYPE_LONG_OBJ:
                type = Types.BIGINT;
                break;
            case FieldMetaData.TYPE_SHORT:
            case FieldMetaData.TYPE_SHORT_OBJ:
                type = Types.SMALLINT;
                break;
            case FieldMetaData.TYPE_NUMBER:
            case FieldMetaData.TYPE_BIGDECIMAL:
            case FieldMetaData.TYPE_BIGINTEGER:
                type = Types.NUMERIC;
                break;
            case FieldMetaData.TYPE_STRING:
            case FieldMetaData.TYPE_LOCALE:
                // Locales share the string type because setLocale and getLocale keep them in their
                // string form; large selects CLOB instead of VARCHAR.
                type = (large) ? Types.CLOB : Types.VARCHAR;
                break;
            case FieldMetaData.TYPE_DATE:
            // java.util.Date fields use TIMESTAMP, matching setDate(PreparedStatement,int,Date),
            // which binds a timestamp so that the time of day survives.
            case FieldMapping.TYPE_TIMESTAMP:
                type = Types.TIMESTAMP;
                break;
            case FieldMapping.TYPE_SQL_ARRAY:
                type = Types.ARRAY;
                break;
            case FieldMapping.TYPE_ASCII_STREAM:
            case FieldMapping.TYPE_CHAR_STREAM:
            case FieldMapping.TYPE_CLOB:
                type = Types.CLOB;
                break;
            case FieldMapping.TYPE_SQL_DATE:
                type = Types.DATE;
                break;
            case FieldMapping.TYPE_REF:
                type = Types.REF;
                break;
            case FieldMapping.TYPE_TIME:
                type = Types.TIME;
                break;
            default:
                // Any code not listed, such as an object stored in serialized form by
                // setBlobObject, falls to BLOB.
                type = Types.BLOB;
                break;
        }
        return getPreferredType (type);
    }

    /**
     * The JDBC type of a database type name, as the JDBC metadata reports
     * it; {@link Types#OTHER} for a name this dictionary does not know.
     */
    public int getJDBCType (String typeName)
    {
        // The name is normalized before the lookup: upper case, any size in parentheses cut off,
        // spaces turned into underscores. For example varchar(255) becomes VARCHAR and numeric(10,
        // 2) becomes NUMERIC.
        String name = typeName.toUpperCase ();
        int paren = name.indexOf ('(');
        if (paren != -1)
            name = name.substring (0, paren).trim ();
        name = name.replace (' ', '_');
        try
        {
            // The normalized name is looked up as a public static field of java.sql.Types by
            // reflection, and getInt(null) reads its static value, so VARCHAR yields
            // Types.VARCHAR. Any failure, such as no field of that name, ends in Types.OTHER.
            Field field = Types.class.getField (name);
            return field.getInt (null);
        }
        catch (Exception e)
        {
            return Types.OTHER;
        }
    }

    /**
     * The name of the column's type as declared in a CREATE TABLE, with its
     * size where the type takes one.
     */
    protected String getTypeName (Column col)
    {
        // A configured type name wins outright and is returned without size or precision.
        String name = (String) _typeNames.get (new Integer (col.getType ()));
        if (name != null)
            return name;

        int size = col.getSize ();
        switch (col.getType ())
        {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
                // Sized types take the column size, or the default character length when the size
                // is zero or less: with the default of 255, a VARCHAR column of size 0 declares
                // VARCHAR(255) and one of size 40 declares VARCHAR(40).
                if (size <= 0)
                    size = _maxCharacterFieldLength;
                return getTypeName (col.getType ()) + "(" + size + ")";
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Precision and scale are added only when a size is known: size 10 with 2 decimal
                // digits gives NUMERIC(10, 2), while size 0 gives plain NUMERIC.
                if (size <= 0)
                    return getTypeName (col.getType ());
                return getTypeName (col.getType ()) + "(" + size + ", "
                    + col.getDecimalDigits () + ")";
            default:
                return getTypeName (col.getType ());
        }
    }

    /**
     * The plain name of a JDBC type.
     */
    protected String getTypeName (int type)
    {
        // Names as standard SQL spells them; DOUBLE becomes DOUBLE PRECISION and the two LONG
        // types contain a space. A constant not listed is named OTHER.
        switch (type)
        {
            case Types.ARRAY: return "ARRAY";
            case Types.BIGINT: return "BIGINT";
            case Types.BINARY: return "BINARY";
            case Types.BIT: return "BIT";
            case Types.BLOB: return "BLOB";
            case Types.CHAR: return "CHAR";
            case Types.CLOB: return "CLOB";
            case Types.DATE: return "DATE";
            case Types.DECIMAL: return "DECIMAL";
            case Types.DOUBLE: return "DOUBLE PRECISION";
            case Types.FLOAT: return "FLOAT";
            case Types.INTEGER: return "INTEGER";
            case Types.JAVA_OBJECT: return "JAVA_OBJECT";
            case Types.LONGVARBINARY: return "LONG VARBINARY";
            case Types.LONGVARCHAR: return "LONG VARCHAR";
            case Types.NUMERIC: return "NUMERIC";
            case Types.REAL: return "REAL";
            case Types.REF: return "REF";
            case Types.SMALLINT: return "SMALLINT";
            case Types.STRUCT: return "STRUCT";
            case Types.TIME: return "TIME";
            case Types.TIMESTAMP: return "TIMESTAMP";
            case Types.TINYINT: return "TINYINT";
            case Types.VARBINARY: return "VARBINARY";
            case Types.VARCHAR: return "VARCHAR";
            default: return "OTHER";
        }
    }

    //////////////
    // Valid names
    //////////////

    /**
     * A name for a new table of the schema, made from the given one: legal
     * characters, not a reserved word, not too long, and not taken.
     */
    public String getValidTableName (String name, Schema schema)
    {
        // Taken names are the schema's table names, upper-cased by addNames; with no schema the
        // name only has to be legal and short enough.
        Set taken = new HashSet ();
        if (schema != null)
            addNames (taken, schema.getTables ());
        return makeNameValid (name, taken, _maxTableNameLength);
    }

    public String getValidColumnName (String name, Table table)
    {
        // Only the table's own columns are compared, so columns of other tables may share the
        // name.
        Set taken = new HashSet ();
        if (table != null)
            addNames (taken, table.getColumns ());
        return makeNameValid (name, taken, _maxColumnNameLength);
    }

    public String getValidPrimaryKeyName (String name, Table table)
    {
        // Primary key, foreign key and index names are all checked against the one set from
        // getConstraintNames, so a new key cannot take the name of any table, key or index in the
        // schema; only indexes use their own length limit.
        return makeNameValid (name, getConstraintNames (table),
            _maxConstraintNameLength);
    }

    public String getValidForeignKeyName (String name, Table table,
        Table toTable)
    {
        return makeNameValid (name, getConstraintNames (table),
            _maxConstraintNameLength);
    }

    public String getValidIndexName (String name, Table table)
    {
        return makeNameValid (name, getConstraintNames (table),
            _maxIndexNameLength);
    }

    /**
     * The table names and the key and index names of the table's schema:
     * several databases keep them in one name space.
     */
    private Set getConstraintNames (Table table)
    {
        // A table outside any schema is compared only with its own name and its own keys and
        // indexes.
        Set taken = new HashSet ();
        if (table == null)
            return taken;
        Table[] tables = (table.getSchema () == null) ? new Table[]{ table }
            : table.getSchema ().getTables ();
        addNames (taken, tables);
        for (int i = 0; i < tables.length; i++)
        {
            // The primary key is optional and is wrapped in an array only when present; foreign
            // keys and indexes come as arrays that may be empty.
            if (tables[i].getPrimaryKey () != null)
                addNames (taken, new Object[]{ tables[i].getPrimaryKey () });
            addNames (taken, tables[i].getForeignKeys ());
            addNames (taken, tables[i].getIndexes ());
        }
        return taken;
    }

    private static void addNames (Set taken, Object[] named)
    {
        String name;
        for (int i = 0; i < named.length; i++)
        {
            // Each element is a table, a column, or else cast to Constraint, so any other object
            // throws a ClassCastException; an unnamed constraint adds no name to the set.
            if (named[i] instanceof Table)
                name = ((Table) named[i]).getName ();
            else if (named[i] instanceof Column)
                name = ((Column) named[i]).getName ();
            else
                name = ((Constraint) named[i]).getName ();
            // Names are kept upper-case, which makes the uniqueness test in makeNameValid ignore
            // case.
            if (name != null)
                taken.add (name.toUpperCase ());
        }
    }

    /**
     * Make the name legal and unique among the taken (upper-case) names: a
     * character other than a letter, digit or underscore becomes an
     * underscore, a reserved word gets a <code>0</code> appended, a taken
     * name a number, and the name is cut to the maximum length.
     */
    protected String makeNameValid (String name, Set taken, int maxLen)
    {
        // Each character that is not a letter, digit or underscore becomes an underscore, so
        // order-items becomes order_items; Character.isLetterOrDigit also accepts non-ASCII
        // letters and digits.
        StringBuffer buf = new StringBuffer (name.length ());
        char c;
        for (int i = 0; i < name.length (); i++)
        {
            c = name.charAt (i);
            buf.append ((Character.isLetterOrDigit (c) || c == '_') ? c : '_');
        }
        // A name must start with a letter, so N is put in front of an empty name or one starting
        // with a digit or underscore: 2nd becomes N2nd and an empty name becomes N.
        if (buf.length () == 0 || !Character.isLetter (buf.charAt (0)))
            buf.insert (0, 'N');
        String valid = buf.toString ();
        // Reserved words are compared upper-case and get a 0 appended, so order becomes order0 and
        // Select becomes Select0.
        if (RESERVED_WORDS.contains (valid.toUpperCase ()))
            valid = valid + "0";
        // A limit of zero or less disables the cut here and in the loop below.
        if (maxLen > 0 && valid.length () > maxLen)
            valid = valid.substring (0, maxLen);

        // Numbers from 1 upward are appended to this legal, cut base until the upper-cased result
        // is free: with ITEM and ITEM1 taken, ITEM gives ITEM2. When the number would pass the
        // limit the base is shortened: with a limit of 8 and ADDRESSS taken, the result is
        // ADDRESS1.
        String base = valid;
        for (int i = 1; taken.contains (valid.toUpperCase ()); i++)
        {
            String suffix = String.valueOf (i);
            if (maxLen > 0 && base.length () + suffix.length () > maxLen)
                valid = base.substring (0, maxLen - suffix.length ()) + suffix;
            else
                valid = base + suffix;
        }
        return valid;
    }

    //////
    // DDL
    //////

    /**
     * CREATE TABLE with the columns and the primary key (unless logical).
     */
    public String[] getCreateTableSQL (Table table)
    {
        // Builds one statement: columns in table order, each from getDeclareColumnSQL, then the
        // primary key clause. Columns ID INTEGER NOT NULL and NAME VARCHAR of size 0, with a key
        // ITEM_PK on ID, give the full name followed by (ID INTEGER NOT NULL, NAME VARCHAR(255),
        // CONSTRAINT ITEM_PK PRIMARY KEY (ID)).
        StringBuffer buf = new StringBuffer ();
        buf.append ("CREATE TABLE ").append (table.getFullName ()).
            append (" (");
        Column[] cols = table.getColumns ();
        for (int i = 0; i < cols.length; i++)
        {
            if (i > 0)
                buf.append (", ");
            buf.append (getDeclareColumnSQL (cols[i]));
        }

        PrimaryKey pk = table.getPrimaryKey ();
        // The key clause is left out for a logical key, for a key without columns, or when a
        // subclass's getPrimaryKeyConstraintSQL returns null.
        if (pk != null && !pk.isLogical () && pk.getColumns ().length > 0)
        {
            String pkSQL = getPrimaryKeyConstraintSQL (pk);
            if (pkSQL != null)
                buf.append (", ").append (pkSQL);
        }
        buf.append (")");
        // Like every DDL method here the result is an array, so a subclass can return more
        // statements or none; the drop methods below return an empty array when there is nothing
        // to drop.
        return new String[] { buf.toString () };
    }

    public String[] getDropTableSQL (Table table)
    {
        return new String[] { "DROP TABLE " + table.getFullName () };
    }

    /**
     * A column as declared in CREATE TABLE or ALTER TABLE ADD.
     */
    protected String getDeclareColumnSQL (Column col)
    {
        StringBuffer buf = new StringBuffer ();
        // Declares the name, the type from getTypeName(Column) and NOT NULL when set; no default
        // value is declared.
        buf.append (col.getName ()).append (" ").append (getTypeName (col));
        if (col.isNotNull ())
            buf.append (" NOT NULL");
        return buf.toString ();
    }

    public String[] getAddColumnSQL (Column col)
    {
        // ALTER TABLE ADD reuses the CREATE TABLE column declaration, so type names and sizes come
        // out the same.
        return new String[] { "ALTER TABLE " + col.getTable ().getFullName ()
            + " ADD " + getDeclareColumnSQL (col) };
    }

    public String[] getDropColumnSQL (Column col)
    {
        return new String[] { "ALTER TABLE " + col.getTable ().getFullName ()
            + " DROP COLUMN " + col.getName () };
    }

    /**
     * The primary key clause of CREATE TABLE or ALTER TABLE ADD.
     */
    protected String getPrimaryKeyConstraintSQL (PrimaryKey pk)
    {
        StringBuffer buf = new StringBuffer ();
        // An unnamed key gets no CONSTRAINT clause, which leaves the database to name it.
        if (pk.getName () != null)
            buf.append ("CONSTRAINT ").append (pk.getName ()).append (" ");
        buf.append ("PRIMARY KEY (");
        appendColumnNames (buf, pk.getColumns ());
        return buf.append (")").toString ();
    }

    public String[] getDropPrimaryKeySQL (PrimaryKey pk)
    {
        // Nothing is dropped for a logical key, which getCreateTableSQL never declares, or for an
        // unnamed one, since DROP CONSTRAINT needs a name.
        if (pk.getName () == null || pk.isLogical ())
            return new String[0];
        return new String[] { "ALTER TABLE " + pk.getTable ().getFullName ()
            + " DROP CONSTRAINT " + pk.getName () };
    }

    /**
     * The SQL name of a delete action, or null where the database's
     * default (refusing the delete) applies.
     */
    protected String getForeignKeyActionName (int action)
    {
        // ACTION_EXCEPTION and any other value return null, so no ON DELETE clause is written and
        // the database's default rule applies.
        switch (action)
        {
            case ForeignKey.ACTION_CASCADE:
                return "CASCADE";
            case ForeignKey.ACTION_NULL:
                return "SET NULL";
            case ForeignKey.ACTION_DEFAULT:
                return "SET DEFAULT";
            default:
                return null;
        }
    }

    /**
     * The foreign key clause of ALTER TABLE ADD, or null for a key that is
     * not declared in the database: a logical key or one whose delete
     * action the database does not support.
     */
    protected String getForeignKeyConstraintSQL (ForeignKey fk)
    {
        // Returns null, and so no ALTER TABLE statement, for a key whose delete action this
        // dictionary does not support or that has no columns.
        if (!supportsForeignKeyDeleteAction (fk.getDeleteAction ())
            || fk.getColumns ().length == 0)
            return null;

        StringBuffer buf = new StringBuffer ();
        if (fk.getName () != null)
            buf.append ("CONSTRAINT ").append (fk.getName ()).append (" ");
        buf.append ("FOREIGN KEY (");
        appendColumnNames (buf, fk.getColumns ());
        // Local and referenced columns are written in the key's own order, so the pairs line up by
        // position: FOREIGN KEY (A, B) REFERENCES the table (X, Y) joins A to X and B to Y.
        buf.append (") REFERENCES ").append (fk.getPrimaryKeyTable ().
            getFullName ()).append (" (");
        appendColumnNames (buf, fk.getPrimaryKeyColumns ());
        buf.append (")");

        String action = getForeignKeyActionName (fk.getDeleteAction ());
        if (action != null)
            buf.append (" ON DELETE ").append (action);
        // The deferred clause is written only for a deferred key on a database that supports it;
        // otherwise the key is declared without it.
        if (fk.isDeferred () && supportsDeferredConstraints ())
            buf.append (" DEFERRABLE INITIALLY DEFERRED");
        return buf.toString ();
    }

    /**
     * An empty array means the key is not declared, so the result can be run without a null check.
     */
    public String[] getAddForeignKeySQL (ForeignKey fk)
    {
        String fkSQL = getForeignKeyConstraintSQL (fk);
        if (fkSQL == null)
            return new String[0];
        return new String[] { "ALTER TABLE " + fk.getTable ().getFullName ()
            + " ADD " + fkSQL };
    }

    public String[] getDropForeignKeySQL (ForeignKey fk)
    {
        // a key that getAddForeignKeySQL does not declare is not dropped
        if (fk.getName () == null || getForeignKeyConstraintSQL (fk) == null)
            return new String[0];
        return new String[] { "ALTER TABLE " + fk.getTable ().getFullName ()
            + " DROP CONSTRAINT " + fk.getName () };
    }

    public String[] getCreateIndexSQL (Index index)
    {
        StringBuffer buf = new StringBuffer ();
        buf.append ("CREATE ");
        // Unlike the key clauses, an index always carries its name here, since CREATE INDEX
        // requires one.
        if (index.isUnique ())
            buf.append ("UNIQUE ");
        buf.append ("INDEX ").append (index.getName ()).append (" ON ").
            append (index.getTable ().getFullName ()).append (" (");
        appendColumnNames (buf, index.getColumns ());
        buf.append (")");
        return new String[] { buf.toString () };
    }

    public String[] getDropIndexSQL (Index index)
    {
        // DROP INDEX names only the index, not its table.
        return new String[] { "DROP INDEX " + index.getName () };
    }

    /**
     * Names are joined with a comma and a space and are never quoted.
     */
    private static void appendColumnNames (StringBuffer buf, Column[] cols)
    {
        for (int i = 0; i < cols.length; i++)
        {
            if (i > 0)
                buf.append (", ");
            buf.append (cols[i].getName ());
        }
    }

    /**
     * A SELECT from the given parts; the where and order parts may be null,
     * and FOR UPDATE is added only where this database supports it.
     */
    public SQLBuffer toSelect (SQLBuffer select, String tables,
        SQLBuffer where, SQLBuffer order, boolean distinct, boolean forUpdate)
    {
        // Parts go in this order: SELECT, DISTINCT if asked, the select list, FROM and the tables,
        // then WHERE, ORDER BY and FOR UPDATE when present. The tables are appended as literal
        // text, and empty where and order buffers are left out just like null ones.
        SQLBuffer sql = new SQLBuffer ("SELECT ");
        if (distinct)
            sql.appendLiteral ("DISTINCT ");
        sql.append (select).appendLiteral (" FROM ").appendLiteral (tables);
        if (where != null && !where.isEmpty ())
            sql.appendLiteral (" WHERE ").append (where);
        if (order != null && !order.isEmpty ())
            sql.appendLiteral (" ORDER BY ").append (order);
        if (forUpdate && supportsSelectForUpdate ())
            sql.appendLiteral (" FOR UPDATE");
        return sql;
    }

    //////////////////
    // Binding values
    //////////////////

    /**
     * Bind a value of any kind, by its class; a null by the column's type.
     */
    public void setUnknown (PreparedStatement stmnt, int idx, Column col,
        Object val)
        throws SQLException
    {
        // Tests run from the most specific class down: java.sql.Date, Time and Timestamp extend
        // java.util.Date, so they are caught before the Date test, which would bind them as
        // timestamps. A null is bound by the column's type, or as Types.OTHER with no column, and
        // any class not listed ends in setBlobObject and is serialized.
        if (val == null)
            setNull (stmnt, idx, (col == null) ? Types.OTHER : col.getType ());
        else if (val instanceof String)
        {
            // Strings for CLOB columns go through a character stream; every other string,
            // including one with no column given, is bound by setString.
            if (col != null && col.getType () == Types.CLOB)
                setClobString (stmnt, idx, (String) val);
            else
                setString (stmnt, idx, (String) val);
        }
        else if (val instanceof Integer)
            setInt (stmnt, idx, ((Integer) val).intValue ());
        else if (val instanceof Long)
            setLong (stmnt, idx, ((Long) val).longValue ());
        else if (val instanceof Short)
            setShort (stmnt, idx, ((Short) val).shortValue ());
        else if (val instanceof Byte)
            setByte (stmnt, idx, ((Byte) val).byteValue ());
        else if (val instanceof Boolean)
            setBoolean (stmnt, idx, ((Boolean) val).booleanValue ());
        else if (val instanceof Character)
            setChar (stmnt, idx, ((Character) val).charValue ());
        else if (val instanceof Double)
            setDouble (stmnt, idx, ((Double) val).doubleValue ());
        else if (val instanceof Float)
            setFloat (stmnt, idx, ((Float) val).floatValue ());
        else if (val instanceof BigDecimal)
            setBigDecimal (stmnt, idx, (BigDecimal) val);
        else if (val instanceof BigInteger)
            setBigInteger (stmnt, idx, (BigInteger) val);
        else if (val instanceof java.sql.Date)
            setDate (stmnt, idx, (java.sql.Date) val, null);
        else if (val instanceof Time)
            setTime (stmnt, idx, (Time) val, null);
        else if (val instanceof Timestamp)
            setTimestamp (stmnt, idx, (Timestamp) val, null);
        else if (val instanceof Date)
            setDate (stmnt, idx, (Date) val);
        else if (val instanceof Locale)
            setLocale (stmnt, idx, (Locale) val);
        else if (val instanceof byte[])
            setBytes (stmnt, idx, (byte[]) val);
        else
            setBlobObject (stmnt, idx, val);
    }

    public void setNull (PreparedStatement stmnt, int idx, int colType)
        throws SQLException
    {
        stmnt.setNull (idx, colType);
    }

    public void setString (PreparedStatement stmnt, int idx, String val)
        throws SQLException
    {
        stmnt.setString (idx, val);
    }

    /**
     * Bind a string to a CLOB column.
     */
    public void setClobString (PreparedStatement stmnt, int idx, String val)
        throws SQLException
    {
        // The stream length is the string's length in characters, as setCharacterStream expects.
        stmnt.setCharacterStream (idx, new StringReader (val), val.length ());
    }

    public void setBoolean (PreparedStatement stmnt, int idx, boolean val)
        throws SQLException
    {
        stmnt.setBoolean (idx, val);
    }

    public void setByte (PreparedStatement stmnt, int idx, byte val)
        throws SQLException
    {
        stmnt.setByte (idx, val);
    }

    /**
     * A char is stored as a string of length one.
     */
    public void setChar (PreparedStatement stmnt, int idx, char val)
        throws SQLException
    {
        // Stored as a one-character string; getChar reads back its first character.
        stmnt.setString (idx, String.valueOf (val));
    }

    public void setDouble (PreparedStatement stmnt, int idx, double val)
        throws SQLException
    {
        stmnt.setDouble (idx, val);
    }

    public void setFloat (PreparedStatement stmnt, int idx, float val)
        throws SQLException
    {
        stmnt.setFloat (idx, val);
    }

    public void setInt (PreparedStatement stmnt, int idx, int val)
        throws SQLException
    {
        stmnt.setInt (idx, val);
    }

    public void setLong (PreparedStatement stmnt, int idx, long val)
        throws SQLException
    {
        stmnt.setLong (idx, val);
    }

    public void setShort (PreparedStatement stmnt, int idx, short val)
        throws SQLException
    {
        stmnt.setShort (idx, val);
    }

    public void setBigDecimal (PreparedStatement stmnt, int idx,
        BigDecimal val)
        throws SQLException
    {
        stmnt.setBigDecimal (idx, val);
    }

    public void setBigInteger (PreparedStatement stmnt, int idx,
        BigInteger val)
        throws SQLException
    {
        // JDBC has no BigInteger setter, so the value is bound as a BigDecimal with scale 0.
        stmnt.setBigDecimal (idx, new BigDecimal (val));
    }

    /**
     * A locale is stored as its string form, such as <code>en_US</code>.
     */
    public void setLocale (PreparedStatement stmnt, int idx, Locale val)
        throws SQLException
    {
        // Locale.toString joins language, country and variant with underscores, e.g. en_US;
        // getLocale splits that form again.
        stmnt.setString (idx, val.toString ());
    }

    /**
     * A date is stored as a timestamp, keeping its time of day.
     */
    public void setDate (PreparedStatement stmnt, int idx, Date val)
        throws SQLException
    {
        // Bound as a Timestamp of the same milliseconds so the time of day survives;
        // getDate(ResultSet,int) turns it back into a java.util.Date.
        stmnt.setTimestamp (idx, new Timestamp (val.getTime ()));
    }

    public void setDate (PreparedStatement stmnt, int idx, java.sql.Date val,
        Calendar cal)
        throws SQLException
    {
        // A null calendar uses the driver's default time zone; setTime, setTimestamp and the three
        // calendar readers make the same choice.
        if (cal == null)
            stmnt.setDate (idx, val);
        else
            stmnt.setDate (idx, val, cal);
    }

    public void setTime (PreparedStatement stmnt, int idx, Time val,
        Calendar cal)
        throws SQLException
    {
        if (cal == null)
            stmnt.setTime (idx, val);
        else
            stmnt.setTime (idx, val, cal);
    }

    public void setTimestamp (PreparedStatement stmnt, int idx,
        Timestamp val, Calendar cal)
        throws SQLException
    {
        if (cal == null)
            stmnt.setTimestamp (idx, val);
        else
            stmnt.setTimestamp (idx, val, cal);
    }

    public void setBytes (PreparedStatement stmnt, int idx, byte[] val)
        throws SQLException
    {
        stmnt.setBytes (idx, val);
    }

    /**
     * Bind an object in Java-serialized form; as bytes where
     * <code>UseSetBytesForBlobs</code> is set, else as a binary stream.
     */
    public void setBlobObject (PreparedStatement stmnt, int idx, Object val)
        throws SQLException
    {
        // Values are serialized first, so each one bound here must be Serializable; a failure
        // arrives as a JDODataStoreException from serialize.
        byte[] bytes = serialize (val);
        // UseSetBytesForBlobs chooses setBytes; otherwise the bytes go in as a stream of known
        // length.
        if (_useSetBytesForBlobs)
            stmnt.setBytes (idx, bytes);
        else
            stmnt.setBinaryStream (idx, new ByteArrayInputStream (bytes),
                bytes.length);
    }

    public void setBlob (PreparedStatement stmnt, int idx, Blob val)
        throws SQLException
    {
        stmnt.setBlob (idx, val);
    }

    public void setClob (PreparedStatement stmnt, int idx, Clob val)
        throws SQLException
    {
        stmnt.setClob (idx, val);
    }

    public void setArray (PreparedStatement stmnt, int idx, Array val)
        throws SQLException
    {
        stmnt.setArray (idx, val);
    }

    public void setRef (PreparedStatement stmnt, int idx, Ref val)
        throws SQLException
    {
        stmnt.setRef (idx, val);
    }

    public void setAsciiStream (PreparedStatement stmnt, int idx,
        InputStream val, int length)
        throws SQLException
    {
        stmnt.setAsciiStream (idx, val, length);
    }

    public void setBinaryStream (PreparedStatement stmnt, int idx,
        InputStream val, int length)
        throws SQLException
    {
        stmnt.setBinaryStream (idx, val, length);
    }

    public void setCharacterStream (PreparedStatement stmnt, int idx,
        Reader val, int length)
        throws SQLException
    {
        stmnt.setCharacterStream (idx, val, length);
    }

    /**
     * Bind a value as the given JDBC type.
     */
    public void setObject (PreparedStatement stmnt, int idx, Object val,
        int colType)
        throws SQLException
    {
        // Types.OTHER stands for no known type, so the driver infers one from the value's class.
        if (colType == Types.OTHER)
            stmnt.setObject (idx, val);
        else
            stmnt.setObject (idx, val, colType);
    }

    //////////////////
    // Reading values
    //////////////////

    public String getString (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getString (col);
    }

    /**
     * Read a CLOB column as a string.
     */
    public String getClobString (ResultSet rs, int col)
        throws SQLException
    {
        // Same as getString here; it is a separate hook so a subclass can read CLOB columns
        // another way.
        return rs.getString (col);
    }

    public boolean getBoolean (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getBoolean (col);
    }

    public byte getByte (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getByte (col);
    }

    /**
     * The first character of the stored string, or 0 for null or empty.
     */
    public char getChar (ResultSet rs, int col)
        throws SQLException
    {
        String str = rs.getString (col);
        // Returns the char 0 for a null or empty string, so a null column and a stored empty
        // string read the same.
        return (str == null || str.length () == 0) ? 0 : str.charAt (0);
    }

    public double getDouble (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getDouble (col);
    }

    public float getFloat (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getFloat (col);
    }

    public int getInt (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getInt (col);
    }

    public long getLong (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getLong (col);
    }

    public short getShort (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getShort (col);
    }

    public BigDecimal getBigDecimal (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getBigDecimal (col);
    }

    public BigInteger getBigInteger (ResultSet rs, int col)
        throws SQLException
    {
        BigDecimal dec = rs.getBigDecimal (col);
        // toBigInteger drops any fraction, so a stored 12.7 reads back as 12; a null column stays
        // null.
        return (dec == null) ? null : dec.toBigInteger ();
    }

    public Locale getLocale (ResultSet rs, int col)
        throws SQLException
    {
        String str = rs.getString (col);
        if (str == null || str.length () == 0)
            return null;
        // Two underscores are appended so the split always yields three parts, then trailing
        // underscores are stripped from the variant: en_US gives en, US and an empty variant; en
        // gives en with empty country and variant; en_US_WIN gives variant WIN.
        String[] parts = (str + "__").split ("_", 3);
        return new Locale (parts[0], parts[1], parts[2].replaceAll ("_+$",
            ""));
    }

    /**
     * Read a date stored by {@link #setDate(PreparedStatement,int,Date)}.
     */
    public Date getDate (ResultSet rs, int col)
        throws SQLException
    {
        Timestamp ts = rs.getTimestamp (col);
        // A null column gives null rather than a date at the epoch.
        return (ts == null) ? null : new Date (ts.getTime ());
    }

    public java.sql.Date getDate (ResultSet rs, int col, Calendar cal)
        throws SQLException
    {
        return (cal == null) ? rs.getDate (col) : rs.getDate (col, cal);
    }

    public Time getTime (ResultSet rs, int col, Calendar cal)
        throws SQLException
    {
        return (cal == null) ? rs.getTime (col) : rs.getTime (col, cal);
    }

    public Timestamp getTimestamp (ResultSet rs, int col, Calendar cal)
        throws SQLException
    {
        return (cal == null) ? rs.getTimestamp (col)
            : rs.getTimestamp (col, cal);
    }

    public byte[] getBytes (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getBytes (col);
    }

    /**
     * Read an object stored by {@link #setBlobObject}.
     */
    public Object getBlobObject (ResultSet rs, int col)
        throws SQLException
    {
        byte[] bytes;
        // Bytes are fetched in this order of precedence: getObject cast to byte[] when
        // UseGetObjectForBlobs is set, getBytes when UseGetBytesForBlobs is set, otherwise the
        // Blob read whole.
        if (_useGetObjectForBlobs)
            bytes = (byte[]) rs.getObject (col);
        else if (_useGetBytesForBlobs)
            bytes = rs.getBytes (col);
        else
        {
            Blob blob = rs.getBlob (col);
            // JDBC Blob positions start at 1, so getBytes(1, length) reads the entire value.
            bytes = (blob == null) ? null
                : blob.getBytes (1, (int) blob.length ());
        }
        // Serialization never yields an empty array, so a null or empty value counts as no object
        // and gives null.
        if (bytes == null || bytes.length == 0)
            return null;
        return deserialize (bytes);
    }

    public Blob getBlob (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getBlob (col);
    }

    public Clob getClob (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getClob (col);
    }

    public Array getArray (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getArray (col);
    }

    public Ref getRef (ResultSet rs, int col, Map map)
        throws SQLException
    {
        return rs.getRef (col);
    }

    public InputStream getAsciiStream (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getAsciiStream (col);
    }

    public InputStream getBinaryStream (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getBinaryStream (col);
    }

    public Reader getCharacterStream (ResultSet rs, int col)
        throws SQLException
    {
        return rs.getCharacterStream (col);
    }

    public Object getObject (ResultSet rs, int col, Map map)
        throws SQLException
    {
        return (map == null) ? rs.getObject (col) : rs.getObject (col, map);
    }

    private static byte[] serialize (Object val)
    {
        try
        {
            // The stream is flushed before toByteArray so buffered data reaches the array; an
            // object that cannot be serialized throws an IOException, rethrown as a
            // JDODataStoreException.
            ByteArrayOutputStream out = new ByteArrayOutputStream ();
            ObjectOutputStream oout = new ObjectOutputStream (out);
            oout.writeObject (val);
            oout.flush ();
            return out.toByteArray ();
        }
        catch (IOException ioe)
        {
            throw new JDODataStoreException (ioe.toString (), ioe);
        }
    }

    private static Object deserialize (byte[] bytes)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream
                (new ByteArrayInputStream (bytes))
            {
                // Classes are resolved through the thread's context class loader without being
                // initialized, so classes visible to that loader can be read back; with no context
                // loader the stream's default resolution applies.
                protected Class resolveClass (java.io.ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    ClassLoader loader = Thread.currentThread ().
                        getContextClassLoader ();
                    if (loader == null)
                        return super.resolveClass (desc);
                    return Class.forName (desc.getName (), false, loader);
                }
            };
            // Any failure, such as an unknown class or corrupt bytes, is wrapped in a
            // JDODataStoreException.
            return in.readObject ();
        }
        catch (Exception e)
        {
            throw new JDODataStoreException (e.toString (), e);
        }
    }

    ///////////////////////////
    // Reading the schema back
    ///////////////////////////

    /**
     * Read the tables and their columns of the given schema (all schemas
     * but the system ones if null) and table (all if null) into the group.
     *
     * @return true once read
     */
    public boolean generateTables (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        // Table rows give the schema in column 2 and the name in column 3. A null schema name is
        // passed as null, which JDBC takes as no schema filter, and a null table name as the
        // pattern %, which matches every name; other names first take the case the database
        // stores.
        ResultSet rs = meta.getTables (conn.getCatalog (),
            toDBName (schemaName, meta), (tableName == null) ? "%"
            : toDBName (tableName, meta), new String[]{ "TABLE" });
        try
        {
            while (rs.next ())
            {
                String schem = getString (rs, 2);
                // System schemas are skipped only when reading all schemas; naming one explicitly
                // still reads its tables.
                if (schemaName == null && isSystemSchema (schem))
                    continue;
                group.addSchema (schem).addTable (getString (rs, 3));
            }
        }
        finally
        {
            try { rs.close (); } catch (SQLException se) {}
        }

        // Columns are then read for every matching table now in the group, found by getTables,
        // which compares schema names ignoring case.
        Table[] tables = getTables (group, schemaName, tableName);
        for (int i = 0; i < tables.length; i++)
        {
            rs = meta.getColumns (conn.getCatalog (),
                tables[i].getSchema ().getName (), tables[i].getName (), "%");
            try
            {
                while (rs.next ())
                {
                    // Column metadata fields used: 4 the name, 5 the JDBC type, 6 the database
                    // type name, 7 the size, 9 the decimal digits and 11 the nullability.
                    Column col = tables[i].addColumn (getString (rs, 4));
                    int type = rs.getInt (5);
                    col.setTypeName (getString (rs, 6));
                    // When the driver reports Types.OTHER, the type name is mapped by
                    // getJDBCType(String), which may still give OTHER.
                    if (type == Types.OTHER)
                        type = getJDBCType (col.getTypeName ());
                    col.setType (type);
                    col.setSize (rs.getInt (7));
                    col.setDecimalDigits (rs.getInt (9));
                    // Only columnNoNulls marks a column NOT NULL; columnNullableUnknown counts as
                    // nullable.
                    col.setNotNull (rs.getInt (11)
                        == DatabaseMetaData.columnNoNulls);
                }
            }
            finally
            {
                try { rs.close (); } catch (SQLException se) {}
            }
        }
        return true;
    }

    /**
     * The name in the case the database keeps unquoted names in.
     */
    protected String toDBName (String name, DatabaseMetaData meta)
        throws SQLException
    {
        // A null name stays null so it can go on as an unfiltered JDBC argument; otherwise the
        // name is upper- or lower-cased when the database stores unquoted names that way, so item
        // becomes ITEM on a database that stores upper case.
        if (name == null)
            return null;
        if (meta.storesUpperCaseIdentifiers ())
            return name.toUpperCase ();
        if (meta.storesLowerCaseIdentifiers ())
            return name.toLowerCase ();
        return name;
    }

    /**
     * Read the primary keys of the given schema and table (all if null)
     * of the group.
     *
     * @return true once read
     */
    public boolean generatePrimaryKeys (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        // Only tables already in the group are read, so generateTables must have run for them
        // first, and their columns must be present for getColumn to find the key columns.
        Table[] tables = getTables (group, schemaName, tableName);
        for (int i = 0; i < tables.length; i++)
        {
            ResultSet rs = meta.getPrimaryKeys (conn.getCatalog (),
                tables[i].getSchema ().getName (), tables[i].getName ());
            try
            {
                List cols = new ArrayList ();
                String name = null;
                while (rs.next ())
                {
                    // Rows may arrive ordered by column name, so each column is put at its KEY_SEQ
                    // position from column 5, counted from 1: rows B with sequence 2 and then A
                    // with sequence 1 turn the list into null, B and then into A, B.
                    Column col = tables[i].getColumn (getString (rs, 4));
                    int seq = rs.getInt (5);
                    // The key name from column 6 is the same on every row, so the last one read is
                    // kept.
                    name = getString (rs, 6);
                    while (cols.size () < seq)
                        cols.add (null);
                    cols.set (seq - 1, col);
                }
                // Gaps and columns the table lacks, for which getColumn gave null, are removed; a
                // table with no key rows gets no primary key.
                cols.removeAll (Arrays.asList (new Object[]{ null }));
                if (cols.isEmpty ())
                    continue;

                // An existing key is kept and only its columns replaced, so reading twice does not
                // add a second key.
                PrimaryKey pk = tables[i].getPrimaryKey ();
                if (pk == null)
                    pk = tables[i].addPrimaryKey (name);
                pk.setColumns ((Column[]) cols.toArray
                    (new Column[cols.size ()]));
            }
            finally
            {
                try { rs.close (); } catch (SQLException se) {}
            }
        }
        return true;
    }

    /**
     * Read the indexes (other than the primary key's) of the given schema
     * and table (all if null) of the group.
     *
     * @return true once read
     */
    public boolean generateIndexes (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        Table[] tables = getTables (group, schemaName, tableName);
        for (int i = 0; i < tables.length; i++)
        {
            // The last two arguments ask for every index, unique or not, with accurate rather than
            // approximate results.
            ResultSet rs = meta.getIndexInfo (conn.getCatalog (),
                tables[i].getSchema ().getName (), tables[i].getName (),
                false, false);
            try
            {
                PrimaryKey pk = tables[i].getPrimaryKey ();
                while (rs.next ())
                {
                    String name = getString (rs, 6);
                    // Rows without an index name are skipped, as are table statistic rows, which
                    // describe the table rather than an index.
                    if (name == null
                        || rs.getShort (7) == DatabaseMetaData.tableIndexStatistic)
                        continue;
                    // The primary key's own index is skipped, matched by the key's name or by the
                    // name PRIMARY, so it is not read back as a second index.
                    if (pk != null && (name.equalsIgnoreCase (pk.getName ())
                        || "PRIMARY".equalsIgnoreCase (name)))
                        continue;
                    // Each row holds one column of an index in column 9; a column not found in the
                    // table drops that row only.
                    Column col = tables[i].getColumn (getString (rs, 9));
                    if (col == null)
                        continue;

                    // The first row of an index creates it and sets its uniqueness from NON_UNIQUE
                    // in column 4; later rows only add their column, in the order the rows arrive.
                    Index idx = tables[i].getIndex (name);
                    if (idx == null)
                    {
                        idx = tables[i].addIndex (name);
                        idx.setUnique (!rs.getBoolean (4));
                    }
                    idx.addColumn (col);
                }
            }
            finally
            {
                try { rs.close (); } catch (SQLException se) {}
            }
        }
        return true;
    }

    /**
     * Read the foreign keys of the given schema and table (all if null) of
     * the group. Keys to tables outside the group are left out.
     *
     * @return true once read
     */
    public boolean generateForeignKeys (SchemaGroup group, String schemaName,
        String tableName, Connection conn, DatabaseMetaData meta)
        throws SQLException
    {
        Table[] tables = getTables (group, schemaName, tableName);
        for (int i = 0; i < tables.length; i++)
        {
            ResultSet rs = meta.getImportedKeys (conn.getCatalog (),
                tables[i].getSchema ().getName (), tables[i].getName ());
            ForeignKey fk = null;
            try
            {
                while (rs.next ())
                {
                    // The referenced table is found in the group by schema-qualified name, or by
                    // bare name when the metadata gives no schema; keys to tables not in the group
                    // are skipped.
                    String pkSchema = getString (rs, 2);
                    String pkTableName = getString (rs, 3);
                    Table pkTable = group.findTable ((pkSchema == null
                        || pkSchema.length () == 0) ? pkTableName
                        : pkSchema + "." + pkTableName);
                    if (pkTable == null)
                        continue;

                    // one row per column pair; an unnamed key continues
                    // the one before until its sequence starts over
                    String name = getString (rs, 12);
                    // A named key's rows are gathered under that name, the key being created on
                    // its first row. For unnamed keys, KEY_SEQ in column 9 decides: rows with
                    // sequence 1, 2, 1 make two keys, the first with two column pairs and the
                    // second with one.
                    if (name != null)
                        fk = tables[i].getForeignKey (name);
                    else if (rs.getInt (9) == 1)
                        fk = null;
                    if (fk == null)
                    {
                        fk = tables[i].addForeignKey (name);
                        // The delete rule from column 11 and the deferrability from column 14 are
                        // read only on the row that creates the key.
                        fk.setDeleteAction (getDeleteAction (rs.getInt (11)));
                        fk.setDeferred (rs.getInt (14) == DatabaseMetaData.
                            importedKeyInitiallyDeferred);
                    }
                    // Column 8 is the local column and column 4 the referenced one; the
                    // containsColumn test keeps a second read from joining the same local column
                    // twice.
                    Column col = tables[i].getColumn (getString (rs, 8));
                    if (!fk.containsColumn (col))
                        fk.join (col, pkTable.getColumn (getString (rs, 4)));
                }
            }
            finally
            {
                try { rs.close (); } catch (SQLException se) {}
            }
        }
        return true;
    }

    /**
     * The {@link ForeignKey} delete action of a JDBC metadata delete rule.
     */
    private static int getDeleteAction (int rule)
    {
        // Restrict, no action and any other rule all map to ACTION_EXCEPTION, the action for which
        // getForeignKeyActionName writes no ON DELETE clause.
        switch (rule)
        {
            case DatabaseMetaData.importedKeyCascade:
                return ForeignKey.ACTION_CASCADE;
            case DatabaseMetaData.importedKeySetNull:
                return ForeignKey.ACTION_NULL;
            case DatabaseMetaData.importedKeySetDefault:
                return ForeignKey.ACTION_DEFAULT;
            default:
                return ForeignKey.ACTION_EXCEPTION;
        }
    }

    /**
     * The tables of the group in the given schema (all if null) of the
     * given name (all if null).
     */
    private static Table[] getTables (SchemaGroup group, String schemaName,
        String tableName)
    {
        Collection tables = new ArrayList ();
        Schema[] schemas = group.getSchemas ();
        for (int i = 0; i < schemas.length; i++)
        {
            // Schema names match ignoring case; a table name given without a schema is looked up
            // in every schema of the group, so the result may hold one table from each.
            if (schemaName != null && !schemaName.equalsIgnoreCase
                (schemas[i].getName ()))
                continue;
            if (tableName == null)
                tables.addAll (Arrays.asList (schemas[i].getTables ()));
            else if (schemas[i].getTable (tableName) != null)
                tables.add (schemas[i].getTable (tableName));
        }
        return (Table[]) tables.toArray (new Table[tables.size ()]);
    }
}
