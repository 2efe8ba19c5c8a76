/*
 * Carries an HTTP status code, an error code string and a cause. The no-argument constructor means
 * success: status 200, EC_NONE and an empty cause.
 */
package com.pt.ws;

import java.io.Serializable;

/**
 * The error response
 *
 */
public class PtError implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Same value as the default of error, so a default PtError counts as EC_OK.
	 */
	public static final String EC_OK = "EC_NONE";
	public static final String EC_NOT_FOUND = "EC_NOT_FOUND";
	public static final String EC_DUPLICATE = "EC_DUPLICATE_ENTITY";
	public static final String EC_CONSTRAINT_NOT_MET = "EC_CONSTRAINT_NOT_MET";
	public static final String EC_NOT_AUTHORIZED = "EC_NOT_AUTHORIZED";
	public static final String EC_INVALID_PARAM = "EC_INVALID_PARAM";
	public static final String EC_INVALID_STATE = "EC_INAVLID_STATE";
	public static final String EC_FAIL = "EC_FAIL";

	public Integer statusCode;
	public String error = "EC_NONE";
	public String cause = "";

	public PtError() {
		statusCode = 200;
	}

	public PtError(Integer code, String err, String c) {
		statusCode = code;
		error = err;
		cause = c;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// new PtError(400, EC_FAIL, "No Device info!") prints "SC=400,EC_FAIL,Cause=No Device
		// info!"; a null cause leaves the Cause part out.
		sb.append("SC=").append(statusCode).append(",").append(error);
		if(cause != null)
			sb.append(",Cause=").append(cause);
		return sb.toString();
	}
}
