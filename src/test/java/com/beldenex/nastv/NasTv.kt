/*
 * A JUnit rule for each test. Before it, the rule resets the MMKV shadow and the account
 * singleton, starts NasStub on stubs/nas-data, and points the app at its host through the
 * "nastv.fixedHost" property. With loggedIn, it logs in over HTTP and stores the user JSON under
 * "user" as a stored login would, then scrapes the given film folders. Only then does it launch
 * the TV. post carries every call, with the session in a sid header when one is given.
 */
package com.beldenex.nastv

import com.beldenex.tv.account.AccountHolder
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import mmkvshadow.ShadowMMKV
import nasstub.NasStub
import org.junit.rules.ExternalResource
import tvhost.Tv
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.security.MessageDigest

/**
 * Each test's NAS stand-in (on the loopback address of the system property "nas.host", 127.0.0.1
 * unless set) and the app started on the TV stand-in; with loggedIn, the app starts with a session
 * that the NAS gave, as one stored by an earlier login.
 */
class NasTv(private val loggedIn: Boolean = false, private val films: List<String> = emptyList()) :
    ExternalResource() {
    /** The session of a loggedIn start. */
    var sid: String? = null
    lateinit var nas: NasStub
    lateinit var tv: Tv

    override fun before() {
        ShadowMMKV.reset()
        AccountHolder.instance.logout() // the app's singletons outlive a test in this JVM
        nas = NasStub.start(Paths.get("stubs/nas-data"), 80, 90)
        // Set before launch so the app reaches this NAS.
        System.setProperty("nastv.fixedHost", nas.host())
        if (loggedIn) {
            // The user is stored before launch, so the app starts on the tabs.
            val user = login()
            MMKV.defaultMMKV().encode("user", user)
            // the poster wall's folders, scraped in an earlier session
            sid = JsonParser.parseString(user).asJsonObject.get("sessionid").asString
            films.forEach { scrape(it) }
        }
        tv = Tv.launch()
    }

    override fun after() {
        // The TV closes before the NAS stops, so the app makes no calls to a stopped server.
        tv.close()
        nas.stop()
    }

    /** The user the NAS answers a password login with, as JSON. */
    private fun login(): String {
        // The password's MD5 as lowercase hex, two digits per byte: 0x0a gives "0a" and -1 gives
        // "ff".
        val md5 = MessageDigest.getInstance("MD5").digest(NasStub.PASSWORD.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val reply = post("/deepnas/user/login", """{"type":"TV","name":"${NasStub.USER_NAME}","pwd_md5":"$md5"}""")
        // The reply's "data" object, serialized again, is the user JSON that before stores.
        return JsonParser.parseString(reply).asJsonObject.get("data").toString()
    }

    /** The NAS scans a folder of the user's into the poster wall's library, as its phone app can have it do. */
    fun scrape(folder: String) = post("/deepnas/moviewall/startScrape", """{"absolute_path":"$folder"}""", sid)

    /** A call to the NAS, with a session when sid is given; its reply. */
    private fun post(path: String, body: String, sid: String? = null): String {
        val connection = URL("http://${nas.host()}$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        sid?.let { connection.setRequestProperty("sid", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        // inputStream throws for an error status, so a failed call fails the test.
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }
}
