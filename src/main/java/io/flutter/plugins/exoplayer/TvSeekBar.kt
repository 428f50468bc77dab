/*
 * On every key down, repeats included, the listener gets onStartPreview before onProgressChanged,
 * so it must cope with repeated starts. A disabled bar, or any key other than LEFT or RIGHT, takes
 * the normal SeekBar path.
 */
package io.flutter.plugins.exoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar for the remote: while it has focus, each LEFT or RIGHT press (and each repeat of a
 * held key) moves the progress by keyProgressIncrement and reports a preview with the key code;
 * releasing the key ends the preview, where the listener seeks.
 */
class TvSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    private var listener: TvSeekBarListener? = null

    fun setListener(listener: TvSeekBarListener?) {
        this.listener = listener
    }

    private fun isSeekKey(keyCode: Int): Boolean {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (isEnabled && isSeekKey(keyCode)) {
            listener?.onStartPreview(this, keyCode)
            // For example, with an increment of 10 at progress 5, LEFT gives -5, which is clamped
            // to 0; RIGHT pressed 3 below max stops at max.
            val step = if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) -keyProgressIncrement else keyProgressIncrement
            progress = (progress + step).coerceIn(0, max)
            listener?.onProgressChanged(this, progress, true, keyCode)
            // Returning true keeps SeekBar's own key handling from moving the progress a second
            // time.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (isEnabled && isSeekKey(keyCode)) {
            // Sent on every release of LEFT or RIGHT, even one whose key down went to another
            // view.
            listener?.onStopPreview(this, keyCode)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    interface TvSeekBarListener {
        fun onStartPreview(seekBar: TvSeekBar?, keyCode: Int)

        fun onStopPreview(seekBar: TvSeekBar?, keyCode: Int)

        fun onProgressChanged(seekBar: TvSeekBar?, progress: Int, fromUser: Boolean, keyCode: Int)
    }
}
