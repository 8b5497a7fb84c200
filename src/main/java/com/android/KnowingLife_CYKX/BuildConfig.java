package com.android.KnowingLife_CYKX;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
