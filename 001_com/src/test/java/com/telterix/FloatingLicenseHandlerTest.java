package com.telterix;

import static org.junit.Assert.fail;

import org.junit.Test;

import com.macrovision.flexlm.FlexlmException;

public class FloatingLicenseHandlerTest {

    @Test
    public void checkoutIsRefused() throws FlexlmException {
        FloatingLicenseHandler handler = new FloatingLicenseHandler("27000@127.0.0.1", false);
        try {
            handler.checkout();
            fail("checkout granted");
        } catch (FlexlmException fe) {
        }
    }
}
