/*
 * Stand-in for the JDO 1.0 API (javax.jdo.spi), written for this project from the
 * JDO 1.0 interfaces that its code calls; not the published API jar.
 */
package javax.jdo.spi;

import java.util.EventListener;

/**
 * Hears of each persistence-capable class that registers with JDOImplHelper.
 */
public interface RegisterClassListener extends EventListener {

    void registerClass(RegisterClassEvent event);
}
