package com.belridex.ide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void propertyKeptAcrossInstancesOnOneFolder() throws Exception {
        Storage.initialize(_dir.getRoot());
        Storage first = Storage.forClass(StorageTest.class);
        first.setProperty("top-divider", "200");
        first.setProperty("gone", "x");
        first.setProperty("gone", null);

        Storage second = Storage.forClass(StorageTest.class);
        assertEquals("200", second.getProperty("top-divider"));
        assertEquals(200, second.getIntProperty("top-divider", 0));
        assertNull(second.getProperty("gone"));
        assertNull(Storage.forClass(Storage.class).getProperty("top-divider"));

        // an instance made before another's change keeps that change when it saves its own
        first.addArrayProperty("recent", "a.properties");
        second.setProperty("bottom-divider", "80");
        assertEquals("[a.properties]", java.util.Arrays.asList(Storage.forClass
            (StorageTest.class).getArrayProperty("recent")).toString());
    }
}
