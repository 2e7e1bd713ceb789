/*
 * Checked exception type that adds no fields or messages of its own.
 */
package com.gardanor.sdk.internal.server.request;

public class RequestException extends Exception {

}
