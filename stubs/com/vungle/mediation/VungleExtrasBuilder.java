// Stand-in for Vungle's VungleExtrasBuilder (the SDK can't be had here): builds an empty extras bundle.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {
    public Bundle build() {
        return new Bundle();
    }
}
