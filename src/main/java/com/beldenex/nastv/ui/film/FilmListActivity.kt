/*
 * Hosts the film grid fragment for one content tag and passes key presses to it first. start packs
 * the chosen position, tag type and tag name into the intent. A tag list goes through WeakCache
 * under a fixed key whose name travels as the "key" extra, so each launch overwrites the previous
 * list, and a null list adds no extra.
 */
package com.beldenex.nastv.ui.film

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.beldenex.nastv.ui.activity.MotherActivity
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.model.SdkContentTags
import kotlin.jvm.JvmStatic

class FilmListActivity : MotherActivity() {

    private val filmGridFragment = FilmGridFragment()

    companion object {
        const val TAG = "film"

        @JvmStatic
        fun start(context: Context, position: Int, data: SdkContentTags, list: List<SdkContentTags>?) {
            val intent = Intent(context, FilmListActivity::class.java).apply {
                putExtra("position", position)
                putExtra("type", data.type)
                putExtra("name", data.name)

                list?.run {
                    WeakCache.instance.put("key", this)
                    putExtra("key", "key")
                }
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.beginTransaction().replace(android.R.id.content, filmGridFragment).commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If the fragment, given the focused view, handles the key, the key is consumed; otherwise
        // the default activity handling runs.
        val handled = filmGridFragment.onKeyDown(keyCode, event, currentFocus)
        if (handled) {
            return handled
        }
        return super.onKeyDown(keyCode, event)
    }
}
