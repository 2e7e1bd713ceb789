package com.gardanor.sdk.common.ads;

/**
 * Why an ad failed to load: a message, the request's code and the HTTP status (0 when none).
 */
public class FailResponse {
    private final String message;
    private final int code;
    private final int statusCode;

    public FailResponse(String message, int code, int statusCode) {
        this.message = message;
        this.code = code;
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return String.format("%s (code %d, status %d)", message, code, statusCode);
    }
}
