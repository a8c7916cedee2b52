package com.belridex.rd.license;

import static org.junit.Assert.fail;

import org.junit.Test;

import com.belridex.rd.kodo.conf.JDOCapabilities;

public class LicenseTest {

    @Test
    public void refusesNullAndMadeUpKeys() {
        String[] keys = { null, "ABCD-1234-EFGH-5678" };
        for (int i = 0; i < keys.length; i++) {
            License lic = new License(keys[i], new JDOCapabilities());
            try {
                lic.assertNotExpired();
                fail("key accepted: " + keys[i]);
            } catch (LicenseException le) {
            }
            try {
                lic.assertCapabilities(JDOCapabilities.CAPABILITY_DEVELOPER);
                fail("capability granted to key: " + keys[i]);
            } catch (LicenseException le) {
            }
        }
    }
}
