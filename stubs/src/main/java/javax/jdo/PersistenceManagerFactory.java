/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

import java.util.Collection;
import java.util.Properties;

/**
 * Obtains PersistenceManager instances; its properties are the defaults of the
 * managers it hands out.
 */
public interface PersistenceManagerFactory extends java.io.Serializable {

    PersistenceManager getPersistenceManager();

    PersistenceManager getPersistenceManager(String userid, String password);

    void close();

    void setConnectionUserName(String userName);

    String getConnectionUserName();

    void setConnectionPassword(String password);

    void setConnectionURL(String url);

    String getConnectionURL();

    void setConnectionDriverName(String driverName);

    String getConnectionDriverName();

    void setConnectionFactoryName(String connectionFactoryName);

    String getConnectionFactoryName();

    void setConnectionFactory(Object connectionFactory);

    Object getConnectionFactory();

    void setConnectionFactory2Name(String connectionFactoryName);

    String getConnectionFactory2Name();

    void setConnectionFactory2(Object connectionFactory);

    Object getConnectionFactory2();

    void setMultithreaded(boolean flag);

    boolean getMultithreaded();

    void setOptimistic(boolean flag);

    boolean getOptimistic();

    void setRetainValues(boolean flag);

    boolean getRetainValues();

    void setRestoreValues(boolean restoreValues);

    boolean getRestoreValues();

    void setNontransactionalRead(boolean flag);

    boolean getNontransactionalRead();

    void setNontransactionalWrite(boolean flag);

    boolean getNontransactionalWrite();

    void setIgnoreCache(boolean flag);

    boolean getIgnoreCache();

    Properties getProperties();

    Collection supportedOptions();
}
