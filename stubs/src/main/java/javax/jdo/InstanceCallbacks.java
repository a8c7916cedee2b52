/*
 * Stand-in for the JDO 1.0 API (javax.jdo), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo;

/**
 * Callbacks that a persistence-capable class may implement to be told of
 * lifecycle events of its instances.
 */
public interface InstanceCallbacks {

    void jdoPostLoad();

    void jdoPreStore();

    void jdoPreClear();

    void jdoPreDelete();
}
