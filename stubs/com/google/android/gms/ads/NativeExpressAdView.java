// Stand-in for Google Mobile Ads' NativeExpressAdView (the SDK can't be had here): a plain empty view whose load reports no fill, as AdView's does.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
