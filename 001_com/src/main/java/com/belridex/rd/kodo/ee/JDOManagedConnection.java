/*
 * Tracks each connection handle a managed connection hands out and which managed connection owns
 * it. getConnection takes a new handle from the wrapped connection factory and records it both in
 * the static owner map shared by all instances and in this instance's handle list.
 * associateConnection moves a handle from one instance to another, and handleClosed, called with a
 * handle the application closed, drops it from both and sends a CONNECTION_CLOSED event to its
 * owner's listeners. cleanup and destroy close the handles this instance still owns. Each
 * collection is guarded by its own monitor, and no lock is taken while another is held.
 */
package com.belridex.rd.kodo.ee;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

import serp.util.Localizer;

/**
 *  Managed connection of the JDO connector. Its connection handles are the
 *  persistence managers of its connection factory; they take part in the
 *  container's transactions through the managed runtime, so neither an XA
 *  resource nor a local transaction is offered.<br />
 */
public class JDOManagedConnection
        implements ManagedConnection {

    private static Localizer _loc =
            Localizer.forPackage(JDOManagedConnection.class);

    // handle -> managed connection currently holding it
    private static final Map _owners = new IdentityHashMap();

    /**
     * Source of the handles; each getConnection call takes a fresh Connection from it rather than
     * reusing one.
     */
    private final ConnectionFactory _factory;
    private final JDOManagedConnectionFactory _mcf;
    /**
     * Handles this instance holds, kept in step with the owner map by associateConnection and
     * handleClosed.
     */
    private final List _handles = new ArrayList();
    private final List _listeners = new ArrayList();
    private PrintWriter _logWriter = null;

    public JDOManagedConnection(ConnectionFactory factory,
            JDOManagedConnectionFactory mcf)
            throws ResourceException {
        _factory = factory;
        _mcf = mcf;
        // Starts as the managed connection factory's writer; setLogWriter later changes it for
        // this instance only.
        _logWriter = mcf.getLogWriter();
    }

    /**
     * A new persistence manager of the connection factory.
     */
    public Object getConnection(Subject subject, ConnectionRequestInfo info)
            throws ResourceException {
        Connection conn = _factory.getConnection();
        // The owner map is an identity map, so a handle is found by reference and never by its
        // equals method.
        synchronized (_owners) {
            _owners.put(conn, this);
        }
        synchronized (_handles) {
            _handles.add(conn);
        }
        return conn;
    }

    /**
     * Closes the handles still open and releases them.
     */
    public void destroy()
            throws ResourceException {
        cleanup();
    }

    /**
     * Closes the handles still open and releases them.
     */
    public void cleanup()
            throws ResourceException {
        List handles;
        synchronized (_handles) {
            // The list is copied and cleared under the lock so that each close call below runs
            // without holding it.
            handles = new ArrayList(_handles);
            _handles.clear();
        }
        Connection conn;
        for (Iterator i = handles.iterator(); i.hasNext();) {
            conn = (Connection) i.next();
            synchronized (_owners) {
                // A handle moved to another managed connection after the copy above is left for
                // its current owner to close.
                if (_owners.get(conn) != this)
                    continue;
                // The owner entry is removed before close, so a later handleClosed for this handle
                // finds no owner and sends no event.
                _owners.remove(conn);
            }
            conn.close();
        }
    }

    /**
     * Moves the given handle to this managed connection.
     */
    public void associateConnection(Object conn)
            throws ResourceException {
        // Only Connection handles are accepted; anything else fails with a ResourceException.
        if (!(conn instanceof Connection))
            throw new ResourceException(_loc.get("bad-handle", conn));
        JDOManagedConnection old;
        synchronized (_owners) {
            // put returns the previous owner. For example, if handle H was held by A and is
            // associated with B, H leaves A's list, joins B's, and the map maps H to B.
            old = (JDOManagedConnection) _owners.put(conn, this);
        }
        if (old != null && old != this) {
            synchronized (old._handles) {
                old._handles.remove(conn);
            }
        }
        // Re-associating a handle with its current owner leaves its list unchanged, because the
        // contains check prevents a duplicate.
        synchronized (_handles) {
            if (!_handles.contains(conn))
                _handles.add(conn);
        }
    }

    /**
     * Tells the listeners of the managed connection holding the given handle
     * that the application closed it, and releases the handle.
     */
    public static void handleClosed(Connection conn) {
        // This is static because the caller has only the handle, and the owner map is the way back
        // to its managed connection.
        JDOManagedConnection mc;
        synchronized (_owners) {
            mc = (JDOManagedConnection) _owners.remove(conn);
        }
        // An unknown or already released handle returns here, so closing the same handle twice
        // sends only one event.
        if (mc == null)
            return;
        synchronized (mc._handles) {
            mc._handles.remove(conn);
        }
        ConnectionEvent event = new ConnectionEvent(mc,
                ConnectionEvent.CONNECTION_CLOSED);
        event.setConnectionHandle(conn);
        List listeners;
        synchronized (mc._listeners) {
            // Listeners are called on a copy, so a listener can add or remove listeners during its
            // callback without disturbing the loop.
            listeners = new ArrayList(mc._listeners);
        }
        for (Iterator i = listeners.iterator(); i.hasNext();)
            ((ConnectionEventListener) i.next()).connectionClosed(event);
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        synchronized (_listeners) {
            _listeners.add(listener);
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        synchronized (_listeners) {
            _listeners.remove(listener);
        }
    }

    public XAResource getXAResource()
            throws ResourceException {
        throw new NotSupportedException(_loc.get("no-xa"));
    }

    public LocalTransaction getLocalTransaction()
            throws ResourceException {
        throw new NotSupportedException(_loc.get("no-local-trans"));
    }

    public ManagedConnectionMetaData getMetaData() {
        final JDOConnectionFactoryMetaData meta =
                new JDOConnectionFactoryMetaData();
        return new ManagedConnectionMetaData() {
            public String getEISProductName() {
                return meta.getAdapterName();
            }

            public String getEISProductVersion() {
                return meta.getAdapterVersion();
            }

            public int getMaxConnections() {
                // no limit is known
                return 0;
            }

            public String getUserName() {
                // The user name is read from the managed connection factory on each call, not
                // captured when the meta data is built.
                return _mcf.getConnectionUserName();
            }
        };
    }

    public void setLogWriter(PrintWriter out) {
        _logWriter = out;
    }

    public PrintWriter getLogWriter() {
        return _logWriter;
    }
}
