/*
 * Robolectric tests of the session kept with the NAS. They cover an invalidated session leading
 * back to login, choosing a server when the NAS address does not answer, the disconnect screen
 * while the NAS is gone, and NasInterceptor passing a JSON reply whose length is not known. The
 * time-based tests move the clock forward with advance, so the app's periodic checks run at once.
 * page() reads the fragment in R.id.content to tell which screen shows.
 */
package com.beldenex.nastv

import androidx.fragment.app.FragmentActivity
import com.beldenex.nastv.ui.activity.DisconnectActivity
import com.beldenex.nastv.ui.activity.MainActivity
import com.beldenex.nastv.ui.fragment.LoginFragment
import com.beldenex.nastv.ui.tab.MainTabFragment
import com.beldenex.tv.account.AccountHolder
import com.beldenex.tv.common.ServerManager
import com.beldenex.tv.model.SdkUserInfo
import com.beldenex.tv.okhttp.interceptors.NasInterceptor
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SessionTest {
    @get:Rule
    val app = NasTv(loggedIn = true)

    /**
     * This gives null when the top activity is not a FragmentActivity or holds no fragment in
     * R.id.content.
     */
    private fun page() =
        (app.tv.activity() as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.content)

    @Test
    fun aSessionTheNasCallsInvalidLeadsBackToTheLoginScreen() {
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
        // From now on the stub rejects the current session, but the app only notices at its next
        // periodic check.
        app.nas.invalidateSessions()
        app.tv.advance(26000) // the server selection checks the NAS again
        app.tv.advance(4500) // the logout's own wait
        assertTrue(app.tv.waitFor({ page() is LoginFragment }, 10000))
    }

    @Test
    fun theNasIsCheckedAtThePortOfItsAddress() {
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
        // The Gson round trip makes a new SdkUserInfo, so the held one is not changed before
        // setUserInfo hands over the edited copy.
        val user = Gson().fromJson(Gson().toJson(AccountHolder.instance.userInfo), SdkUserInfo::class.java)
        user.eth0_ip = "${app.nas.host()}:1" // nothing answers there: the NAS is reached through the portal
        AccountHolder.instance.setUserInfo(user)
        // Three seconds let the server selection try the changed address and settle.
        app.tv.idle(3000)
        // With nothing answering at the address, the current server falls back to the origin
        // server.
        assertEquals(ServerManager.ORIGIN_SERVER, ServerManager.instance.currentUri.toString())
    }

    @Test
    fun aLostNasShowsTheDisconnectScreenUntilItIsBack() {
        assertTrue(app.tv.waitFor({ page() is MainTabFragment }, 10000))
        // The NAS is made unreachable, and the 26-second advance below brings the next check that
        // notices it.
        app.nas.setNasGone(true)
        app.tv.advance(26000)
        assertTrue(app.tv.waitFor({ app.tv.activity() is DisconnectActivity }, 10000))
        app.nas.setNasGone(false)
        app.tv.press("DPAD_CENTER") // retry
        app.tv.advance(26000) // the server selection finds the NAS again
        app.tv.advance(10500) // the screen's next check
        assertTrue(app.tv.waitFor({ app.tv.activity() is MainActivity && page() is MainTabFragment }, 10000))
    }

    @Test
    fun aJsonReplyOfUnknownLengthPassesTheSessionCheck() {
        val reply = """{"status":true}"""
        // Interceptors added first run first, so NasInterceptor sees the reply the second one
        // makes up, without any network.
        val client = OkHttpClient.Builder().addInterceptor(NasInterceptor()).addInterceptor {
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Content-Type", "application/json").body(Buffer().writeUtf8(reply).asResponseBody(null, -1)).build()
        }.build()
        val call = client.newCall(Request.Builder().url("http://${app.nas.host()}/chunked").build())
        // The body comes through unchanged, so the check accepted a reply with no Content-Length.
        assertEquals(reply, call.execute().body!!.string())
    }
}
