package com.pridavio.guanlibao.singleproject;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
