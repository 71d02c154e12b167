package com.braletor.tvlaunchek.adapter;

/**
 * The recent panel's adapter. MainActivity only declares a field of this type; nothing calls it.
 */
public class SideAdapater {
}
