/*
 * Wraps a billing response code with a readable message built from BillingHelper's description of
 * that code, optionally prefixed by a caller's message. Callers can check success, get a string or
 * JSON form, or make a copy.
 */
package com.zalnero.copra.googleplay.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingResult {
    int mResponse;
    String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        // A null, empty or whitespace-only message falls back to the code's description alone;
        // otherwise "timeout" with code 0 becomes "timeout (response: " plus the description of 0
        // plus ")".
        if (message == null || message.trim().length() == 0 ) {
            mMessage = BillingHelper.getResponseDesc(response);
        }
        else {
            mMessage = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() {
        // 0 is the billing OK response code
        return mResponse == 0;
    }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
    
    public JSONObject toJson () {
    	JSONObject o = new JSONObject();
    	try {
			o.put("__class__", "IabResult");
        	o.put("response", mResponse);
        	o.put("message", mMessage);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the caller gets null, not a partly filled object.
			o = null;
		}
    	return o;
    }
    
    @Override
    public BillingResult clone () {
    	// The message already holds the description, so it is copied rather than passed in again.
    	BillingResult copy = new BillingResult( this.mResponse, null );
    	copy.mMessage = this.mMessage;
    	return copy;
    }
}
