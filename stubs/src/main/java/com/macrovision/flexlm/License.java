/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * A floating licence for one feature, checked out of a licence server. The stand-in reaches no
 * server: every checkout is refused, and nothing is ever checked out.
 */
public class License {

    private final FeatureSpecifier _spec;
    private final String _server;
    private final VendorInfo _vendor;

    public License(FeatureSpecifier spec, String server, VendorInfo vendor,
        ConnectionDataAdapter data) throws FlexlmException {
        _spec = spec;
        _server = server;
        _vendor = vendor;
    }

    /**
     * Check out the given number of seats; refused always.
     */
    public void checkout(int count) throws FlexlmException {
        throw new FlexlmException("Checkout of " + count + " seat(s) of feature "
            + _spec.getName() + " " + _spec.getVersion() + " for vendor "
            + _vendor.getVendorName() + " refused: no licence server answers at "
            + _server + ".");
    }

    /**
     * The checked-out feature; refused, as nothing is checked out.
     */
    public Feature getFeature() throws FlexlmException {
        throw new FlexlmException("Feature " + _spec.getName() + " is not checked out.");
    }

    /**
     * Check the licence back in; refused, as nothing is checked out.
     */
    public void checkin() throws FlexlmException {
        throw new FlexlmException("Feature " + _spec.getName() + " is not checked out.");
    }
}
