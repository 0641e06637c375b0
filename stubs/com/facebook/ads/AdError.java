// Stand-in for Facebook Audience Network's AdError: the code and message of a failed load.
package com.facebook.ads;

public class AdError {
	/** The code a load reports when the placement id is empty. */
	static final int INTERNAL_ERROR_CODE = 2001;

	private final int m_errorCode;
	private final String m_errorMessage;

	public AdError(int errorCode, String errorMessage) {
		m_errorCode = errorCode;
		m_errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}
}
