/*
 * Static argument guards that throw IllegalArgumentException when a value is null, blank, empty,
 * holds the wrong boolean or falls outside a float range. Otherwise they return normally. The
 * one-argument overloads supply a fixed message.
 */
package com.solviren.android.commoncore.util;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class ParamUtil {
    /** DO NOT DELETE: private constructor to prevent instantiation and enforce the utility aspect of the class. */
    private ParamUtil() { }

    public static void validateParamNotNull(Object obj) {
        validateParamNotNull("Parameter cannot be null.", obj);
    }

    public static void validateParamNotNull(String errorMsg, Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    public static void validateParamsNotNull(Object... obj) {
        if (ContainerUtil.isOrContainsNull(obj)) {
            throw new IllegalArgumentException("parameter cannot be null");
        }
    }

    public static void validateParamNotBlank(final CharSequence s) {
        // StringUtils.isBlank counts null, "" and whitespace-only text such as "  " as blank.
        if (StringUtils.isBlank(s)) {
            throw new IllegalArgumentException("parameter cannot be blank");
        }
    }

    public static void validateParamsNotBlank(CharSequence... s) {
        // StringUtils.isAnyBlank fails if any one element is blank, but a call with no arguments
        // passes.
        if (StringUtils.isAnyBlank(s)) {
            throw new IllegalArgumentException("parameter cannot be blank");
        }
    }

    public static void validateParamTrue(boolean value) {
        validateParamTrue("parameter expected true", value);
    }

    public static void validateParamTrue(String errorMsg, boolean value) {
        // Inverts the value, so validateParamTrue(msg, false) becomes validateParamFalse(msg,
        // true) and throws msg.
        validateParamFalse(errorMsg, !value);
    }

    public static void validateParamFalse(boolean value) {
        validateParamFalse("parameter expected false", value);
    }

    public static void validateParamFalse(String errorMsg, boolean value) {
        if (value) {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    public static void validateNotEmpty(String errorMsg, Collection<?> collection) {
        // CollectionUtils.isEmpty is true for both a null and an empty collection, so either one
        // throws errorMsg.
        if (CollectionUtils.isEmpty(collection)) {
            throw new IllegalArgumentException(errorMsg);
        }
    }

    public static void validRange(float value, float min, float max) {
        // Both bounds are inclusive, so value 1.0 with min 0 and max 1 passes, while 1.01 throws.
        if ((value < min) || (value > max)) {
            throw new IllegalArgumentException("Parameter expected to be between " + min + " and " + max + ", inclusive.");
        }
    }
}
