/*
 * Analytics event names kept as string constants in the companion object; callers pass these
 * strings, so editing a value changes what they send.
 */
package io.flutter.plugins.exoplayer.util

/**
 * Holds analytics event name constants only; no member functions are declared.
 */
interface AnalyticsHelper {
    companion object {
        const val PLAY_ERROR = "play_error"
        /**
         * This value does not follow the lowercase-of-the-name pattern used by the other
         * constants.
         */
        const val INITIAL_PLAY = "A_MENU"
        const val SHOW_SPEED = "show_speed"
        const val SHOW_SUBTITLE = "show_subtitle"
        /**
         * A separate value from SHOW_SUBTITLE, so the two events stay apart.
         */
        const val SHOW_TEXT_TRACKS = "show_text_tracks"
        const val SHOW_META_TRACKS = "show_meta_tracks"
        const val SHOW_AUDIO_TRACKS = "show_audio_tracks"
        const val SHOW_RESOLUTION = "show_resolution"
        const val SHOW_SCRAPE_DIR = "show_scrape_dir"
        const val STORE_HISTORY = "store_history"
    }
}
