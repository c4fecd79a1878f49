// Stand-in for Google Mobile Ads' AdRequest (the SDK can't be had here): a plain request object; the builder returns itself.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Drops the bundle here; the real builder adds it to the request's extras.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
