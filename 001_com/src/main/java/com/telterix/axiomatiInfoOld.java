package com.telterix;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Same vendor name as axiomatiInfo but a different key per version. FloatingLicenseHandler uses
 * this class when old is true.
 */
public class axiomatiInfoOld extends VendorInfo implements FlexlmConstants {

	public axiomatiInfoOld() throws FlexlmException {

	}

	/**
	 * Return the vendor name (as known by FlexLM)
	 */
	public String getVendorName() {
		return "AXIOMATI";
	}

	@Override
	public PublicKey getPublicKey(int version) {
		
		// Only versions 2, 3 and 4 have keys. Every other version returns null.
		switch (version) {
		case 2:
			return new FlexlmPublicKey(getVendorName(),
					"44A8DF3D02534EC56C87B17096357492");
		case 3:
			return new FlexlmPublicKey(getVendorName(),
					"43ABEC14C9E9FF29610C4E5AE82057C2B71DF362179B");

		case 4:
			return new FlexlmPublicKey(getVendorName(),
					"43D7AF0D30EDE30D406DBAAA931017190CEAC2F5FBD94621872ADD61215E4B");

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
