/*
 * Backs the "mine" settings screen by holding its fixed menu entries, asking an update server for
 * version data, downloading an APK with live progress, passing it to the installer and wiping
 * cache directories. The update check posts inline and returns the parsed result directly, so it
 * runs on whatever thread calls it, and it yields null when package info is unavailable. A
 * download runs as a flow on the IO dispatcher and posts Success or Failure to downloadResponse,
 * which the screen observes before calling install. Downloads are stored under the app cache
 * directory, so cleanCache also removes previously downloaded APKs.
 */
package com.beldenex.nastv.ui.mine

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.beldenex.nastv.R
import com.beldenex.nastv.extension.getPackageInfo
import com.beldenex.nastv.model.MineItem
import com.beldenex.tv.App
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.common.Helpers
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.model.SdkVersionData
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.okhttp.OKHttpHelper
import com.beldenex.tv.okhttp.OkHttpCommons
import com.beldenex.tv.okhttp.OkHttpManager
import com.beldenex.tv.okhttp.ProgressResponseBody
import com.beldenex.tv.utils.FileHelpers
import com.beldenex.tv.utils.IOUtils

import com.google.gson.reflect.TypeToken

import java.io.BufferedInputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class MineViewModel : ViewModel() {
    companion object {
        const val TAG = "MineViewModel"

        /**
         * Negative codes serve as the type value of each MineItem and identify which entry it is.
         */
        const val TYPE_ACCOUNT = -1
        const val TYPE_SHORTCUT = -2
        const val TYPE_UPDATE = -3
        const val TYPE_CHANGE_BG = -4
        const val TYPE_MSG = -5
        const val TYPE_CLEAN_CACHE = -6
        const val TYPE_ABOUT = -7
        const val TYPE_EXIT = -8
        const val TYPE_VIP = -9
    }

    /**
     * Built once per ViewModel from App.app, which must already be set because the double-bang
     * throws otherwise; each entry pairs a type code with a label, a localized title, an icon and
     * a color.
     */
    var defaultList = arrayListOf(
        MineItem(
            TYPE_ACCOUNT,
            "账号",
            App.app!!.getString(R.string.main_mine_account),
            R.drawable.avatar,
            R.color.mine_avatar
        ),
        MineItem(
            TYPE_SHORTCUT,
            "我的收藏",
            App.app!!.getString(R.string.main_mine_favorited),
            R.drawable.icon_mine_shortcut,
            R.color.mine_shortcut
        ),
        MineItem(
            TYPE_UPDATE,
            "版本更新",
            App.app!!.getString(R.string.main_mine_upgrade),
            R.drawable.icon_update_version,
            R.color.mine_update
        ),
        MineItem(
            TYPE_CHANGE_BG,
            "换背景",
            App.app!!.getString(R.string.main_mine_change_bg),
            R.drawable.icon_change_bg,
            R.color.mine_change_bg
        ),
        MineItem(
            TYPE_CLEAN_CACHE,
            "清除缓存",
            App.app!!.getString(R.string.main_mine_clean_cache),
            R.drawable.icon_clean_cache,
            R.color.mine_clean_cache
        ),
        MineItem(
            TYPE_ABOUT,
            "关于我们",
            App.app!!.getString(R.string.main_mine_about_us),
            R.drawable.icon_tie_niu_download,
            R.color.mine_about
        ),
        MineItem(
            TYPE_EXIT,
            "退出登录",
            App.app!!.getString(R.string.main_mine_exit),
            R.drawable.icon_exit,
            R.color.mine_exit
        )
    )

    /**
     * Written through value in download's collector, so download must be called from a coroutine
     * on the main thread.
     */
    val downloadResponse = MutableLiveData<ResponseHandler<File>>()

    fun upgradeVersion(context: Context): ResponseHandler.Success<SdkResponse<SdkVersionData>>? {
        val packageInfo = getPackageInfo(context)
        if (null != packageInfo) {
            val verName = packageInfo.versionName
            val packageName = packageInfo.packageName
            Timber.i("当前版本version：$verName")
            val clientType = "tv"
            // The debuggable flag of the running build picks "debug" or "release", so the server
            // can answer per build variant.
            val versionType =
                if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release"
            var jsonObject = JSONObject()
            try {
                // Only the text before the first underscore is sent: a versionName of "2.3.1_beta"
                // gives cur_version "2.3.1", and a name with no underscore is sent whole.
                val split = verName!!.split("_")
                val version = split[0]

                jsonObject.put("package_name", packageName)
                jsonObject.put("cur_version", version)
                jsonObject.put("client_type", clientType)
                jsonObject.put("version_type", versionType)
            } catch (_: JSONException) {
            }
            val responseStr = OKHttpHelper.getInstance().post(
                "https://update-server.example/api/client/index",
                jsonObject.toString()
            )
            // The TypeToken keeps the generic arguments of SdkResponse<SdkVersionData> so the
            // parser can build the nested data type; the cast only restores the static type.
            val data = DataHelper.parse(
                responseStr,
                object : TypeToken<SdkResponse<SdkVersionData>>() {}.type
            ) as SdkResponse<SdkVersionData>
            Timber.d("data:$data")
            return ResponseHandler.Success(data)
        }

        return null
    }

    suspend fun download(context: Context, progressBar: ProgressBar?, url: String) {
        flow {
            try {
                // The file name is the MD5 of the URL, so the same URL always maps to the same
                // path and an APK that is already there is reused without any network call.
                val apkPath = getApkPath(context, url)
                Timber.d("apkpath:$apkPath")
                val apkFile = File(apkPath)
                if (!apkFile.exists()) {
                    val client = createOkHttpClient(progressBar)
                    Timber.d(String.format("Starting download %s...", url))
                    val response = OkHttpManager.instance().doRequest(url, client, null)
                    val inputStream = response.body!!.byteStream()
                    val reader = BufferedInputStream(inputStream)
                    // The body is streamed into a separate .tmp file and only renamed once
                    // complete, so an interrupted transfer never occupies the final path and is
                    // never taken for a finished APK on a later call.
                    val target = getTmpFile(context, url)
                    FileHelpers.streamToFile(reader, target)
                    target.renameTo(apkFile)
                    emit(ResponseHandler.Success(apkFile))
                } else {
                    emit(ResponseHandler.Success(apkFile))
                }
            } catch (e: Exception) {
                // Any exception, whether from the network, the file system or a missing body,
                // becomes a Failure that carries no detail.
                emit(ResponseHandler.Failure())
            }
        }.flowOn(Dispatchers.IO).collectLatest {
            downloadResponse.value = it
        }
    }

    private fun getApkPath(context: Context, url: String): String {
        val apkName = IOUtils.md5(url) + ".apk"
        return context.cacheDir.absolutePath + "/tmp/" + apkName
    }

    /**
     * Removes a leftover temp file from an earlier interrupted run so streaming starts from an
     * empty file.
     */
    private fun getTmpFile(context: Context, url: String): File {
        val apkTmpName = IOUtils.md5(url) + ".apk.tmp"
        val apkTmpPath = context.cacheDir.absolutePath + "/tmp/" + apkTmpName
        val target = File(apkTmpPath)
        if (target.exists()) {
            target.delete()
        }
        return target
    }

    private fun createOkHttpClient(progressBar: ProgressBar?): OkHttpClient {
        // A network interceptor wraps the response body so every read reports its byte counts
        // while the data streams to disk.
        val interceptor = Interceptor { chain ->
            val originalResponse = chain.proceed(chain.request())
            originalResponse.newBuilder()
                .body(ProgressResponseBody(originalResponse.body) { bytesRead, contentLength, done ->
                    AppExecutors.instance.mainThread().execute {
                        progressBar?.let {
                            progressBar.max = contentLength.toInt()
                            progressBar.progress = bytesRead.toInt()
                        }
                    }
                })
                .build()
        }
        val builder = OkHttpClient.Builder().addNetworkInterceptor(interceptor)
        // The shared client settings are applied after the progress interceptor has been added to
        // the same builder.
        OkHttpCommons.setupBuilder(builder)
        return builder.build()
    }

    fun install(context: Context, data: File) {
        Helpers.installPackage(context, data.absolutePath)
    }

    fun cleanCache(context: Context) {
        // Shown before the work starts and dismissed in the collector, which runs on the main
        // thread once both directories have been deleted.
        val progress = ProgressDialog(context)
        progress.show()

        viewModelScope.launch {
            flow {
                //清除缓存目录
                FileHelpers.delete(context.cacheDir.absolutePath)
                FileHelpers.delete(FileHelpers.getInternalCacheDir(context).absolutePath)

                emit(ResponseHandler.Success(true))
            }.flowOn(Dispatchers.IO).collectLatest {
                progress.dismiss()
                Toast.makeText(
                    context,
                    R.string.main_mine_clean_successful,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

}
