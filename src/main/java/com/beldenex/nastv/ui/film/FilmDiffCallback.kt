/*
 * Tells DiffUtil which film entries are the same item and when one needs redrawing.
 */
package com.beldenex.nastv.ui.film

import android.text.TextUtils

import androidx.recyclerview.widget.DiffUtil

import com.beldenex.tv.model.SdkFilmsDetail

class FilmDiffCallback : DiffUtil.ItemCallback<SdkFilmsDetail>() {

    override fun areItemsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
        // Identity is type plus path, and TextUtils.equals counts two null paths as equal.
        return oldItem.type == newItem.type && TextUtils.equals(oldItem.absolutePath, newItem.absolutePath)
    }

    override fun areContentsTheSame(oldItem: SdkFilmsDetail, newItem: SdkFilmsDetail): Boolean {
        // Only play time and the recent-play flag are compared, so other field changes do not
        // rebind the row.
        return TextUtils.equals(oldItem.playTime, newItem.playTime) && oldItem.hasRecentPlay == newItem.hasRecentPlay
    }

}
