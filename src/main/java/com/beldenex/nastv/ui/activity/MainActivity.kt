/*
 * Decides whether the TV app shows its login screen or its main tabs, and keeps that choice
 * current as account and connection events arrive. On create and on each new intent,
 * restoreSession either trusts the live login or checks a stored session against the server. It
 * then swaps a LoginFragment or a MainTabFragment into R.id.content. Account-cleared events are
 * debounced through a main-thread handler before the session is checked again, and a connection
 * event hands off to DisconnectActivity. Separately, an update check may open a non-cancelable
 * dialog whose OK button first downloads the package and is then rebound to install it.
 */
package com.beldenex.nastv.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.beldenex.nastv.R
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.fragment.LoginFragment
import com.beldenex.nastv.ui.mine.MineViewModel
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.model.SdkUserInfo
import com.beldenex.tv.model.SdkVersionData
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.okhttp.OKHttpHelper
import com.beldenex.tv.rx.model.AccountRxBean
import com.beldenex.tv.rx.model.ConnectRxBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

import io.flutter.plugins.exoplayer.util.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import timber.log.Timber

class MainActivity : MotherActivity() {

    /**
     * Created once by initDialog and reused on later update prompts; the download observer
     * relabels and rebinds its OK button.
     */
    private var updateDialog: Dialog? = null
    /**
     * Taken from the update dialog so the download can report progress into it.
     */
    private var progressBar: ProgressBar? = null
    val mineViewModel = MineViewModel()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs 4000 ms after the last account-cleared event and reads the user info again at that
     * point. A session id that has come back by then is checked with the server again; otherwise
     * the stored sid is cleared and login is shown.
     */
    private val checkRunnable = Runnable {
        val userInfo = AccountHolder.instance.getUserInfo()
        Timber.tag(TAG).d("checkBeforeLogout:%s", userInfo)
        if (userInfo != null && !TextUtils.isEmpty(userInfo.sessionId)) {
            AccountHolder.instance.setUserInfo(userInfo)
            checkUser(userInfo.sessionId, userInfo.nasSN)
        } else {
            AccountHolder.clearSid()
            showLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        ServerManager.instance.getCurrentUri()

        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .collectFlowBus<ConnectRxBean>(
                this,
                ConnectRxBean::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) {
                Timber.tag(TAG).e("collectFlowBus.connect:%s", it)
                // A connection event replaces this screen with DisconnectActivity instead of
                // trying to recover here.
                DisconnectActivity.start(this)
                finish()
            }

        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .collectFlowBus<AccountRxBean>(
                this,
                AccountRxBean::class.java.name,
                Lifecycle.State.STARTED,
                Dispatchers.Main.immediate,
                false
            ) {
                Timber.tag(TAG).e("collectFlowBus:%s", it)
                if (it.account == null) {
                    // A null account does not log out at once: the check is deferred, so a brief
                    // gap between account updates does not flash the login screen.
                    checkBeforeLogout()
                } else {
                    showMain()
                }
            }

        restoreSession()

        // On success the dialog's OK button changes from download to install, so a second press
        // installs the file in response.data. On failure only a toast is shown and the button
        // keeps its download action.
        mineViewModel.downloadResponse.observe(this) { response ->
            when (response) {
                is ResponseHandler.Success -> {
                    updateDialog!!.findViewById<TextView>(R.id.ok).setText(R.string.main_install)
                    updateDialog!!.findViewById<View>(R.id.layout_ok)
                        .setOnClickListener {
                            Timber.tag(TAG).d("install:%s", response.data)
                            mineViewModel.install(this, response.data)
                        }
                }

                is ResponseHandler.Failure -> {
                    Toast.makeText(this, R.string.main_download_failed, Toast.LENGTH_LONG).show()
                }

                else -> {
                }
            }
        }
        checkUpdate(false, this)
    }

    private fun checkBeforeLogout() {
        // Removing any pending run first makes this a debounce. With events at 0 ms and 3000 ms,
        // the check runs once, at 7000 ms.
        handler.removeCallbacks(checkRunnable)
        handler.postDelayed(checkRunnable, 4000)
    }

    /**
     * A live login skips the network entirely. Otherwise the JSON stored under "user" in MMKV is
     * parsed, and only a non-empty sessionId leads to a server check; any other case goes straight
     * to login.
     */
    private fun restoreSession() {
        if (AccountHolder.instance.hasLogin()) {
            showMain()
            return
        }
        val userInfoStr = MMKV.defaultMMKV().decodeString("user")
        val userInfo: SdkUserInfo? = Gson().fromJson<SdkUserInfo>(
            userInfoStr,
            SdkUserInfo::class.java
        )
        Timber.tag(TAG).d("login.userInfo:%s", userInfo)
        if (userInfo != null && !TextUtils.isEmpty(userInfo.sessionId)) {
            AccountHolder.instance.setUserInfo(userInfo)
            checkUser(userInfo.sessionId, userInfo.nasSN)
        } else {
            showLogin()
        }
    }

    private fun showLogin() {
        // Skips the transaction when login is already showing, so repeated failures or events do
        // not recreate the fragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is LoginFragment) {
            return
        }
        Timber.tag(TAG).e("login.showLogin.")
        // commitAllowingStateLoss lets this run from the delayed runnable or a coroutine even
        // after the activity's state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, LoginFragment())
            .commitAllowingStateLoss()
    }

    private fun checkUser(sid: String, nas: String) {
        // The request runs on IO through flowOn, while collection and the fragment swap stay on
        // the main thread in lifecycleScope.
        lifecycleScope.launch {
            val result: Flow<ResponseHandler<SdkResponse<Any>>> = flow {
                // The strategy is fetched and stored before the session check, so it is in place
                // by the time the main tabs can appear.
                val strategy = DataHelper.getStrategy()
                if (strategy.status) {
                    AccountHolder.instance.setStrategy(strategy.data)
                }

                val currentUri = ServerManager.instance.getCurrentUri()
                // Uses the scheme, host and port of the currently selected server.
                val url: String = String.format(
                    "%s://%s/deepnas/user/isHomeNAS?sid=%s&nas=%s",
                    currentUri.scheme,
                    currentUri.encodedAuthority,
                    sid,
                    nas
                )
                try {
                    val json: String = OKHttpHelper.getInstance().get(url)
                    Timber.tag(TAG).d("login.url:%s, json:%s", url, json)
                    val type = object : TypeToken<SdkResponse<Any?>?>() {}.type
                    val response: SdkResponse<Any> = Gson().fromJson(json, type)
                    // Success is emitted before the USB info is loaded. The screen choice
                    // therefore does not wait for that request, and its failure does not undo it.
                    emit(ResponseHandler.Success(response))

                    val usbInfo = runCatching { DataHelper.getUsbInfo() }.getOrNull()
                    if (usbInfo != null && usbInfo.data != null) {
                        AccountHolder.instance.setUsbInfo(usbInfo.data)
                    }
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e, "checkUser.error")
                    emit(ResponseHandler.Failure(e))
                }
            }.flowOn(Dispatchers.IO)

            result.collectLatest {
                when (it) {
                    is ResponseHandler.Success -> {
                        Timber.tag(TAG).d("checkUser.response:%s", it.data)
                        // The server's status flag chooses the screen: true keeps the stored
                        // session and shows main, false shows login but leaves the sid as it is.
                        if (it.data.status) {
                            showMain()
                        } else {
                            showLogin()
                        }
                    }

                    is ResponseHandler.Failure -> {
                        Timber.tag(TAG).e("checkUser.error2." + it.error)
                        // A failed request or parse is treated as an invalid session, so the sid
                        // is cleared before login.
                        AccountHolder.clearSid()
                        showLogin()
                    }
                
                    else -> {
                    }
                }
            }
        }

    }

    fun showMain() {
        // Like showLogin, this returns early when the tabs are already current, so repeated
        // account events do not rebuild them.
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        Timber.tag(TAG).d("showMain:%s", fragment)
        if (fragment is MainTabFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.content, MainTabFragment())
            .commitAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent runs the same session decision again that onCreate made.
        restoreSession()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending session check so it cannot run against a destroyed activity.
        handler.removeCallbacks(checkRunnable)
    }

    companion object {

        private const val TAG = "main"

        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Uptime of the previous back press, used to require a second press within 2000 ms to leave.
     */
    private var exitTime: Long = 0

    override fun onBackPressed() {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.content)
        // A KeyListener fragment can veto leaving; a veto returns before exitTime is updated, so
        // it does not count as a first press.
        if (fragment is KeyListener) {
            if (!fragment.canBack()) {
                return
            }
        }
        val time = SystemClock.uptimeMillis()
        // Example: a press at uptime 10000 shows the toast and stores 10000; a press at 11500 is
        // 1500 ms later, so the activity goes back. A press at 12500 would show the toast again.
        if (exitTime >= 0 && time - exitTime <= 2000) {
            super.onBackPressed()
        } else {
            Toast.makeText(this, R.string.main_press_back_again, Toast.LENGTH_SHORT).show()
        }
        exitTime = time
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key is offered to the current fragment first; if its key() consumes it,
        // onBackPressed is never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.content)
            if (fragment is KeyListener) {
                if (fragment.key(keyCode)) {
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Any non-success result, including a null one or a caught exception, is ignored without
     * notice. With showToast true, a success that needs no update shows a latest-version toast.
     */
    fun checkUpdate(showToast: Boolean, context: Context) {
        lifecycleScope.launch {
            val result: Flow<ResponseHandler<SdkResponse<SdkVersionData>>?> = flow {
                try {
                    emit(mineViewModel.upgradeVersion(context))
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e, "checkUpdate.error")
                    emit(ResponseHandler.Failure(e))
                }
            }.flowOn(Dispatchers.IO)

            result.collectLatest {
                when (it) {
                    is ResponseHandler.Success -> {
                        val data = it.data.data
                        if (data != null && data.need_update) {
                            showVersionDialog(data)
                        } else {
                            if (showToast) {
                                Toast.makeText(
                                    context,
                                    R.string.main_latest_version,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    private fun showVersionDialog(data: SdkVersionData?) {
        // initDialog either builds the dialog or dismisses the existing one, so the show at the
        // end never stacks two copies.
        initDialog(this@MainActivity)
        if (data != null && data.need_update) {
            updateDialog!!.findViewById<TextView>(R.id.title)
                .setText(R.string.main_has_new_version)
            updateDialog!!.findViewById<TextView>(R.id.content)
                .setText(data.upgrade_remark)
            // Declining the update closes this activity as well as the dialog.
            updateDialog!!.findViewById<View>(R.id.cancel).setOnClickListener {
                updateDialog!!.dismiss()
                finish()
            }
            updateDialog!!.findViewById<View>(R.id.layout_ok)
                .setOnClickListener { download(data.download_url, this@MainActivity) }
            progressBar = updateDialog!!.findViewById<ProgressBar>(R.id.progressBar)
        }
        updateDialog?.show()
    }

    private fun download(url: String, context: Context) {
        Toast.makeText(this, R.string.update_tip, Toast.LENGTH_LONG).show()
        lifecycleScope.launch {
            // The download runs in lifecycleScope, so it stops with this activity; its outcome
            // reaches the downloadResponse observer set up in onCreate.
            mineViewModel.download(context, progressBar, url)
        }
    }

    private fun initDialog(context: Context) {
        if (updateDialog == null) {
            val dialog = Dialog(context)
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_update, null))
            // Not cancelable, so back cannot dismiss the prompt; only the cancel button or the
            // install flow moves on.
            dialog.setCancelable(false)

            val dialogWindow: Window = dialog.window!!
            val lp = dialogWindow.attributes
            dialog.window?.setBackgroundDrawable(ColorDrawable(0)) // 设置背景透明

            lp.apply {
                // Sized against the screen: on 1920 by 1080 this gives a height of 1536 and a
                // width of 648.
                height = (Utils.getScreenHeight(context) * 0.8).toInt()
                width = (Utils.getScreenWidth(context) * 0.6).toInt()
                //1是全不透明，0.3时，背景变暗
                dimAmount = 0.0F
            }
            dialog.window?.attributes = lp

            updateDialog = dialog
        } else {
            updateDialog?.dismiss()
        }
    }
}
