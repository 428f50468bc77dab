/*
 * Polls the server connection while the user waits and leaves for MainActivity once it is back.
 * retry posts a message to a main-looper handler 800 ms later, and the handler calls
 * checkConnection. That method reads server info and config on the disk executor. When the config
 * is connective and a login exists, it posts the account on the flow bus and restarts
 * MainActivity; otherwise it schedules another check. The login button instead logs out, posts an
 * empty account and opens MainActivity.
 */
package com.beldenex.nastv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.FragmentDisconnectBinding
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.common.ServerConfig
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.flowbus.FlowBusViewModel
import com.beldenex.tv.flowbus.ViewModelAppProvider
import com.beldenex.tv.model.SdkUserInfo
import com.beldenex.tv.rx.model.AccountRxBean
import timber.log.Timber

class DisconnectActivity : MotherActivity() {

    companion object {
        const val TAG: String = "Disconnect"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DisconnectActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: FragmentDisconnectBinding

    /**
     * Each queued check uses this message code, so removeMessages with it cancels every pending
     * check.
     */
    private val retryMessage: Int = 1
    /**
     * Runs on the main looper. checkConnection only hands the work to the disk executor.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            Timber.d("testRetry")
            checkConnection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentDisconnectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnRetry.requestFocus()
        binding.btnRetry.setOnClickListener {
            Toast.makeText(this, R.string.connect_retry, Toast.LENGTH_SHORT).show()
            retry()
        }
        binding.btnLogin.setOnClickListener {
            login()
        }
        // With no cached user, the phone text and model image keep their layout defaults.
        val userInfo: SdkUserInfo? = AccountHolder.instance.userInfo
        userInfo?.let {
            binding.phone.text = userInfo.phoneName
            val model: String = userInfo.nasModel
            // Any model name containing "A3", such as "A3 Pro", gets the A3 icon.
            if (model.contains("A3")) {
                binding.model.setImageResource(R.drawable.icon_a3)
            } else {
                binding.model.setImageResource(R.drawable.icon_tie_niu_nas_model)
            }
        }

        // The first check starts on its own 800 ms after the screen opens.
        retry()
    }

    private fun login() {
        // Logging out first means listeners of the null account event see a signed-out state.
        AccountHolder.instance.logout()
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(AccountRxBean::class.java.name, AccountRxBean(null), 0L)
        startMain()
    }

    private fun startMain() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task and drops
        // this screen along with the rest of the old task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun retry() {
        // Clearing first means quick repeated taps restart the 800 ms delay instead of queueing
        // several checks.
        handler.removeMessages(retryMessage)
        handler.sendEmptyMessageDelayed(retryMessage, 800L)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This only cancels queued checks. A check already running on the executor still finishes,
        // and the isDestroyed guard stops it from scheduling another.
        handler.removeMessages(retryMessage)
    }

    private fun checkConnection() {
        AppExecutors.instance.diskIO().execute {
            // Runs off the main thread. A non-null result is copied into AccountHolder before the
            // login test below.
            val userInfo: SdkUserInfo? = ServerManager.instance.info
            userInfo?.let {
                AccountHolder.instance.setUserInfoNotNotify(userInfo)
            }
            val config: ServerConfig? = ServerManager.instance.currentConfig
            if (null != config) {
                Timber.d("testRetry:$config")
            }
            // Needs a config that is connective plus a login. Otherwise the check repeats after 10
            // s, while the screen is still there.
            if (null != config && config.connective() && AccountHolder.instance.hasLogin()) {
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(AccountRxBean::class.java.name, AccountRxBean(userInfo), 0L)
                // Pending checks are removed before the switch to the main thread, so none can
                // fire after success.
                handler.removeMessages(retryMessage)
                AppExecutors.instance.mainThread().execute {
                    startMain()
                }
            } else {
                AppExecutors.instance.mainThread().execute {
                    if (!isDestroyed) handler.sendEmptyMessageDelayed(retryMessage, 10000L)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent:" + intent.data)
        // A new intent sent to this instance restarts the 800 ms check.
        retry()
    }
}
