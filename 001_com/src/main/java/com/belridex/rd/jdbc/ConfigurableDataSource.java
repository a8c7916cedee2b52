package com.belridex.rd.jdbc;

import javax.sql.DataSource;

/**
 * Base of the data source wrappers whose settings are bean properties
 * (e.g. {@link PSCacheDataSource#setMaxCachedStatements}), so that they can
 * be set from a configuration's property string.
 */
public class ConfigurableDataSource
    extends DelegatingDataSource {

    public ConfigurableDataSource(DataSource ds) {
        super(ds);
    }
}
