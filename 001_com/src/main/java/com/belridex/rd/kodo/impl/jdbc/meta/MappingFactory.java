package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

/**
 * Defines the methods that a {@link MappingRepository} will use to
 * load or store the class and field mappings.
 */
public interface MappingFactory {

    /**
     * Return true if all mappings must be loaded and stored in a single
     * operation, or false if the repository can request individual mappings
     * and defer the storage.
     */
    public boolean isSingleOperation();

    ///////////////////
    // Generic mapping
    ///////////////////

    /**
     * Allows the MapppingFactory to access configuration parameters.
     */
    void setConfiguration(JDBCConfiguration cfg);

    /**
     * Read an individual mapping.
     *
     * @param meta the metadata for the class
     * @param mappingInfos the mappinginfos -- the factory should
     * get its information for this class from here
     */
    void readMapping(ClassMetaData meta, MappingInfoRepository mappingInfos);

    /**
     * Store the given complete set of mappings.
     *
     * @param mappingInfos access to raw mapping information
     * @param metas the metadata to store 
     */
    void storeMappings(MappingInfoRepository mappingInfos, 
        JDOMetaDataRepository metas);

    /**
     * Drop the tables, sequences, etc associated with the given classes.
     *
     * @return true if the operation succeeded
     */
    boolean dropMappings(ClassMetaData[] metas);

    /**
     * Drop and recreate the tables and metadata associated with the given 
     * classes.
     *
     * @return true if the operation succeeded
     */
    boolean revertMappings(ClassMetaData[] metas);

    ////////////////////////////////
    // Methods for defining mappings
    ////////////////////////////////

    /**
     * Return an array of all available class mapping strategies.
     */
    ClassMapping[] getAvailableClassMappings();

    /**
     * Return an array of all available class version strategies.
     */
    VersionIndicator[] getAvailableVersionIndicators();

    /**
     * Return an array of all available class discriminator strategies.
     */
    ClassIndicator[] getAvailableClassIndicators();

    /**
     * Return an array of all available field mapping strategies.
     */
    FieldMapping[] getAvailableFieldMappings();
}
