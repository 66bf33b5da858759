package com.tellelio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
