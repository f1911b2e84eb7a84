/*
 * Holds one static switch, enabled, parsed from "false" and therefore false.
 */
package com.valberex.camera.artfilter.android;

public final class Flags {

    public final static boolean enabled = Boolean.parseBoolean("false");

}
