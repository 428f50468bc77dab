/*
 * DiffUtil rules for content tags: identity is the name alone, and two null names match. Contents
 * also need a matching type, so a same-name tag with a new type is rebound in place rather than
 * moved.
 */
package com.beldenex.nastv.ui.film

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.beldenex.tv.model.SdkContentTags

class FilmFragmentTypeDiffCallback : DiffUtil.ItemCallback<SdkContentTags>() {

    override fun areItemsTheSame(
        oldItem: SdkContentTags,
        newItem: SdkContentTags
    ): Boolean {
        return TextUtils.equals(oldItem.name, newItem.name)
    }

    override fun areContentsTheSame(
        oldItem: SdkContentTags,
        newItem: SdkContentTags
    ): Boolean {
        return TextUtils.equals(oldItem.name, newItem.name) &&
                oldItem.type == newItem.type
    }
}
