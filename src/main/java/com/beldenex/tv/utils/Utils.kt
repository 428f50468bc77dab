/*
 * Converts dp to whole pixels at the system density, rounding half up: 3 dp at density 1.5 is 4.5
 * + 0.5, which gives 5 px.
 */
package com.beldenex.tv.utils

import android.content.res.Resources

object Utils {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
