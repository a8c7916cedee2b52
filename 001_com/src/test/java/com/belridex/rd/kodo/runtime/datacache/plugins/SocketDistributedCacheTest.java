package com.belridex.rd.kodo.runtime.datacache.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;

/**
 * Two caches on loopback ports: what one commits reaches the other.
 */
public class SocketDistributedCacheTest {

    @Test
    public void tcpCachesPassUpdatesAndRemovals() throws Exception {
        int portA = freePort(), portB = freePort();
        TCPCache a = new TCPCache();
        a.setPort(portA);
        a.setAddresses("127.0.0.1:" + portB);
        TCPCache b = new TCPCache();
        b.setPort(portB);
        b.setAddresses("127.0.0.1:" + portA);
        exchange(a, b);
    }

    @Test
    public void udpCachesPassUpdatesAndRemovals() throws Exception {
        int portA = freePort(), portB = freePort();
        UDPCache a = new UDPCache();
        a.setPort(portA);
        a.setAddresses("127.0.0.1:" + portB);
        UDPCache b = new UDPCache();
        b.setPort(portB);
        b.setAddresses("127.0.0.1:" + portA);
        exchange(a, b);
    }

    private static void exchange(SocketDistributedCache a, SocketDistributedCache b)
        throws Exception {
        a.endConfiguration();
        b.endConfiguration();
        try {
            b.put("oid1", "stale 1");
            b.put("oid2", "stale 2");
            b.put("oid3", "kept");

            // an update of oid1 and a removal of oid2 committed through a
            a.batchUpdate(Collections.EMPTY_MAP, Collections.singletonMap("oid1", "new 1"),
                Collections.singleton("oid2"), "commit");
            assertEquals("new 1", a.get("oid1"));

            for (int i = 0; i < 100 && (b.get("oid1") != null || b.get("oid2") != null); i++)
                Thread.sleep(50);
            assertNull(b.get("oid1"));
            assertNull(b.get("oid2"));
            assertEquals("kept", b.get("oid3"));
        } finally {
            a.close();
            b.close();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
