/*
 * Tests each ParamUtil check with one passing and one failing input; refuses runs a check and
 * fails unless it throws IllegalArgumentException.
 */
package com.solviren.android.commoncore.util;

import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

public class ParamUtilTest {

    private static void refuses(Runnable check) {
        try {
            check.run();
            fail("bad input passed");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void eachCheckPassesGoodInputAndRefusesBad() {
        ParamUtil.validateParamNotNull("x");
        refuses(() -> ParamUtil.validateParamNotNull(null));
        ParamUtil.validateParamsNotNull("a", 1);
        refuses(() -> ParamUtil.validateParamsNotNull("a", null));
        // A null varargs array itself is refused, not only a null element.
        refuses(() -> ParamUtil.validateParamsNotNull((Object[]) null));
        ParamUtil.validateParamNotBlank("a");
        // A string of only a space counts as blank, like an empty one.
        refuses(() -> ParamUtil.validateParamNotBlank(" "));
        ParamUtil.validateParamsNotBlank("a", "b");
        refuses(() -> ParamUtil.validateParamsNotBlank("a", ""));
        ParamUtil.validateParamTrue(true);
        refuses(() -> ParamUtil.validateParamTrue(false));
        ParamUtil.validateParamFalse(false);
        refuses(() -> ParamUtil.validateParamFalse(true));
        ParamUtil.validateNotEmpty("empty", Collections.singletonList(1));
        refuses(() -> ParamUtil.validateNotEmpty("empty", Collections.emptyList()));
        // validRange includes both ends: 0 and 1 pass for the range 0 to 1, while 1.01 does not.
        ParamUtil.validRange(0f, 0f, 1f);
        ParamUtil.validRange(1f, 0f, 1f);
        refuses(() -> ParamUtil.validRange(1.01f, 0f, 1f));
    }
}
