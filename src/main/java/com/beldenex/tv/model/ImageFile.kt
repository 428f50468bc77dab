/*
 * Pairs an image File with its url and absolute path as an immutable value.
 */
package com.beldenex.tv.model

import java.io.File

data class ImageFile(
    val file: File,
    val url: String,
    val absolutePath: String,
) {
    override fun toString(): String {
        return "ImageFile(file=$file, url='$url', absolutePath='$absolutePath')"
    }
}
