/*
 * Converts between dp and pixels, scaling by the screen's physical horizontal dpi over the default
 * density and rounding to whole values.
 */
package com.neo.arcchartview

import android.content.Context
import android.util.DisplayMetrics

class DpHandler {
    companion object{
        fun dpToPx(ctx: Context, dp: Int) : Int{
            // Example: with xdpi 320 the factor is 2, so 10 dp becomes 20 px.
            return Math.round(dp * (ctx.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
        }
        fun pxToDp(ctx: Context, px: Int) : Int{
            return Math.round(px / (ctx.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
        }
    }
}
