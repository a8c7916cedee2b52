/*
 * Turns a schema group into SQL using the configuration's DBDictionary and writes it to a file the
 * user picks. getSQL flattens the group's schemas into one table array and emits all create-table
 * statements, then all indexes, then all foreign keys, so every table is created before any key
 * refers to it. write puts each statement on its own line, ending in a semicolon.
 * WriteModSQLAction reuses getSQL for its new tables and write for its output.
 */
package kodo.jdbc.ide.meta.actions;

import com.belridex.ide.IdeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kodo.jdbc.ide.meta.explorer.SchemaRootAction;
import kodo.jdbc.ide.meta.repos.IdeMappingRepository;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.Index;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import serp.util.Localizer;

/**
 * Writes the SQL that creates the whole schema to a file: the tables,
 * then their indexes, then their foreign keys, in the dictionary's SQL.
 */
public class WriteSQLAction
    implements SchemaRootAction
{
    private static final Localizer _loc = Localizer.forPackage
        (WriteSQLAction.class);

    private final IdeMappingRepository _repos;

    public WriteSQLAction(IdeMappingRepository repos)
    {
        _repos = repos;
    }

    public String getLabel()
    {
        return _loc.get("writesql-label");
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
        JDBCConfiguration conf = (JDBCConfiguration) _repos.getConfiguration();
        // Unlike the mod-SQL action, this ignores what the database already holds and writes
        // statements for every table.
        write(file, getSQL(conf.getDBDictionaryInstance(), group));
        Dialogs.inform(_loc.get("writesql-done", file));
    }

    /**
     * The statements creating the tables of the given group.
     */
    public static String[] getSQL(DBDictionary dict, SchemaGroup group)
    {
        List tables = new ArrayList();
        Schema[] schemas = group.getSchemas();
        for (int i = 0; i < schemas.length; i++)
            tables.addAll(Arrays.asList(schemas[i].getTables()));
        return getSQL(dict, (Table[]) tables.toArray(new Table[tables.size()]));
    }

    /**
     * The statements creating the given tables.
     */
    public static String[] getSQL(DBDictionary dict, Table[] tables)
    {
        List sql = new ArrayList();
        // Three separate passes keep this order across all tables. With tables A and B, the output
        // is create A, create B, then the indexes of A and B, then the foreign keys of A and B.
        for (int i = 0; i < tables.length; i++)
            sql.addAll(Arrays.asList(dict.getCreateTableSQL(tables[i])));
        for (int i = 0; i < tables.length; i++)
        {
            Index[] idxs = tables[i].getIndexes();
            for (int j = 0; j < idxs.length; j++)
                sql.addAll(Arrays.asList(dict.getCreateIndexSQL(idxs[j])));
        }
        for (int i = 0; i < tables.length; i++)
        {
            ForeignKey[] fks = tables[i].getForeignKeys();
            for (int j = 0; j < fks.length; j++)
                sql.addAll(Arrays.asList(dict.getAddForeignKeySQL(fks[j])));
        }
        return (String[]) sql.toArray(new String[sql.size()]);
    }

    /**
     * Write the statements to the file, each ended by a semicolon.
     */
    static void write(File file, String[] sql)
    {
        try
        {
            PrintWriter out = new PrintWriter(new FileWriter(file));
            try
            {
                for (int i = 0; i < sql.length; i++)
                    out.println(sql[i] + ";");
            }
            finally
            {
                // The finally block closes the file even when building or printing a line throws.
                out.close();
            }
            // PrintWriter swallows write errors, so checkError is read after closing, and a
            // failure is turned into an IOException naming the path.
            if (out.checkError())
                throw new IOException(file.getPath());
        }
        catch (IOException ioe)
        {
            // Failures to open, write or close the file all reach the user as one IdeException
            // naming the file.
            throw new IdeException(_loc.get("writesql-ioe", file, ioe), ioe);
        }
    }
}
