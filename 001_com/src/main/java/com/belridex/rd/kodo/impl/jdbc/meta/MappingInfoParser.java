package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.meta.MetaDataParser;

/**
 * Parser used for parsing mapping data and storing it in
 * a {@link MappingInfoRepository}.
 */
public interface MappingInfoParser extends MetaDataParser {

    /**
     * Defines the repository up into which mapping data is placed when parsing.
     */
    public MappingInfoRepository getRepository ();


    /**
     * Defines the repository up into which mapping data is placed when parsing.
     */
    public void setRepository (MappingInfoRepository repos);

}
