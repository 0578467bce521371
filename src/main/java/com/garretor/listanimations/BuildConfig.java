package com.garretor.listanimations;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
