/*
 * Binds a titled section view that holds a RecyclerView of resolution choices. setView must run
 * first: it finds the title and list views, turns off item animation and attaches an empty
 * ResolutionAdapter. initAdapter then fills that adapter and sets its listener.
 */
package io.flutter.plugins.exoplayer.tracks

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

class ResolutionHolder(var ctx: Context, var title: String) {
    var itemView: View? = null
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    private var resolutionAdapter: ResolutionAdapter? = null

    fun setView(view: View) {
        itemView = view
        titleView = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.track_view)
        // 防止刷新、闪动
        recyclerView.itemAnimator = null
        titleView.text = title
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        resolutionAdapter = ResolutionAdapter(null)
        recyclerView.adapter = resolutionAdapter
    }

    /**
     * Before setView the adapter is null, so both calls are skipped silently.
     */
    fun initAdapter(resolutions: List<Resolution?>, resolutionListener: ResolutionAdapter.ResolutionListener) {
        resolutionAdapter?.setResolutions(resolutions)
        resolutionAdapter?.setResolutionListener(resolutionListener)
    }
}
