/*
 * Builds display strings for film details: an episode label from the shared R.string.episode
 * format, and a title taken from the first non-empty of two candidates.
 */
package com.beldenex.tv.utils

import android.content.Context
import android.text.TextUtils
import com.beldenex.tv.common.R
import com.beldenex.tv.model.SdkFilmsDetail

object DataUtils {
    fun getEpisodeName(fileItem: SdkFilmsDetail, context: Context): String {
        // totalEpisode takes priority over episode when both are positive; if neither is positive
        // the label is "".
        return if (fileItem.totalEpisode > 0) {
            String.format(context.getString(R.string.episode), fileItem.totalEpisode.toString())
        } else if (fileItem.episode > 0) {
            String.format(context.getString(R.string.episode), fileItem.episode.toString())
        } else {
            ""
        }
    }

    fun getTitle(title: String?, name: String?): String? {
        if (!TextUtils.isEmpty(title)) {
            return title
        }
        if (!TextUtils.isEmpty(name)) {
            return name
        }
        return ""
    }
}
