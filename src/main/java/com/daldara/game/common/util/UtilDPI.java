/*
 * Converts dp to pixels with rounding: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, while -3 dp gives
 * -4.
 */
package com.daldara.game.common.util;

import android.content.Context;

public class UtilDPI {

    /**
     * dp 转 px
     */
    public static int getInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
