package com.belridex.rd.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import serp.util.Options;

public class ConfigurationTest {

    /**
     * Registers its options as the JDO configuration does, and reads its product defaults from
     * conftest.properties.
     */
    static class TestConfiguration extends SimpleConfiguration {
        final StringValue url;
        final StringValue user;
        final BooleanValue optimistic;
        final IntValue threshold;
        final IntValue batchSize;
        final ClassValue driver;

        TestConfiguration() {
            super(false);
            url = addValue("javax.jdo.option.ConnectionURL", Configuration.class,
                (String) null, "config-connecting", false);
            user = addValue("javax.jdo.option.ConnectionUserName", Configuration.class,
                null, "config-connecting", false);
            optimistic = addValue("javax.jdo.option.Optimistic", Configuration.class, true,
                "config-jdo", false);
            threshold = addValue("com.belridex.kodo.FetchThreshold", Configuration.class, 30,
                "config-optimization", true);
            batchSize = addValue("com.belridex.kodo.FetchBatchSize", Configuration.class, 10,
                "config-optimization", true);
            driver = addValue("javax.jdo.option.ConnectionDriverName", Configuration.class,
                (Class) null, new String[] { "" }, "config-connecting", false);
            loadDefaults();
        }

        protected String getProductName() {
            return "conftest";
        }
    }

    /**
     * A plug-in with bean properties, told when its configuration ends.
     */
    public static class Plugin implements Configurable {
        int size;
        String name;
        boolean ended;

        public void setSize(int size) {
            this.size = size;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void startConfiguration() {
        }

        public void endConfiguration() {
            ended = true;
        }
    }

    @Test
    public void answersSetValuesAndDefaultsAndRefusesChangesOnceFrozen() {
        TestConfiguration conf = new TestConfiguration();
        Properties props = new Properties();
        props.setProperty("javax.jdo.option.ConnectionURL", "jdbc:mariadb://127.0.0.1/test");
        props.setProperty("javax.jdo.option.Optimistic", "false");
        props.setProperty("javax.jdo.option.ConnectionDriverName", "org.mariadb.jdbc.Driver");
        props.setProperty("unknown.Key", "x");
        conf.fromProperties(props);

        assertEquals("jdbc:mariadb://127.0.0.1/test", conf.url.get());
        assertFalse(conf.optimistic.get());
        assertEquals("org.mariadb.jdbc.Driver", conf.driver.get());
        assertNull(conf.user.get());
        assertEquals(10, conf.batchSize.get());
        // from conftest.properties, over the registered default of 30
        assertEquals(50, conf.threshold.get());
        assertEquals("jdbc:mariadb://127.0.0.1/test",
            conf.toProperties().getProperty("javax.jdo.option.ConnectionURL"));

        conf.setFrozen(true);
        try {
            conf.fromProperties(props);
            fail("frozen configuration changed");
        } catch (IllegalStateException ise) {
        }
    }

    @Test
    public void configurationsWithTheSamePropertiesAreEqual() {
        TestConfiguration a = new TestConfiguration();
        TestConfiguration b = new TestConfiguration();
        a.url.set("jdbc:x");
        b.fromProperties(a.toProperties());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.batchSize.set(11);
        assertFalse(a.equals(b));
    }

    @Test
    public void populateConfigurationAppliesCommandLineOptions() throws Exception {
        File file = File.createTempFile("conf", ".properties");
        file.deleteOnExit();
        Properties props = new Properties();
        props.setProperty("javax.jdo.option.ConnectionURL", "jdbc:from-file");
        props.setProperty("com.belridex.kodo.FetchBatchSize", "5");
        FileOutputStream out = new FileOutputStream(file);
        props.store(out, null);
        out.close();

        Options opts = new Options();
        String[] rest = opts.setFromCmdLine(new String[] { "-properties", file.getPath(),
            "-connectionUserName", "root", "query", "-javax.jdo.option.Optimistic", "false",
            "Person" });
        assertEquals(Arrays.asList(new String[] { "query", "Person" }), Arrays.asList(rest));

        TestConfiguration conf = new TestConfiguration();
        Configurations.populateConfiguration(conf, opts);
        assertEquals("jdbc:from-file", conf.url.get());
        assertEquals(5, conf.batchSize.get());
        assertEquals("root", conf.user.get());
        assertFalse(conf.optimistic.get());

        opts.setFromCmdLine(new String[] { "-NoSuchOption", "1" });
        try {
            Configurations.populateConfiguration(conf, opts);
            fail("unknown option accepted");
        } catch (IllegalArgumentException iae) {
        }
    }

    @Test
    public void createInstanceSetsPluginProperties() {
        Plugin plugin = (Plugin) Configurations.createInstance(Plugin.class.getName(),
            "Size=100, name=main", getClass().getClassLoader());
        assertEquals(100, plugin.size);
        assertEquals("main", plugin.name);
        assertTrue(plugin.ended);
        assertNull(Configurations.createInstance(null, "Size=1", null));

        try {
            Configurations.createInstance(Plugin.class.getName(), "Colour=red", null);
            fail("unknown plug-in property accepted");
        } catch (IllegalArgumentException iae) {
        }
    }
}
