// Stand-in for Tapjoy's request error (the SDK can't be had here).
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
