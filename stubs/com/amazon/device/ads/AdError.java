// Stand-in for Amazon Mobile Ads' AdError (the SDK can't be had here): a code and a message.
package com.amazon.device.ads;

public class AdError {
    /**
     * Only NO_FILL, unlike the SDK's several codes.
     */
    public enum ErrorCode {
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
