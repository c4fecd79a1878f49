// Stand-in for Facebook Audience Network's Ad (the SDK can't be had here): the type of every ad object handed to listeners.
package com.facebook.ads;

public interface Ad {
}
