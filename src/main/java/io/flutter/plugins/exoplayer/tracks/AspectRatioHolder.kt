/*
 * Shows a titled RecyclerView of aspect-ratio choices. setView binds the title and list from the
 * given view, then installs a new AspectRatioAdapter built with null. setListener passes the
 * current ratio and callback to that adapter, so it only has an effect after setView.
 */
package io.flutter.plugins.exoplayer.tracks

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

class AspectRatioHolder(var ctx: Context, var title: String) {
    private var aspectRatioAdapter: AspectRatioAdapter? = null
    var itemView: View? = null

    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Each call builds a new adapter, so setListener reaches only the adapter from the latest
     * call.
     */
    fun setView(view: View) {
        itemView = view
        titleView = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.track_view)
        recyclerView.itemAnimator = null
        titleView!!.text = title
        recyclerView!!.layoutManager = LinearLayoutManager(ctx)
        initAdapter()
    }


    private fun initAdapter() {
        aspectRatioAdapter = AspectRatioAdapter(null).also {
            recyclerView.adapter = it
        }
        aspectRatioAdapter!!.notifyDataSetChanged()
    }


    /**
     * Before setView the adapter is null, and the call does nothing.
     */
    fun setListener(aspectRatio: String?, aspectListener: AspectRatioAdapter.AspectListener) {
        if (aspectRatioAdapter != null) {
            aspectRatioAdapter!!.setAspectListener(aspectRatio, aspectListener)
        }

    }
}
