/*
 * Drives the TV login screen: it fetches the login QR code data, logs in with a scanned mobile
 * session or with a name and password, finds devices on the local network, and stores the login
 * result. Each Flow-returning method does its work on the IO dispatcher and wraps the outcome in
 * ResponseHandler.Success or ResponseHandler.Failure, so a collector only has to check which case
 * arrived. After a successful login the caller is expected to call handleLoginSuccess. It saves
 * the session to MMKV and AccountHolder before it requests strategy and USB info. MMKV also keeps
 * the protocol flag and the terminal id across launches, while the picked device lives only in the
 * device field.
 */
package com.beldenex.nastv.ui.viewmodel

import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldenex.nastv.R
import com.beldenex.nastv.ui.DeviceDiscovery
import com.beldenex.tv.App
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.ApiConfig
import com.beldenex.tv.model.ResponseHandler
import com.beldenex.tv.model.SdkLoginBarcodeInfo
import com.beldenex.tv.model.SdkResponse
import com.beldenex.tv.model.SdkStrategyData
import com.beldenex.tv.model.SdkUserInfo
import com.beldenex.tv.model.UserBean
import com.beldenex.tv.okhttp.DataHelper
import com.beldenex.tv.okhttp.OKHttpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.net.URI
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class LoginViewModel : ViewModel() {
    /**
     * Default MMKV store used by the save and check methods below, under the keys "user", "sid",
     * "nas" and "protocol".
     */
    private val mmkv = MMKV.defaultMMKV()
    
    companion object {
        private const val TAG = "LoginViewModel"
        
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun String.md5(): String {
            // Hashes the string's bytes in Kotlin's default UTF-8 encoding.
            val md = MessageDigest.getInstance("MD5")
            val bytes = md.digest(this.toByteArray())
            // Each byte becomes two lowercase hex digits, with negative bytes printed as their
            // unsigned value (byte -1 gives "ff"), so the result is always 32 characters.
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
    
    /**
     * Stays null until onDeviceSelected is called.
     */
    var device: DeviceDiscovery.SdkDeviceInfo? = null

    fun getLoginScan(): Flow<ResponseHandler<SdkResponse<SdkLoginBarcodeInfo>>> = flow {
        try {
            Timber.d("LoginViewModel: Starting getLoginScan")
            
            val baseConfig = DataHelper.getBaseConfig()
            val loginScan: SdkResponse<SdkLoginBarcodeInfo> = DataHelper.getLoginBarcodeInfo()

            // When the base config fails, the login scan is emitted with its paths exactly as the
            // server sent them.
            if (baseConfig.status && loginScan != null) {
                val data = loginScan.data
                val domain = baseConfig.data!!.domain

                // A missing data or png_path throws here, and the catch below turns it into a
                // Failure.
                val png = URI(data!!.png_path)

                data.png_path = URI(
                    png.getScheme(),
                    domain,
                    png.getPath(),
                    png.getQuery(),
                    png.getFragment()
                ).toString()

                val req = URI(data.req_path)

                data.req_path = URI(
                    req.getScheme(),
                    domain,
                    req.getPath(),
                    req.getQuery(),
                    req.getFragment()
                ).toString()

                val ws = URI(data.ws_path)

                data.ws_path = URI(
                    ws.getScheme(),
                    domain,
                    ws.getPath(),
                    ws.getQuery(),
                    ws.getFragment()
                ).toString()
            }

            emit(ResponseHandler.Success(loginScan))
        } catch (e: Exception) {
            Timber.e(e, "LoginViewModel: getLoginScan.error")
            // Catching here means any error, including one from the non-null assertions, is
            // emitted as a Failure instead of ending the flow with an exception.
            emit(ResponseHandler.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    fun login(mobileSession: String, phoneNo: String?, nas: String, model: String): Flow<ResponseHandler<UserBean?>> = flow {
        try {
            // The terminal type is always sent as "TV". The response is passed on untouched and
            // nothing is stored, so saving the session is left to handleLoginSuccess.
            Timber.d("LoginViewModel: Starting login with session: $mobileSession")
            
            // 调用登录API
            val response = OKHttpHelper.getInstance().loginWithCode(
                phoneNo,
                "TV",
                model,
                mobileSession,
                nas
            )

            // The USB info is fetched by handleLoginSuccess, once the session is stored: asked before,
            // without the session, the NAS answers that a login is needed and the app logs out.
            emit(ResponseHandler.Success(response))
        } catch (e: Exception) {
            Timber.e(e, "LoginViewModel: login.error")
            emit(ResponseHandler.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 处理登录成功后的操作
     */
    fun handleLoginSuccess(userInfo: SdkUserInfo) {
        // The work runs in viewModelScope, so it is cancelled along with the ViewModel. It reports
        // nothing back: errors are only logged, and whatever was saved before the error stays
        // saved.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 保存用户信息
                saveUserInfo(userInfo)
                
                // 设置协议接受状态
                mmkv.encode("protocol", true)
                
                // 获取策略配置
                val strategy: SdkResponse<SdkStrategyData?> = DataHelper.getStrategy()
                
                // On a failed status the strategy AccountHolder already holds is left as it is.
                if (strategy.status) {
                    // 使用AccountHolder来管理策略
                    AccountHolder.instance.setStrategy(strategy.data)
                }
                
                // 获取USB信息
                val usbInfo = DataHelper.getUsbInfo()
                
                // USB info is set only when both the response and its data are present, so a
                // missing answer keeps the earlier value.
                if (usbInfo != null && usbInfo.data != null) {
                    // 使用AccountHolder来管理USB信息
                    AccountHolder.instance.setUsbInfo(usbInfo.data)
                }
                
                Timber.d("LoginViewModel: Post-login operations completed")
            } catch (e: Exception) {
                Timber.e(e, "LoginViewModel: Error in post-login operations: ${e.message}")
            }
        }
    }

    /**
     * 检查用户状态是否有效
     */
    fun isUserStatusValid(data: SdkUserInfo): Boolean {
        // Only status 5 counts as valid. Statuses 0 and 10 show a toast, and any other value
        // returns false without telling the user.
        if (data.status == 5) {
            return true
        }
        if (data.status == 0) {
            // 未激活 待激活
            Toast.makeText(App.app, App.app?.getString(R.string.main_status_to_be_activated) ?: "", Toast.LENGTH_SHORT).show()
            return false
        }
        if (data.status == 10) {
            // 禁用
            Toast.makeText(App.app, App.app?.getString(R.string.main_status_disable) ?: "", Toast.LENGTH_SHORT).show()
            return false
        }
        return false
    }

    /**
     * 保存用户信息
     */
    private fun saveUserInfo(userInfo: SdkUserInfo?) {
        // A null user leaves both MMKV and AccountHolder unchanged.
        if (userInfo == null) {
            return
        }
        
        // 保存完整用户信息
        mmkv.encode("user", Gson().toJson(userInfo))
        
        // 使用AccountHolder来管理用户信息
        AccountHolder.instance.setUserInfo(userInfo)
        
        // 保存关键信息到MMKV
        mmkv.putString("sid", userInfo.sessionId)
        mmkv.putString("nas", userInfo.nasSN)
        
        Timber.d("LoginViewModel: User info saved - nas: ${userInfo.nasSN}")
    }

    /**
     * 检查协议是否已接受
     */
    fun isProtocolAccepted(): Boolean {
        // Reads false until handleLoginSuccess has stored the flag.
        return mmkv.getBoolean("protocol", false)
    }

    /**
     * 组播发现设备
     */
    fun discoverDevices(): Flow<List<DeviceDiscovery.SdkDeviceInfo>> = flow {
        // The completion callback clears this list before filling it, so it always holds the
        // latest result and not a running total.
        val discoveredDevices = mutableListOf<DeviceDiscovery.SdkDeviceInfo>()
        
        val discovery = DeviceDiscovery(
            { devices ->
                // 使用lambda表达式作为完成回调
                discoveredDevices.clear()
                discoveredDevices.addAll(devices)
                Timber.d("LoginViewModel: Discovery completed, found ${devices.size} devices")
            },
            ApiConfig.fixedAddress("239.0.0.88"),
            90
        )
        
        discovery.discover()
        // A copy is taken right after discover() returns, so the single emitted list holds
        // whatever the callback had stored by then.
        emit(discoveredDevices.toList())
    }.flowOn(Dispatchers.IO)

    /**
     * 选择设备
     */
    fun onDeviceSelected(device: DeviceDiscovery.SdkDeviceInfo) {
        this.device = device
    }

    /**
     * 用户名密码登录
     */
    fun manualLogin(
        username: String,
        password: String,
        phoneModel: String?=Build.MODEL,
        session: String?=null,
        captcha: String?=null,
        svrmodeCaptcha: String?=null,
        svrmodeDomain: String?=null,
        tvType: String?="TV",
        ip: String?=null,
        nasSn: String?=null
    ): Flow<ResponseHandler<SdkResponse<UserBean?>?>> = flow {
        try {
            Timber.d("LoginViewModel: Starting manual login with username: $username")

            // Optional fields are added only when their argument is non-null, so leaving one out
            // omits its key from the body entirely.
            val jsonObject=JSONObject()
            tvType?.let {
                jsonObject.put("type",it)
            }
            jsonObject.put("name",username)
            captcha?.let {
                jsonObject.put("captcha",it)
            }
            // The password is sent only as its MD5 hex digest.
            jsonObject.put("pwd_md5",password.md5())
            // Uses the same terminal id on every login, because termUniqueId stores the id it
            // creates.
            jsonObject.put("term_uniq_id", termUniqueId())
            session?.let {
                jsonObject.put("mobile_session",it)
            }
            phoneModel?.let {
                jsonObject.put("phone_model",phoneModel)
            }
            svrmodeCaptcha?.let {
                jsonObject.put("svrmode_captcha",svrmodeCaptcha)
            }
            svrmodeDomain?.let {
                jsonObject.put("svrmode_domain",svrmodeDomain)
            }
            // A non-empty server-mode captcha removes the password hash and the normal captcha.
            // For example, svrmodeCaptcha "1234" drops both, while "" or null keeps them.
            if(svrmodeCaptcha?.isNotEmpty() == true){
                jsonObject.remove("pwd_md5")
                jsonObject.remove("captcha")
            }

            val json = jsonObject.toString()

            // A null or empty ip selects the fixed HTTPS login host. Otherwise the request goes
            // over plain HTTP to the given address.
            val url = if (ip.isNullOrEmpty()) {
                "https://login.nas-vendor.example/deepnas/user/login?nas=$nasSn"
            } else {
                "http://$ip/deepnas/user/login?nas=$nasSn"
            }
            Timber.d("LoginViewModel: Manual login url:$url")

            var user: UserBean?=null
            var resp: String?=null
            // This flag separates a reply that arrived but is not a UserBean (resp is set, so the
            // fallback parsing below runs) from a request that produced no reply (the exception is
            // rethrown to the outer catch).
            var parsed = false
            try {
                resp = OKHttpHelper.getInstance().post(url, json)
                println("resp:"+resp)
                user = Gson().fromJson(resp, UserBean::class.java)
                println("user:"+user)
                parsed = true
            } catch (e: Exception) {
                // 解析失败时按通用响应格式解析；请求失败（无响应）时报告该错误
                if (resp == null) throw e
            }

            if (parsed) {
                // The UserBean's own status and msg are copied onto the wrapper, so the caller
                // reads the outcome the same way on both paths.
                val response= SdkResponse<UserBean?>()
                response.data = user
                response.status = user!!.status
                response.msg = user.msg

                emit(ResponseHandler.Success(response))
            } else {
                try {
                    // The fallback reads the reply as a generic response whose data is a String,
                    // and trans carries it over into the UserBean-typed wrapper.
                    val sdkResponse: SdkResponse<String> = Gson().fromJson<SdkResponse<String>>(resp, object : TypeToken<SdkResponse<String>>() {
                    }.type)
                    val response= SdkResponse<UserBean?>()
                    response.trans(sdkResponse)

                    emit(ResponseHandler.Success(response))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // When neither format parses, the result is still emitted as Success, but with
                    // status false and the name/password check message, so the screen shows a
                    // login error and not a failure.
                    val response= SdkResponse<UserBean?>()
                    response.status = false
                    response.msg = App.app!!.getString(R.string.login_internal_check_name_pass)

                    emit(ResponseHandler.Success(response))
                }
            }
            
        } catch (e: Exception) {
            Timber.e(e, "LoginViewModel: Manual login error")
            emit(ResponseHandler.Failure(e))
        }
    }.flowOn(Dispatchers.IO)

    private fun termUniqueId(): String? {
        var uuid: String? = MMKV.defaultMMKV().decodeString("uuid")
        // A missing or empty stored id is replaced by a new random UUID, and it is saved at once
        // so later calls return the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString()
            MMKV.defaultMMKV().encode("uuid", uuid)
        }
        return uuid
    }
}
