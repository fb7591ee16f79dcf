package com.beltevel.myradio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
