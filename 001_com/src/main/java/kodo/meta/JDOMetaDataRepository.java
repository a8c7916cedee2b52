package kodo.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import kodo.util.ImplHelper;

/**
 * <p>The interface for metadata repository information.</p>
 *
 * @see com.belridex.rd.kodo.conf.JDOConfiguration
 */
public interface JDOMetaDataRepository
    extends ImplHelper.RegisterClassListener  {

    /**
     * The configuration source.
     */
    public JDOConfiguration getConfiguration ();

    /**
     * The configuration metadata parser.
     */
    public JDOMetaDataParser getParser ();

    /**
     * Set parser to use in resolution.
     */
    public void setParser (JDOMetaDataParser parser);

    /**
     * The metadata generator.
     */
    public JDOMetaDataGenerator getGenerator ();

    /**
     * Set generator to use in resolution.
     */
    public void setGenerator (JDOMetaDataGenerator generator);

    /**
     * A combination of flags specifying what to validate.
     */
    public int getValidate ();

    /**
     * Sets what to validate as a combination of flags.
     */
    public void setValidate (int validate);

    /**
     * Return metadata for the given class. This will make a best-
     * effort attempt for the class even in the case of superclasses
     * from different packages.
     *
     * @param type The type to find metadata for.
     * @param envLoader The classloader for types associated with the
     * context we are loading metadata for. This will NOT be used
     * for loading class metadata. Rather, it will be used for loading
     * instance-specific types already initialized with their classloader.
     * If the context is unknown, pass null to use the current thread's
     * context classloader.
     * @param mustExist Throw an exception if no metadata is found. If
     * false, null will be returned.
     */
    public ClassMetaData getMetaData (Class type,
        ClassLoader envLoader, boolean mustExist);

    /**
     * Return the embedded meta data for the given field that is the owner
     * of the embedding, or null if none.
     */
    public ClassMetaData getEmbeddedMetaData (ClassMetaData owner, int idx);

    /**
     * Return metadata for all registered classes from config files.
     */
    public ClassMetaData[] getMetaDatas ();

    /**
     * True if the given type has metadata defined in a configuration source.
     */
    public boolean hasMetaData (Class type);

    /**
     * Add metadata to the repository. This can be used to incrementally
     * expand the repository at runtime. If the metadata for this class is
     * already present in the repository, it is overridden.
     *
     * @param meta The metadata to set. Cannot be a non-persistent metadata,
     * but can be embedded metadata.
     */
    public void addMetaData (ClassMetaData meta);

    /**
     * Remove metadata from the repository associated with the given
     * metadata.
     *
     * @return true if this metadata was present
     */
    public boolean removeMetaData (ClassMetaData meta);

    /**
     * Remove metadata from the repository. This can be used to incrementally
     * shrink the repository at runtime. If no metadata for this class is
     * defined, the underlying repository is not affected.
     *
     * @return true if type was present
     */
    public boolean removeMetaData (Class type);

    /**
     * Return metadata for the given persistent object id.
     */
    public ClassMetaData getMetaData (Object oid,
        ClassLoader envLoader, boolean mustExist);

    /**
     * Return persistent metadata matching the given class.
     *
     * @param type The type to match.
     * @param assignable if true, will match subclasses and implementers
     * @param envLoader the classloader in the environment; we will only
     * resolve classes that are loadable from both this classloader and
     * our internal loader.
     * @param mustExist Throw an exception if no metadata is found. If
     * false, null will be returned.
     */
    public ClassMetaData[] getMetaDatas (Class type, boolean assignable,
        ClassLoader envLoader, boolean mustExist);

    /**
     * Clear all metadata.
     */
    public void clear ();
}
