package kodo.jdbc.runtime;

import java.sql.SQLException;

import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.runtime.JDBCStoreManager;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;

/**
 * Returns the result of a {@link Select} when there is only one possible class
 * represented by a given result row.
 *
 */
public class SelectResultObjectProviderImpl
    extends AbstractSelectResultObjectProvider {

    private final ClassMapping _mapping;

    /**
     * Constructor.
     *
     * @param sel select that generated result
     * @param mapping the mapping that represents the result
     * @param store the manager to use to perform loading
     * @param fetch the fetch configuration to use to perform loading
     */
    public SelectResultObjectProviderImpl(Select sel, ClassMapping mapping,
        JDBCStoreManager store, JDBCFetchConfiguration fetch) {
        super(sel, store, fetch);
        _mapping = mapping;
    }

    /**
     * Every row is loaded with the one mapping given at construction; no per-row class choice is
     * made here.
     */
    public Object getResultObject() throws SQLException {
        return getStoreManager().load(_mapping, getFetchConfiguration(),
            getResult());
    }
}
