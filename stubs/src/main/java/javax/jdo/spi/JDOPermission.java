/*
 * Stand-in for the JDO 1.0 API (javax.jdo.spi), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo.spi;

import java.security.BasicPermission;

/**
 * The permissions that guard the JDO implementation's privileged calls.
 */
public final class JDOPermission extends BasicPermission {

    public static final JDOPermission SET_STATE_MANAGER = new JDOPermission("setStateManager");

    public static final JDOPermission GET_METADATA = new JDOPermission("getMetadata");

    public JDOPermission(String name) {
        super(name);
    }

    public JDOPermission(String name, String actions) {
        super(name, actions);
    }
}
