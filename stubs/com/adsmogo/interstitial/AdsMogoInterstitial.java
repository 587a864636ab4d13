package com.adsmogo.interstitial;

/**
 * STAND-IN for the AdsMogo interstitial type, which no registry serves: the app only declares a
 * field of it.
 */
public class AdsMogoInterstitial {
}
