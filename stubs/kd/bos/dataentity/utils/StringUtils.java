/*
 * isEmpty: true for null or "".
 */
package kd.bos.dataentity.utils;

/**
 * Stand-in for the platform's kd.bos.dataentity.utils.StringUtils.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isEmpty(s);
    }
}
