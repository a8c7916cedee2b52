package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.FieldMetaData;

/**
 * Supplies class and field mappings to a {@link MappingRepository}.
 */
interface MappingProvider {

    /**
     * Return a {@link ClassMapping} for the given type.
     *
     * @param parent a {@link ClassMapping} that will become the superclass
     * mapping.
     */
    public ClassMapping getMapping(MappingRepository repos, ClassMetaData meta,
	ClassMappingInfo info, ClassMapping parent);

    /**
     * Initialize the given {@link ClassMapping}.
     */
    public boolean initialize(MappingRepository repos, ClassMapping mapping,
	ClassMappingInfo info);

    /**
     * Return a {@link FieldMapping} for the given field and class.
     */
    public FieldMapping getFieldMapping(MappingRepository repos, 
        FieldMetaData meta, ClassMapping mapping, FieldMappingInfo info);
}
