/*
 * Starts playing a music list from a chosen item and then opens a screen that only hosts
 * MusicFragment.
 */
package com.beldenex.nastv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.beldenex.nastv.ui.music.MusicFragment
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.model.Playable
import com.beldenex.tv.player.PlayerHelper

class MusicActivity : MotherActivity() {

    companion object {
        const val TAG: String = "Music"

        /**
         * 从指定位置开始播放音乐列表，并打开音乐界面
         */
        @JvmStatic fun start(context: Context, playables: List<Playable>, position: Int) {
            // Playback starts before the activity launches. A position outside the list throws
            // IndexOutOfBoundsException before anything else happens.
            PlayerHelper.playMusics(playables[position], playables)
            val intent = Intent(context, MusicActivity::class.java)
            intent.putExtra("key", "key")
            intent.putExtra("position", position)
            // The list goes into WeakCache under the same "key" string that is put into the intent
            // extra.
            WeakCache.instance.put("key", playables)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMain()
    }

    fun showMain() {
        // Replacing into the root content view leaves MusicFragment as the only fragment there.
        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MusicFragment())
                .commitAllowingStateLoss()
    }
}
