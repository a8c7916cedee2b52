package com.belridex.rd.jdbc;

import java.io.InputStream;
import java.util.Properties;

/**
 * Builds data sources for the tests from jdbc-test.properties beside this
 * class; system properties of the same names override it.
 */
class TestDataSources {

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
}
