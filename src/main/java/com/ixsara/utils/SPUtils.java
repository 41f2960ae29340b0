package com.ixsara.utils;

/**
 * The library's name for the SharedPreferences helpers of gardavex.utils.SPUtils (same files and
 * keys, so values written under either name are read back under the other).
 */
public class SPUtils extends gardavex.utils.SPUtils {
}
