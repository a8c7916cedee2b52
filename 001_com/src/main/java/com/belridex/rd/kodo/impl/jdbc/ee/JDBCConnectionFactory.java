package com.belridex.rd.kodo.impl.jdbc.ee;

import com.belridex.rd.kodo.ee.JDOConnectionFactory;
import com.belridex.rd.kodo.ee.JDOConnectionFactoryMetaData;
import com.belridex.rd.kodo.ee.JDOObjectFactory;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCPersistenceManagerFactory;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.Collection;
import java.util.Properties;

import javax.jdo.JDOUnsupportedOptionException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * JDOConnectionFactory for JDBC EE systems.
 *
 */
 public class JDBCConnectionFactory extends SimpleJDBCConfiguration implements JDOConnectionFactory {

     private ManagedConnectionFactory _mcf;
     private ConnectionManager _cm;
     private Reference _reference;

     private JDBCPersistenceManagerFactory _eeFactory;


     /**
      * The backing factory is looked up from the managed connection factory's configuration, not
      * from this object's own settings.
      */
     public JDBCConnectionFactory(JDBCManagedConnectionFactory mcf, ConnectionManager cm) {
         _mcf = mcf;
         _cm = cm;
         _eeFactory = JDBCPersistenceManagerFactory.getPersistenceManagerFactory(mcf);
	// we've initialized, so freeze the configuration
	    setFrozen(true);
     }

    /**
     * The backing factory is built from this object before any properties are applied. Freezing
     * right after means its configuration can no longer be changed.
     */
    public JDBCConnectionFactory() {
	_eeFactory = JDBCPersistenceManagerFactory.getPersistenceManagerFactory(this);
	setFrozen(true);
    }

    public JDBCConnectionFactory(Properties props) {
	 // freeze here also so that the properties cannot be reset afterwards

	_eeFactory = JDBCPersistenceManagerFactory.getPersistenceManagerFactory(props);
	// The same props feed both the backing factory and this object, so the values each reports
	// agree. This must run before setFrozen.
	fromProperties(props);
	setFrozen(true);
    }

     /**
      * Record factories are not supported.
      */
     public RecordFactory getRecordFactory() throws NotSupportedException {
         throw new NotSupportedException ("getRecordFactory");
     }

     /**
      * Gets meta data.
      */
     public ResourceAdapterMetaData getMetaData() {
         return new JDOConnectionFactoryMetaData();
     }

     /**
      * Gets a connection.
      */
     public Connection getConnection() throws ResourceException {
         return getConnection(null);
     }

     /**
      * Gets a connection.
      */
     public Connection getConnection(ConnectionSpec spec) throws ResourceException {
         // The spec is ignored. The cast requires the backing factory to return
         // PersistenceManagerImpl instances, which serve as the CCI connection; any other type
         // fails with ClassCastException.
         return (PersistenceManagerImpl) _eeFactory.getPersistenceManager();
     }

    ///////////////////////////////////////////////////////////////////
    // Delegation methods
    ///////////////////////////////////////////////////////////////////

    public void setReference(Reference ref){ _reference = ref; }

    /**
     * Each call builds a new Reference and registers this instance again under the decimal form of
     * its hash code, e.g. 4711 becomes "4711".
     */
    public Reference getReference(){

	// add ObjectFactory for reconstruction on clients
	Reference ref = new Reference (this.getClass().getName(),
				    JDOObjectFactory.class.getName(),
				    null);

	// identifier used to look this instance up again
	String name = new StringBuffer().append(hashCode()).append("").toString();

	// The "kodo.name" address carries the key under which this instance is registered below.
	ref.add(new StringRefAddr("kodo.name", name));

	// register this instance for reconstruction

	JDOObjectFactory.ref (name, this);

	return ref;
    }

    /**
     *
     * Return a Collection of String from the supported JDO options.
     */
     public Collection supportedOptions( ) {
	return (_eeFactory.supportedOptions());
    }

    /**
     *
     * Returns the properties of this instance.
     */
    public Properties getProperties() {
	return (_eeFactory.getProperties());
    }


    /**
     *
     * getPersistenceManager with default user authentication
     */
    public PersistenceManager getPersistenceManager() {
	return(_eeFactory.getPersistenceManager());
    }

    /**
     *
     * getPersistenceManager with specified user authentication
     */
    public PersistenceManager getPersistenceManager(String userid, String password) {
	return(_eeFactory.getPersistenceManager(userid, password));
    }


    /**
     * Pooling is not configurable here. The getters always report 0 and the setters always throw.
     */
    public int getMaxPool(){  return 0;  }
    public void setMaxPool(int val){ throw new JDOUnsupportedOptionException(); }

    public int getMinPool(){  return 0;  }
    public void setMinPool(int val){ throw new JDOUnsupportedOptionException(); }

    public int getMsWait(){  return 0;  }
    public void setMsWait(int val){ throw new JDOUnsupportedOptionException(); }

    /**
     * This factory method gets a PersistenceManagerFactory based
     * on the specified <code>properties</code> argument, and
     * returns it.
     *
     * @param props the properties to use for the factory
     */
    public static PersistenceManagerFactory getPersistenceManagerFactory
	(Properties props) 
    {
	// The returned factory is already frozen, so props is the only way to configure it.
	return new JDBCConnectionFactory(props);
    }

}
