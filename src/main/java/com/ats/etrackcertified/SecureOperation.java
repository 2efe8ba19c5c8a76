/*
 * Static helpers that show or hide views according to the secure-operation flag stored in
 * preferences, check a typed password against the stored encrypted one, and read or write that
 * flag behind the process-wide allowSecureOperation switch. The visibility helpers read the stored
 * flag directly and do not consult allowSecureOperation; only getSecureEnabled, setSecureEnabled
 * and logoutSecureEnabled use the switch.
 */
package com.ats.etrackcertified;

import android.view.View;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.SimpleCrypto;

public class SecureOperation {
    /**
     * When false, getSecureEnabled reports false and setSecureEnabled stores false whatever value
     * is requested.
     */
    public static boolean allowSecureOperation = true;
	/**
	 * Protected, so code outside the package can create instances only through subclasses; every
	 * member is static.
	 */
	protected SecureOperation() {	}
	
	static public void ifEnabledSetInvisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View myView) {
		if(pETrackMobileSharedPreferences.getSecureOperationEnabled()) {
			myView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * With the flag off, the views keep whatever visibility they had; with it on, the single-view
	 * overload reads the flag again for each view.
	 */
	static public void ifEnabledSetInvisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View [] myViews) {
		if(pETrackMobileSharedPreferences.getSecureOperationEnabled()) {
			for(View myView:myViews){
				ifEnabledSetInvisible(pETrackMobileSharedPreferences, myView);
			}
		}
	}
	
	static public void ifEnabledSetVisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View myView) {
		if(pETrackMobileSharedPreferences.getSecureOperationEnabled()) {
			myView.setVisibility(View.VISIBLE);
		}
	}
	
	static public void ifEnabledSetVisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View [] myViews) {
		if(pETrackMobileSharedPreferences.getSecureOperationEnabled()) {
			for(View myView:myViews){
				ifEnabledSetVisible(pETrackMobileSharedPreferences, myView);
			}
		}
	}
	
	/**
	 * Unlike the ifEnabledSet variants, this always assigns a visibility, so the view becomes
	 * visible again once the flag is cleared.
	 */
	static public void ifEnabledSetInvisibleOrVisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View myView) {
		if(pETrackMobileSharedPreferences.getSecureOperationEnabled()) {
			myView.setVisibility(View.INVISIBLE);
		}
		else {
			myView.setVisibility(View.VISIBLE);
		}
	}
	
	static public void ifEnabledSetInvisibleOrVisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View [] myViews) {
		for(View myView:myViews){
			ifEnabledSetInvisibleOrVisible(pETrackMobileSharedPreferences, myView);
		}
	}
	
	static public void ifEnabledSetVisibleOrInvisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View myView) {
		if(pETrackMobileSharedPreferences.getSecureOperationEnabled()) {
			myView.setVisibility(View.VISIBLE);
		}
		else {
			myView.setVisibility(View.INVISIBLE);
		}
	}
	
	static public void ifEnabledSetVisibleOrInvisible(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, View [] myViews) {
		for(View myView:myViews){
			ifEnabledSetVisibleOrInvisible(pETrackMobileSharedPreferences, myView);
		}
	}
	
	/**
	 * Any exception, such as a null pPassword or a failed decryption, is caught and gives false; a
	 * match needs the decrypted text to equal pPassword exactly, case included.
	 */
	static public boolean validateSecurePassword(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences,  String pPassword) {
		boolean myReturn = false;
		try {
			String myEncryptedPassword = pETrackMobileSharedPreferences.currentUserEncryptedPasswordGet();
			String mDeCryptPW = SimpleCrypto.Decrypt(myEncryptedPassword);
			if(pPassword.compareTo(mDeCryptPW) == 0){
				myReturn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myReturn;
	}
	
	
	static public boolean getSecureEnabled(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences) {
		return (allowSecureOperation ? pETrackMobileSharedPreferences.getSecureOperationEnabled() : false);
	}
	
	static public void setSecureEnabled(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences, boolean pEnabled) {
		if(allowSecureOperation) {
			pETrackMobileSharedPreferences.setSecureOperationEnabled(pEnabled);
		}
		else {
			pETrackMobileSharedPreferences.setSecureOperationEnabled(false);
		}
	}
	
	/**
	 * Both branches store false, so logging out always clears the stored flag.
	 */
	static public void logoutSecureEnabled(ETrackCertifiedSharedPreferences pETrackMobileSharedPreferences) {
		if(allowSecureOperation) {
			setSecureEnabled(pETrackMobileSharedPreferences, false);
		}
		else {
			setSecureEnabled(pETrackMobileSharedPreferences, false);
		}
	}
	
	
	
	
	
	
}
