/*
 * Holds one page of SDK file items for a path, with page number, selection index and last-page
 * flag.
 */
package com.beldenex.tv.model

class FilePageData(
    var path: String,
    var list: List<SdkFileItem>,
    var currPage: Int,
    var selectedIndex: Int,
    var isLast: Boolean,
) {
    override fun toString(): String {
        return "FilePageData(path='$path', currPage=$currPage, selectedIndex=$selectedIndex, isLast:$isLast, list=$list)"
    }
}
