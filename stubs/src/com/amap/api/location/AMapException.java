/* Stand-in for the AMap location SDK's AMapException: the outcome of a weather request. */
package com.amap.api.location;

/** Error code 0 means success; any other code comes with a message saying what failed. */
public class AMapException extends Exception {
	private final int errorCode;

	public AMapException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
