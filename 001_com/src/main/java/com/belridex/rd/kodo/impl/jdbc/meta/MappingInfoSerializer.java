package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.meta.MetaDataSerializer;

/**
 * Serializer for mapping data held in
 * a {@link MappingInfoRepository}.
 */
public interface MappingInfoSerializer extends MetaDataSerializer {

    /**
     * Defines the repository holding the mapping data to serialize.
     */
    public MappingInfoRepository getRepository ();


    /**
     * Defines the repository holding the mapping data to serialize.
     */
    public void setRepository (MappingInfoRepository repos);

    /**
     * Clears the repository.
     */
    public void clear ();
}
