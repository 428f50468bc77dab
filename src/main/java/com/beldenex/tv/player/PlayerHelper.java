/*
 * Turns the app's media records into player requests and hands them to the native players. Each
 * video entry point filters its input, builds one PlayMessage per kept item and passes the list
 * with a start index to doNativePlayList. Each PlayMessage carries a stream URL, a thumbnail, a
 * parent directory, a user, a resume position and a source type. doNativePlayList first pushes the
 * current server address, session and membership flag into AndroidExoPlayer through setNetParams.
 * Start indexes are counted among kept items, so they line up with the filtered list rather than
 * the input. Audio goes another way: playMusics builds MusicModel entries for AudioPlayer.
 */
package com.beldenex.tv.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.beldenex.tv.account.AccountHolder;
import com.beldenex.tv.common.ServerManager;
import com.beldenex.tv.model.FileTypes;
import com.beldenex.tv.model.MusicModel;
import com.beldenex.tv.model.Playable;
import com.beldenex.tv.model.SdkContentTags;
import com.beldenex.tv.model.SdkFilmsDetail;
import com.beldenex.tv.model.SdkRecentHistoryItem;
import com.beldenex.tv.okhttp.DataHelper;
import com.beldenex.tv.utils.FileTypeUtils;
import com.beldenex.tv.utils.ThumbnailUtil;
import com.tencent.mmkv.MMKV;

import io.flutter.plugins.exoplayer.Messages;
import io.flutter.plugins.exoplayer.PlayerData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlayerHelper {

    public static final String TAG = "PlayerHelper";

    public static String caps = "caps=" + "demax" + "&ffmode=3";

    public static void setNetParams(Context context) {
        Uri uri = ServerManager.instance.getCurrentUri();
        String protocol = uri.getScheme();
        String host = uri.getEncodedAuthority();
        String sid = AccountHolder.instance.sid();
        String nas = AccountHolder.instance.nas();
        // Holds the scheme, host and port only; the path is dropped.
        String hostUrl = String.format("%s://%s", protocol, host);

        boolean isVip = AccountHolder.instance.isVip();
        AndroidExoPlayer.setNetParams(nas, sid, hostUrl, isVip, context);
    }

    /**
     * Every video entry point ends here, so the player always gets fresh network parameters before
     * the list. rawLocal comes from the default MMKV store and is null when the key was never
     * written; it is passed on as is.
     */
    public static void doNativePlayList(Context context, List<Messages.PlayMessage> playList, int index) {
        setNetParams(context);
        String rawLocal = MMKV.defaultMMKV().getString("rawLocal", null);
        AndroidExoPlayer.Companion.playList(context, rawLocal, playList, index);
    }

    /**
     * Uri.encode also escapes "/", so the whole path becomes one segment after the user name. For
     * example, uname "u1" and path "/movies/a b.mkv" give "u1/%2Fmovies%2Fa%20b.mkv" before
     * ThumbnailUtil.getVideoUrl sees it.
     */
    public static String getPlayUrl(String playFilePath, String uname) {
        String playPath = String.format("%s/%s", uname, Uri.encode(playFilePath));
        return ThumbnailUtil.getVideoUrl(playPath);
    }

    /**
     * Unlike getPlayUrl, this adds no separator and no encoding, so the path must start with "/".
     * For example, "u1" and "/music/x.mp3" give "u1/music/x.mp3".
     */
    public static String getAudioPlayUrl(String playFilePath, String uname) {
        String playPath = String.format("%s%s", uname, playFilePath);
        return ThumbnailUtil.getVideoUrl(playPath);
    }

    /**
     * Does nothing at all for an empty list. Entries with no path or of TV type are skipped, and
     * pos is the index among kept entries of the one whose path equals filmsDetail's. With [TV
     * show, A, B] and B selected, pos is 1; with no match playback starts at 0, and with duplicate
     * paths the last match wins.
     */
    public static void playWatchingRecording(Context context, SdkFilmsDetail filmsDetail, List<SdkFilmsDetail> filmsDetails) {
        if (!filmsDetails.isEmpty()) {
            List<Messages.PlayMessage> playList = new ArrayList<>();
            int pos = 0;
            int index = 0;
            for (SdkFilmsDetail detail : filmsDetails) {
                if (TextUtils.isEmpty(detail.absolutePath) || SdkFilmsDetail.TYPE_TV == detail.getVideoType()) {
                    continue;
                }

                if (TextUtils.equals(filmsDetail.absolutePath, detail.absolutePath)) {
                    pos = index;
                }
                // The directory is everything before the last slash. "/movies/a.mkv" gives
                // "/movies", while "/a.mkv" and "a.mkv" both give "". The same split recurs in
                // every method below.
                int lastSlashIndex = detail.absolutePath.lastIndexOf("/");
                String filePath = "";
                if (lastSlashIndex != -1) {
                    filePath = detail.absolutePath.substring(0, lastSlashIndex);
                }
                Log.d(TAG, "filePath :" + filePath);
                String poster = null;
                // Poster order is the first poster's file, turned into a movie-wall URL, then that
                // poster's oriUrl. If neither gives a value, the file thumbnail below is used.
                if (detail.poster != null && !detail.poster.isEmpty()) {
                    if (!TextUtils.isEmpty(detail.poster.get(0).file)) {
                        poster = ThumbnailUtil.INSTANCE.movieWallPosterUrl(detail.poster.get(0).file, DataHelper.getUname(detail.getUname()));
                    } else if (!TextUtils.isEmpty(detail.poster.get(0).oriUrl)) {
                        poster = detail.poster.get(0).oriUrl;
                    }
                }

                if (TextUtils.isEmpty(poster)) {
                    poster = ThumbnailUtil.thumbnailForPlayer(detail.getAbsolutePath(), DataHelper.getUname(detail.getUname()));
                }

                // The scrape-source check runs first, so an entry that is both SOURCE_HUASHI and
                // PAN_MOBILE139 gets TYPE_HUASHI_CLOUD. Everything else falls back to TYPE_POSTER.
                long type = detail.scrape_source == SdkFilmsDetail.SOURCE_HUASHI ? PlayerData.TYPE_HUASHI_CLOUD : (TextUtils.equals(PlayerData.PAN_MOBILE139, detail.storageType) ? PlayerData.TYPE_MOBILE_CLOUD : PlayerData.TYPE_POSTER);
                // Uname comes from the selected film for every entry; the resume position from each
                // entry.
                Messages.PlayMessage message = new Messages.PlayMessage.Builder().setUrl(getPlayUrl(detail.absolutePath, DataHelper.getUname(filmsDetail.getUname())))
                        .setThumb(poster).setDir(filePath)
                        .setUname(DataHelper.getUname(filmsDetail.getUname()))
                        .setAbsolutePath(detail.absolutePath)
                        .setCanHdmi(true)
                        .setPosition(detail.play_pos)
                        .setType(type)
                        .setPanType(detail.storageType)
                        .setFsId(detail.fsId)
                        .build();
                playList.add(message);
                index++;
            }
            doNativePlayList(context, playList, pos);
        }
    }

    /**
     * Builds a one-item list that resumes at the history item's saved pos. It uses a file
     * thumbnail with no poster lookup and the TYPE_NAS source.
     */
    public static void playHistoryFilms(Context context, SdkRecentHistoryItem historyItem) {
        List<Messages.PlayMessage> playList = new ArrayList<>();

        int lastSlashIndex = historyItem.absolutePath.lastIndexOf("/");
        String filePath = "";
        if (lastSlashIndex != -1) {
            filePath = historyItem.absolutePath.substring(0, lastSlashIndex);
        }
        Log.d(TAG, "filePath :" + filePath);

        Messages.PlayMessage message = new Messages.PlayMessage.Builder().setUrl(getPlayUrl(historyItem.absolutePath, DataHelper.getUname(historyItem.uname)))
                .setThumb(ThumbnailUtil.thumbnailForPlayer(historyItem.absolutePath, DataHelper.getUname(historyItem.uname))).setDir(filePath)
                .setUname(DataHelper.getUname(historyItem.getUname()))
                .setAbsolutePath(historyItem.absolutePath)
                .setCanHdmi(true)
                .setType(PlayerData.TYPE_NAS)
                .setPosition(historyItem.pos)
                .build();
        playList.add(message);
        doNativePlayList(context, playList, 0);
    }

    /**
     * Builds a one-item TYPE_NAS list that always starts at position 0.
     */
    public static void playPhotoFilms(Context context, Playable playable) {
        List<Messages.PlayMessage> playList = new ArrayList<>();
        int lastSlashIndex = playable.getAbsolutePath().lastIndexOf("/");
        String filePath = "";
        if (lastSlashIndex != -1) {
            filePath = playable.getAbsolutePath().substring(0, lastSlashIndex);
        }
        Log.d(TAG, "filePath :" + filePath);

        Messages.PlayMessage message = new Messages.PlayMessage.Builder().setUrl(getPlayUrl(playable.getAbsolutePath(), DataHelper.getUname(playable.getUname())))
                .setThumb(ThumbnailUtil.thumbnailForPlayer(playable.getAbsolutePath(), DataHelper.getUname(playable.getUname()))).setDir(filePath)
                .setUname(DataHelper.getUname(playable.getUname()))
                .setAbsolutePath(playable.getAbsolutePath())
                .setCanHdmi(true)
                .setType(PlayerData.TYPE_NAS)
                .setPosition(0L)
                .build();
        playList.add(message);
        doNativePlayList(context, playList, 0);
    }

    /**
     * Keeps only non-TV entries with a path whose name passes the video-extension check. Every
     * message starts at position 0, has TYPE_NAS and a file thumbnail, and leaves panType and fsId
     * unset. pos is found by path match among kept entries, defaulting to 0.
     */
    public static void playFilms(Context context, Playable playable, List<Playable> playables) {
        List<Messages.PlayMessage> playList = new ArrayList<>();
        int pos = 0;
        int index = 0;
        for (Playable detail : playables) {
            if (SdkFilmsDetail.TYPE_TV == detail.getVideoType()) {
                continue;
            }

            if (TextUtils.isEmpty(detail.getAbsolutePath())) {
                continue;
            }

            // This check runs only after the empty-path check has passed, so it never sees an
            // empty path.
            if (!FileTypeUtils.INSTANCE.isVideoByNameWithExt(detail.getAbsolutePath())) {
                continue;
            }

            if (TextUtils.equals(detail.getAbsolutePath(), playable.getAbsolutePath())) {
                pos = index;
            }

            int lastSlashIndex = detail.getAbsolutePath().lastIndexOf("/");
            String filePath = "";
            if (lastSlashIndex != -1) {
                filePath = detail.getAbsolutePath().substring(0, lastSlashIndex);
            }

            Messages.PlayMessage message = new Messages.PlayMessage.Builder().setUrl(getPlayUrl(detail.getAbsolutePath(), DataHelper.getUname(detail.getUname())))
                    .setThumb(ThumbnailUtil.thumbnailForPlayer(detail.getAbsolutePath(), DataHelper.getUname(detail.getUname()))).setDir(filePath)
                    .setUname(DataHelper.getUname(detail.getUname()))
                    .setAbsolutePath(detail.getAbsolutePath())
                    .setCanHdmi(true)
                    .setType(PlayerData.TYPE_NAS)
                    .setPosition(0L)
                    .build();
            playList.add(message);
            index++;
        }
        // Unlike playWatchingRecording, an empty result is still handed to the player with index 0.
        doNativePlayList(context, playList, pos);
    }

    /**
     * Only VIDEO entries that are not TV and have a path are kept. The caller's itemPos is passed
     * on unchanged, so it indexes the filtered playList, not filmsDetails. filmsDetail may be null
     * and only feeds thumbnails for mobile139 entries.
     */
    public static void playFilms(Context context, SdkFilmsDetail filmsDetail, List<SdkFilmsDetail> filmsDetails, int itemPos) {
        List<Messages.PlayMessage> playList = new ArrayList<>();
        for (SdkFilmsDetail detail : filmsDetails) {
            if (detail.getFileType() == FileTypes.VIDEO) {
                if (SdkFilmsDetail.TYPE_TV == detail.getVideoType()) {
                    continue;
                }

                if (TextUtils.isEmpty(detail.absolutePath)) {
                    continue;
                }

                int lastSlashIndex = detail.absolutePath.lastIndexOf("/");
                String filePath = "";
                if (lastSlashIndex != -1) {
                    filePath = detail.absolutePath.substring(0, lastSlashIndex);
                }
                // For a mobile139 entry this stays "" when filmsDetail is null or has no usable
                // poster, because that branch has no file-thumbnail fallback.
                String thumb = "";
                // Same type mapping as playWatchingRecording.
                long type = detail.scrape_source == SdkFilmsDetail.SOURCE_HUASHI ? PlayerData.TYPE_HUASHI_CLOUD : (TextUtils.equals(PlayerData.PAN_MOBILE139, detail.storageType) ? PlayerData.TYPE_MOBILE_CLOUD : PlayerData.TYPE_POSTER);
                // Mobile139 entries take the poster of the given film instead of a file thumbnail
                if (TextUtils.equals(PlayerData.PAN_MOBILE139, detail.storageType)) {
                    if (filmsDetail != null && filmsDetail.poster != null && !filmsDetail.poster.isEmpty()) {
                        if (!TextUtils.isEmpty(filmsDetail.poster.get(0).file)) {
                            thumb = ThumbnailUtil.INSTANCE.movieWallPosterUrl(filmsDetail.poster.get(0).file, DataHelper.getUname(filmsDetail.getUname()));
                        } else if (!TextUtils.isEmpty(filmsDetail.poster.get(0).oriUrl)) {
                            thumb = filmsDetail.poster.get(0).oriUrl;
                        }
                    }
                } else {
                    thumb = ThumbnailUtil.thumbnailForPlayer(detail.getAbsolutePath(), DataHelper.getUname(detail.getUname()));
                }
                Messages.PlayMessage message = new Messages.PlayMessage.Builder().setUrl(getPlayUrl(detail.absolutePath, DataHelper.getUname(detail.getUname())))
                        .setThumb(thumb).setDir(filePath)
                        .setUname(DataHelper.getUname(detail.getUname()))
                        .setAbsolutePath(detail.absolutePath)
                        .setCanHdmi(true)
                        .setType(type)
                        .setPosition(detail.play_pos)
                        .setPanType(detail.storageType)
                        .setFsId(detail.fsId)
                        .build();
                playList.add(message);
            }
        }

        doNativePlayList(context, playList, itemPos);
    }

    /**
     * Keeps VIDEO entries that are not TV and have a path. Each starts at position 0, and pos is
     * found by path match among kept entries. tagType only decides whether SdkFilmsDetail items
     * show their poster or a file thumbnail.
     */
    public static void playPlayables(Context context, Playable playable, List<Playable> films, int tagType) {
        List<Messages.PlayMessage> playList = new ArrayList<>();
        int index = 0;
        int pos = 0;
        for (Playable file : films) {
            if (file.getFileType() == FileTypes.VIDEO) {
                if (SdkFilmsDetail.TYPE_TV == file.getVideoType()) {
                    continue;
                }

                if (TextUtils.isEmpty(file.getAbsolutePath())) {
                    continue;
                }

                if (TextUtils.equals(playable.getAbsolutePath(), file.getAbsolutePath())) {
                    pos = index;
                }

                int lastSlashIndex = file.getAbsolutePath().lastIndexOf("/");
                String filePath = "";
                if (lastSlashIndex != -1) {
                    filePath = file.getAbsolutePath().substring(0, lastSlashIndex);
                }
                Timber.tag(TAG).d("filePath :%s", filePath);
                String thumb = "";
                // A poster is tried only for SdkFilmsDetail items when tagType is known. If such
                // an item has no poster file or oriUrl, thumb stays "". Every other item gets the
                // file thumbnail.
                if (file instanceof SdkFilmsDetail && tagType != SdkContentTags.TAG_TYPE_UNKNOWN) {
                    SdkFilmsDetail filmsDetail = (SdkFilmsDetail) file;
                    if (filmsDetail.poster != null && !filmsDetail.poster.isEmpty()) {
                        if (!TextUtils.isEmpty(filmsDetail.poster.get(0).file)) {
                            thumb = ThumbnailUtil.INSTANCE.movieWallPosterUrl(filmsDetail.poster.get(0).file, DataHelper.getUname(filmsDetail.getUname()));
                        } else if (!TextUtils.isEmpty(filmsDetail.poster.get(0).oriUrl)) {
                            thumb = filmsDetail.poster.get(0).oriUrl;
                        }
                    }
                } else {
                    thumb = ThumbnailUtil.thumbnailForPlayer(file.getAbsolutePath(), DataHelper.getUname(file.getUname()));
                }

                Messages.PlayMessage.Builder builder = new Messages.PlayMessage.Builder().setUrl(getPlayUrl(file.getAbsolutePath(), DataHelper.getUname(file.getUname())))
                        .setThumb(thumb).setDir(filePath)
                        .setUname(DataHelper.getUname(file.getUname()))
                        .setAbsolutePath(file.getAbsolutePath())
                        .setCanHdmi(true)
                        .setPosition(0L);

                // Type, panType and fsId are set only for SdkFilmsDetail items, using the same
                // Huashi, then Mobile139, then poster order as above. A plain Playable leaves all
                // three unset on the builder.
                if (file instanceof SdkFilmsDetail) {
                    SdkFilmsDetail filmsDetail = (SdkFilmsDetail) file;
                    builder.setType(filmsDetail.scrape_source == SdkFilmsDetail.SOURCE_HUASHI ? PlayerData.TYPE_HUASHI_CLOUD : (TextUtils.equals(PlayerData.PAN_MOBILE139, filmsDetail.storageType) ? PlayerData.TYPE_MOBILE_CLOUD : PlayerData.TYPE_POSTER))
                            .setPanType(filmsDetail.storageType).setFsId(filmsDetail.fsId);
                }

                playList.add(builder.build());
                index++;
            }
        }
        doNativePlayList(context, playList, pos);
    }

    /**
     * Builds the same string as getAudioPlayUrl: user name and path joined with no separator and
     * no encoding.
     */
    public static String getAudioUrl(String playFilePath, String uname) {
        String playPath = String.format("%s%s", uname, playFilePath);
        return ThumbnailUtil.getVideoUrl(playPath);
    }

    /**
     * Keeps files whose name passes the audio check, in input order. The start index matches by
     * object identity (==), not by path, so playable must be the very object held in files, or
     * playback starts at 0. With [cover.jpg, a.mp3, b.mp3] and b.mp3 selected, pos is 1.
     */
    public static void playMusics(Playable playable, List<Playable> files) {
        List<MusicModel> musicList = new ArrayList<>();
        int index = 0;
        int pos = 0;
        for (Playable file : files) {
            if (FileTypeUtils.INSTANCE.isAudioByName(file.getAbsolutePath())) {
                String url = getAudioUrl(file.getAbsolutePath(), DataHelper.getUname(file.getUname()));
                MusicModel musicInfo = new MusicModel(file.getFileName(), url);
                musicList.add(musicInfo);
                if (playable == file) {
                    pos = index;
                }
                index++;
            }
        }

        // The empty tag string means this line carries no TAG in the log.
        Log.i("", String.format("music.index:%s", pos));
        AudioPlayer.getInstance().playList(musicList, pos);
    }
}
