/*
 * Mutable value type for one resolution choice; toString prints every field, including selected.
 */
package io.flutter.plugins.exoplayer.tracks

data class Resolution(var key: String, var caps: String, var selected: Boolean = false, var label: String) {
    override fun toString(): String {
        return "Resolution(key='$key', caps='$caps', selected=$selected, label='$label')"
    }
}
