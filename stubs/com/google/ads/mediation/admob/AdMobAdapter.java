// Stand-in for Google's AdMobAdapter (the SDK can't be had here): only named as the key of a request's extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
