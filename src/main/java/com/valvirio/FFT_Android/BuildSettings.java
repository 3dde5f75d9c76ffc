package com.valvirio.FFT_Android;

public final class BuildSettings
{
	public static final boolean	OBB_DOWNLOADER_ENABLE	= true;
	public static final boolean	LVL_ENABLE = true;
	
	public static final boolean OBB_IS_DEFAULT_PATH = true;
	public static final int 	OBB_VERSION   = 202000;
	/**
	 * Main expansion file name, mounted by OBBMountActivity and passed to MoviePlayer.Init; no
	 * second expansion file is configured.
	 */
	public static final String	OBB_FILE_0 = "main.202000.com.valvirio.android_googleplay.FFT_en2.obb";
	public static final long 	OBB_SIZE_0 = 0;
	public static final String	OBB_FILE_1 = null;
	public static final long 	OBB_SIZE_1 = 0;
}
