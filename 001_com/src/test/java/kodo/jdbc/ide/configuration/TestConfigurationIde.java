package kodo.jdbc.ide.configuration;

import com.belridex.ide.Ide;
import com.belridex.rd.conf.Configuration;
import com.belridex.rd.conf.SimpleConfiguration;

/**
 * ConfigurationIde editing a small configuration of two options, a
 * string and a number, so the tests do not wait for the configuration
 * the IDE names in its messages.
 */
class TestConfigurationIde
    extends ConfigurationIde {

    static final String URL = "javax.jdo.option.ConnectionURL";
    static final String BATCH = "com.belridex.kodo.FetchBatchSize";

    protected Configuration newConfiguration() {
        return new TestConfiguration();
    }

    /**
     * Start the IDE as its main does.
     */
    static void start(String[] args) {
        Ide.main(new TestConfigurationIde(), args);
    }

    private static class TestConfiguration
        extends SimpleConfiguration {

        TestConfiguration() {
            super(false);
            addValue(URL, Configuration.class, (String) null, "config-connecting", false);
            addValue(BATCH, Configuration.class, 10, "config-optimization", true);
            loadDefaults();
        }
    }
}
