package com.telterix;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Vendor settings used when FloatingLicenseHandler is built with old set to false. The public key
 * depends on the signature version.
 */
public class axiomatiInfo extends VendorInfo implements FlexlmConstants {
	
	public axiomatiInfo() throws FlexlmException {

	}
	
	/** 
	 * Return the vendor name (as known by FlexLM)
	 */
	public String getVendorName() {
		return "AXIOMATI";
	}

	public PublicKey getPublicKey(int version) {
		
		// Versions 2 to 4 each have their own key. Any other version gets null.
		switch (version) {
		case 2:			
			return new FlexlmPublicKey(getVendorName(), "43A816C8A870E60BB2FFC33AEFC59096");
	
		case 3:			
			return new FlexlmPublicKey(getVendorName(), "43AFFD67A32BA3759E6AA41F18BA4466CDF5331D7DE9");
			
		case 4:			
			return new FlexlmPublicKey(getVendorName(), "431B98AAE638A8DEAF8C341079345C7BE24EE0BAE349977549541D24EBB495");
			
		default:
			return null;
		}
	}


	public int[] getEncryptionSeeds() {
		return new int[] { 0x00000000, 0x00000000 };
	}


	public int[] getVendorKeys() {
		return new int[] { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };		
	}


	public int[] getCroKeys() {
		return new int[] { 0x00000000, 0x00000000 };
	}

	public int getDefaultStrength() {
		return 3;
	}
}
