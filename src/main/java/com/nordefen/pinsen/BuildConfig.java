package com.nordefen.pinsen;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
