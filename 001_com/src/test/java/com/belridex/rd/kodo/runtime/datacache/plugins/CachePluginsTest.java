package com.belridex.rd.kodo.runtime.datacache.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import com.ads.axiom.datastore.db.TClientregistry;
import com.ads.axiom.datastore.db.TClientregistryId;
import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.util.ObjectIds;
import com.belridex.rd.kodo.runtime.datacache.DataCache;

/**
 * The cache plug-ins: two caches on loopback ports pass what one commits to the other.
 */
public class CachePluginsTest {

    @Test
    public void tcpCachesPassUpdatesAndRemovals() throws Exception {
        exchange(TCPCache.class.getName());
    }

    @Test
    public void udpCachesPassUpdatesAndRemovals() throws Exception {
        exchange(UDPCache.class.getName());
    }

    /**
     * The ids of persistent types pass: an application id of 002_db and a datastore id.
     */
    @Test
    public void cachesPassTheIdsOfPersistentTypes() throws Exception {
        exchange(TCPCache.class.getName(), new TClientregistryId("web1::8080"),
            new ObjectIds.Id(7, TClientregistry.class), new TClientregistryId("web2::8080"));
    }

    /**
     * A packet holding a class that is no object id is refused as a whole; the next one is
     * applied.
     */
    @Test
    public void packetOfAnotherClassIsRefused() throws Exception {
        DataCache[] caches = pair(TCPCache.class.getName());
        try {
            caches[1].put(new Date(0), "kept");
            caches[1].put("oid1", "stale 1");
            caches[0].batchUpdate(null, null, Collections.singleton(new Date(0)), "commit");
            caches[0].batchUpdate(null, null, Collections.singleton("oid1"), "commit");
            for (int i = 0; i < 100 && caches[1].get("oid1") != null; i++)
                Thread.sleep(50);
            assertNull(caches[1].get("oid1"));
            assertEquals("kept", caches[1].get(new Date(0)));
        } finally {
            caches[0].close();
            caches[1].close();
        }
    }

    /**
     * Two caches of the given class pass what one commits to the other.
     */
    private static void exchange(String cls) throws Exception {
        exchange(cls, "oid1", "oid2", "oid3");
    }

    private static void exchange(String cls, Object oid1, Object oid2, Object oid3)
        throws Exception {
        DataCache[] caches = pair(cls);
        DataCache a = caches[0], b = caches[1];
        try {
            b.put(oid1, "stale 1");
            b.put(oid2, "stale 2");
            b.put(oid3, "kept");

            // an update of oid1 and a removal of oid2 committed through a
            a.batchUpdate(Collections.EMPTY_MAP, Collections.singletonMap(oid1, "new 1"),
                Collections.singleton(oid2), "commit");
            assertEquals("new 1", a.get(oid1));

            for (int i = 0; i < 100 && (b.get(oid1) != null || b.get(oid2) != null); i++)
                Thread.sleep(50);
            assertNull(b.get(oid1));
            assertNull(b.get(oid2));
            assertEquals("kept", b.get(oid3));
        } finally {
            a.close();
            b.close();
        }
    }

    /**
     * Two caches of the given class as the configuration makes its data cache, each listening
     * on its own port and sending to the other's.
     */
    private static DataCache[] pair(String cls) throws Exception {
        int portA = freePort(), portB = freePort();
        return new DataCache[] {
            (DataCache) Configurations.createInstance(cls,
                "Port=" + portA + ", Addresses=127.0.0.1:" + portB, null),
            (DataCache) Configurations.createInstance(cls,
                "Port=" + portB + ", Addresses=127.0.0.1:" + portA, null) };
    }

    @Test
    public void tangosolCacheAppliesCommits() {
        DataCache cache = (DataCache) Configurations.createInstance(
            TangosolCache.class.getName(), null);
        cache.put("oid1", "one");
        cache.put("oid2", "two");
        cache.batchUpdate(Collections.singletonMap("oid3", "three"),
            Collections.singletonMap("oid1", "new one"), Collections.singleton("oid2"), "commit");
        assertEquals("new one", cache.get("oid1"));
        assertNull(cache.get("oid2"));
        assertEquals("three", cache.get("oid3"));
        cache.close();
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
