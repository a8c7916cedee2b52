/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm.misc;

import java.math.BigInteger;
import java.security.PublicKey;

/**
 * A vendor's public key given as hexadecimal digits.
 */
public class FlexlmPublicKey implements PublicKey {

    private final String _vendor;
    private final byte[] _key;

    public FlexlmPublicKey(String vendor, String hex) {
        _vendor = vendor;
        byte[] bytes = new BigInteger(hex, 16).toByteArray();
        int len = (hex.length() + 1) / 2;
        _key = new byte[len];
        int from = Math.max(0, bytes.length - len);
        System.arraycopy(bytes, from, _key, len - (bytes.length - from), bytes.length - from);
    }

    public String getVendorName() {
        return _vendor;
    }

    public String getAlgorithm() {
        return "FLEXLM";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return (byte[]) _key.clone();
    }
}
