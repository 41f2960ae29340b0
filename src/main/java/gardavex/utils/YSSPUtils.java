package gardavex.utils;

/**
 * The room SDK's name for the SharedPreferences helpers; the same files and keys as SPUtils.
 */
public class YSSPUtils extends SPUtils {
}
