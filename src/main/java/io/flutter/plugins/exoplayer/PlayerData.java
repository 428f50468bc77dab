/*
 * Holds the state of the item being played and works out the url to play for it. changeVideo
 * installs a PlayMessage, and getPlayUrl then chooses a path: a VIP check for two item types, a
 * background HTTP lookup for Mobile139 pan items or type-5 items, the stored url when no
 * resolution is set or canHdmi is false, otherwise a request through the plugin with the
 * resolution's caps. The background lookups hand their result to UrlCallback on the main thread.
 * Subtitles are kept per absolute path and, when none are registered, filled from files in a cache
 * folder named after that path's MD5.
 */
package io.flutter.plugins.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.flutter.plugins.exoplayer.browser.FileBrowserHelper;
import io.flutter.plugins.exoplayer.tracks.Resolution;
import io.flutter.plugins.exoplayer.util.AppExecutors;
import io.flutter.plugins.exoplayer.util.MediaUtil;
import io.flutter.plugins.exoplayer.util.OKHttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class PlayerData {
    /**
     * The current item; null until changeVideo is called, which is why most readers check it
     * first.
     */
    protected Messages.PlayMessage playMessage;
    protected int currentIndex = 0;
    /**
     * When null, getPlayUrl returns the item's own url instead of asking for a resolution-specific
     * one.
     */
    protected Resolution resolution = null;
    /**
     * Keyed by absolute path, so subtitles added for one item do not show for another; clear()
     * empties it.
     */
    protected Map<String, List<String>> subtitleMap = new HashMap<>();
    /**
     * The url most recently handed out for playback; getPlayUrl sets it on the plain-url and
     * resolution paths.
     */
    protected String currentUrl;
    /**
     * Milliseconds since the epoch, reset by the constructor, changeVideo and each getPlayUrl
     * call.
     */
    protected long start;
    /**
     * Compared with PlayMessage.getType(); in this class only TYPE_HUASHI_CLOUD and TYPE_HUASHI_BT
     * change how the url is obtained.
     */
    public static final int TYPE_HUASHI = 1;
    public static final int TYPE_HUASHI_MP4 = 2;
    public static final int TYPE_MOBILE_CLOUD = 3;
    public static final int TYPE_HUASHI_CLOUD = 4;
    public static final int TYPE_HUASHI_BT = 5;
    public static final int TYPE_HUASHI_BT_TRY = 6;
    public static final int TYPE_LOCAL = 7;
    public static final int TYPE_POSTER = 8;
    public static final int TYPE_NAS = 0;
    /**
     * Compared with PlayMessage.getPanType(); a Mobile139 item is resolved through the pan lookup.
     */
    public static final String PAN_MOBILE139 = "Mobile139";
    public static final String PAN_BAIDU = "Baidu";

    public PlayerData() {
        start = System.currentTimeMillis();
    }

    /**
     * Requires changeVideo to have set playMessage; appends to the list for its absolute path,
     * creating the list on first use.
     */
    public void addSubtitle(String subtitle) {
        List<String> lists = subtitleMap.get(playMessage.getAbsolutePath());
        if (lists == null) {
            lists = new ArrayList<>();
        }
        lists.add(subtitle);
        subtitleMap.put(playMessage.getAbsolutePath(), lists);
    }

    /**
     * Resets resolution, subtitles and currentUrl but keeps playMessage and currentIndex.
     */
    public void clear() {
        this.resolution = null;
        subtitleMap.clear();
        currentUrl = null;

    }

    /**
     * Sets currentUrl to the item's own url, so getCurrentUrl is meaningful before any getPlayUrl
     * call.
     */
    public void changeVideo(Messages.PlayMessage playMessage, int index, Resolution resolution) {
        this.resolution = resolution;
        this.playMessage = playMessage;
        this.currentIndex = index;
        currentUrl = playMessage.getUrl();
        start = System.currentTimeMillis();
    }

    public void updateResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Checks run in order: missing item, non-VIP cloud item, Mobile139 pan item, BT item, no
     * resolution, canHdmi false, and only then the resolution request.
     */
    public void getPlayUrl(UrlCallback urlCallback) {
        start = System.currentTimeMillis();
        if (playMessage == null) {
            urlCallback.getUrl(null);
            return;
        }

        // A non-VIP user gets error type "-2" with an empty message and no lookup is made.
        if (TYPE_HUASHI_CLOUD == playMessage.getType() && !ExoPlayerPlugin.getExoPlayerPlugin().isVip()) {
            urlCallback.getUrlError(playMessage, "", "-2");
            return;
        }

        // Checked before the type, so a Mobile139 item goes to the pan lookup whatever its type.
        if (TextUtils.equals(PAN_MOBILE139, playMessage.getPanType())) {
            getPanPlayUrl(playMessage, urlCallback);
            return;
        } else if (playMessage.getType() == TYPE_HUASHI_BT) {
            if (!ExoPlayerPlugin.getExoPlayerPlugin().isVip()) {
                urlCallback.getUrlError(playMessage, "", "-2");
                return;
            }
            getHuashiBtPlayUrl(playMessage, urlCallback);
            return;
        }

        if (resolution == null) {
            currentUrl = playMessage.getUrl();
            urlCallback.getUrl(playMessage.getUrl());
            return;
        }

        // canHdmi false returns the stored url even when a resolution is set.
        if (!playMessage.getCanHdmi()) {
            urlCallback.getUrl(playMessage.getUrl());
            return;
        }


        // The returned url is passed to the callback and kept as currentUrl.
        ExoPlayerPlugin.getExoPlayerPlugin().getPlayUrl(playMessage.getAbsolutePath(), playMessage.getUname(), resolution.getCaps(), playMessage.getType(), (url) -> {
            urlCallback.getUrl(url);
            currentUrl = url;
        });


    }

    /**
     * Runs the HTTP call on the network executor and answers on the main thread; for host H and
     * panType Mobile139 the request goes to "H/deepnas/pan/getFileInfo?panType=Mobile139" with
     * fs_id in the body.
     */
    private static void getPanPlayUrl(Messages.PlayMessage message, UrlCallback callback) {
        AppExecutors.Companion.getInstance().networkIO().execute(() -> {
            PlayUrlData data = new PlayUrlData();
            try {
                String url = String.format(PAN_URL, ExoPlayerPlugin.getExoPlayerPlugin().getHost(), message.getPanType());
                Map<String, String> params = new HashMap<>();
                params.put("sid", ExoPlayerPlugin.getExoPlayerPlugin().getSid());
                params.put("nas", ExoPlayerPlugin.getExoPlayerPlugin().getNas());
                JSONObject body = new JSONObject();
                body.put("fs_id", message.getFsId());

                String res = OKHttpHelper.INSTANCE.post(url, body.toString(), params);
                Timber.d("fid:%s, presentURL:%s", message.getFsId(), res);

                JSONObject jsonObject = new JSONObject(res);
                boolean result = jsonObject.optBoolean("status");
                // Assigns and tests at once: status true takes data.presentURL, false keeps the
                // server's data text as the error message.
                if ((data.status = result)) {
                    data.presentURL = jsonObject.optJSONObject("data").optString("presentURL");
                } else {
                    data.msg = jsonObject.optString("data");
                }
            } catch (Exception e) {
                // On any failure status stays false and msg may be null, so the callback reports
                // getUrlError with type "-1".
                e.printStackTrace();
            }

            AppExecutors.Companion.getInstance().mainThread().execute(() -> {
                if (data.status) {
                    callback.getUrl(data.presentURL);
                } else {
                    callback.getUrlError(message, data.msg, "-1");
                }
            });
        });
    }

    /**
     * Finds the file behind a BT item through the file-code endpoint and builds a play url from
     * the first match.
     */
    private static void getHuashiBtPlayUrl(Messages.PlayMessage message, UrlCallback callback) {
        AppExecutors.Companion.getInstance().networkIO().execute(() -> {
            PlayUrlData data = new PlayUrlData();
            try {
                String url = String.format(HS_GET_FILE_CODE_URL, ExoPlayerPlugin.getExoPlayerPlugin().getHost());
                Map<String, String> params = new HashMap<>();
                params.put("sid", ExoPlayerPlugin.getExoPlayerPlugin().getSid());
                params.put("nas", ExoPlayerPlugin.getExoPlayerPlugin().getNas());
                JSONObject body = new JSONObject();
                // Asks for one result on page 0, so only the first matching file is used.
                body.put("page", 0);
                body.put("size", 1);
                // gid identifies the item when fsId is set; otherwise type 5 and the absolute path
                // do.
                if (!TextUtils.isEmpty(message.getFsId())) {
                    body.put("gid", message.getFsId());
                } else {
                    body.put("type", 5);
                    body.put("absolute_path", message.getAbsolutePath());
                }

                String postBody = body.toString();
                Timber.d("getHuashiBtPlayUrl.json:%s", postBody);
                String res = OKHttpHelper.INSTANCE.post(url, postBody, params);
                Timber.d("getHuashiBtPlayUrl.res:%s", res);

                JSONObject jsonObject = new JSONObject(res);
                boolean result = jsonObject.optBoolean("status");
                if ((data.status = result)) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray array = dataObject.optJSONArray("files");
                    if (array != null && array.length() > 0) {
                        JSONObject object = array.optJSONObject(0);
                        String absolutePath = object.optString("absolute_path");
                        // Overwrites the message's path, so later subtitle lookups and
                        // getAbsolutePath use the server's path.
                        message.setAbsolutePath(absolutePath);
                        // For host H, uname u, path a/b 1.mkv and sid s, this gives
                        // "H/deepnas/media/play/u/a/b%201.mkv?sid=s": the path is encoded, its
                        // slashes kept. If status is true but no files are returned, presentURL
                        // stays null and getUrl(null) is called.
                        data.presentURL = String.format("%s/deepnas/media/play/%s/%s?sid=%s", ExoPlayerPlugin.getExoPlayerPlugin().getHost(), message.getUname(), Uri.encode(absolutePath, "/"), ExoPlayerPlugin.getExoPlayerPlugin().getSid());
                    }

                } else {
                    data.msg = jsonObject.optString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppExecutors.Companion.getInstance().mainThread().execute(() -> {
                if (data.status) {
                    callback.getUrl(data.presentURL);
                } else {
                    callback.getUrlError(message, data.msg, "-1");
                }
            });
        });
    }


    /**
     * Returns registered subtitles if any; otherwise scans the cache folder for this item and
     * stores what it finds. Returns null when nothing is found.
     */
    public List<String> getSubtitle(Context context) {
        if (playMessage == null) {
            return null;
        }
        List<String> strings = subtitleMap.get(playMessage.getAbsolutePath());
        if (strings == null || strings.size() < 1) {
            // The folder is named after the MD5 of the absolute path, so each item has its own
            // cache folder.
            String md = MediaUtil.MD5(playMessage.getAbsolutePath());
            File directory = new File(context.getCacheDir().getPath(), "/" + md);
            if (directory.exists()) {
                // Keeps names ending in any suffix from FileBrowserHelper's filters.
                File[] files = directory.listFiles((file, s) -> {
                    String[] filters = FileBrowserHelper.Companion.getFilters();
                    for (String filter : filters) {
                        if (s.endsWith(filter)) {
                            return true;
                        }
                    }
                    return false;
                });
                if (files.length > 0) {
                    strings = new ArrayList<>();
                    for (File file : files) {
                        strings.add(file.getAbsolutePath());
                    }
                    subtitleMap.put(playMessage.getAbsolutePath(), strings);
                    Timber.d("subtitles:" + strings);
                }
            }
        }
        return strings;
    }

    public String getVideoName() {
        if (playMessage == null) {
            return "";
        }
        return MediaUtil.inferName(playMessage.getAbsolutePath());
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
    private static final String PAN_URL = "%s/deepnas/pan/getFileInfo?panType=%s";
    private static final String HS_GET_FILE_CODE_URL = "%s/deepnas/hs/hs_get_file_code";

    /**
     * getUrl receives a url, possibly null; getUrlError receives the item, a message and a type,
     * "-2" for the VIP check or "-1" for a failed lookup.
     */
    interface UrlCallback {
        void getUrl(String url);

        void getUrlError(Messages.PlayMessage playMessage, String error, String type);
    }

    /**
     * These getters return an empty string rather than null when no item is set.
     */
    public final String getAbsolutePath() {
        if (playMessage == null) {
            return "";
        }
        return playMessage.getAbsolutePath();
    }

    public final String getDir() {
        if (playMessage == null) {
            return "";
        }
        return playMessage.getDir();
    }

    public final String getUname() {
        if (playMessage == null) {
            return "";
        }
        return playMessage.getUname();
    }

    /**
     * Filled on the network thread and read on the main thread; the lookups here set only status,
     * msg and presentURL.
     */
    static class PlayUrlData {
        boolean status;
        String msg;
        String fs_id;
        String file_name;
        String file_ext_name;
        String path;
        long file_size;
        String uploadTime;
        String presentURL;
    }
}
