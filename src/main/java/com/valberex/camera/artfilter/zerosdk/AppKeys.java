/*
 * Picks one of two Flurry keys by Flags.enabled, once, when the class loads.
 */
package com.valberex.camera.artfilter.zerosdk;

import com.valberex.camera.artfilter.android.Flags;

public class AppKeys {
    public final static String flurryKey = Flags.enabled ? "YOUR_FLURRY_KEY_1" : "YOUR_FLURRY_KEY_2";



}
