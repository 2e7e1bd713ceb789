/*
 * States a request reports; the declaration order fixes the ordinal RequestManager puts in each
 * message.
 */
package com.gardanor.sdk.internal.server.request;

public enum RequestStatus {
	REQUEST_ERROR, REQUEST_PROGRESS, REQUEST_SUCCESS, REQUEST_CANCELED
}
