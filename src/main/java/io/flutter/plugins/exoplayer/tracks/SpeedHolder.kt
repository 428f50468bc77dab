/*
 * Binds a titled section view that holds a RecyclerView of playback speeds, and can scroll to the
 * selected speed and focus it. setView finds the views, turns off item animation and attaches a
 * SpeedAdapter created with no data. setListener and focus both work on that adapter and do
 * nothing before setView has run.
 */
package io.flutter.plugins.exoplayer.tracks

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

class SpeedHolder(var ctx: Context, var title: String) {
    var itemView: View? = null
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    private var speedAdapter: SpeedAdapter? = null

    fun setView(view: View) {
        itemView = view
        titleView = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.track_view)
        // 防止刷新、闪动
        recyclerView.itemAnimator = null
        titleView.text = title
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        initAdapter()
    }

    private fun initAdapter() {
        speedAdapter = SpeedAdapter(null)
        recyclerView.adapter = speedAdapter
        // The adapter was built with null, so this refresh shows no rows until it gets data.
        speedAdapter!!.notifyDataSetChanged()
    }

    fun setListener(speedListener: SpeedAdapter.SelectSpeedListener) {
        speedAdapter?.setSelectSpeedListener(speedListener)
    }

    /**
     * 将当前播放的倍速定位到顶部
     */
    fun focus() {
        // Returns early when there is no adapter or no speed list.
        if (speedAdapter == null) return
        speedAdapter?.let {
            val list = it.speedList
            if (list == null) return
            var i = 0
            list.forEach { speed ->
                val j = i++
                if (speed.selected) {
                    // Only the first selected entry is used, because the return below ends the
                    // loop.
                    recyclerView.scrollToPosition(j)
                    // 设置焦点 focus才能显示
                    val onFocusedChild = recyclerView.findViewHolderForAdapterPosition(j)?.itemView
                    onFocusedChild?.requestFocus()
                    return
                }
            }
        }
    }
}
