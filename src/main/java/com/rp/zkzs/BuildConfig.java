package com.rp.zkzs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
