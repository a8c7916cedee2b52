package com.belridex.rd.kodo.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;

import javax.jdo.spi.RegisterClassListener;

/**
 * Metadata repository contract.
 *
 */
public interface JDOMetaDataRepository
    extends RegisterClassListener
{
    /**
     * Validation flags of {@link #setValidate}: none.
     */
    public static final int VALIDATE_NONE = 0;

    /**
     * Resolving metadata fails on a class it names that does not load;
     * without this flag the name is passed over.
     */
    public static final int VALIDATE_RESOLVE = 1;

    /**
     * Parsing fails on a field the class lacks or an invalid attribute
     * value; without this flag they are logged and left out.
     */
    public static final int VALIDATE_PARSE = 2;

    /**
     * The validation flags, {@link #VALIDATE_RESOLVE} and
     * {@link #VALIDATE_PARSE} unless set.
     */
    public int getValidate();

    /**
     * Set what to validate as a combination of flags.
     */
    public void setValidate(int validate);

    /**
     * The configuration that owns this repository.
     */
    public JDOConfiguration getConfiguration();

    /**
     * Return the parser used to load metadata.
     */
    public JDOMetaDataParser getParser();

    /**
     * Set the parser to use to load metadata.
     */
    public void setParser(JDOMetaDataParser parser);

    /**
     * Return the generator for metadata from an arbitrary class.
     */
    public JDOMetaDataGenerator getGenerator();

    /**
     * Set the generator for metadata from an arbitrary class.
     */
    public void setGenerator(JDOMetaDataGenerator gen);

    /**
     * Return the metadata for the given class.
     *
     * @param cls the class or interface whose metadata we want
     * @param envLoader the environmental ClassLoader to use
     * @param mustExist whether the metadata must exist
     */
    public ClassMetaData getMetaData(Class cls, ClassLoader envLoader,
        boolean mustExist);

    /**
     * Return an embedded metadata for the given field.
     *
     * @param owner class containing the embedded field
     * @param fieldIndex index of the embedded field
     */
    public ClassMetaData getEmbeddedMetaData(ClassMetaData owner,
        int fieldIndex);

    /**
     * Return all currently-loaded metadata.
     */
    public ClassMetaData[] getMetaDatas();

    /**
     * Return true if there is a metadata for the given class.
     */
    public boolean hasMetaData(Class cls);

    /**
     * Add a metadata.
     */
    public void addMetaData(ClassMetaData meta);

    /**
     * Remove the specified metadata.
     *
     * @return true if successful
     */
    public boolean removeMetaData(ClassMetaData meta);

    /**
     * Remove the metadata for the specified class.
     *
     * @return true if successful
     */
    public boolean removeMetaData(Class cls);

    /**
     * Return the metadata for the given instance.
     *
     * @param pc an instance of a persistence-capable class
     * @param envLoader the environmental ClassLoader to use
     * @param mustExist whether the metadata must exist
     */
    public ClassMetaData getMetaData(Object pc, ClassLoader envLoader,
        boolean mustExist);

    /**
     * Clear all loaded metadata.
     */
    public void clear();
}
