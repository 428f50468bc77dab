/*
 * Opens MainActivity right away and finishes, so this screen does not stay in the back stack.
 */
package com.beldenex.nastv.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
