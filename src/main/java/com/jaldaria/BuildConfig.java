package com.jaldaria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
