package kodo.jdbc.runtime;

/**
 * The settings of a fetch that the field mappings taking one pass along
 * to their selects and loads. No setting is read yet: the mappings load
 * the same way whatever configuration, or none, they are given.
 */
public interface JDBCFetchConfiguration {
}
