package kodo.jdbc.meta;

import kodo.util.UserException;

import serp.util.Localizer;

/**
 * Helpers for field mappings.
 */
public class Mappings {

    /**
     * Return the exception to throw for an invalid mapping: the message of
     * the given key in the localizer of the package of the given class,
     * with the mapping as its argument.
     */
    public static UserException invalidMapping(String key, Object mapping,
        Class cls) {
        return new UserException(Localizer.forPackage(cls).get(key, mapping),
            mapping);
    }
}
