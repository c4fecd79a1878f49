// Stand-in for Vungle's AdMob mediation VungleAdapter (the SDK can't be had here): only named as the key of a request's extras bundle.
package com.vungle.mediation;

public class VungleAdapter {
}
