package com.cyreria.cartoonize;

/**
 * The filter taps on which an interstitial is loaded, counted from the app's start.
 */
public class AdSchedule {
    public static final Integer[] adMobClicks = {3, 8};
    public static final Integer[] facebookClicks = {5, 10};
}
