/*
 * Small helpers: one reads this app's PackageInfo, the other converts dp to pixels with the system
 * display density.
 */
package com.beldenex.nastv.extension

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources

/** This app's package information, or null when the package manager can't give it. */
fun getPackageInfo(context: Context): PackageInfo? = try {
    context.packageManager.getPackageInfo(context.packageName, 0)
} catch (e: PackageManager.NameNotFoundException) {
    null
}

/**
 * Adding 0.5 rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
