// Stand-in for Amazon Mobile Ads' Ad (the SDK can't be had here): the type of the ad object handed to listeners.
package com.amazon.device.ads;

public interface Ad {
}
