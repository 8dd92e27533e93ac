package com.dalsalix.framework;

public interface JConstant {
	/**
	 * Key bits JDisplay dispatches each frame, in this order: 1 up, 2 down, 4 left, 8 right, 16 fire,
	 * 32 left soft key, 64 right soft key, 1024..131072 number keys 2..9, 262144 star, 524288 pound,
	 * 1048576 number key 0.
	 */
	int[] KEY_EVENT = { 1, 2, 4, 8, 16, 32, 64, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576 };

	/** Scale of stage and background sizes for the resource profile (HD: 1). */
	float SCAL = 1;
}
