/*
 * Plays a list of media items full screen on Media3 ExoPlayer, with a control layer driven mostly
 * by D-pad keys. The companion start() stores the playlist and language in static fields and
 * launches the activity. onCreate checks the index and asks PlayerModel for play info. The reply
 * arrives at flutterListener.setCapsData, which picks a resolution and calls initializePlayer;
 * that fetches a URL, builds the player and runs prepare(). Changing item, changing resolution and
 * adding a subtitle all call closeCurrentVideo before a new player is built. Positions are stored
 * in seconds in PlayMessage and history, but in milliseconds inside the player.
 */
package io.flutter.plugins.exoplayer

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Player.State
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.DefaultTrackNameProvider
import androidx.media3.ui.PlayerView

import io.flutter.plugins.exoplayer.Messages.PlayMessage
import io.flutter.plugins.exoplayer.Messages.VideoCapsData
import io.flutter.plugins.exoplayer.Messages.WFile
import io.flutter.plugins.exoplayer.browser.FileAdapter
import io.flutter.plugins.exoplayer.browser.FileBean
import io.flutter.plugins.exoplayer.browser.SubtitleHelper
import io.flutter.plugins.exoplayer.db.Graph
import io.flutter.plugins.exoplayer.tracks.ExoTracksViewHolder
import io.flutter.plugins.exoplayer.tracks.PlaylistAdapter
import io.flutter.plugins.exoplayer.tracks.PlaylistHelper
import io.flutter.plugins.exoplayer.tracks.Resolution
import io.flutter.plugins.exoplayer.tracks.TrackInformation
import io.flutter.plugins.exoplayer.tracks.TracksAdapter
import io.flutter.plugins.exoplayer.tracks.TracksHelper
import io.flutter.plugins.exoplayer.util.AppExecutors
import io.flutter.plugins.exoplayer.util.LanguageUtils
import io.flutter.plugins.exoplayer.util.MediaUtil
import io.flutter.plugins.exoplayer.util.StatusBarHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.HashMap
import java.util.Locale

import timber.log.Timber

/**
 * Holds at most one ExoPlayer at a time. mExoPlayer is null from closeCurrentVideo or
 * releasePlayer until the next URL callback in initializePlayer, so most handlers check it or use
 * a safe call before touching it.
 */
class ExoPlayerActivity : AppCompatActivity() {

    /**
     * Created in onCreate and used by nearly every method afterwards. Its playerData carries the
     * current PlayMessage, path, uname, URL and added subtitles, and it also holds the resolution
     * list and the file browser helper.
     */
    internal lateinit var playerModel : PlayerModel

    private var mExoPlayer: ExoPlayer? =  null
    private var mediaItem: MediaItem? =  null

    private  lateinit var playerView: PlayerView
    /**
     * Copied from the old player's playWhenReady in updateStartPosition just before release. A
     * player rebuilt for a new subtitle or resolution therefore keeps the playing or paused intent
     * of the one it replaces.
     */
    private var startAutoPlay = true
    private var startItemIndex = 0
    /**
     * Milliseconds at which the next player starts, usually PlayMessage.position (seconds) times
     * 1000, so 95 s becomes 95000. Any value above 0 makes prepare() seek straight there and skip
     * the stored-progress lookup.
     */
    private var startPosition: Long = 0

    /**
     * True while the seek bar previews a D-pad seek. It stops updateProgress from overwriting the
     * previewed value, keeps the buffering spinner hidden and keeps the seek hint on screen.
     */
    private var isSeeking: Boolean = false
    /**
     * Uptime of the first preview event of a held seek, used to detect a key held longer than 700
     * ms.
     */
    private var seekTime: Long = 0

    private lateinit var layoutBasicControls: View
    private lateinit var layoutSeekbar: View
    /**
     * Last "w:h" string picked in the aspect window, passed back to it as the current choice; null
     * until a ratio is picked.
     */
    private  var aspectRatio: String? =  null

    private lateinit var durationView: TextView
    private lateinit var positionView: TextView
    private lateinit var seekBar: TvSeekBar
    private lateinit var progressWaiting : View

    private lateinit var btnPlay: ImageView
    private lateinit var bottomBar: View
    private lateinit var tipView: TextView
    private lateinit var seekTipView: ImageView
    private lateinit var toastView: View
    private lateinit var videoName: TextView
    private lateinit var sysTimeView: TextView

    private lateinit var btnPlaylist: View
    private lateinit var btnSpeed: TextView
    private lateinit var btnAspectRatio: TextView
    private lateinit var btnAudio: View
    private lateinit var btnText: View
    private lateinit var btnMore: View
    private lateinit var btnResolution: TextView
    private lateinit var btnNext: View
    private lateinit var btnPrev: View

    /**
     * Index into the static playList of the item now loaded. Prev, next, auto-advance and
     * setCapsData all read it, so it must be updated before changeVideo is called.
     */
    internal var currentIndex = 0
    /**
     * Posted on positionView rather than handler by updateProgress; it reposts itself once a
     * second while playback continues.
     */
    private var updateProgressAction: Runnable? = null
    private lateinit var updateVisibilityAction: Runnable
    private lateinit var updateSeekAction : Runnable
    private lateinit var trackNameProvider: DefaultTrackNameProvider
    private lateinit var aspectRatioFrameLayout: AspectRatioFrameLayout

    private var tracksHelper = TracksHelper()
    private var playlistHelper = PlaylistHelper()
    private var subtitleHelper = SubtitleHelper()

    /**
     * Receives picks from the text-track popup. A download entry opens the subtitle download
     * dialog, and any other entry opens the file browser. In both cases the chosen file is added
     * to playerData, and addTrackToMedia rebuilds the player so the new subtitle is part of the
     * media item.
     */
    private val selectTrackListener : TracksAdapter.SelectTrackListener =  object : TracksAdapter.SelectTrackListener {
        override fun selected(position: Int, trackInformations: List<TrackInformation>, trackType: Int) {
            // Closes every track popup before either dialog opens.
            tracksHelper.hideAllPopupWindow()
            val track = trackInformations[position]
            if(TrackInformation.TYPE_DOWNLOAD_TRACK == track.type) { //下载字幕
                subtitleHelper.showDownloadSubtitleDialog(this@ExoPlayerActivity, playerModel.playerData.absolutePath,
                    playerModel.playerData.uname, language, object : FileAdapter.SelectFileListener {
                        override fun selected(position: Int, fileBean: FileBean) {
                            playerModel.playerData.addSubtitle(fileBean.path)
                            addTrackToMedia()
                        }
                    })
                return
            }
            showSubtitleDialog()
        }
    }

    /**
     * Opens the file browser on the current item's directory; the chosen file becomes a subtitle
     * and the player is rebuilt through addTrackToMedia.
     */
    private fun showSubtitleDialog(){
        playerModel.fileBrowserHelper.showNasFileDialog(this, playerModel.playerData.absolutePath, playerModel.playerData.dir,
            playerModel.playerData.uname, object : FileAdapter.SelectFileListener {
                override fun selected(position: Int, fileBean: FileBean) {
                    Timber.d("添加字幕文件:$fileBean")
                    playerModel.playerData.addSubtitle(fileBean.path)
                    addTrackToMedia()
                }
            })
    }

    /**
     * Restarts playback at the current second with the subtitles now held in playerData. The
     * position is cut to whole seconds, so 83,750 ms becomes 83 s and the restart begins at 83,000
     * ms. Without a PlayMessage nothing happens.
     */
    internal fun addTrackToMedia(){
        val playMessage = playerModel.playerData.playMessage
        playMessage ?: return
        var position:Long = 0
        if(mExoPlayer != null){
            position = mExoPlayer!!.currentPosition / 1000
        }
        playMessage.setPosition(position)
        startPosition = position * 1000
        // closeCurrentVideo sets readyToSelectTrack to false, so the flag has to be set again
        // after it; onTracksChanged on the new player then selects the added subtitle.
        closeCurrentVideo()
        tracksHelper.resetTextTracks(mExoPlayer)
        readyToSelectTrack = true
        initializePlayer()
    }

    /**
     * Builds the UI and wires the controls, but does not start playback. getPlayInfo at the end
     * asks the Flutter side for stream details, and the answer reaches
     * flutterListener.setCapsData, which calls initializePlayer. flutterListener is registered
     * here and cleared in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the strings in the inflated layout come from the chosen
        // language.
        changeLocale()
        StatusBarHelper.hideSystemUI(this)
        ExoPlayerPlugin.getExoPlayerPlugin().setFlutterFileListener(flutterListener)
        playerModel = PlayerModel()

        trackNameProvider = DefaultTrackNameProvider(resources)

        setContentView(R.layout.player)

        playerView = findViewById(R.id.styled_player_view)
        // Subtitles are drawn as white text with no background, no window colour and no edge.
        val captionStyleCompat = CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.WHITE, null);
        playerView.subtitleView?.let { it.setStyle(captionStyleCompat) }

        btnAudio = findViewById(R.id.btn_audio)
        btnAudio.setOnClickListener{
            tracksHelper.showAudioTracks(mExoPlayer, this, btnAudio, trackNameProvider)
        }

        btnText = findViewById(R.id.btn_text)
        btnText.setOnClickListener{
            tracksHelper.showTextTracks(mExoPlayer, this, btnText, trackNameProvider, selectTrackListener)
        }

        btnMore = findViewById(R.id.btn_more)
        btnMore.setOnClickListener{
            tracksHelper.showMetaTracks(mExoPlayer, this, playerModel.playerData.currentUrl, btnMore, trackNameProvider)
        }

        btnSpeed =  findViewById(R.id.btn_speed)
        btnSpeed.setOnClickListener{
            showSpeedWindow()
        }

        btnAspectRatio =  findViewById(R.id.btn_aspect)
        aspectRatioFrameLayout =  findViewById(R.id.aspect)

        btnAspectRatio.setOnClickListener{
            showAspectRatioWindow()
        }

        bottomBar =  findViewById(R.id.bottom_bar)
        toastView =  findViewById(R.id.toast)
        tipView =  findViewById(R.id.tip)
        seekTipView =  findViewById(R.id.image)
        btnPlaylist = findViewById(R.id.btn_playlist)
        layoutSeekbar = findViewById(R.id.layout_seekbar)
        layoutBasicControls =  findViewById(R.id.layout_basic_controls)
        seekBar = findViewById(R.id.progress)
        videoName = findViewById(R.id.txt_video_name)
        durationView = findViewById(R.id.duration)
        positionView = findViewById(R.id.position)
        btnPrev = findViewById(R.id.btn_prev)
        btnPlay = findViewById(R.id.btn_play)
        btnNext = findViewById(R.id.btn_next)
        btnResolution = findViewById(R.id.btn_resolution)
        progressWaiting = findViewById(R.id.progress_waiting)
        sysTimeView = findViewById(R.id.tv_sys_time)


        // Focus starts on the play button so D-pad navigation has a starting point.
        btnPlay.requestFocus();
        btnPlaylist.setOnClickListener{
            // A pick jumps straight to that entry; changeVideo itself saves the outgoing item's
            // position.
            playlistHelper.showPlaylistDialog(this, playList, currentIndex, object : PlaylistAdapter.PlayListener {
                override fun selected(position: Int, playMessage: PlayMessage) {
                    currentIndex = position
                    changeVideo(position)
                }
            })
        }
        btnPlay.setOnClickListener{ mExoPlayer?.let { it1 -> dispatchPlayPause(it1) } }
        btnPrev.setOnClickListener{
            // There is no wrap-around: at the first item the button only shows a toast.
            if(currentIndex == 0){
                showToast(R.string.player_first_video)
                return@setOnClickListener
            }
            storeHistory()
            currentIndex--
            changeVideo(currentIndex)
        }
        btnNext.setOnClickListener{
            // Does nothing while playList is null; at the last item it only shows a toast.
            playList?.let {
                if(currentIndex == playList!!.size - 1){
                    showToast(R.string.player_last_video)
                    return@setOnClickListener
                }
                storeHistory()

                currentIndex++
                changeVideo(currentIndex)
            }
        }
        btnResolution.setOnClickListener{
            // The chosen resolution restarts the current item through switchResolution.
            tracksHelper.showResolutionWindow(this, btnResolution) { _, resolution ->
                switchResolution(resolution)
            }
        }



        // TvSeekBar reports the preview of a D-pad seek through these callbacks; the player is
        // moved only when the preview stops.
        seekBar.setListener(object: TvSeekBar.TvSeekBarListener{
            override fun onStartPreview(seekBar: TvSeekBar?, keyCode: Int) {
                if(!isSeeking) {
                    // Only the first event of a hold stamps seekTime, so the 700 ms test below
                    // measures the whole hold.
                    seekTime = SystemClock.uptimeMillis()
                }
                isSeeking = true
                // Once a key has been held past 700 ms, updateSeekAction raises the step from
                // duration/1000 to duration/150. For a 2-hour item (7,200,000 ms) each step grows
                // from 7,200 ms to 48,000 ms.
                if(SystemClock.uptimeMillis() - seekTime > 700){
                    handler.postDelayed(updateSeekAction, 50)
                }
                // LEFT shows the backward hint and RIGHT the forward hint; any other key code shows
                // neither.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    showBackward()
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    showForward()
                }
            }

            override fun onStopPreview(seekBar: TvSeekBar?, keyCode: Int) {
                isSeeking = false
                restoreSeekIncrement()

                // The player is moved once, to the bar's final value in milliseconds, when the
                // preview ends.
                seekBar?.let { mExoPlayer?.seekTo(it.progress.toLong()) }
            }

            override fun onProgressChanged(seekBar: TvSeekBar?, progress: Int, fromUser: Boolean, keyCode: Int) {
                // During a preview both the tip and the position label show the target time, while
                // updateProgress stays paused so the bar value is not reset.
                if(isSeeking)
                {
                    tipView.text = Util.getStringForTime(formatBuilder, formatter, progress.toLong())
                    positionView.text = Util.getStringForTime(formatBuilder, formatter,progress.toLong())
                }
            }

        })

        updateProgressAction = Runnable { updateProgress() }
        updateVisibilityAction = Runnable{ hideControls() }

        updateSeekAction = Runnable { updateSeekIncrement() }

        // playList is a static field set by start(). When the activity runs without start() having
        // set it in this process, or with an empty list, it closes with an error toast.
        if(intent == null || playList == null || playList!!.isEmpty()){
            finish()
            showToast(R.string.player_list_error)
            return;
        }
        // KEY_CURR defaults to 0. An index outside the list also closes the activity.
        val curr = intent.getIntExtra(KEY_CURR, 0)
        if(curr >= playList!!.size || curr < 0){
            finish()
            showToast(R.string.player_list_error)
            return;
        }

        currentIndex = curr
        val playMessage = playList!![curr]
        // PlayMessage stores seconds; the player works in milliseconds.
        startPosition = playMessage.position * 1000
        Timber.d("播放.position:$startPosition, playMessage:$playMessage")

        Timber.d("playList.curr:$curr,list:$playList")

        // The answer comes back asynchronously through flutterListener.
        playerModel.getPlayInfo(playMessage, flutterListener)
    }

    /**
     * Applies the chosen language to both the activity and the application context; the rest of
     * the method only logs the result.
     */
    private fun changeLocale() {
        LanguageUtils.changeAppLanguage(this, language)
        LanguageUtils.changeAppLanguage(applicationContext, language)
        val locale = Locale.getDefault()
        val cfg  = resources.configuration
        val configLocale = cfg.locale
        Timber.d("Locale:$locale, cfg:$configLocale")
    }


    /**
     * Shows the wall-clock time as HH:mm:ss using the English locale, so digits stay ASCII
     * whatever language is chosen. showControls starts it.
     */
    private val sysTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            val date = Date()
            val sdf = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            val time: String? = sdf.format(date)
            sysTimeView.text = time
            // Reposts itself every second until hideControls removes it.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Buffer and formatter shared by every Util.getStringForTime call. All of those calls run on
     * the main thread.
     */
    private var formatBuilder = StringBuilder()
    private var formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())



    /**
     * Switches to playList[index]. The outgoing item's position is saved both in the in-memory
     * list and through playerModel.storeHistory, then the player is torn down and the speed label
     * and track state are reset. doChangeVideo with play=false only updates playerData and shows
     * the spinner. Playback starts later, when setCapsData answers getPlayInfo. Callers keep index
     * inside the list.
     */
    internal fun changeVideo(index: Int){
        if(mExoPlayer != null){
            val duration = mExoPlayer!!.duration / 1000
            val position = mExoPlayer!!.contentPosition / 1000
            updatePlaylistHistory(playList, position, duration)
            playerModel.storeHistory(this, duration, position)
        }
        // Stops the server session while playerData still names the outgoing item.
        closeCurrentVideo()
        playerModel.changeVideo(this)
        btnSpeed.text = getString(R.string.player_speed)
        tracksHelper.clearOld()
        val playMessage = playList!![index]

        startPosition = playMessage.position * 1000
        doChangeVideo(playMessage, index,null,false)
        playerModel.getPlayInfo(playMessage, flutterListener)
    }

    /**
     * Writes the resume point into the first list entry whose absolutePath matches the loaded
     * item. Within 2 s of the end it stores 0, so the item starts over next time: with duration
     * 600, position 597 is stored, but 598 gives 0. An unknown duration is a large negative value,
     * which also gives 0.
     */
    private fun updatePlaylistHistory(playList : List<PlayMessage>?,
                                      position : Long,
                                      duration: Long){
        if(playList != null && playList.isNotEmpty()){
            for( playItem in playList){
                if (TextUtils.equals(playItem.absolutePath, playerModel.playerData.playMessage?.absolutePath)){
                    if(position < (duration - 2)) {
                        playItem.setPosition(position)
                    }else{
                        playItem.setPosition(0)
                    }
                    Timber.d("updateHistory.position:$position, duration:$duration, path:${playItem.absolutePath}")
                    break
                }
            }
        }
    }


    /**
     * Saves the position through the model only; unlike changeVideo it leaves the in-memory
     * playList untouched.
     */
    internal fun storeHistory(){
        if(mExoPlayer != null){
            val duration = mExoPlayer!!.duration / 1000
            val position = mExoPlayer!!.contentPosition / 1000
            playerModel.storeHistory(this, duration, position)
        }
    }

    /**
     * Releases the player, cancels the seek-increment timer, clears the seek and
     * subtitle-selection flags, and stops the model's session. It must run before playerData is
     * switched to another item.
     */
    private fun closeCurrentVideo(){
        releasePlayer()
        updateProgressAction?.let { handler.removeCallbacks(it) }
        handler.removeCallbacks(updateSeekAction)
        readyToSelectTrack = false
        isSeeking = false

        playerModel.stopPlay()
    }

    /**
     * Points playerData at the item and resolution and shows the spinner. With play=true the
     * player starts 800 ms later; with play=false the caller relies on setCapsData to start it.
     */
    private fun doChangeVideo(playMessage: PlayMessage,
                              index: Int,
                              resolution: Resolution?,
                              play: Boolean){

        playerModel.playerData.changeVideo(playMessage, index, resolution)
        showBuffer()
        if(play) {
            // This delayed start is cancelled only by onDestroy's removeCallbacksAndMessages.
            handler.postDelayed({
                playOne(playMessage)
            }, 800)
        }
    }


    private fun playOne(playMessage: PlayMessage) {
        // Reads the position that switchResolution wrote to the message just before.
        startPosition = playMessage.position * 1000
        initializePlayer()
    }

    /**
     * Restarts the current item at the chosen resolution from the current whole second. For
     * example, 1,234,567 ms is saved as 1234 s and playback resumes at 1,234,000 ms after the 800
     * ms delay. A null resolution clears the button label.
     */
    private fun switchResolution(resolution: Resolution?){
        playerModel.playerData.playMessage ?: return
        btnResolution.text = resolution?.label
        var position:Long = 0
        if(mExoPlayer != null){
            position = mExoPlayer!!.currentPosition / 1000
        }
        playerModel.playerData.playMessage.setPosition(position)
        Timber.d("switchResolution.position:${playerModel.playerData.playMessage.position}")
        closeCurrentVideo()

        doChangeVideo(playerModel.playerData.playMessage, currentIndex, resolution, true)
    }

    /**
     * Passes the caps and the model's resolutions to tracksHelper for the resolution window. The
     * button is shown only when the model has at least one resolution.
     */
    private fun updateResolutionView(resolution: Resolution?,
                                     capsData: VideoCapsData?){
        tracksHelper.setCapsData(capsData, playerModel.resolutions)
        if(resolution != null){
            btnResolution.text = resolution.label
        }else{
            btnResolution.text = null
        }
        if(playerModel.resolutions.size > 0){
            btnResolution.visibility = View.VISIBLE
        }else{
            btnResolution.visibility = View.GONE
        }
    }


    /**
     * Receives callbacks from the plugin. Directory listings go to the file browser, setCapsData
     * answers getPlayInfo and starts playback, setPlayError turns a status code into a toast, and
     * finishPlay closes the screen.
     */
    private var flutterListener  = object : ExoPlayerPlugin.FlutterFileListener{
        override fun wFileList(code: String?, wFiles: MutableList<WFile>?, dir: String) {
            playerModel.fileBrowserHelper.wFileList(code, wFiles, dir)
        }

        override fun setCapsData(absolutePath: String, uname: String, videoCapsData: VideoCapsData?, isLocal: Boolean) {
            // The item is taken from playList at currentIndex, so currentIndex must already point
            // at the requested item.
            val playMessage = playList!![currentIndex]
            val caps = videoCapsData?.caps
            if(caps != null){
                // With caps, the model picks a resolution and the button is refreshed; without
                // caps, the item is loaded with no resolution.
                val resolution =  playerModel.updateCaps(videoCapsData, isLocal, this@ExoPlayerActivity)
                updateResolutionView(resolution, videoCapsData)
                playerModel.playerData.changeVideo(playMessage, currentIndex, resolution)
            } else {
                playerModel.playerData.changeVideo(playMessage, currentIndex, null)
            }
            // If a player still exists, initializePlayer only prepares it again.
            initializePlayer()
        }

        override fun setPlayError(code: Int) {
            this@ExoPlayerActivity.setPlayError(code)
        }

        override fun finishPlay() {
            finish()
        }
    }

    private val playerListener = object : Player.Listener {

        override fun onEvents(player: Player, events: Player.Events) {
            super.onEvents(player, events)
            // Refreshes the play/pause icon whenever any of these three kinds of change arrives in
            // a batch.
            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED
                )
            ) {
                updatePlayPauseButton()
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            // The duration becomes known through timeline changes or the first rendered frame, so
            // both refresh the seek bar range.
            updateTimeline()
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            Timber.d("onRenderedFirstFrame")
            updateTimeline()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            Timber.d("onIsPlayingChanged:$isPlaying")
        }


        // On ENDED it moves to the next item. At the last item nothing is loaded, and the controls
        // stay up with focus on Next. For BUFFERING, showingBuffer is true from prepare() until
        // READY, so the first load shows the spinner at once, while later rebuffering waits 1 s
        // for checkBufferRunnable. Any state other than BUFFERING hides the spinner.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if(playbackState == Player.STATE_ENDED) {
                autoToNextVideo()
                layoutBasicControls.visibility = View.VISIBLE
                bottomBar.visibility = View.VISIBLE
                btnNext.requestFocus()
                return
            }

            if(playbackState == Player.STATE_BUFFERING){
                // while loading show the spinner at once, otherwise only after the buffer check
                if(showingBuffer) {
                    showBuffer()
                } else {
                    handler.postDelayed(checkBufferRunnable, 1000)
                }
            } else  {
                hideBuffer()
            }

            if(playbackState == Player.STATE_READY) {
                showingBuffer = false
            }
        }

        // For a supported URL, codes 3000 to 4999 (Media3's parsing and decoding ranges) show a
        // codec toast and return without reporting. Every other error is passed to
        // processPlayError.
        override fun onPlayerError(error: PlaybackException) {
            Timber.d("error:${error.errorCode}")
            // ERROR_CODE_BEHIND_LIVE_WINDOW is recovered in place by moving to the default position
            // and preparing again. It still reaches processPlayError below.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                mExoPlayer!!.seekToDefaultPosition()
                mExoPlayer!!.prepare()
            } else {
                showControls()
                // Built here but not sent by this method.
                val errorTxt = HashMap<String, String?>()
                errorTxt["type"] = "play_error"
                errorTxt["name"] = "${error.errorCode}"
                errorTxt["value"] = playerModel.playerData.currentUrl

                btnPlay.requestFocus()

                if(MediaUtil.isSupported(playerModel.playerData.currentUrl)) {
                    if (3000 <= error.errorCode && error.errorCode < 4000) {
                        showToast(R.string.player_error_codec_error)
                        return
                    } else if (4000 <= error.errorCode && error.errorCode < 5000) {
                        showToast(R.string.player_error_codec_error)
                        return
                    }
                }
            }
            processPlayError(error)
        }

        // After addTrackToMedia, the first track update selects the last subtitle configuration of
        // the media item. The flag is cleared whether or not any subtitle exists, so later track
        // updates keep the user's choice.
        override fun onTracksChanged(tracks: Tracks) {
            if(readyToSelectTrack){
                val localConfiguration = mediaItem?.localConfiguration
                if (localConfiguration != null) {
                    val subtitles = localConfiguration.subtitleConfigurations
                    Timber.d("onTracksChanged.subtitles:$subtitles")
                    if(subtitles.size > 0) {
                        val configuration = subtitles.get(subtitles.size - 1)
                        ExoTracksViewHolder.selectTrack(configuration.id, mExoPlayer, tracks)
                    }
                }
                readyToSelectTrack = false
            }
        }

    }

    /**
     * True from prepare() until the player is READY or the spinner is hidden, and set again by
     * checkBufferRunnable when it shows the spinner.
     */
    private var showingBuffer = true

    /**
     * Runs 1 s after a rebuffer starts. The spinner is shown only if less than 30% is buffered and
     * playback is stalled; for example, 25% buffered while not playing shows it, and 45% does not.
     */
    private val checkBufferRunnable = Runnable{
        mExoPlayer?.let {
            val bufferedPercentage = it.bufferedPercentage
            Timber.d("bufferedPercentage:${bufferedPercentage},playing:${it.isPlaying}")
            if(it.bufferedPercentage < 30 && !it.isPlaying){
                showingBuffer = true
                showBuffer()
            } else {
                showingBuffer = false
            }
        }
    }

    /**
     * Saves history, then advances unless this was the last item. changeVideo saves it once more
     * for the outgoing item.
     */
    private fun autoToNextVideo(){
        storeHistory()

        if(currentIndex == playList!!.size - 1){
            return
        }
        currentIndex++
        changeVideo(currentIndex)
    }

    /**
     * Cancels any pending buffer check, since the spinner is being decided now. It stays hidden
     * during a seek preview.
     */
    private fun showBuffer(){
        handler.removeCallbacks(checkBufferRunnable)
        if(!isSeeking && progressWaiting.visibility == View.GONE){
            progressWaiting.visibility = View.VISIBLE
        }
    }

    private fun hideBuffer(){
        if(progressWaiting.visibility == View.VISIBLE){
            progressWaiting.visibility = View.GONE
        }
        showingBuffer = false
    }

    /**
     * Hides the bar, the seek hint and the clock, and stops the clock timer. layoutBasicControls
     * is left as it is.
     */
    private fun hideControls(){
        bottomBar.visibility = View.GONE
        toastView.visibility = View.GONE
        sysTimeView.visibility = View.GONE
        handler.removeCallbacks(sysTimeRunnable)
    }

    /**
     * Shows the full control set and restarts the clock. The controls hide again after
     * CONTROLS_SHOW_MS unless the countdown is cancelled or restarted.
     */
    private fun showControls(){
        layoutBasicControls.visibility = View.VISIBLE
        bottomBar.visibility = View.VISIBLE

        sysTimeView.visibility = View.VISIBLE
        handler.post(sysTimeRunnable)

        delayHideControls();
    }

    /**
     * Each call restarts the 5 s countdown from zero, so every handled key press keeps the
     * controls up.
     */
    private fun delayHideControls(){
        handler.removeCallbacks(updateVisibilityAction)
        handler.postDelayed(updateVisibilityAction, CONTROLS_SHOW_MS)
    }

    /**
     * Replay runs dispatchPlayPause on the current player, and Exit closes the screen.
     */
    private fun showError(errorTxt: String){
        AlertDialog.Builder(this)
            .setTitle(R.string.player_error)
            .setMessage(errorTxt)
            .setPositiveButton(
                R.string.player_replay
            ) { dialog, w ->
                dialog.dismiss()
                mExoPlayer?.let { dispatchPlayPause(it) }
            }
            .setNegativeButton(
                R.string.player_exit
            ) { dialog, _ ->
                dialog.dismiss()
                finish()
            }.create()
            .show()
    }

    /**
     * The error itself is only logged; the plugin is told the path and uname of the item that
     * failed.
     */
    private fun processPlayError(error: PlaybackException?){
        Timber.d("play.error:${error?.errorCode}")
        ExoPlayerPlugin.getExoPlayerPlugin().getPlayError(playerModel.playerData.absolutePath, playerModel.playerData.uname)
    }


    private fun showToast(resId :Int){
        Toast.makeText(this, resId,Toast.LENGTH_LONG).show()
    }
    private fun showToast(msg :String?){
        // Null or empty text shows nothing.
        if(TextUtils.isEmpty(msg))
            return
        Toast.makeText(this, msg,Toast.LENGTH_LONG).show()
    }

    /**
     * Maps a status code to a message, for example 410 reuses the 404 text and -1 means a network
     * error. For other codes it shows the codec message when the URL is not supported, otherwise
     * the network message. The spinner is hidden either way.
     */
    private fun setPlayError(statusCode: Int){
        Timber.d("statusCode:$statusCode,playerData:${playerModel.playerData}")
        val msg = when(statusCode) {
            400 ->  this@ExoPlayerActivity.getString(R.string.player_error_400)
            404 -> this@ExoPlayerActivity.getString(R.string.player_error_404)
            410 -> this@ExoPlayerActivity.getString(R.string.player_error_404)
            415 -> this@ExoPlayerActivity.getString(R.string.player_error_415)
            429 -> this@ExoPlayerActivity.getString(R.string.player_error_429)
            504 -> this@ExoPlayerActivity.getString(R.string.player_error_504)
            -1 ->  this@ExoPlayerActivity.getString(R.string.player_error_net_error)
            else -> {
                if(!MediaUtil.isSupported(playerModel.playerData.currentUrl)) {
                    this@ExoPlayerActivity.getString(R.string.player_error_codec_error)
                } else {
                    this@ExoPlayerActivity.getString(R.string.player_error_net_error)
                }
            }
        }
        showToast(msg)
        progressWaiting.visibility = View.GONE
    }

    /**
     * Plays if the player is idle, ended or not set to play when ready; otherwise it pauses. A
     * player that is buffering with playWhenReady true is therefore paused.
     */
    private fun dispatchPlayPause(player: Player) {
        @State val state = player.playbackState
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED || !player.playWhenReady) {
            dispatchPlay(player)
        } else {
            dispatchPause(player)
        }
    }

    /**
     * An idle player (for example after an error) is prepared again, and an ended one goes back to
     * its default position before play() is called. Each step runs only if the player reports the
     * command as available.
     */
    private fun dispatchPlay(player: Player) {
        @State val state = player.playbackState
        if (state == Player.STATE_IDLE) {
            if(player.isCommandAvailable(Player.COMMAND_PREPARE)){
                player.prepare()
            }
        } else if (state == Player.STATE_ENDED) {
            if(player.isCommandAvailable(Player.COMMAND_SEEK_TO_DEFAULT_POSITION)){
                player.seekToDefaultPosition()
            }
        }
        if(player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)){
            player.play()
            delayHideControls()
        }
    }

    private fun dispatchPause(player: Player) {
        if(player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)){
            player.pause()
        }
    }


    private fun updatePlayPauseButton() {
        val showPlayButtonResId = if(shouldShowPauseButton()) R.drawable.ic_pause else R.drawable.ic_play
        btnPlay.setImageDrawable(Util.getDrawable(this, resources, showPlayButtonResId))
    }

    /**
     * The pause icon means the player is or will be playing: it must exist, be neither ended nor
     * idle, and have playWhenReady set.
     */
    private fun shouldShowPauseButton(): Boolean {
        return (mExoPlayer != null
                && mExoPlayer!!.getPlaybackState() != Player.STATE_ENDED
                && mExoPlayer!!.getPlaybackState() != Player.STATE_IDLE
                && mExoPlayer!!.getPlayWhenReady())
    }



    /**
     * The seek bar works in milliseconds. One key step is 0.1% of the duration, so an hour
     * (3,600,000 ms) moves 3,600 ms per press until a long hold enlarges it.
     */
    private fun updateTimeline(){
        val duration = if(mExoPlayer == null) 0 else mExoPlayer!!.duration.toInt()
        seekBar.max = duration
        seekBar.setKeyProgressIncrement( duration / 1000)
        durationView.text = Util.getStringForTime(formatBuilder, formatter, duration.toLong())

        updateProgress()
        Timber.d("updateTimeline:${seekBar.max}")
    }

    /**
     * Skipped while the label is hidden or a preview is running. It reposts itself every
     * MAX_UPDATE_INTERVAL_MS while playing, or while paused or buffering, and stops once the
     * player is ended or idle. A bar max of 1 or less pins progress to 0.
     */
    private fun updateProgress(){
        if(positionView.visibility == View.GONE  || isSeeking){
            return
        }
        val position : Long = if(mExoPlayer == null) 0 else mExoPlayer!!.currentPosition
        positionView.text = Util.getStringForTime(formatBuilder, formatter, position)
        if(seekBar.max <= 1){
            seekBar.setProgress(0)
        }else{
            seekBar.setProgress(position.toInt())
        }
        // Removes any pending run first, so only one refresh chain exists.
        positionView.removeCallbacks(updateProgressAction)
        val playbackState = if (mExoPlayer == null) Player.STATE_IDLE else mExoPlayer!!.playbackState

        if(mExoPlayer != null && mExoPlayer!!.isPlaying() ) {
            positionView.postDelayed(updateProgressAction, MAX_UPDATE_INTERVAL_MS)
        } else if ((playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE)) {
            positionView.postDelayed(updateProgressAction, MAX_UPDATE_INTERVAL_MS)
        }
    }

    /**
     * Captures the current player's state so the next player built can copy it.
     */
    private fun updateStartPosition() {
        if (mExoPlayer != null) {
            startAutoPlay = mExoPlayer!!.playWhenReady
            startItemIndex = mExoPlayer!!.currentMediaItemIndex
        }
    }



    /**
     * When the bar is hidden, a centre press pauses, shows the controls with focus on play, and
     * cancels the auto-hide that showControls just scheduled, so the paused controls stay up. Once
     * the bar is visible, centre events go to the focused view as usual.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (bottomBar.visibility == View.GONE) {
                pause()
                showControls()
                btnPlay.requestFocus()
                handler.removeCallbacks(updateVisibilityAction)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * With no call to super, the default finish never runs; back() decides when to leave.
     */
    override fun onBackPressed() {
        // the back key is handled in onKeyDown
        Timber.d("onKeyDown:onBackPressed")
    }

    /**
     * Gives the file browser the first chance, then hides the bar if visible; otherwise two
     * presses within 2 s exit. A press at 10,000 ms shows the tip, one at 11,500 ms (1,500 ms
     * later) finishes, and one at 12,600 ms instead would show the tip again. exitTime is updated
     * on every press that reaches this step.
     */
    private fun back() {
        if(playerModel.fileBrowserHelper.onBackPressed()){
            return
        }
        val uptimeMillis = SystemClock.uptimeMillis()
        if(bottomBar.visibility == View.VISIBLE){
            bottomBar.visibility = View.GONE
        } else {
            Timber.d("exitTime:$exitTime, uptimeMillis:$uptimeMillis")
            if (exitTime < 0 || uptimeMillis - exitTime > 2000) {
                showToast(R.string.player_exit_tip)
            } else {
                finish()
            }
            exitTime = uptimeMillis
        }
    }

    /**
     * Enlarges the step for a long hold: duration/150, so 9,000,000 ms gives 60,000 ms per step.
     * Does nothing while the duration is not positive.
     */
    private fun updateSeekIncrement() {
        val duration = if(mExoPlayer == null) 0 else mExoPlayer!!.duration.toInt()
        if(duration > 0){
            seekBar.setKeyProgressIncrement( duration / 150)
        }
    }

    /**
     * Cancels a pending enlargement and returns to the normal duration/1000 step.
     */
    private fun restoreSeekIncrement() {
        handler.removeCallbacks(updateSeekAction)
        val duration = if(mExoPlayer == null) 0 else mExoPlayer!!.duration.toInt()
        if(duration > 0){
            seekBar.setKeyProgressIncrement( duration / 1000)
        }
    }


    /**
     * LEFT or RIGHT with the bar hidden only reveal it and focus the seek bar, without seeking.
     * With the bar visible they fall through to super, where the seek bar handles them. UP shows
     * only the seek row, DOWN brings back the full controls, and BACK runs back() before the event
     * still goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Timber.d("onKeyDown:$keyCode,keyProgressIncrement:${seekBar.keyProgressIncrement}, duration:${mExoPlayer?.duration}, repeatCount:${event?.repeatCount}")
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                delayHideControls()
                if(bottomBar.visibility == View.GONE){
                    showBottomBar()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                delayHideControls()
                if(bottomBar.visibility == View.GONE){
                    showBottomBar()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                layoutBasicControls.visibility = View.GONE
                if(bottomBar.visibility == View.GONE)
                {
                    bottomBar.visibility = View.VISIBLE
                }
                seekBar.requestFocus()
                delayHideControls()
                    return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if(bottomBar.visibility == View.GONE || layoutBasicControls.visibility == View.GONE) {
                    showControls()
                    btnPlay.requestFocus()
                }
                delayHideControls()
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                back()
            }

        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * The hint is hidden by dismissSeek after 1.2 s, or later if a preview is still running.
     */
    private fun showForward(){
        toastView.visibility = View.VISIBLE
        seekTipView.setImageResource(R.drawable.ic_forward)
        handler.postDelayed(dismissSeek, 1200)
    }

    val dismissSeek = Runnable {
        doDismissSeek()

    }


    /**
     * While a preview is running, it checks again every second instead of hiding the hint.
     */
    fun doDismissSeek(){
        if(isSeeking) {
            handler.postDelayed(dismissSeek, 1000)
            return
        }
        toastView.visibility = View.GONE
    }

    private fun showBackward(){
        toastView.visibility = View.VISIBLE
        seekTipView.setImageResource(R.drawable.ic_backward)
        handler.postDelayed(dismissSeek, 1200)
    }

    /**
     * Shows only the seek row and moves focus to the seek bar for LEFT and RIGHT.
     */
    private fun showBottomBar(){
        bottomBar.visibility =  View.VISIBLE
        layoutBasicControls.visibility = View.GONE
        seekBar.requestFocus();
    }

    /**
     * Releasing any key ends the seek state; LEFT and RIGHT also restore the normal step size.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            restoreSeekIncrement()
        }
        isSeeking = false

        return super.onKeyUp(keyCode, event)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent:${intent.data}" )
    }


    /**
     * Clears playerData, stops the session and releases the player. Removing the Flutter listener
     * stops plugin callbacks from reaching this destroyed instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending restart, clock and other timers, so none runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        playerModel.playerData.clear()
        playerModel.stopPlay()
        releasePlayer()
        ExoPlayerPlugin.getExoPlayerPlugin().setFlutterFileListener(null)
    }

    /**
     * Records autoplay and item index before release, then drops the player, its view link and the
     * media item, so mExoPlayer null means no player is active.
     */
    private fun releasePlayer() {
        if (mExoPlayer != null) {
            updateStartPosition()

            mExoPlayer!!.release()
            mExoPlayer = null
            playerView.player = null
            mediaItem = null
        }
    }

    /**
     * From API 24 playback resumes in onStart and pauses in onStop, so it keeps running while
     * visible in multi-window; up to API 23 this happens in onResume and onPause instead.
     */
    override fun onStart() {
        super.onStart()

        if (Build.VERSION.SDK_INT > 23) {
            mExoPlayer?.play()
            playerView.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT <= 23) {
            mExoPlayer?.play()
            playerView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT <= 23) {
            mExoPlayer?.pause()
            playerView.onPause()
        }
    }

    /**
     * Saves history only while something is actually loaded and not finished, then pauses on API
     * 24 and up.
     */
    override fun onStop() {
        super.onStop()
        val state = mExoPlayer?.playbackState
        if(mExoPlayer != null && state != Player.STATE_ENDED && state != Player.STATE_IDLE) {
             val duration = mExoPlayer!!.duration / 1000
             val position = mExoPlayer!!.contentPosition / 1000
             playerModel.storeHistory(this, duration, position)
        }
        if (Build.VERSION.SDK_INT > 23) {
            mExoPlayer?.pause()
            playerView.onPause()
        }
    }

    private fun pause(){
        mExoPlayer?.pause()
    }

    /**
     * Nothing is written to the bundle; only the in-memory start state is refreshed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        updateStartPosition()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The language is applied again because a configuration change can reset the locale.
        changeLocale()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again whenever the window regains focus, for example after a
        // dialog closes.
        StatusBarHelper.hideSystemUI(this)
    }


    /**
     * Set by addTrackToMedia so that the next onTracksChanged selects the added subtitle; cleared
     * by that callback and by closeCurrentVideo.
     */
    private var readyToSelectTrack = false

    /**
     * Single main-looper handler for the clock, auto-hide, buffer check, seek hint and delayed
     * starts; onDestroy removes everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Uptime of the last back press that reached the exit check.
     */
    private var exitTime: Long = 0

    /**
     * Needs a non-null mExoPlayer. With a start position, the seek is made on the still-empty
     * player and kept, because setMediaItem then receives resetPosition false; without one, the
     * item starts from its default position and the stored history may move it later.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun prepare() {
        Timber.d("prepare.position:$startPosition")
        if (startPosition > 0) {
            mExoPlayer!!.seekTo(startPosition)
        } else {
            //读取上次播放的记忆，如果有则播放起点定位到截至点
            val path = playerModel.playerData.absolutePath
            val uname = playerModel.playerData.uname
            AppExecutors.instance.diskIO().execute {
                // With no start position, the stored progress for this path and user is read on
                // the disk thread in seconds and turned into milliseconds. The seek is handed back
                // to the main thread because the player is driven from the main looper. It may
                // land after prepare() and play() below, so playback can begin at 0 and then jump.
                // An empty path or uname skips the lookup; a reply for an item no longer loaded is
                // dropped.
                if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(uname)){
                    val videoProgress = Graph.getDatabase().progressDao().getProgress(path!!, uname!!)
                    if(videoProgress != null) {
                        val position = videoProgress.currentPosition * 1000
                        if(position > 0){
                            AppExecutors.instance.mainThread().execute {
                                if(TextUtils.equals(path, playerModel.playerData.absolutePath)) {
                                    startPosition = position
                                    mExoPlayer?.seekTo(position)
                                }
                            }
                        }
                    }
                }
            }

        }
        if(mediaItem != null){
            mExoPlayer!!.setMediaItem(mediaItem!!, startPosition <= 0)
        }

        // Set so that the first BUFFERING state shows the spinner at once instead of waiting for
        // the 1 s check.
        showingBuffer = true
        mExoPlayer!!.prepare()
        mExoPlayer!!.play()
        // The controls appear for CONTROLS_SHOW_MS every time playback is started.
        showControls()
        btnPlay.requestFocus()
    }


    private fun setVideoName(){
        videoName.text = MediaUtil.inferName(playerModel.playerData.videoName)
    }


    /**
     * Reuses an existing player by preparing it again. Otherwise it asks playerData for the URL
     * and, in the callback, builds the media item and a player for the item's type, attaches
     * listeners and the view, then calls prepare().
     */
    private fun initializePlayer() {

        setVideoName()
        if (mExoPlayer == null) {
            playerModel.playerData.getPlayUrl(object : PlayerData.UrlCallback {
                override fun getUrl(url: String?) {
                    val errorTxt = HashMap<String, String?>()
                    errorTxt["type"] = "initial_play"
                    errorTxt["uname"] = playerModel.playerData.uname
                    errorTxt["path"] = playerModel.playerData.absolutePath
                    if(!TextUtils.isEmpty(url)) {
                        val parsed = Uri.parse(url)
                        errorTxt["host"] = parsed.host
                    }
                    mediaItem = ExoSourceFactory.createMediaItem(playerModel.playerData, url,
                        this@ExoPlayerActivity)
                    mExoPlayer = ExoSourceFactory.buildPlayer(this@ExoPlayerActivity.applicationContext, playerModel.playerData.playMessage.type)
                    if (mExoPlayer != null) {
                        mExoPlayer!!.addListener(playerListener)
                        mExoPlayer!!.addAnalyticsListener(EventLogger())
                        mExoPlayer!!.setAudioAttributes(AudioAttributes.DEFAULT, true)
                        mExoPlayer!!.playWhenReady = startAutoPlay

                        playerView.player = mExoPlayer
                        // Tapping the video surface toggles the control layer.
                        playerView.videoSurfaceView?.setOnClickListener {
                            if (bottomBar.visibility == View.GONE) {
                                showControls()
                            } else {
                                hideControls()
                            }
                        }

                        prepare()
                    }
                }

                // Code "-2" closes the player and notifies the plugin through vipError. The named
                // message opens a dialog whose only button closes the screen. Any other code goes
                // to setPlayError.
                override fun getUrlError(message: PlayMessage, msg: String?, code: String) {
                    if(TextUtils.equals(code, "-2")){
                        this@ExoPlayerActivity.finish()
                        ExoPlayerPlugin.getExoPlayerPlugin().vipError()
                        return
                    }
                    if (TextUtils.equals(msg, "MSG_INVALID_THIRD_PARTY_ACCESS")) {
                        AlertDialog.Builder(this@ExoPlayerActivity).setTitle(R.string.player_error)
                            .setMessage(R.string.player_error_invalid_id)
                            .setPositiveButton(R.string.player_error_login) { dialog, _ ->
                                dialog.dismiss()
                                this@ExoPlayerActivity.finish()
                            }.create().show()
                    } else {
                        // Any other failure is told, and the spinner hides.
                        setPlayError(code.toInt())
                    }
                }
            })
        } else {
            prepare()
        }
    }


    /**
     * Speed 1 shows the default label; any other speed shows its own text on the button.
     */
    private fun showSpeedWindow() {
        tracksHelper.showSpeedWindow(this, btnSpeed) { _, speed ->
            if(speed.speed == 1f){
                btnSpeed.text = getString(R.string.player_speed)
            } else {
                btnSpeed.text = speed.text
            }
            mExoPlayer?.setPlaybackSpeed(speed.speed)
        }
    }

    /**
     * Opens only while playing. A choice such as "16:9" is split into 16 and 9, and the frame
     * layout receives 16/9, about 1.778.
     */
    private fun showAspectRatioWindow(){
        if(mExoPlayer?.isPlaying() != true){
            return
        }

        tracksHelper.showAspectRatioWindow(this, btnAspectRatio, aspectRatio) { _, aspect ->
            aspectRatio = aspect

            val splitAspectRatio = aspect!!.split(":")
            val widthRatio = splitAspectRatio[0].toFloat()
            val heightRatio = splitAspectRatio[1].toFloat()
            val viewAspectRatio = widthRatio / heightRatio;
            aspectRatioFrameLayout.setAspectRatio(viewAspectRatio)
        }
    }

    /**
     * These fields are static and shared by every instance; start() must set playList before the
     * activity is launched.
     */
    companion object {

        /**
         * Controls auto-hide after 5 s, and the progress label refreshes once a second.
         */
        private const val CONTROLS_SHOW_MS = 5000L
        private const val KEY_CURR = "curr"
        private const val MAX_UPDATE_INTERVAL_MS = 1000L

        const val TAG = "ExoPlayer"

        @JvmStatic
        private var playList: List<PlayMessage>? = null

        /**
         * Applied by changeLocale; start() falls back to "zh" when no language is given.
         */
        private var language: String = "zh"

        /**
         * Stores the list and language statically and passes only the index in the intent.
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch the screen.
         */
        fun start(context: Context, list: List<PlayMessage>, curr : Int, lang:String?) {
            val intent = Intent(context, ExoPlayerActivity::class.java)
            intent.putExtra(KEY_CURR, curr)
            playList = list
            language = if(TextUtils.isEmpty(lang)) "zh" else  lang!!

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }




}
