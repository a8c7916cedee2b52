package com.telterix;

import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.VendorInfo;

/**
 * Checks one "dfss" feature out of a license server and back in. The constructor always sets lic
 * or throws, so the null guards only matter if that changes.
 */
public class FloatingLicenseHandler implements FlexlmConstants {

	private License lic = null;
	
	public FloatingLicenseHandler(String serverInfo, boolean old) throws FlexlmException {
		VendorInfo vInfo = getVendorInfo(old);
		FeatureSpecifier fs = new FeatureSpecifier("dfss", "1.0");
		// Zero timings with manual set to true, so this worker never subscribes to reconnect
		// events and sends beats only through sendHeartbeat.
		HeartbeatWorker worker = new HeartbeatWorker(0, 0, 0, true);
		
		System.out.println("Connecting license server>> " + serverInfo);
		lic = new License(fs, serverInfo, vInfo, worker);		
	}
	
	public void checkout() throws FlexlmException {
		if (lic == null) return;
		
		lic.checkout(1);
		Feature feat = lic.getFeature();
		String vs = feat.getVendorString();
		System.out.println("dfss checked out (VS: " + vs + ")");
	}
	
	public void checkin() throws FlexlmException {
		if (lic == null) return;
		lic.checkin();
	}
	
	private VendorInfo getVendorInfo(boolean old) {
		VendorInfo vInfo = null;	
		
		try {						
			if (old) 				
				vInfo = new axiomatiInfoOld();
			else 
				vInfo = new axiomatiInfo();	
			
		} catch (FlexlmException e) {
			// Only the message is kept, not the original exception as a cause.
			throw new RuntimeException(e.getMessage());
		}
		return vInfo;
	}
	
}
