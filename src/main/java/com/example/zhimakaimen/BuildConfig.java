package com.example.zhimakaimen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
