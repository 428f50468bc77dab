/*
 * Shows a playlist screen for the shared AudioPlayer: the rows come from the player's models, a CD
 * image spins while music plays, and a clock and progress text refresh once a second. Playback
 * changes arrive two ways, as MusicRxBean events on the flow bus and through the player's
 * PlayEventListener, and both redraw every row and start or pause the spin. The player singleton,
 * the handler and the animator are shared by these paths. onDestroyView disposes the player,
 * removes the ticker and drops the animator, so later callbacks no longer drive this view.
 */
package com.beldenex.nastv.ui.music

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentMusicBinding
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.fragment.AbsFragment
import com.beldenex.nastv.widget.MusicBar
import com.beldenex.tv.adapter.base.BaseRecyclerAdapter
import com.beldenex.tv.adapter.base.BaseViewHolder
import com.beldenex.tv.common.WeakCache
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.MusicModel
import com.beldenex.tv.player.AudioPlayer
import com.beldenex.tv.rx.model.MusicRxBean
import com.beldenex.tv.utils.DateFormatter
import com.rubensousa.dpadrecyclerview.ParentAlignment
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class MusicFragment : AbsFragment(), KeyListener {
    private lateinit var binding: FragmentMusicBinding
    private lateinit var musicAdapter: MusicAdapter
    /**
     * The handler runs on the main looper, so the ticker may touch view bindings directly.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * setTime reposts this same runnable, so one post keeps the clock running until onDestroyView
     * removes it.
     */
    private val tickerRunnable: Runnable = Runnable {
        setTime()
    }
    /**
     * initAnim creates this on first use; onDestroyView clears it, so a new view builds one around
     * its own CD image.
     */
    private var animator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity stays only if its "key" extra maps to a non-empty list in WeakCache;
        // otherwise it is finished. If the intent is null, this block does not run and nothing is
        // finished.
        requireActivity().intent?.apply {
            val key = getStringExtra("key")
            getIntExtra("position", 0)
            // A cached value that is not a List makes this cast throw.
            val cache = WeakCache.instance.get(key) as List<*>?
            if (!cache.isNullOrEmpty()) {
                return
            }
            requireActivity().finish()
        }
    }

    /**
     * Releases the player and stops the ticker and the rotation, so none of them keep touching
     * this view's binding after it is gone; a new view gets its own rotation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AudioPlayer.getInstance().dispose()
        mHandler.removeCallbacks(tickerRunnable)
        animator?.cancel()
        animator = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment manager adds the returned
        // root itself.
        binding = FragmentMusicBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the fragment pauses, and onResume does not restart it.
        AudioPlayer.getInstance().pause()
    }

    override fun onResume() {
        super.onResume()
    }

    inner class MusicAdapter(context: Context) : BaseRecyclerAdapter<MusicModel>(context) {

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): BaseViewHolder<MusicModel> {
            val view: View = mInflater.inflate(R.layout.item_music, viewGroup, false)
            return MusicViewHolder(view)
        }

        /**
         * A reused row must not keep animating; onBind starts the bar again only if its item is
         * the one playing.
         */
        override fun onViewRecycled(holder: BaseViewHolder<MusicModel>) {
            super.onViewRecycled(holder)
            (holder as MusicViewHolder).musicBar.stop()
        }
    }

    /**
     * The player reports milliseconds, so both values are divided by 1000 first: for example,
     * position 65000 and duration 180000 become 65 and 180 seconds before formatting into
     * "current/total".
     */
    private fun setTime() {
        binding.currentTime.text = DateFormatter.getCurrentTime()
        binding.time.text = String.format(
            "%s/%s", DateFormatter.formatDuration(
                AudioPlayer.getInstance().currentPosition / 1000,
            ), DateFormatter.formatDuration(
                AudioPlayer.getInstance().duration / 1000,
            )
        )

        mHandler.postDelayed(tickerRunnable, 1000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A parent alignment fraction of 0.5 keeps the focused row at the middle of the list.
        binding.recommendGridDock.setSmoothFocusChangesEnabled(false)
        musicAdapter = MusicAdapter(requireContext())
        binding.recommendGridDock.adapter = musicAdapter

        binding.recommendGridDock.setParentAlignment(
            ParentAlignment(
                fraction = .5f,
            )
        )

        // Rows use the player's own model list, so adapter positions line up with the player's
        // currentIndex.
        musicAdapter.setData(AudioPlayer.getInstance().models)

        setTime()
        // The CD starts spinning whatever the player state is; the next playback event sets it to
        // match.
        animate(true)

        // Updates are collected only while this view is at least STARTED, on the main thread;
        // each one refreshes the title and every row.
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectFlowBus(
            viewLifecycleOwner,
            MusicRxBean::class.java.name,
            Lifecycle.State.STARTED,
            Dispatchers.Main.immediate,
            true
        ) { it: MusicRxBean ->
            Timber.i("updateRxBean:${it}")
            // The title only changes when the player has a current item.
            AudioPlayer.getInstance().currentItem()?.let { item ->
                binding.title.text = item.name
            }
            // A full refresh makes each holder recheck in updateMusicBar whether it is the current
            // item.
            musicAdapter.notifyDataSetChanged()
            animate(AudioPlayer.getInstance().isPlaying)
        }

        AudioPlayer.getInstance()
            .setPlayEventListener(object : AudioPlayer.PlayEventListener {
                // This is left empty because the ticker reads the player position on its own.
                override fun updatePosition(position: Long, duration: Long) {
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    animate(isPlaying)
                    val position = AudioPlayer.getInstance().currentIndex
                    Timber.i("onIsPlayingChanged:$isPlaying, position:$position")
                    // Index 0 is skipped, and the index is checked against the adapter size. The
                    // focus request is posted so it runs after the scroll has laid out the row;
                    // findViewByPosition can still return null, and then no focus moves.
                    if (isPlaying && position > 0) {
                        if (position < musicAdapter.data.size) {
                            binding.recommendGridDock.scrollToPosition(position)
                            binding.recommendGridDock.post {
                                val layoutManager = binding.recommendGridDock.layoutManager
                                val view =
                                    layoutManager!!.findViewByPosition(position)
                                view?.requestFocus()
                            }
                        }
                    }
                    musicAdapter.notifyDataSetChanged()
                }
            })
    }

    inner class MusicViewHolder(itemView: View) : BaseViewHolder<MusicModel>(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var play: ImageView = itemView.findViewById(R.id.play)
        var musicBar: MusicBar = itemView.findViewById(R.id.music_bar)

        override fun onBind(item: MusicModel, position: Int) {
            title.text = item.name
            updateMusicBar(item, position)
            itemView.setOnClickListener { togglePlay(item, position) }
        }

        private fun updateMusicBar(item: MusicModel, position: Int) {
            // There are three states: the current item while playing shows the animated bar, the
            // current item while paused shows the pause icon, and any other item shows the CD icon
            // with the bar stopped.
            if (item == AudioPlayer.getInstance().currentItem()) {
                if (AudioPlayer.getInstance().isPlaying) {
                    play.visibility = View.GONE
                    musicBar.visibility = View.VISIBLE
                    musicBar.start()
                } else {
                    play.visibility = View.VISIBLE
                    musicBar.visibility = View.GONE
                    play.setImageResource(R.drawable.ic_music_pause)
                }
            } else {
                play.visibility = View.VISIBLE
                play.setImageResource(R.drawable.ic_cd)
                musicBar.visibility = View.GONE
                musicBar.stop()
            }
        }

        private fun togglePlay(item: MusicModel, position: Int) {
            // The player gets both the item and its row index and decides whether to play or
            // pause.
            AudioPlayer.getInstance().togglePlay(item, position)
        }
    }

    private fun initAnim() {
        if (animator == null) {
            // The CD makes one full turn every 20 seconds, at constant speed, without end.
            animator = ObjectAnimator.ofFloat(binding.cd, "rotation", 0f, 360f).apply {
                duration = 20000 // 20秒
                interpolator = LinearInterpolator() // 均匀速度
                repeatCount = ValueAnimator.INFINITE // 无限旋转
                repeatMode = ValueAnimator.RESTART // 从0度重新开始
            }
        }
    }

    private fun animate(isPlaying: Boolean) {
        initAnim()
        // animator is non-null here because initAnim() has just created it if needed; pausing
        // instead of cancelling, and resuming rather than restarting, keeps the CD at its current
        // angle.
        if (isPlaying) {
            if (animator!!.isPaused) animator!!.resume() else if (!animator!!.isStarted) animator!!.start()
        } else {
            // Pausing an animator that has not started is ignored, so this is harmless before the
            // first play.
            animator!!.pause()
        }
    }

    /**
     * No key code is handled here.
     */
    override fun key(keyCode: Int): Boolean {
        return false
    }

    /**
     * Back navigation is always allowed from this screen.
     */
    override fun canBack(): Boolean {
        return true
    }
}
