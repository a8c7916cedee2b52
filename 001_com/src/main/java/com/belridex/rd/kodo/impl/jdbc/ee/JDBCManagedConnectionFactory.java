package com.belridex.rd.kodo.impl.jdbc.ee;

import com.belridex.rd.kodo.ee.JDOManagedConnection;
import com.belridex.rd.kodo.ee.JDOManagedConnectionFactory;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Set;

import javax.jdo.JDOException;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.security.auth.Subject;

import serp.util.Localizer;

/**
 * JDO Managed connection factory for JDBC EE systems.
 *
 */
public class JDBCManagedConnectionFactory extends SimpleJDBCConfiguration
    implements JDOManagedConnectionFactory {
    private static Localizer _loc = Localizer.forPackage(JDBCManagedConnectionFactory.class);

    /**
     * Not supported.
     */
    public void write(PrintStream stream) {
        // Writing the configuration out is refused in every case.
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a connection factory.
     */
    public Object createConnectionFactory(ConnectionManager manager)
        throws ResourceException
    {
        // to validate configuration before creating connection factory
        checkConfig();
        // The connection manager is kept by the new factory. The factory's backing factory comes
        // from this object's configuration.
        return new JDBCConnectionFactory(this, manager);
    }

    /**
     * Gets a connection factory.
     */
    public Object createConnectionFactory()
        throws ResourceException
    {
        // to validate configuration before creating connection factory
        checkConfig();
        // No connection manager is available in this path, so null is passed through.
        return new JDBCConnectionFactory(this, null);
    }

    /**
     * Creates a managed connection.
     */
    public ManagedConnection createManagedConnection(Subject subject,
        ConnectionRequestInfo info)
        throws NotSupportedException, ResourceException
    {
        // to validate configuration before creating connection
        checkConfig();
        // Every managed connection gets its own connection factory built from this configuration.
        JDBCConnectionFactory factory = new JDBCConnectionFactory(this, null);
        return new JDOManagedConnection(factory, this);
    }

    /**
     * Returns a new managed connection; existing connections are not
     * matched.
     */
    public ManagedConnection matchManagedConnections(Set set, Subject subject,
        ConnectionRequestInfo info)
        throws NotSupportedException, ResourceException
    {
        // to validate configuration before creating connection
        checkConfig();
        // The candidate set is never searched, so every match request yields a fresh managed
        // connection.
        return createManagedConnection(subject, info);
    }


    /**
     * Checks for potential missing support libraries.
     */
    private void checkConfig() throws ResourceException {
        String classname = "";

        // This is the class whose availability shows that the JDO libraries can be loaded.
        classname = "javax.jdo.JDOException";

        try {
            try {
                // straightforward approach for standard ClassLoaders
                JDOException.class.getName();
            }
            catch (NoClassDefFoundError e) { // try the context class loader as backup
	        // The fallback uses the thread's context class loader. A ClassNotFoundException there
	        // is turned into a ResourceException below.
	        Class.forName(classname, true
			      , Thread.currentThread ().getContextClassLoader ());
            }
        }
       catch (ClassNotFoundException cnfe) {
            // The message names the class that could not be loaded.
            throw new ResourceException(_loc.get("no-libraries", classname));
        }
    }

    /**
     * Transient, so the log writer is not serialized with this factory.
     */
    private transient PrintWriter _logWriter;

    public void setLogWriter(PrintWriter out) {
	_logWriter = out;
    }

    public PrintWriter getLogWriter() {
	return _logWriter;
    }

}
