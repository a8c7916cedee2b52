/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

import java.security.PublicKey;

/**
 * The vendor's settings: its name as the server knows it, its keys and seeds.
 */
public abstract class VendorInfo {

    public VendorInfo() throws FlexlmException {
    }

    public abstract String getVendorName();

    /**
     * The vendor's public key for the given signature version, or null.
     */
    public abstract PublicKey getPublicKey(int version);

    public abstract int[] getEncryptionSeeds();

    public abstract int[] getVendorKeys();

    public abstract int[] getCroKeys();

    public abstract int getDefaultStrength();
}
