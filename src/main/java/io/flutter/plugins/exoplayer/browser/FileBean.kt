package io.flutter.plugins.exoplayer.browser

/**
 * One row of a file dialog. type: -1 the row that goes back up, 0 a local file, 1 a NAS entry,
 * 3 a downloaded subtitle; parentPath is the folder that holds path.
 */
data class FileBean(
    var path: String,
    var type: Int,
    var name: String?,
    var isFile: Boolean,
    var parentPath: String,
    var uname: String?
)
