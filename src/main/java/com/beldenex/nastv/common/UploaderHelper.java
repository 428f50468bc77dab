/*
 * Uploads a local file to a NAS over HTTP, resuming from however many bytes the server already
 * holds. uploadFile drives the flow: it asks the finfo endpoint whether the file is complete
 * (fileInfo via get), then reads the remote length (getRemoteFileLength via head), then posts only
 * the remaining bytes through upload, whose body comes from create wrapped in a progress reporter.
 * Every request goes through the OkHttpClient of the instance returned by getInstance. Failures
 * surface as an Exception whose message names a task error, and a file already complete on the
 * server sets item.status to TaskStatus.complete.
 */
package com.beldenex.nastv.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.beldenex.nastv.model.UploadItem;
import com.beldenex.tv.model.SdkResponse;
import com.beldenex.tv.okhttp.ProgressListener;
import com.beldenex.tv.okhttp.ProgressRequestBody;
import com.beldenex.tv.utils.IOUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploaderHelper {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    public static final String TAG = "Uploader";
    private final OkHttpClient okHttpClient;
    public static final String SID = "YOUR_SID";
    public static final String NAS = "YOUR_NAS_ID";
    public static final String HOST = "http://172.16.123.156/deepnas";

    /**
     * Holder is initialised on the first getInstance call, and class initialisation runs once, so
     * getInstance always returns the same instance.
     */
    private static class Holder {

        static UploaderHelper instance = new UploaderHelper();
    }

    public static UploaderHelper getInstance() {
        return Holder.instance;
    }

    public UploaderHelper() {
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }

    /**
     * Returns the response body even for an error status; null comes only from an exception, such
     * as a network failure or a missing body.
     */
    public String get(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Despite the name, this sends a GET, since Request.Builder defaults to that method.
     * contentLength() can be -1 when the server sends no length, which uploadFile clamps to 0.
     */
    public long head(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            // A 404 means nothing exists on the server yet, so the caller resumes from offset 0.
            // Any other error status or request failure also yields 0, never an error body's size.
            if (!response.isSuccessful()) {
                return 0;
            } else {
                return response.body().contentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Streams inputStream from byte skipSize onward, so a resumed upload sends only the tail. For
     * a 1000-byte file with skipSize 400, contentLength is 1000 - 400 = 600, which relies on
     * available() reporting all unread bytes before the skip.
     */
    public static RequestBody create(final InputStream inputStream, final long skipSize, ProgressListener progressListener) {
        final RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                // A null type means the body adds no Content-Type header.
                return null;
            }

            @Override
            public long contentLength() {
                try {
                    return inputStream.available() - skipSize;
                } catch (IOException e) {
                    return 0;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    if (skipSize > 0) {
                        inputStream.skip(skipSize);
                    }
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes inputStream, so this body can be written
                    // only once.
                    Util.closeQuietly(source);
                }
            }
        };

        return new ProgressRequestBody(requestBody, progressListener);
    }

    /**
     * Posts the file bytes from offset start and returns the parsed reply, or null on any request
     * or parse failure. The path is encoded with '/' allowed so directory separators stay
     * separators. The file read is the one at item.assetEntity's relative path, and
     * FileNotFoundException can only come from opening it, before any request is made.
     */
    public static SdkResponse upload(UploadItem item, String uname, String remotePath, long start, long filesize, String create_time)
            throws FileNotFoundException {
        String url = String.format("%s/fs/upload2/%s/%s?start=%s&fsize=%s&create_time=%s",
                HOST, Uri.encode(uname), Uri.encode(remotePath, "/"), start, filesize, create_time);

        Request.Builder builder = new Request.Builder()
                .addHeader("content-length", String.valueOf(filesize))
                .addHeader("sid", SID)
                .addHeader("nas", NAS)
                .url(url);
        final long startTime = System.currentTimeMillis();
        // Closed below as well, for a call that fails before the body is written.
        final FileInputStream in = new FileInputStream(item.assetEntity.getRelativePath());
        builder.post(create(in, start, new ProgressListener() {
            @Override
            public void update(long bytesWritten, long contentLength, boolean isCompleted) {
                long timeMillis = System.currentTimeMillis();
                long l = timeMillis - startTime;
                // Bytes per millisecond equals kB/s: 500000 bytes after 1000 ms prints 500.0.
                System.out.println(String.format("progress:%s k/s=>%s, s=>%s", bytesWritten * 1.0f / l, bytesWritten, contentLength));
            }
        }));

        // upload is static, so it borrows the singleton's client.
        try (Response response = UploaderHelper.getInstance().okHttpClient.newCall(builder.build()).execute()) {
            // Thrown here, caught below, so a non-success status makes upload return null.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            String result = response.body().string();
            Gson gson = new Gson();
            return gson.fromJson(result, SdkResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(in);
        }
        return null;
    }

    /**
     * 上传文件
     */
    public static void uploadFile(UploadItem item, File localFile, String relativePath, String uname) throws Exception {
        Log.e(TAG, String.format("uploadFile:%s=>:%s", relativePath, item));

        // File.length() is 0 for a missing file, so a missing file and an empty one are both
        // rejected.
        long size = localFile.length();
        if (size <= 0) {
            Log.e(TAG, "文件为空，认为源文件不存在，取消任务:");
            throw new Exception("_TaskError.srcFileNotExists");
        }
        SdkResponse response = fileInfo(uname, relativePath);
        // A finfo reply with status false means the server lacks the complete file, so upload
        // proceeds; status true takes the else branch and marks the task complete. No reply (the
        // request failed) is a task error, as nothing is known of the remote file.
        if (response == null) {
            throw new Exception("_TaskError.unknown");
        }
        if (!response.status) {
            long remoteSize = getRemoteFileLength(uname, relativePath);
            if (remoteSize < 0) {
                remoteSize = 0;
            }
            // Example: a local size of 1000 with a remote size of 400 gives 600 bytes to send,
            // starting at offset 400.
            long uploadSize = size - remoteSize;

            // When uploadSize is zero or negative, nothing is sent and the check below decides the
            // outcome.
            if (uploadSize > 0) {
                long timeMillis = System.currentTimeMillis();
                String createTime = IOUtils.getCreateTime(localFile);
                SdkResponse result = upload(item, uname, relativePath, remoteSize, uploadSize, createTime);

                long writeTime = System.currentTimeMillis() - timeMillis;
                double speed = speed(writeTime, uploadSize);
                Log.i(TAG, String.format("BackUp.发送结束:taskId:%s, %skB/s, 共%s, processed:%s,create_time:%s, remotePath:%s, result:%s",
                        item.assetEntity.getId(), (speed / 1000), size, remoteSize, createTime, relativePath, result));

                // No result means the request failed or the server refused it.
                if (result == null || !result.status) {
                    if (result != null && TextUtils.equals(result.msg, errorDiskWriteDisable)) {
                        throw new Exception("_TaskError.diskNoSpaceError");
                    } else {
                        Log.i(TAG, "BackUp.上传其他错误：${result.msg},上传状态:${item.status}");
                        throw new Exception("_TaskError.unknown");
                    }
                }

                // After an accepted upload, the server is taken to hold the whole file, which
                // makes the check below pass.
                remoteSize = size;
            }

            // Reached with a negative difference only when no upload ran because the remote copy
            // is larger, for example 1200 remote bytes against 1000 local.
            if ((size - remoteSize) < 0) {
                throw new Exception("_TaskError.dstFileConfirmError");
            }
        } else {
            Log.i(TAG, "BackUp.已经存在文件了:$remotePath => ${item}");
            item.status = TaskStatus.complete;
        }
    }

    /**
     * Returns 0 when the request fails or the status is not successful, so the upload starts from
     * the beginning.
     */
    private static long getRemoteFileLength(String uname, String remotePath) {
        String url = String.format("%s/fs/file/%s/%s?sid=%s", HOST, Uri.encode(uname), Uri.encode(remotePath, "/"), SID);
        return UploaderHelper.getInstance().head(url);
    }

    /**
     * If get returns null, Gson parses the null string to null, which uploadFile treats as an
     * unknown error.
     */
    private static SdkResponse fileInfo(String uname, String remotePath) {
        String url = String.format("%s/fs/finfo/%s/%s?sid=%s", HOST, Uri.encode(uname), Uri.encode(remotePath, "/"), SID);
        String result = UploaderHelper.getInstance().get(url);
        System.out.println(String.format("fileInfo:%s", result));
        Gson gson = new Gson();
        return gson.fromJson(result, SdkResponse.class);
    }

    /**
     * 上传文件的结果
     */
    static String errorDiskWriteDisable = "MSG_DISK_WRITE_DISABLE";

    /**
     * Returns bytes per second: 600000 bytes in 2000 ms gives 300000.0. A zero duration returns
     * 0.0 to avoid dividing by zero. The caller divides the result by 1000 to log kB/s.
     */
    static double speed(long timeMillis, long size) {
        return timeMillis == 0 ? 0.0 : ((double) size / timeMillis) * 1000L;
    }

    /**
     * Numeric task states stored in item.status. Within this class, only complete is ever
     * assigned.
     */
    public interface TaskStatus {

        int waiting = 0;
        int running = 5;
        int error = 6;
        int pause = 8;
        int check = 9;

        int cancel = 10;
        int complete = 15;
        int delete = 16;
    }
}
