/*
 * Gson maps the subtitle search reply and the file-name reply onto these classes by field name,
 * which is why file_id and file_name keep the JSON key spelling. A key missing from the reply
 * leaves its field null.
 */
package io.flutter.plugins.exoplayer.browser

/**
 * The reply of the online subtitle search: {data:{total_pages, ..., data:[{attributes:{files:[...]}}]}}.
 * Every field has a default, so Gson can build them with no arguments.
 */
data class SubtitleResponse(var data: SubtitleData? = null)

/**
 * One search hit.
 */
data class SubtitleItem(var attributes: SubtitleAttr? = null)

/**
 * The attributes of a hit; only its files are read.
 */
data class SubtitleAttr(var files: List<SubtitleFile?>? = null)

/**
 * A downloadable subtitle file: its id for the download call and its name.
 */
data class SubtitleFile(var file_id: String? = null, var file_name: String? = null)

/**
 * The reply of guessFileName: {data:{status:"ok", title}}.
 */
data class SubtitleNameResponse(var data: SubtitleFileName? = null)

/**
 * The inner data object of the guessFileName reply; either field may be null.
 */
data class SubtitleFileName(var status: String? = null, var title: String? = null)
