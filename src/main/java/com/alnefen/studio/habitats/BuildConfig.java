package com.alnefen.studio.habitats;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
