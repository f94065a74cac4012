package com.lorvinia.videobox;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
