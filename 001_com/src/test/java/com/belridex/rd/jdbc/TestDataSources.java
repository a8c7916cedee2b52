package com.belridex.rd.jdbc;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;

import java.io.InputStream;
import java.util.Properties;

/**
 * Builds data sources and configurations for the tests from
 * jdbc-test.properties beside this class; system properties of the same
 * names override it.
 */
public class TestDataSources {

    static String get(String key) {
        Properties props = new Properties();
        try (InputStream in = TestDataSources.class
            .getResourceAsStream("jdbc-test.properties")) {
            props.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return System.getProperty(key, props.getProperty(key));
    }

    /**
     * A data source over the test database.
     */
    static DataSourceImpl newDataSource(ConnectionPool pool) {
        DataSourceImpl ds = new DataSourceImpl();
        ds.setDriverClassName(get("jdbc.test.driver"));
        ds.setConnectionURL(get("jdbc.test.url"));
        ds.setConnectionUserName(get("jdbc.test.user"));
        ds.setConnectionPassword(get("jdbc.test.password"));
        ds.setConnectionPool(pool);
        return ds;
    }

    /**
     * A configuration over the test database.
     */
    public static SimpleJDBCConfiguration newConfiguration() {
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration();
        conf.setConnectionDriverName(get("jdbc.test.driver"));
        conf.setConnectionURL(get("jdbc.test.url"));
        conf.setConnectionUserName(get("jdbc.test.user"));
        conf.setConnectionPassword(get("jdbc.test.password"));
        return conf;
    }
}
