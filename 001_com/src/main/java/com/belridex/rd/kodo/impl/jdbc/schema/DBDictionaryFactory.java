package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jdo.JDOFatalUserException;
import javax.sql.DataSource;

import serp.util.Localizer;

/**
 * Picks the dictionary of a configuration: the DBDictionaryClass where one
 * is set, else the one whose database the connection URL or the driver
 * class names, else the one the database's product name names. Databases
 * without a dictionary of their own (PostgreSQL among them) get the base
 * {@link DBDictionary}.
 */
public class DBDictionaryFactory
{
    private static final Localizer _loc = Localizer.forPackage
        (DBDictionaryFactory.class);

    private static final String DICT = "com.belridex.rd.kodo.impl.jdbc."
        + "schema.dict.";

    /**
     * Pairs of a name part found in URLs, driver classes and product names,
     * and the dictionary class for it; the first part found decides.
     */
    private static final String[][] DICTIONARIES = new String[][] {
        { "postgres", "com.belridex.rd.kodo.impl.jdbc.schema.DBDictionary" },
        { "mariadb", DICT + "MySQLDictionary" },
        { "mysql", DICT + "MySQLDictionary" },
        { "oracle", DICT + "OracleDictionary" },
        { "db2", DICT + "DB2Dictionary" },
        { "informix", DICT + "InformixDictionary" },
        { "instantdb", DICT + "InstantDBDictionary" },
        { "jdbc:idb", DICT + "InstantDBDictionary" },
        { "interbase", DICT + "InterbaseDictionary" },
        { "interclient", DICT + "InterbaseDictionary" },
        { "pointbase", DICT + "PointbaseDictionary" },
        { "cloudscape", DICT + "CloudscapeDictionary" },
        { "daffodil", DICT + "DaffodilDictionary" },
    };

    private static final String[] DRIVERS = new String[] {
        "org.mariadb.jdbc.Driver",
        "com.mysql.jdbc.Driver",
        "org.postgresql.Driver",
        "oracle.jdbc.OracleDriver",
        "com.ibm.db2.jcc.DB2Driver",
        "com.informix.jdbc.IfxDriver",
        "org.enhydra.instantdb.jdbc.idbDriver",
        "interbase.interclient.Driver",
        "com.pointbase.jdbc.jdbcUniversalDriver",
        "COM.cloudscape.core.JDBCDriver",
        "in.co.daffodil.db.jdbc.DaffodilDBDriver",
    };

    private static final String[] URLS = new String[] {
        "jdbc:mariadb://<host>:3306/<database>",
        "jdbc:mysql://<host>:3306/<database>",
        "jdbc:postgresql://<host>:5432/<database>",
        "jdbc:oracle:thin:@<host>:1521:<sid>",
        "jdbc:db2://<host>:50000/<database>",
        "jdbc:informix-sqli://<host>:1526/<database>:informixserver=<server>",
        "jdbc:idb:<database>.prp",
        "jdbc:interbase://<host>/<database>.gdb",
        "jdbc:pointbase:<database>",
        "jdbc:cloudscape:<database>",
        "jdbc:daffodilDB_embedded:<database>",
    };

    /**
     * The configured dictionary, with the DBDictionaryProperties set on it.
     *
     * @param ds the data source whose product name decides where the
     * settings don't
     */
    public static DBDictionary getDBDictionary (JDBCConfiguration conf,
        DataSource ds)
    {
        String cls = conf.getDBDictionaryClass ();
        if (cls == null)
            cls = getDictionaryClass (conf.getConnectionURL ());
        if (cls == null)
            cls = getDictionaryClass (conf.getConnectionDriverName ());
        if (cls == null && ds != null)
            cls = getDictionaryClass (getProductName (conf, ds));
        if (cls == null)
            cls = DBDictionary.class.getName ();

        DBDictionary dict = (DBDictionary) Configurations.createInstance
            (cls, conf.getDBDictionaryProperties (),
            DBDictionary.class.getClassLoader ());
        if (dict == null)
            throw new JDOFatalUserException (_loc.get ("bad-dict", cls));
        dict.setConfiguration (conf);
        return dict;
    }

    /**
     * The dictionary class for a URL, driver class or product name, or
     * null if none is known for it.
     */
    public static String getDictionaryClass (String name)
    {
        if (name == null)
            return null;
        name = name.toLowerCase ();
        for (int i = 0; i < DICTIONARIES.length; i++)
            if (name.indexOf (DICTIONARIES[i][0]) != -1)
                return DICTIONARIES[i][1];
        return null;
    }

    private static String getProductName (JDBCConfiguration conf,
        DataSource ds)
    {
        Connection conn = null;
        try
        {
            conn = ds.getConnection (conf.getConnectionUserName (),
                conf.getConnectionPassword ());
            return conn.getMetaData ().getDatabaseProductName ();
        }
        catch (SQLException se)
        {
            return null;
        }
        finally
        {
            if (conn != null)
                try { conn.close (); } catch (SQLException se) {}
        }
    }

    /**
     * Driver classes of the databases with a dictionary, and PostgreSQL's.
     */
    public static String[] getKnownDriverList ()
    {
        return (String[]) DRIVERS.clone ();
    }

    /**
     * Connection URL forms of the known databases.
     */
    public static String[] getKnownConnectionURLList ()
    {
        return (String[]) URLS.clone ();
    }
}
