package com.belridex.rd.kodo.ee;

import javax.resource.cci.ResourceAdapterMetaData;

/**
 *  Meta data of the JDO connector. Its connections are persistence managers:
 *  no interactions or records are supported, and transactions are demarcated
 *  through the persistence manager or the container.<br />
 */
public class JDOConnectionFactoryMetaData
        implements ResourceAdapterMetaData {

    public String getAdapterVersion() {
        return "2.5.0";
    }

    public String getAdapterVendorName() {
        return "Belridex";
    }

    public String getAdapterName() {
        return "JDO Connector";
    }

    public String getAdapterShortDescription() {
        return "Persistence managers as connections of a J2EE connector";
    }

    public String getSpecVersion() {
        return "1.0";
    }

    public String[] getInteractionSpecsSupported() {
        return new String[0];
    }

    public boolean supportsExecuteWithInputAndOutputRecord() {
        return false;
    }

    public boolean supportsExecuteWithInputRecordOnly() {
        return false;
    }

    public boolean supportsLocalTransactionDemarcation() {
        return false;
    }
}
