package com.ralvovo.utils;

/**
 * The whiteboard's name for the SharedPreferences helpers: the same put/get as
 * {@link gardavex.utils.SPUtils}.
 */
public class SPUtils extends gardavex.utils.SPUtils {
}
