package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.jdbc.ConnectionPool;
import com.belridex.rd.jdbc.DataSourceImpl;
import com.belridex.rd.jdbc.DelegatingDataSource;
import com.belridex.rd.jdbc.JDBCEvent;
import com.belridex.rd.jdbc.JDBCEventManager;
import com.belridex.rd.jdbc.JDBCListener;
import com.belridex.rd.jdbc.PSCacheConnectionPool;
import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Builds the data source of a configuration: a driver data source from
 * the connection settings, pooled or not, wrapped so that its connections
 * reach the JDBC listeners and pass through the dictionary.
 */
public class DataSourceFactory
{
    /**
     * A data source over the configuration's driver, URL, user, password
     * and connection properties. A pooled one caches prepared statements;
     * its pool takes the ConnectionFactoryProperties (e.g.
     * <code>MaxActive=10, MaxCachedStatements=50</code>).
     */
    public static DataSource createDataSource (JDBCConfiguration conf,
        boolean pool)
    {
        DataSourceImpl ds = new DataSourceImpl ();
        ds.setDriverClassName (conf.getConnectionDriverName ());
        ds.setConnectionURL (conf.getConnectionURL ());
        ds.setConnectionUserName (conf.getConnectionUserName ());
        ds.setConnectionPassword (conf.getConnectionPassword ());
        ds.setConnectionProperties (toProperties
            (conf.getConnectionProperties ()));
        if (pool)
            ds.setConnectionPool ((ConnectionPool) Configurations.
                createInstance (PSCacheConnectionPool.class.getName (),
                conf.getConnectionFactoryProperties (),
                DataSourceFactory.class.getClassLoader ()));
        return ds;
    }

    /**
     * Wrap the data source for use by the runtime; one wrapped already is
     * returned as it is.
     */
    public static DataSource configureDataSource (DataSource ds,
        JDBCConfiguration conf)
    {
        if (ds instanceof KodoDataSource)
            return ds;
        return new KodoDataSource (ds, conf);
    }

    /**
     * Parse <code>key=value</code> pairs separated by commas.
     */
    static Properties toProperties (String str)
    {
        Properties props = new Properties ();
        if (str == null)
            return props;
        String[] pairs = str.split (",");
        for (int i = 0; i < pairs.length; i++)
        {
            int eq = pairs[i].indexOf ('=');
            if (eq != -1)
                props.setProperty (pairs[i].substring (0, eq).trim (),
                    pairs[i].substring (eq + 1).trim ());
        }
        return props;
    }

    /**
     * The data source the runtime uses: each connection is announced to the
     * configuration's JDBC listeners and handed through the dictionary's
     * {@link DBDictionary#wrapConnection}.
     */
    public static class KodoDataSource
        extends DelegatingDataSource
    {
        private final JDBCConfiguration _conf;
        private JDBCEventManager _events = null;

        public KodoDataSource (DataSource ds, JDBCConfiguration conf)
        {
            super (ds);
            _conf = conf;
        }

        public Connection getConnection ()
            throws SQLException
        {
            JDBCEventManager events = getEventManager ();
            JDBCEvent before = events.beforeConnect ();
            Connection conn = super.getConnection ();
            events.afterConnect (before, conn);
            return wrap (events, conn);
        }

        public Connection getConnection (String user, String pass)
            throws SQLException
        {
            JDBCEventManager events = getEventManager ();
            JDBCEvent before = events.beforeConnect ();
            Connection conn = super.getConnection (user, pass);
            events.afterConnect (before, conn);
            return wrap (events, conn);
        }

        private Connection wrap (JDBCEventManager events, Connection conn)
        {
            return _conf.getDBDictionary ().wrapConnection
                (events.newEventConnection (conn));
        }

        /**
         * The listeners are taken from the configuration at the first
         * connection.
         */
        private synchronized JDBCEventManager getEventManager ()
        {
            if (_events == null)
            {
                JDBCEventManager events = new JDBCEventManager ();
                events.setSource (this);
                JDBCListener[] listeners = _conf.getJDBCListeners ();
                for (int i = 0; i < listeners.length; i++)
                    events.addJDBCListener (listeners[i]);
                _events = events;
            }
            return _events;
        }

        /**
         * Close the connections of the underlying pool, where there is one.
         */
        public void close ()
        {
            DataSource ds = getInnermostDelegate ();
            if (ds instanceof DataSourceImpl)
                ((DataSourceImpl) ds).close ();
        }
    }
}
