/*
 * Response with a public response_params holding a mobileuiConfig string, and request_id kept as a
 * string.
 */
package com.ixrenix.quarora.httpresponse;

import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;

public class ActivitiLinkableResponse extends HttpProtocol.CommonResponse {
	
	public ResponseParams response_params;
	public String request_id;

	public static class ResponseParams {
		public String mobileuiConfig;
	}
}
