/*
 * Carries one page of subtitle search results: paging counters that default to zero and a nullable
 * item list, with a toString that prints every field.
 */
package io.flutter.plugins.exoplayer.browser

class SubtitleData(var total_pages: Int = 0, var total_count: Int = 0,
                   var per_page: Int = 0, var page: Int = 0,
                   var data: List<SubtitleItem>? = null) {

    override fun toString(): String {
        return "SubtitleResponse(total_pages=$total_pages, total_count=$total_count, per_page=$per_page, page=$page, data=$data)"
    }
}
