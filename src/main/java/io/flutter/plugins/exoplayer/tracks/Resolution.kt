package io.flutter.plugins.exoplayer.tracks

/**
 * Because selected has a default, a call that omits it must pass label by name.
 */
data class Resolution(var key: String, var value2: String, var selected: Boolean = false, var label: String) {
    override fun toString(): String {
        return "Resolution(key='$key', value2='$value2', selected=$selected, label='$label')"
    }
}
