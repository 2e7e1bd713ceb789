/*
 * HTTP verbs whose names HttpRequest passes as the request method string.
 */
package com.gardanor.sdk.internal.server.request;

public enum RequestMethod {
	DEPRECATED_GET_OR_POST, GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
}
