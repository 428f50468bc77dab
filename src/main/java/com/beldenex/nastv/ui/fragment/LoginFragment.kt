/*
 * Runs the TV login screen. Once the protocol is accepted it fetches a login QR code and opens a
 * WebSocket, on which the server reports whether the scan was accepted or rejected. A Handler
 * re-runs getLoginScan through one shared Runnable, so each fetch drops the pending one and
 * schedules the next, and the loop stops once the fragment is no longer resumed. An accept message
 * logs in through LoginViewModel and, on success, closes the socket and switches MainActivity to
 * its main screen. A manual path takes IP, user name and password, and the IP can be filled from
 * LoginDialogHelper's device discovery dialog.
 */
package com.beldenex.nastv.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.target
import com.beldenex.nastv.R
import com.beldenex.nastv.databinding.DialogLoginBinding
import com.beldenex.nastv.databinding.FragmentLoginBinding
import com.beldenex.nastv.ui.DeviceAdapter
import com.beldenex.nastv.ui.DeviceDiscovery.SdkDeviceInfo
import com.beldenex.nastv.ui.KeyListener
import com.beldenex.nastv.ui.activity.MainActivity
import com.beldenex.nastv.ui.activity.WebBrowserActivity
import com.beldenex.nastv.ui.film.DetailHelper
import com.beldenex.nastv.ui.viewmodel.LoginViewModel
import com.beldenex.nastv.utils.BitmapUtils
import com.beldenex.nastv.utils.ViewUtil
import com.beldenex.tv.common.AppExecutors
import com.beldenex.tv.model.ResponseHandler
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import timber.log.Timber
import java.net.URI
import javax.net.ssl.SSLParameters

private const val REFRESH_TIME = (60 - 1) * 1000L

class LoginFragment : Fragment(), KeyListener {
    lateinit var binding: FragmentLoginBinding
    val viewModel = LoginViewModel()
    var running = true

    private var loginDialogHelper = LoginDialogHelper()

    /**
     * This is called from several places, including socket callbacks that run on the WebSocket
     * library's own thread. The fetch itself is launched in lifecycleScope, which dispatches on
     * the main thread.
     */
    fun getLoginScan() {
        // A fetch that starts drops the refresh still pending, so only one polling loop runs.
        handler.removeCallbacks(refreshRunnable)
        lifecycleScope.launch {
            viewModel.getLoginScan().collectLatest { response ->
                when (response) {

                    is ResponseHandler.Success -> {
                        response.data.let { loginInfo ->
                            if (loginInfo.status) {

                                val data = loginInfo.data
                                // A req_path is encoded locally into a QR bitmap sized to the
                                // image view. Without one, Coil loads the server's png_path and
                                // falls back to icon_change_bg on error; that branch runs only
                                // while the fragment has a context.
                                if (!TextUtils.isEmpty(data.req_path)) {
                                    val finalBitmap =
                                        BitmapUtils.generateQRCode(
                                            data.req_path,
                                            binding.imgCode.width,
                                            binding.imgCode.height,
                                            "1"
                                        )
                                    binding.imgCode.setImageBitmap(finalBitmap)
                                } else if (context != null) {
                                    val imgCode = binding.imgCode
                                    val imageLoader: ImageLoader = SingletonImageLoader.get(imgCode.context)
                                    val request = ImageRequest.Builder(imgCode.context)
                                        .data(data.png_path)
                                        .target(imgCode)
                                        .listener(object : ImageRequest.Listener {})
                                        .error(R.drawable.icon_change_bg)
                                        .build()
                                    imageLoader.enqueue(request)
                                }

                                // On success the code is fetched again after REFRESH_TIME (59 s),
                                // so the image and socket are renewed just under once a minute for
                                // as long as the fragment stays resumed.
                                refresh(REFRESH_TIME)
                                binding.txtError.visibility = View.GONE
                                // A new socket is opened for every fetched code; initWebSocket
                                // closes the previous one first, so only one client listens at a
                                // time.
                                initWebSocket(data.ws_path)
                                Timber.tag(TAG)
                                    .d("获取登录的二维码 ：%s,wsUrl :%s", data.png_path, data.ws_path)
                            } else {
                                // Failures retry after 10 ms, far sooner than the 59 s renewal,
                                // and, like the renewal, only while the fragment is resumed.
                                refresh(10)
                                Timber.d("getLoginBarcodeInfo.status.error:%s", response)
                                binding.txtError.visibility = View.VISIBLE
                            }
                        }
                    }

                    else -> {
                        binding.txtError.visibility = View.VISIBLE
                        Timber.d("getLoginBarcodeInfo.error:%s", response)
                        refresh(10)
                    }
                }
            }
        }
    }

    /**
     * Posts on the main looper, so fetches triggered by the timer start on the main thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * A single shared instance is needed, because removeCallbacks in getLoginScan and
     * destroySocket only cancels posts of this same Runnable object.
     */
    private val refreshRunnable = Runnable {
        getLoginScan()
    }

    /**
     * Schedules the next fetch only while the fragment is resumed. Once it is paused, the call
     * logs and returns, ending the loop until something calls getLoginScan again.
     */
    private fun refresh(delay: Long) {
        if (!this.isResumed) {
            Timber.e("refresh.end")
            return
        }

        handler.postDelayed(refreshRunnable, delay)
    }

    /**
     * Closes any earlier client, builds a new one for the given URL, and waits in connectBlocking
     * until the handshake succeeds or fails before returning.
     */
    private fun initWebSocket(wsUrl: String) {
        Timber.tag(TAG).d("wsUrl:%s", wsUrl)
        val uri = URI.create(wsUrl)

        client?.close()

        client = object : WebSocketClient(uri) {
            override fun onOpen(handshakedata: ServerHandshake?) {
                Timber.tag(TAG).i("onOpen handshakedata=%s", handshakedata)
            }

            // A reject message shows a toast, closes this socket and fetches a new code; accept
            // passes login_sid, phone_no and nas to login. A null message, or one without a data
            // object or action, throws inside the try, and the catch likewise closes the socket
            // and restarts.
            override fun onMessage(message: String?) {
                Timber.tag(TAG).i("收到webSocket消息")
                try {
                    val jsonObject = JSONObject(message)
                    val data = jsonObject.optJSONObject("data")
                    val action = data.optString("action")
                    if (action == "reject") {
                        // 回调在socket线程，Toast需切回主线程
                        AppExecutors.instance.mainThread().execute {
                            Toast.makeText(context, R.string.login_reject, Toast.LENGTH_SHORT).show()
                        }
                        close()
                        getLoginScan()
                        return
                    }

                    if (data.get("action") == "accept") {
                        val loginSid = data.optString("login_sid")
                        val phoneNo = data.optString("phone_no")
                        val nas = data.optString("nas")
                        login(loginSid, phoneNo, nas)
                        return
                    }
                } catch (e: Exception) {
                    Timber.tag(TAG).e("init webSocket error :%s", e)
                    close()
                    getLoginScan()
                }
            }

            // Closing schedules nothing by itself; restarts come from the message and error paths
            // or from the Handler.
            override fun onClose(code: Int, reason: String?, remote: Boolean) {

            }

            // Any socket error fetches a new code, which in turn opens a new socket.
            override fun onError(ex: Exception?) {
                Timber.tag(TAG).i("onError ex=%s", ex)
                getLoginScan()
            }

            // The library's default SSL setup runs only on Android N (API 24) and above; on older
            // versions the parameters are left as they are.
            override fun onSetSSLParameters(sslParameters: SSLParameters?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    super.onSetSSLParameters(sslParameters)
                }
            }
        }

        client?.connectBlocking()
    }

    private var client: WebSocketClient? = null

    /**
     * Reached from onMessage, so the start toast is posted to the main thread. The device name
     * joins Build.BRAND and Build.MODEL with no separator: BRAND "abc" and MODEL "X1" give
     * "abcX1".
     */
    private fun login(mobileSession: String, phoneNo: String, nas: String) {
        AppExecutors.instance.mainThread().execute {
            Toast.makeText(context, R.string.login_start, Toast.LENGTH_SHORT).show()
        }
        val deviceName = Build.BRAND + Build.MODEL
        lifecycleScope.launch {
            viewModel.login(mobileSession, phoneNo, nas, deviceName).collectLatest { response ->
                when (response) {
                    is ResponseHandler.Success -> {
                        val loginResponse = response.data
                        if (loginResponse == null) {
                            Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT)
                                .show()
                            return@collectLatest
                        }
                        if (loginResponse.status) {
                            val nasLogin = loginResponse.data
                            // If the view model rejects the user status, the QR flow restarts
                            // instead of finishing the login.
                            if (!viewModel.isUserStatusValid(nasLogin)) {
                                getLoginScan()
                                return@collectLatest
                            }

                            // 更新ViewModel中的状态
                            viewModel.handleLoginSuccess(nasLogin)

                            // The refresh timer and socket are stopped before the screen switches,
                            // so no further fetch or message arrives after login.
                            running = false
                            destroySocket()
                            if (activity is MainActivity) {
                                (activity as MainActivity).showMain()
                            }

                            Toast.makeText(context, R.string.login_successful, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Timber.tag(TAG).d("login.error2 :%s", loginResponse.msg)
                            Toast.makeText(context, loginResponse.msg, Toast.LENGTH_LONG).show()
                        }
                    }

                    is ResponseHandler.Failure -> {
                        Timber.tag(TAG).e(response.error, "error")
                        Toast.makeText(context, response.error?.message, Toast.LENGTH_LONG).show()
                    }

                    else -> {

                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLoginBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Also stops the timer and socket when the fragment is destroyed without a completed login.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroySocket()
    }

    /**
     * Removes the pending refresh and closes the socket. The client field keeps its value, and
     * initWebSocket closes whatever it holds before replacing it.
     */
    private fun destroySocket() {
        handler.removeCallbacks(refreshRunnable)
        val client = client
        if (client != null) {
            client.close()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.protocol.setOnClickListener {
            WebBrowserActivity.start(context, getString(R.string.protocol))
        }
        binding.privacy.setOnClickListener {
            WebBrowserActivity.start(context, getString(R.string.privacy))
        }

        ViewUtil.updateBackground(binding.content)

        binding.agree.setOnClickListener {
            binding.checkbox.isChecked = true
            agreeProtocol()
        }
        // When the protocol was accepted earlier, the checkbox is ticked before its listener is
        // attached below, so this fetch runs once instead of also running through agreeProtocol.
        if (viewModel.isProtocolAccepted()) {
            binding.agree.visibility = View.GONE
            binding.checkbox.requestFocus()
            binding.checkbox.isChecked = true
            getLoginScan()
        } else {
            binding.agree.requestFocus()
        }

        // Ticking starts a QR fetch through agreeProtocol; unticking clears the code image and
        // shows the agree button again.
        binding.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                agreeProtocol()
            } else {
                disagreeProtocol()
            }
        }

        // Switches to the password layout. The first time, it also opens the device discovery
        // dialog, tracked by hasScanned; btnScan can reopen that dialog at any time.
        binding.internal.setOnClickListener {
            binding.layoutQrCode.visibility = View.GONE
            binding.layoutPwd.visibility = View.VISIBLE
            binding.btnLogin.requestFocus()
            if (!hasScanned) {
                showScan()
            }
        }

        binding.btnLogin.setOnClickListener {
            // 用户手动输入内部登录，使用登录接口
            loginByPwd()
        }

        // Returns to the QR layout. Neither layout button touches the QR loop or the socket, so
        // both keep running while the password layout is shown.
        binding.btnCode.setOnClickListener {
            binding.layoutQrCode.visibility = View.VISIBLE
            binding.layoutPwd.visibility = View.GONE
        }

        binding.btnScan.setOnClickListener {
            showScan()
        }
    }

    private var hasScanned = false
    private fun showScan() {
        hasScanned = true
        loginDialogHelper.showScanDialog(
            requireActivity(), viewModel, lifecycleScope,
            object : DeviceAdapter.OnDeviceClickListener {
                override fun onDeviceClicked(device: SdkDeviceInfo) {
                    onDeviceSelected(device)
                }
            })
    }

    /**
     * All three fields must be non-empty; otherwise a toast asks for them and nothing is sent.
     * nasSn is null whenever viewModel.device is null.
     */
    private fun loginByPwd() {
        val ip = binding.etIp.text.toString()
        val name = binding.etUsername.text.toString()
        val pass = binding.etPassword.text.toString()
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            Toast.makeText(
                context,
                R.string.login_internal_check_name_pass,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        lifecycleScope.launch {
            viewModel.manualLogin(
                username = name,
                password = pass,
                ip = ip,
                nasSn = viewModel.device?.nas_sn
            ).collectLatest { response ->
                when (response) {
                    is ResponseHandler.Success -> {
                        val loginResponse = response.data

                        if (loginResponse == null) {
                            Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT)
                                .show()
                            return@collectLatest
                        }
                        if (loginResponse.status) {
                            val loginResult = loginResponse.data
                            val user = loginResult!!.data
                            // An invalid user status ends here quietly, with no toast and no new
                            // attempt.
                            if (!viewModel.isUserStatusValid(user)) {
                                return@collectLatest
                            }

                            viewModel.handleLoginSuccess(user)
                            if (activity is MainActivity) {
                                (activity as MainActivity).showMain()
                            }

                            Toast.makeText(context, R.string.login_successful, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Timber.tag(TAG).d("login.error2 :%s", loginResponse.msg)
                            // MSG_NOTFOUND and MSG_INVALID_USERPWD both map to the same
                            // wrong-name-or-password text; any other message is shown as the
                            // server sent it.
                            if (TextUtils.equals("MSG_NOTFOUND", loginResponse.msg)) {
                                Toast.makeText(
                                    context,
                                    R.string.login_internal_name_pass_error,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            } else if (TextUtils.equals(
                                    "MSG_INVALID_USERPWD",
                                    loginResponse.msg
                                )
                            ) {
                                Toast.makeText(
                                    context,
                                    R.string.login_internal_name_pass_error,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            } else {
                                Toast.makeText(
                                    context,
                                    loginResponse.msg,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                    is ResponseHandler.Failure -> {
                        Timber.tag(TAG).e(response.error, "error")
                        Toast.makeText(context, response.error?.message, Toast.LENGTH_LONG).show()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 当设备被选中时的处理
     */
    private fun onDeviceSelected(device: SdkDeviceInfo) {
        // 自动填充IP地址
        Timber.d("Device selected: ${device.nas_sn}, ip: ${device.addr}")
        // Only the IP field is filled; the user name and password still have to be typed.
        binding.etIp.setText(device.addr)

        // 选中设备，更新ViewModel状态
        viewModel.onDeviceSelected(device)

        // 让用户名输入框获得焦点
        binding.etUsername.requestFocus()
    }

    private fun agreeProtocol() {
        binding.agree.visibility = View.GONE
        binding.protocol.requestFocus()
        getLoginScan()
    }

    private fun disagreeProtocol() {
        binding.agree.visibility = View.VISIBLE
        binding.imgCode.setImageBitmap(null)
    }

    /**
     * Back is always allowed, and this fragment consumes no key.
     */
    override fun canBack(): Boolean {
        return true
    }

    override fun key(keyCode: Int): Boolean {
        return false
    }

    companion object {
        const val TAG: String = "LoginFragment"
    }

    /**
     * Owns the device discovery dialog. Each showScanDialog call reuses the dialog, clears the
     * device list, shows the spinner and starts discovery. It also wraps the caller's listener, so
     * a tap dismisses the dialog before the device is forwarded.
     */
    class LoginDialogHelper {
        private var loginDialog: Dialog? = null
        private val deviceAdapter = DeviceAdapter()
        private var context: Context? = null
        lateinit var binding: DialogLoginBinding

        /**
         * A second call dismisses the existing dialog, and showScanDialog then shows it again with
         * the same binding and adapter.
         */
        private fun initDialog(context: Context) {
            if (null == loginDialog) {
                binding = DialogLoginBinding.inflate(LayoutInflater.from(context))
                binding.back.setOnClickListener {
                    dismiss()
                }
                val dialog = Dialog(context)
                dialog.setContentView(binding.root)
                val params = dialog.window!!.attributes
                params.dimAmount = 0.0f // 设置Dialog以外的透明度
                dialog.window?.attributes = params
                // 使Dialog窗口背景透明
                dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                loginDialog = dialog
                DetailHelper.setDialogHeight(context, loginDialog!!)
            } else {
                loginDialog!!.dismiss()
            }
        }

        fun showScanDialog(
            context: Activity,
            viewModel: LoginViewModel,
            lifecycleScope: LifecycleCoroutineScope,
            clickListener: DeviceAdapter.OnDeviceClickListener,
        ) {
            this.context = context
            initDialog(context)
            binding.recyclerView.adapter = deviceAdapter
            binding.progress.visibility = View.VISIBLE

            startDeviceScan(viewModel, lifecycleScope)
            // The listener is replaced on every show, so taps always go to the latest caller's
            // listener.
            deviceAdapter.onDeviceClickListener = object : DeviceAdapter.OnDeviceClickListener {
                override fun onDeviceClicked(device: SdkDeviceInfo) {
                    dismiss()
                    clickListener.onDeviceClicked(device)
                }
            }
            loginDialog!!.show()
        }

        fun dismiss() {
            loginDialog?.dismiss()
        }

        private fun startDeviceScan(
            viewModel: LoginViewModel,
            lifecycleScope: LifecycleCoroutineScope,
        ) {
            // Each emission is a full device list. The spinner hides on the first one, an empty
            // list shows the tip, and a non-empty list replaces the adapter's devices. A thrown
            // exception ends discovery with a toast, and the list stays cleared.
            lifecycleScope.launch {
                deviceAdapter.clearDevices()
                try {
                    viewModel.discoverDevices().collectLatest { devices ->
                        binding.progress.visibility = View.GONE
                        if (devices.isEmpty()) {
                            binding.tip.visibility = View.VISIBLE
                        } else {
                            binding.tip.visibility = View.GONE
                            deviceAdapter.setDevices(devices)
                        }
                        Timber.d("Device discovery completed, total devices: ${devices.size}")
                    }
                } catch (e: Exception) {
                    Timber.e("Error during device discovery: ${e.message}")
                    Toast.makeText(
                        context,
                        R.string.login_internal_scan_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
