package com.syleno.games.arcade.menuebballshootout;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
