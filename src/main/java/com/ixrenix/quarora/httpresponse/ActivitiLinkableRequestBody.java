/*
 * Request body carrying only a process define key as a public field.
 */
package com.ixrenix.quarora.httpresponse;

public class ActivitiLinkableRequestBody {
	public String processDefineKey;
}
