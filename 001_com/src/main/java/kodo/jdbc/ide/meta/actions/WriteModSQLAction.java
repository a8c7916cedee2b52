/*
 * Computes the SQL that brings the database up to the schema group and writes it to a chosen file,
 * one statement per line. getModSQL reads the current database schema, then sorts each table of
 * the group. Tables the database lacks are created in full, while tables it already has only get
 * the columns they lack. SchemaToolAction runs the same statements instead of writing them.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.IdeException;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGenerator;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Writes to a file the SQL that brings the database up to the schema: the
 * tables it lacks, and the columns its tables lack.
 */
public class WriteModSQLAction
    implements SchemaRootAction
{
    private static final Localizer _loc = Localizer.forPackage
        (WriteModSQLAction.class);

    private final IdeMappingRepository _repos;

    public WriteModSQLAction(IdeMappingRepository repos)
    {
        _repos = repos;
    }

    public String getLabel()
    {
        return _loc.get("writemodsql-label");
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void doAction(SchemaGroup group)
    {
        File file = Dialogs.chooseFile(true, "sql-filter");
        if (file == null)
            return;
        try
        {
            // Writing goes through WriteSQLAction.write, which ends each statement with a
            // semicolon and reports file errors itself as an IdeException.
            WriteSQLAction.write(file, getModSQL((JDBCConfiguration) _repos.
                getConfiguration(), group));
        }
        catch (SQLException se)
        {
            throw new IdeException(_loc.get("writemodsql-sqle", se), se);
        }
        Dialogs.inform(_loc.get("writemodsql-done", file));
    }

    /**
     * The statements that add to the database the tables and columns of
     * the given group it lacks, as read from it now.
     */
    public static String[] getModSQL(JDBCConfiguration conf, SchemaGroup group)
        throws SQLException
    {
        // generateSchemas reads the database schema as it stands, through the given configuration.
        SchemaGenerator gen = new SchemaGenerator(conf);
        gen.generateSchemas();
        SchemaGroup db = gen.getSchemaGroup();
        DBDictionary dict = conf.getDBDictionaryInstance();

        List newTables = new ArrayList();
        List sql = new ArrayList();
        Schema[] schemas = group.getSchemas();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tables = schemas[i].getTables();
            for (int j = 0; j < tables.length; j++)
            {
                // Tables are matched with findTable on the group read from the database. An
                // unmatched table is created whole, with all its columns, so none of its columns
                // are checked one by one.
                Table dbTable = db.findTable(tables[j]);
                if (dbTable == null)
                {
                    newTables.add(tables[j]);
                    continue;
                }
                Column[] cols = tables[j].getColumns();
                // Columns are matched by name only, so a column whose definition differs from the
                // database's gets no statement.
                for (int k = 0; k < cols.length; k++)
                    if (dbTable.getColumn(cols[k].getName()) == null)
                        sql.addAll(Arrays.asList(dict.getAddColumnSQL
                            (cols[k])));
            }
        }
        // Create statements come first, with their indexes and foreign keys, and the added columns
        // follow. For example, one new table and two missing columns give the table's statements
        // followed by the add-column statements of both columns.
        List all = new ArrayList(Arrays.asList(WriteSQLAction.getSQL(dict,
            (Table[]) newTables.toArray(new Table[newTables.size()]))));
        all.addAll(sql);
        return (String[]) all.toArray(new String[all.size()]);
    }
}
