package com.beldenex.nastv.ui.film

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.beldenex.nastv.ui.activity.MotherActivity
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.model.SdkContentTags
import com.beldenex.tv.model.SdkFilmsDetail

class FilmDetailActivity : MotherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its detail fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, FilmDetailFragment())
                .commitAllowingStateLoss()
        }
    }

    companion object {
        const val TAG: String = "film"

        @JvmStatic
        fun start(context: Context, filmsDetail: SdkFilmsDetail, list: List<SdkFilmsDetail>?, contentTag: SdkContentTags?) {
            val starter = Intent(context, FilmDetailActivity::class.java)
            // The list and the selected film travel through WeakCache, not the Intent. The reader
            // must use the same "play-key" and "play-value" keys.
            WeakCache.instance.put("play-key", list);
            WeakCache.instance.put("play-value", filmsDetail);
            // "tag_type" is only set when contentTag is non-null, so the reader must handle its
            // absence.
            contentTag?.let {
                starter.putExtra("tag_type", it.type)
            }
            context.startActivity(starter)
        }
    }
}
