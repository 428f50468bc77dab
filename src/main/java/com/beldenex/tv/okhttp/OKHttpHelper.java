package com.beldenex.tv.okhttp;

import com.beldenex.tv.App;
import com.beldenex.tv.model.UserBean;
import com.beldenex.tv.okhttp.interceptors.NasInterceptor;
import com.beldenex.tv.utils.FileHelpers;
import com.beldenex.tv.utils.IOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client: every call to the NAS and to the vendor's servers goes through it, with
 * the session headers and the session checks of NasInterceptor.
 */
public class OKHttpHelper {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OKHttpHelper instance;

    private final OkHttpClient client;

    private OKHttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpCommons.setupBuilder(builder);
        client = builder.addInterceptor(new NasInterceptor()).build();
    }

    public static synchronized OKHttpHelper getInstance() {
        if (instance == null) {
            instance = new OKHttpHelper();
        }
        return instance;
    }

    public String get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get().build());
    }

    public String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(json == null ? "{}" : json, JSON);
        return execute(new Request.Builder().url(url).post(body).build());
    }

    /** The HTTP status of a HEAD request, or -1 when the server can't be reached. */
    public int head(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
            return response.code();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The file behind url, downloaded once into the app's cache (named after path) and read from
     * there afterwards; null when it can't be had.
     */
    public File getOrDownload(String url, String path) {
        File dir = new File(FileHelpers.getInternalCacheDir(App.Companion.getApp()), "cache");
        File file = new File(dir, IOUtils.md5(path));
        if (file.exists() && file.length() > 0) {
            return file;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            try (InputStream in = body.byteStream()) {
                FileHelpers.streamToFile(in, tmp);
            }
            return tmp.renameTo(file) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Logs in with the session that the phone accepted after scanning the login code. */
    public UserBean loginWithCode(String phoneNo, String type, String phoneModel, String mobileSession,
                                  String nas) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("phone_no", phoneNo);
        json.addProperty("phone_model", phoneModel);
        json.addProperty("mobile_session", mobileSession);
        String s = post("https://portal.nasvendor.example/deepnas/user/login?nas=" + nas, json.toString());
        return new Gson().fromJson(s, UserBean.class);
    }

    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }
}
