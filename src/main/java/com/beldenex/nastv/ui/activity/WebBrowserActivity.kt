/*
 * Opens a URL passed in the intent in a WebView and shows a progress view while the page loads;
 * start launches it with that extra.
 */
package com.beldenex.nastv.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.beldenex.nastv.databinding.ActivityWebBinding

/**
 * Shows a page (the user agreement or the privacy policy) in a WebView.
 */
class WebBrowserActivity : MotherActivity() {

    private lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webview.webViewClient = WebViewClient()
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        // Without the url extra, onCreate returns here and the WebView stays empty.
        binding.webview.loadUrl(intent.getStringExtra(URL) ?: return)
    }

    companion object {
        private const val URL = "url"

        fun start(context: Context?, url: String) {
            // A null context makes this call do nothing.
            context?.startActivity(Intent(context, WebBrowserActivity::class.java).putExtra(URL, url))
        }
    }
}
