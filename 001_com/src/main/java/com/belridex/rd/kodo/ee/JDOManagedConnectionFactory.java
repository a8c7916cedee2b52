package com.belridex.rd.kodo.ee;

import javax.resource.spi.ManagedConnectionFactory;

/**
 *  Managed connection factory of the JDO connector: the container creates
 *  the JDO connection factory and the managed connections through it.<br />
 */
public interface JDOManagedConnectionFactory
        extends ManagedConnectionFactory {

    /**
     * The user name the connections of this factory connect as.
     */
    public String getConnectionUserName();
}
