package com.dalsalix.game.knightalliance;

/**
 * 自动生成的类，包含构建的变量，无需编辑。
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
