package com.draveno.music.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
