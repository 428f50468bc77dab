/*
 * Static helpers that build requests for the NAS HTTP API, send them through the shared
 * OKHttpHelper instance and turn the JSON replies into SdkResponse objects. Most calls take the
 * scheme and authority from ServerManager's current Uri, add query parameters or a JSON body built
 * with org.json, and hand the reply text to parse together with a Gson TypeToken. A few read the
 * reply by hand with JSONObject because the reply needs custom shaping. Session id, NAS id and
 * user name come from AccountHolder, so a logged-in account must be in place before most calls.
 * Most methods let the IOException from the HTTP call reach the caller, while several catch every
 * exception and return a bare SdkResponse instead.
 */
package com.beldenex.tv.okhttp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.beldenex.tv.account.AccountHolder;
import com.beldenex.tv.common.ServerManager;
import com.beldenex.tv.model.FileTypes;
import com.beldenex.tv.model.Nas;
import com.beldenex.tv.model.SdkBaseConfig;
import com.beldenex.tv.model.SdkContentTags;
import com.beldenex.tv.model.SdkDeviceInfo;
import com.beldenex.tv.model.SdkFileItem;
import com.beldenex.tv.model.SdkFileUsbData;
import com.beldenex.tv.model.SdkFileUsbItem;
import com.beldenex.tv.model.SdkFilmData;
import com.beldenex.tv.model.SdkFilmMetaData;
import com.beldenex.tv.model.SdkFilmsDetail;
import com.beldenex.tv.model.SdkHsInfo;
import com.beldenex.tv.model.SdkLoginBarcodeInfo;
import com.beldenex.tv.model.SdkMediaInfo;
import com.beldenex.tv.model.SdkPhotoRemote;
import com.beldenex.tv.model.SdkPlayInfo;
import com.beldenex.tv.model.SdkPlayItemInfo;
import com.beldenex.tv.model.SdkRecentHistoryPicture;
import com.beldenex.tv.model.SdkRecentHistoryResp;
import com.beldenex.tv.model.SdkResponse;
import com.beldenex.tv.model.SdkScrapeListData;
import com.beldenex.tv.model.SdkShareListItem;
import com.beldenex.tv.model.SdkShortcutItem;
import com.beldenex.tv.model.SdkStartScrapeData;
import com.beldenex.tv.model.SdkStrategyData;
import com.beldenex.tv.model.SdkTotalList;
import com.beldenex.tv.model.SdkUserInfo;
import com.beldenex.tv.utils.DateFormatter;
import com.beldenex.tv.utils.FileTypeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DataHelper {

    /**
     * Log tag for request parameter and parse logging; a few methods below log with an empty tag
     * instead.
     */
    private static final String TAG = "DataHelper";

    /**
     * Returns the given name as is unless it is null or empty, in which case the logged-in user's
     * uname is used; when AccountHolder holds no user info the null or empty input comes back
     * unchanged.
     */
    public static String getUname(String uname) {
        if (TextUtils.isEmpty(uname)) {
            SdkUserInfo sdkUserInfo = AccountHolder.instance.getUserInfo();
            if (null != sdkUserInfo) {
                uname = sdkUserInfo.uname;
            }
        }
        return uname;
    }

    /**
     * Asks the NAS whether it is the user's home NAS by calling the stored local IP directly over
     * plain http with the session id in the query, instead of using ServerManager's current Uri.
     * AccountHolder must already hold user info, since its fields are read without a check.
     */
    public static SdkResponse<Nas> getUserInfo() throws IOException {
        SdkUserInfo sdkUserInfo = AccountHolder.instance.getUserInfo();

        String url = String.format("%s://%s/deepnas/user/isHomeNAS?sid=%s", "http", sdkUserInfo.localIp, sdkUserInfo.sessionId);
        String json = OKHttpHelper.getInstance().get(url);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
        // data as a Nas instead of a generic map.
        Type type = new TypeToken<SdkResponse<Nas>>() {
        }.getType();
        return parse(json, type);
    }

    /**
     * Turns fieldObjValue into a list of elementClass with performTransform and passes it to obj's
     * public method named setMethodName. getMethod looks the setter up by an exact signature, so
     * it must take a single Object parameter; a missing method or an exception thrown by the
     * setter is only printed and never reaches the caller. A null list from performTransform is
     * passed to the setter as is.
     */
    public static void transformWithEval(Object obj, String setMethodName, Object fieldObjValue, Class elementClass) {
        List list = performTransform(fieldObjValue, elementClass);
        Class objClass = obj.getClass();
        try {
            objClass.getMethod(setMethodName, Object.class).invoke(obj, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts an already parsed loose value into instances of elementClass by writing it back to
     * JSON and reading it again. An object or a primitive gives a one-element list, and an array
     * gives one element per entry. A null input serializes to JSON null and makes this return
     * null, not an empty list.
     */
    public static <T> List<T> performTransform(Object fieldObjValue, Class elementClass) {
        List list = new ArrayList();
        Gson gson = new Gson();
        // Writing the value back to JSON turns maps, lists or beans from an earlier loose parse
        // into one uniform JsonElement tree that Gson can read again as elementClass.
        String json = gson.toJson(fieldObjValue);
        JsonParser parser = new JsonParser();
        JsonElement je = parser.parse(json);

        // Example: {"a":1} yields a one-element list, [{"a":1},{"a":2}] yields two elements
        // through jsonToList, and a bare 5 yields one element read as elementClass.
        if (je.isJsonObject()) {
            JsonObject jo = (JsonObject) je;
            list.add(gson.fromJson(jo, elementClass));
        } else if (je.isJsonArray()) {
            JsonArray ja = (JsonArray) je;
            list.addAll(jsonToList(ja, elementClass));
        } else if (je.isJsonPrimitive()) {
            list.add(gson.fromJson(je, elementClass));
        } else {
            // Only JsonNull reaches here, which is what a null fieldObjValue serializes to.
            return null;
        }

        return list;
    }

    /**
     * Reads a JSON array text as a List of clazz. ParameterizedTypeImpl supplies the type
     * List<clazz>, because a raw List type would make Gson fill the list with generic maps instead
     * of clazz instances.
     */
    public static <T> List<T> jsonToList(String json, Class clazz) {
        Type type = new ParameterizedTypeImpl(clazz);
        List<T> list = new Gson().fromJson(json, type);
        return list;
    }

    /**
     * Same as the String overload but for a tree that is already parsed; performTransform uses it
     * for arrays.
     */
    public static <T> List<T> jsonToList(JsonElement je, Class clazz) {
        Type type = new ParameterizedTypeImpl(clazz);
        List<T> list = new Gson().fromJson(je, type);
        return list;
    }

    /**
     * Lists one page of a directory for the current user on the current server, with ftype fixed
     * to ALL. The directory goes into a single path segment, so URLEncoder turns its slashes and
     * spaces into escapes: "/movies/a b" becomes "%2Fmovies%2Fa+b".
     */
    public static SdkResponse<List<SdkFileItem>> fileGet(String dir, int page, int size) throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/fs/file/%s/%s?page=%s&size=%s&ftype=%s",
                uri.getScheme(), uri.getEncodedAuthority(),
                getUname(null), URLEncoder.encode(dir), page, size, "ALL");

        String json = OKHttpHelper.getInstance().get(url);
        Type gsonType = new TypeToken<SdkResponse<List<SdkFileItem>>>() {
        }.getType();

        return parse(json, gsonType);
    }

    /**
     * Fetches one page of recent history; type is put into the query as given, without encoding.
     */
    public static SdkResponse<SdkRecentHistoryResp> getHistory(String type, int page, int size) throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/misc/getHistory?type=%s&page=%s&size=%s", uri.getScheme(), uri.getEncodedAuthority(), type, page, size);

        Type gsonType = new TypeToken<SdkResponse<SdkRecentHistoryResp>>() {
        }.getType();
        String s = OKHttpHelper.getInstance().get(url);
        return parse(s, gsonType);
    }

    /**
     * Posts the film wall query as a JSON body. Each optional filter is sent only when it carries
     * a value: status, ftype, favorite, pack_type and orderby when above zero, type when zero or
     * more (so 0 is sent and -1 leaves it out), strings when non-empty and playHistory when not
     * null. Example: getFilmList(1, 20, 0, -1, 0, null, 1, 0, null, null, 0) posts
     * {"page":1,"size":20,"favorite":1}.
     */
    public static SdkResponse<SdkFilmData> getFilmList(int page, int size, int status, int type, int ftype, String release_year, int favorite, int pack_type, Boolean playHistory, String tag, int orderby) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", size);
            if (status > 0) {
                json.put("status", status);
            }
            if (type >= 0) {
                json.put("type", type);
            }
            if (ftype > 0) {
                json.put("ftype", ftype);
            }
            if (!TextUtils.isEmpty(release_year)) {
                json.put("release_year", release_year);
            }
            if (favorite > 0) {
                json.put("favorite", favorite);
            }
            if (pack_type > 0) {
                json.put("pack_type", pack_type);
            }
            if (playHistory != null) {
                json.put("play_history", playHistory);
            }
            if (!TextUtils.isEmpty(tag)) {
                json.put("tag", tag);
            }
            if (orderby > 0) {
                json.put("orderby", orderby);
            }
        } catch (JSONException e) {
        }
        // Logs the final body, which shows exactly which filters were kept.
        Log.d(TAG, "getFilmList.params:" + json);

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/getFilmList", uri.getScheme(), uri.getEncodedAuthority());

        Type gsonType = new TypeToken<SdkResponse<SdkFilmData>>() {
        }.getType();
        String s = OKHttpHelper.getInstance().post(url, json.toString());
        return parse(s, gsonType);
    }

    /**
     * Tries the typed parse first; when data has another shape, such as a string, Gson throws and
     * the reply is read again with data as a String and copied into a typed response through
     * trans. Unlike parse this logs nothing, and an exception from the second parse reaches the
     * caller.
     */
    public static SdkResponse<List<SdkContentTags>> getTagList() throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/moviewall/getTagList", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().get(url);

        try {
            Type gsonType = new TypeToken<SdkResponse<List<SdkContentTags>>>() {
            }.getType();
            return new Gson().fromJson(s, gsonType);
        } catch (Exception e) {
            Type gsonType = new TypeToken<SdkResponse<String>>() {
            }.getType();
            SdkResponse<String> stringResponse = new Gson().fromJson(s, gsonType);
            SdkResponse<List<SdkContentTags>> sdkResponse = new SdkResponse<>();
            sdkResponse.trans(stringResponse);
            return sdkResponse;
        }
    }

    /**
     * Same two-step parse as getTagList, here for the list of scrape tasks.
     */
    public static SdkResponse<List<SdkScrapeListData>> getScrapeList() throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/moviewall/getScrapeList", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().get(url);

        try {
            Type gsonType = new TypeToken<SdkResponse<List<SdkScrapeListData>>>() {
            }.getType();
            return new Gson().fromJson(s, gsonType);
        } catch (Exception e) {
            Type gsonType = new TypeToken<SdkResponse<String>>() {
            }.getType();
            SdkResponse<String> stringResponse = new Gson().fromJson(s, gsonType);
            SdkResponse<List<SdkScrapeListData>> sdkResponse = new SdkResponse<>();
            sdkResponse.trans(stringResponse);
            return sdkResponse;
        }
    }

    /**
     * Starts a scrape of one path in the given language; force is sent as the string "1", not as a
     * number. The body is logged only after the request has returned.
     */
    public static SdkResponse<SdkStartScrapeData> startScrape(String filePath, String language) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("absolute_path", filePath);
            json.put("force", "1");
            json.put("language", language);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/startScrape?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());
        Timber.d("startScrape:" + json);

        Type gsonType = new TypeToken<SdkResponse<SdkStartScrapeData>>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Fetches the NAS strategy settings with a POST that has no body text.
     */
    public static SdkResponse<SdkStrategyData> getStrategy() throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/strategy/getStrategy", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, null);

        Type gsonType = new TypeToken<SdkResponse<SdkStrategyData>>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Sends the given map as a flat JSON object whose values are all strings, e.g. {"k":"v"}; both
     * the request map and the raw reply text are logged.
     */
    public static SdkResponse setNasStrategy(Map<String, String> obj) throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/strategy/setNasStrategy?", uri.getScheme(), uri.getEncodedAuthority());
        Timber.d("setNasStrategy:" + obj);
        String s = OKHttpHelper.getInstance().post(url, new JSONObject(obj).toString());
        Timber.d("setNasStrategy:" + s);

        Type gsonType = new TypeToken<SdkResponse<SdkStartScrapeData>>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Shared reply decoder. Gson maps result onto type; if that throws because data has another
     * shape or the text is malformed, the reply is read again with data as a String and copied
     * into a bare SdkResponse through trans, and if that also fails the bare response with its
     * default values is returned. Gson returns null rather than throwing for null or empty text,
     * so a caller can still get null back.
     */
    public static SdkResponse parse(String result, Type type) {
        SdkResponse sdkResponse;
        try {
            // Logs the target type and the full reply text on every call, before parsing.
            Log.d(TAG, String.format("parse:%s->%s", type, result));
            sdkResponse = new Gson().fromJson(result, type);
        } catch (Exception e) {
            Log.e(TAG, String.format("parse.error:%s", e));
            Log.e(TAG, String.format("parse.error:%s->%s", type, result));
            // Created before the second attempt so that the caller gets a non-null object even
            // when that attempt fails too.
            sdkResponse = new SdkResponse();
            try {
                Type gsonType = new TypeToken<SdkResponse<String>>() {
                }.getType();
                SdkResponse<String> stringResponse = new Gson().fromJson(result, gsonType);
                sdkResponse.trans(stringResponse);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        return sdkResponse;
    }

    /**
     * A null list returns null. JSONObject.put with a null value removes the key, so callers then
     * send no id array at all. Elements must not be null, since each is unboxed with longValue.
     */
    public static JSONArray toJsonArray(List<? extends Number> list) {
        if (list == null) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // longValue widens Integer ids as well, so [3, 7] becomes the JSON array [3,7].
            jsonArray.put(list.get(i).longValue());
        }
        return jsonArray;
    }

    /**
     * Asks the server to stop the given scrape tasks. The raw SdkResponse type leaves data
     * untyped, so Gson fills it with generic maps, lists, strings or doubles.
     */
    public static SdkResponse stopScrape(List<Integer> list) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("task_idL", toJsonArray(list));
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/stopScrape?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Same body and reply handling as stopScrape, sent to the remove endpoint.
     */
    public static SdkResponse removeScrape(List<Integer> list) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("task_idL", toJsonArray(list));
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/removeScrape?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Fetches details for the given file ids and reads the reply by hand so parseDetail can mark
     * the most recently played film. data is filled only when status is true, and then data must
     * be an array for parseDetail to walk; a reply that is not a JSON object gives a bare
     * SdkResponse.
     */
    public static SdkResponse<List<SdkFilmsDetail>> getFilmsDetails(List<Long> list) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("file_idL", toJsonArray(list));
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/getFilmsDetail?sid=%s", uri.getScheme(), uri.getEncodedAuthority(), AccountHolder.instance.sid());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);

            boolean status = jsonObject.optBoolean("status");

            List<SdkFilmsDetail> sdkFilmsDetails = null;
            if (status) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                sdkFilmsDetails = parseDetail(jsonArray);
            }
            SdkResponse<List<SdkFilmsDetail>> sdkResponse = new SdkResponse<>();
            sdkResponse.status = status;
            sdkResponse.data = sdkFilmsDetails;
            return sdkResponse;
        } catch (JSONException e) {
            return new SdkResponse<>();
        }
    }

    /**
     * Converts each element with SdkFilmsDetail.fromJson, keeping the server's order, and flags at
     * most one entry with hasRecentPlay: among entries with play_pos above zero, the one with the
     * largest playTimeL. The compare is strict, so on a tie the earlier entry keeps the flag.
     * Example: A with pos 0, B with pos 30 and time 10, C with pos 5 and time 11 flags C; with no
     * played entry nothing is flagged.
     */
    private static List<SdkFilmsDetail> parseDetail(JSONArray jsonArray) {
        List<SdkFilmsDetail> sdkFilmsDetails;
        sdkFilmsDetails = new ArrayList<>();
        SdkFilmsDetail recentFilmDetail = null;
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            SdkFilmsDetail sdkFilmsDetail = SdkFilmsDetail.fromJson(jsonArray.optJSONObject(i));
            sdkFilmsDetails.add(sdkFilmsDetail);
            if (sdkFilmsDetail.play_pos > 0) {
                // Parsed for every played entry, including the first one found, because later
                // entries are compared against it.
                sdkFilmsDetail.playTimeL = DateFormatter.parseTime(sdkFilmsDetail.playTime);
                if (null != recentFilmDetail) {
                    sdkFilmsDetail.playTimeL = DateFormatter.parseTime(sdkFilmsDetail.playTime);
                    if (recentFilmDetail.playTimeL < sdkFilmsDetail.playTimeL) {
                        recentFilmDetail = sdkFilmsDetail;
                    }
                } else {
                    recentFilmDetail = sdkFilmsDetail;
                }
            }
        }

        if (null != recentFilmDetail) {
            recentFilmDetail.hasRecentPlay = true;
        }
        return sdkFilmsDetails;
    }

    /**
     * Adds or removes the given files as favorites; action is sent exactly as given and the body
     * and reply are logged together.
     */
    public static SdkResponse handleFavorite(List<Long> list, String action) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("file_idL", toJsonArray(list));
            json.put("action", action);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/handleFavorite?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());
        Log.d("", String.format("handleFavorite,%s,%s", json, s));

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Same hand-read reply as getFilmsDetails, but for the films of one pack. Only JSONException
     * is caught here, so an IOException from the request still reaches the caller.
     */
    public static SdkResponse<List<SdkFilmsDetail>> getPackInfoList(int packId) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("pack_id", packId);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/getPackInfo?", uri.getScheme(), uri.getEncodedAuthority());

        try {
            String s = OKHttpHelper.getInstance().post(url, json.toString());
            JSONObject jsonObject;
            jsonObject = new JSONObject(s);

            boolean status = jsonObject.optBoolean("status");

            List<SdkFilmsDetail> sdkFilmsDetails = null;
            if (status) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                sdkFilmsDetails = parseDetail(jsonArray);
            }
            SdkResponse<List<SdkFilmsDetail>> sdkResponse = new SdkResponse<>();
            sdkResponse.status = status;
            sdkResponse.data = sdkFilmsDetails;
            return sdkResponse;
        } catch (JSONException e) {
            return new SdkResponse<>();
        }
    }

    /**
     * Stores a playback position for one path; play_pos is sent as an int.
     */
    public static SdkResponse saveProgress(String path, int play_pos) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("absolute_path", path);
            json.put("play_pos", play_pos);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/saveProgress?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Fetches scraped metadata for a single path.
     */
    public static SdkResponse<SdkFilmMetaData> getFilmMetaData(String path) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("absolute_path", path);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/getFilmMetaData?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse<SdkFilmMetaData>>() {
        }.getType();
        return parse(s, gsonType);
    }

    //检查刮削中的任务
    public static SdkResponse checkScrape() throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/moviewall/checkScrape?", uri.getScheme(), uri.getEncodedAuthority());

        JSONObject json = new JSONObject();
        try {
            // task_idL is sent here as an empty string, not as an id array as in stopScrape.
            json.put("task_idL", "");
        } catch (JSONException e) {
        }

        String s = OKHttpHelper.getInstance().post(url, json.toString());
        try {
            Type gsonType = new TypeToken<SdkResponse>() {
            }.getType();
            return parse(s, gsonType);
        } catch (Exception e) {
            Type gsonType = new TypeToken<SdkResponse>() {
            }.getType();
            SdkResponse stringResponse = new Gson().fromJson(s, gsonType);
            SdkResponse<?> sdkResponse = new SdkResponse<>();
            sdkResponse.trans(stringResponse);
            return sdkResponse;
        }
    }

    /**
     * Fetches the given full URL as is and builds a SdkPlayInfo from it. The reply must be an
     * object with an "info" object, otherwise getJSONObject throws JSONException, which reaches
     * the caller. Each "plist" entry is an object whose first key is the title and whose value is
     * a two-element array whose second element is the URL: {"HD":[a,b]} gives title "HD" and url
     * b. Entries with any other array length are skipped.
     */
    public static SdkPlayInfo getPlayInfo(String url) throws IOException, JSONException {
        String s = OKHttpHelper.getInstance().get(url);
        SdkPlayInfo playInfo = new SdkPlayInfo();

        JSONObject playJson = new JSONObject(s);
        JSONObject jsonObject = playJson.getJSONObject("info");
        SdkMediaInfo sdkMediaInfo = new Gson().fromJson(jsonObject.toString(), SdkMediaInfo.class);
        playInfo.info = sdkMediaInfo;

        List<SdkPlayItemInfo> playItemInfos = new ArrayList<>();
        // Attached before the loop so plist is an empty list, not null, when no entry qualifies.
        playInfo.plist = playItemInfos;

        JSONArray plist = playJson.optJSONArray("plist");
        for (int i = 0; i < plist.length(); i++) {
            JSONObject plistJSonObject = plist.optJSONObject(i);
            JSONArray names = plistJSonObject.names();
            if (names.length() > 0) {
                String name = names.optString(0);
                JSONArray optJSONObject = plistJSonObject.optJSONArray(name);
                if (optJSONObject.length() == 2) {
                    SdkPlayItemInfo sdkPlayItemInfo = new SdkPlayItemInfo();
                    sdkPlayItemInfo.title = String.valueOf(name);
                    sdkPlayItemInfo.url = String.valueOf(optJSONObject.get(1));
                    playItemInfos.add(sdkPlayItemInfo);
                }
            }
        }

        return playInfo;
    }

    /**
     * Records a film play in history; pos and duration are sent as longs, path_uname names the
     * user the path belongs to, and the session id goes in the query.
     */
    public static SdkResponse addFilmToHistory(String uname, String path, long pos, long duration) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "film");
            json.put("path_uname", uname);
            json.put("absolute_path", path);
            json.put("pos", pos);
            json.put("duration", duration);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/misc/addToHistory?sid=%s", uri.getScheme(), uri.getEncodedAuthority(), AccountHolder.instance.sid());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Records pictures in history as one JSON object per picture under pictureL. An empty list
     * sends an empty array, while a null list throws from the for-each loop.
     */
    public static SdkResponse addPicToHistory(List<SdkRecentHistoryPicture> pictures) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "picture");
            JSONArray jsonArray = new JSONArray();
            for (SdkRecentHistoryPicture sdkRecentHistoryPicture : pictures) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("absolute_path", sdkRecentHistoryPicture.absolutePath);
                jsonObject.put("path_uname", sdkRecentHistoryPicture.uname);
                jsonObject.put("has_livp", sdkRecentHistoryPicture.has_livp);
                jsonArray.put(jsonObject);
            }
            json.put("pictureL", jsonArray);
        } catch (JSONException e) {
        }
        Log.d(TAG, String.format("addPicToHistory.params:%s", json));

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/misc/addToHistory?sid=%s", uri.getScheme(), uri.getEncodedAuthority(), AccountHolder.instance.sid());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Builds the play URL from uname followed directly by the path, with nothing between them, so
     * the path needs its own leading slash: uname "u" and path "/m/a b.mkv" give "u/m/a%20b.mkv",
     * since Uri.encode keeps the slashes. Returns the int that OKHttpHelper.head gives for that
     * URL.
     */
    public static int getPlayError(String path, String uname) {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/media/play/%s%s?sid=%s&nas=%s", uri.getScheme(), uri.getEncodedAuthority(), uname, Uri.encode(path, "/"),
                AccountHolder.instance.sid(), AccountHolder.instance.nas());
        return OKHttpHelper.getInstance().head(url);
    }

    /**
     * Uses the same play path as getPlayError with "/index.stop" appended and returns the raw
     * reply text without parsing it.
     */
    public static String stopPlay(String path, String uname) throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/media/play/%s%s/index.stop?sid=%s", uri.getScheme(), uri.getEncodedAuthority(), uname, Uri.encode(path, "/"),
                AccountHolder.instance.sid());
        return OKHttpHelper.getInstance().get(url);
    }

    /**
     * Calls a fixed public host, not the current server, so it works before any NAS is selected.
     */
    public static SdkResponse<SdkBaseConfig> getBaseConfig() throws IOException {
        String url = "https://svr.nasvendor.example/tools/getBaseConfig";

        String json = OKHttpHelper.getInstance().get(url);
        Type gsonType = new TypeToken<SdkResponse<SdkBaseConfig>>() {
        }.getType();

        return parse(json, gsonType);
    }

    /**
     * Also a fixed host with no session in the query, used to fetch the login barcode data.
     */
    public static SdkResponse<SdkLoginBarcodeInfo> getLoginBarcodeInfo() throws IOException {
        String url = "https://portal.nasvendor.example/deepnas/user/getLoginBarcodeInfo";

        String json = OKHttpHelper.getInstance().get(url);
        Type gsonType = new TypeToken<SdkResponse<SdkLoginBarcodeInfo>>() {
        }.getType();

        return parse(json, gsonType);
    }

    /**
     * Fetches one page of shared entries from the current server.
     */
    public static SdkResponse<List<SdkShareListItem>> getShareList(int page, int size) throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/share/getShareList?page=%s&size=%s", uri.getScheme(), uri.getEncodedAuthority(), page, size);
        String json = OKHttpHelper.getInstance().get(url);
        Type gsonType = new TypeToken<SdkResponse<List<SdkShareListItem>>>() {
        }.getType();

        return parse(json, gsonType);
    }

    /**
     * A null path is dropped by JSONObject.put, leaving an empty body of {}.
     */
    public static SdkResponse removeFromShare(String path) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/share/removeFromShare?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Same body rules as removeFromShare, sent to the add endpoint.
     */
    public static SdkResponse addToShare(String path) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/share/addToShare?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Sends album ids and a path together; a null id list leaves album_idL out because toJsonArray
     * returns null.
     */
    public static SdkResponse removeFromShareMany(List<Integer> list, String path) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("album_idL", toJsonArray(list));
            json.put("path", path);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/share/removeFromShareMany?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Mirror of removeFromShareMany for adding albums to a share.
     */
    public static SdkResponse addToShareMany(List<Integer> list, String path) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("album_idL", toJsonArray(list));
            json.put("path", path);
        } catch (JSONException e) {
        }

        Uri uri = ServerManager.instance.getCurrentUri();
        String url = String.format("%s://%s/deepnas/share/addToShareMany?", uri.getScheme(), uri.getEncodedAuthority());
        String s = OKHttpHelper.getInstance().post(url, json.toString());

        Type gsonType = new TypeToken<SdkResponse>() {
        }.getType();
        return parse(s, gsonType);
    }

    /**
     * Fetches all albums and builds the list with SdkPhotoRemote.fromJson from the data object.
     * expand must not be null since it is unboxed for the 1 or 0 flag, and model and ftype go into
     * the query without encoding. Any failure is logged and gives a bare SdkResponse.
     */
    public static SdkResponse<List<SdkPhotoRemote>> getAlbums(Boolean expand, String model, String ftype) throws IOException {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/dcim/getAlbumSlimAll?model=%s&ftype=%s&expand=%s", uri.getScheme(), uri.getEncodedAuthority(), model, ftype, expand ? 1 : 0);

        String json = OKHttpHelper.getInstance().get(url);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            boolean status = jsonObject.optBoolean("status");

            SdkResponse sdkResponse = new SdkResponse<>();
            if (status) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                List<SdkPhotoRemote> sdkPhotoRemote = SdkPhotoRemote.fromJson(dataObject);
                sdkResponse.data = sdkPhotoRemote;
            }
            sdkResponse.status = status;
            return sdkResponse;
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return new SdkResponse<>();
        }
    }

    /**
     * Fetches all shortcuts and keeps every folder, but keeps a file only when its type is picture
     * or video, or when its path looks like a video or audio file by name. A file shortcut that
     * matches none of the four checks is dropped. Any exception, including a null parse result,
     * gives a bare SdkResponse.
     */
    public static SdkResponse<SdkTotalList> getShortcutList() {
        Uri uri = ServerManager.instance.getCurrentUri();

        String url = String.format("%s://%s/deepnas/misc/getAllShortcut", uri.getScheme(), uri.getEncodedAuthority());
        try {
            String s = OKHttpHelper.getInstance().get(url);

            Type gsonType = new TypeToken<SdkResponse<SdkTotalList>>() {
            }.getType();
            SdkResponse response = parse(s, gsonType);

            if (null != response.data) {
                // The cast is needed because parse returns a raw SdkResponse.
                SdkTotalList sdkTotalList = (SdkTotalList) response.data;
                List<SdkShortcutItem> sdkShortcutItems = new ArrayList<>();
                for (SdkShortcutItem shortcutItem : sdkTotalList.list) {
                    if (shortcutItem.isFile) {
                        if (shortcutItem.getFileType() == FileTypes.PIC
                                || shortcutItem.getFileType() == FileTypes.VIDEO
                                || FileTypeUtils.INSTANCE.isVideoByNameWithExt(shortcutItem.absolutePath)
                                || FileTypeUtils.INSTANCE.isAudioByName(shortcutItem.absolutePath)) {
                            sdkShortcutItems.add(shortcutItem);
                        }
                    } else {
                        sdkShortcutItems.add(shortcutItem);
                    }
                }
                // Replaces the list in place, so the returned response carries only the filtered
                // shortcuts.
                sdkTotalList.list = sdkShortcutItems;
            }

            return response;
        } catch (Exception e) {
            return new SdkResponse();
        }
    }

    /**
     * 最外围的json为{"msg":"","status": bool,"data":{}}格式，
     * data中的usbInfo为一个map，每个value含有deviceInfo和part数组，
     * part代表了这个设备下所有的分区信息。
     * **/
    public static SdkResponse<List<SdkFileUsbData>> getUsbInfo() {
        // Built by hand rather than with Gson because usbInfo is a map keyed by device. One
        // SdkFileUsbData is made per key, in the iteration order of JSONObject.keys. msg is copied
        // even when status is false, and a missing data, usbInfo, deviceInfo or part object throws
        // and gives a bare response.
        try {
            Uri uri = ServerManager.instance.getCurrentUri();

            String url = String.format("%s://%s/deepnas/usb/getUSBInfo", uri.getScheme(), uri.getEncodedAuthority());
            String s = OKHttpHelper.getInstance().get(url);

            JSONObject jsonObject = new JSONObject(s);
            boolean status = jsonObject.optBoolean("status");

            SdkResponse<List<SdkFileUsbData>> response = new SdkResponse<>();
            response.status = status;
            response.msg = jsonObject.optString("msg");

            if (status) {
                List<SdkFileUsbData> fileUsbDatas = new ArrayList<>();
                response.data = fileUsbDatas;
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject usbInfo = data.optJSONObject("usbInfo");
                Iterator<String> keys = usbInfo.keys();
                while (keys.hasNext()) {
                    SdkFileUsbData sdkFileUsbData = new SdkFileUsbData();
                    fileUsbDatas.add(sdkFileUsbData);
                    String next = keys.next();
                    JSONObject optJSONObject = usbInfo.optJSONObject(next);
                    JSONObject deviceInfoObject = optJSONObject.optJSONObject("deviceInfo");
                    SdkDeviceInfo sdkDeviceInfo = new SdkDeviceInfo();
                    sdkFileUsbData.deviceInfo = sdkDeviceInfo;
                    sdkDeviceInfo.name = deviceInfoObject.optString("name");
                    sdkDeviceInfo.serial = deviceInfoObject.optString("serial");
                    sdkDeviceInfo.vendor = deviceInfoObject.optString("vendor");
                    sdkDeviceInfo.model = deviceInfoObject.optString("model");
                    // optInt, optLong and optString fall back to 0 or "" for missing fields, so an
                    // absent capacity or size reads as zero, not as an error.
                    sdkDeviceInfo.capacity = deviceInfoObject.optInt("capacity");

                    JSONArray jsonArray = optJSONObject.optJSONArray("part");
                    List<SdkFileUsbItem> sdkFileUsbItems = new ArrayList<>();
                    sdkFileUsbData.usbItems = sdkFileUsbItems;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        SdkFileUsbItem sdkFileUsbItem = new SdkFileUsbItem();
                        sdkFileUsbItem.label = jsonObject1.optString("label");
                        sdkFileUsbItem.serial = jsonObject1.optString("serial");
                        sdkFileUsbItem.optusbname = jsonObject1.optString("optusbname");
                        sdkFileUsbItem.dev = jsonObject1.optString("dev");
                        sdkFileUsbItem.fstype = jsonObject1.optString("fstype");
                        sdkFileUsbItem.absolute_path = jsonObject1.optString("absolute_path");
                        sdkFileUsbItem.name = jsonObject1.optString("name");
                        sdkFileUsbItem.mountpoint = jsonObject1.optString("mountpoint");
                        sdkFileUsbItem.symname = jsonObject1.optString("symname");
                        sdkFileUsbItem.fsavail = jsonObject1.optLong("fsavail");
                        sdkFileUsbItem.fssize = jsonObject1.optLong("fssize");
                        sdkFileUsbItem.part_dev = jsonObject1.optString("part_dev");
                        sdkFileUsbItem.size = jsonObject1.optLong("size");

                        sdkFileUsbItems.add(sdkFileUsbItem);
                    }
                }
            }
            return response;
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return new SdkResponse<>();
        }
    }

    /**
     * Typed parse first; on a JsonSyntaxException only status and msg are read back with org.json
     * and data stays unset. Any other failure, including a network error, gives a bare
     * SdkResponse. An empty reply makes Gson return null, which is passed back as is.
     */
    public static SdkResponse<SdkHsInfo> getHsMemberInfo() {
        try {
            Uri uri = ServerManager.instance.getCurrentUri();

            String url = String.format("%s://%s/deepnas/hs/get_hs_member_info", uri.getScheme(), uri.getEncodedAuthority());
            String s = OKHttpHelper.getInstance().get(url);

            Type gsonType = new TypeToken<SdkResponse<SdkHsInfo>>() {
            }.getType();
            try {
                return new Gson().fromJson(s, gsonType);
            } catch (JsonSyntaxException e) {
                Log.e("json error", e.getMessage());
                JSONObject jsonObject = new JSONObject(s);
                boolean status = jsonObject.optBoolean("status");

                SdkResponse<SdkHsInfo> response = new SdkResponse<>();
                response.status = status;
                response.msg = jsonObject.optString("msg");
                return response;
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return new SdkResponse<>();
        }
    }

    /**
     * Minimal ParameterizedType standing for List<clazz>, which lets jsonToList hand Gson a list
     * element type only known at runtime; the owner is null because List is a top-level type.
     */
    private static class ParameterizedTypeImpl implements ParameterizedType {

        /**
         * Element class that the list type is built around.
         */
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
