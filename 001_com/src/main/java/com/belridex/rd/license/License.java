package com.belridex.rd.license;

import serp.util.Localizer;

/**
 * The licence a configuration was given by its key. No key format exists for this product, so no
 * key is valid: the licence grants no capability and counts as expired, and both checks refuse.
 */
public class License
{
    private static final Localizer _loc = Localizer.forPackage(License.class);

    private final String _key;
    private final SimpleCapabilities _capabilities;

    public License(String key, SimpleCapabilities capabilities)
    {
        _key = (key == null || key.trim().length() == 0) ? null : key.trim();
        _capabilities = capabilities;
    }

    /**
     * @throws LicenseException always, as no key is valid
     */
    public void assertNotExpired()
    {
        throw new LicenseException(invalid());
    }

    /**
     * @throws LicenseException always, as no key grants any capability
     */
    public void assertCapabilities(int capabilities)
    {
        throw new LicenseException(_loc.get("no-capabilities",
            _capabilities.getCapabilityNames(capabilities), invalid()));
    }

    private String invalid()
    {
        return (_key == null) ? _loc.get("no-key") : _loc.get("bad-key", _key);
    }

    public String toString()
    {
        return (_key == null) ? _loc.get("license-none") : _loc.get("license-invalid", _key);
    }
}
