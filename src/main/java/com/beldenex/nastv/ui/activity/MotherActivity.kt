package com.beldenex.nastv.ui.activity

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's screens. */
open class MotherActivity : AppCompatActivity()
