/*
 * Holds the result of an authentication request: either an access token with its expiration, or an
 * error code, message and details. isOk looks only at the error code, so an instance built with
 * the token constructor is always ok, and one built with the error constructor is ok only if its
 * code is null. getIBMId reads the "id" claim from the token's payload segment.
 */
package ilog.odms.ide.ui.license;

import java.util.Base64;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class UserAuthentication {
	private String _accessToken;
	private Date _expiration;
	private Date _refreshTokenExpiration;
	private String _errorCode;
	private String _errorMessage;
	private String _errorDetails;
	
	public String getAccessToken() {
		return _accessToken;
	}
	
	public void setAccessToken(String accessToken) {
		this._accessToken = accessToken;
	}
	
	public Date getExpiration() {
		return _expiration;
	}
	
	public Date getRefreshTokenExpiration() {
		return _refreshTokenExpiration;
	}
	
	public String getErrorCode() {
		return _errorCode;
	}
	
	public String getErrorMessage() {
		return _errorMessage;
	}
	
	public String getErrorDetails() {
		return _errorDetails;
	}
	
	/**
	 * Success is defined solely by a null error code; the token and expiration are not checked.
	 */
	public boolean isOk() {
		if (_errorCode == null) {
			return true;
		}
		return false;
	}
	
	public UserAuthentication(String token, Date expiration) {
		_accessToken = token;
		_expiration = expiration;
	}
	
	public UserAuthentication(String errorCode, String errorMessage, String errorDetails) {
		_accessToken = null;
		_expiration = null;
		_errorCode = errorCode;
		_errorMessage = errorMessage;
		_errorDetails = errorDetails;
	}
		
	
	public String getIBMId() {
		if (_accessToken == null) {
			return null;
		}
		// The token is expected to have dot-separated segments; with fewer than two, parts[1]
		// throws ArrayIndexOutOfBoundsException.
		String[] parts = _accessToken.split("\\."); // split out the "parts" (header, payload and signature) //$NON-NLS-1$
		
		Base64.Decoder decoder = Base64.getDecoder();
		// The second segment is decoded with the basic Base64 decoder and read as JSON text in the
		// platform charset.
		String payloadJson = new String(decoder.decode(parts[1]));

		JSONParser parser = new JSONParser();
		try {			
			JSONObject jsonObject = (JSONObject) parser.parse(payloadJson);
			String ibmId = (String) jsonObject.get("id"); //$NON-NLS-1$
			return ibmId;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
