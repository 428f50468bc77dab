/*
 * Shows a bottom-themed dialog that lists playlist entries in a RecyclerView and moves focus to
 * the current entry. The dialog, the list view and the adapter are built on the first show call
 * and reused after that. Each call resizes the window, gives the adapter the new list and current
 * index, shows the dialog, then scrolls to the current row and focuses it after layout. The
 * adapter gets the caller's listener wrapped together with this helper.
 */
package io.flutter.plugins.exoplayer.tracks

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.Messages
import io.flutter.plugins.exoplayer.R
import io.flutter.plugins.exoplayer.util.Utils
import timber.log.Timber

class PlaylistHelper {
    internal var dialog: Dialog? = null
    private var recyclerView: RecyclerView? = null
    private var playlistAdapter: PlaylistAdapter? = null

    @SuppressLint("InflateParams")
    private fun initDialog(context: Context, playListener: PlaylistAdapter.PlayListener) {
        // Only the first call builds the views, so a listener passed in a later call never reaches
        // the adapter.
        if (dialog == null) {
            dialog = Dialog(context, R.style.BottomDialogTheme)
            val contentView = View.inflate(context, R.layout.dialog_playlist, null)
            dialog!!.setContentView(contentView)
            recyclerView = contentView.findViewById(R.id.recycler_view)
            playlistAdapter = PlaylistAdapter(DismissDialogPlayListener(playListener, this))
            recyclerView?.let {
                it.setHasFixedSize(true)
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = playlistAdapter
            }
        }

        // Runs on every show, so the size follows the screen size at that moment.
        dialog?.let{
            setDialogHeight(context, it)
        }
    }
    private fun setDialogHeight(mContext: Context, dialog: Dialog) {
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        // Screen fractions, for example a 1920 by 1080 screen gives a 1152 by 810 window.
        lp.width = (Utils.getScreenWidth(mContext) * 0.6).toInt() // 宽度
        lp.height = (Utils.getScreenHeight(mContext) * 0.75).toInt() // 高度
        dialog.window!!.attributes = lp
    }

    fun showPlaylistDialog(
        context: Context,
        playList: List<Messages.PlayMessage>?,
        currentIndex: Int,
        playListener: PlaylistAdapter.PlayListener
    ) {
        initDialog(context, playListener)
        // 需要更新播放状态
        updatePlaylist(playList, currentIndex)
        dialog?.show()
        // 这里稍微有点怪怪的，但是确保能定位到当前的选中项
        recyclerView?.let { it.scrollToPosition(currentIndex)
            it.post {
                val size = playList?.size
                Timber.d("currentIndex:$currentIndex, size:$size")
                // A null list or an index at or past the list size skips focusing.
                if (size != null && currentIndex < size) {
                    val onFocusedChild = it.layoutManager!!.findViewByPosition(currentIndex)
                    // findViewByPosition gives null if the row is not laid out, and then nothing
                    // gets focus.
                    onFocusedChild?.requestFocus()
                    Timber.d("currentIndex:$currentIndex, child:$onFocusedChild")
                }
            }
        }
    }
    private fun updatePlaylist(playList: List<Messages.PlayMessage>?, currentIndex: Int) {
        playlistAdapter?.current = currentIndex
        playlistAdapter?.setPlayList(playList)
    }
}
