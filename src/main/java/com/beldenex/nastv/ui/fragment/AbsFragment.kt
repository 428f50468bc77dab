package com.beldenex.nastv.ui.fragment

import androidx.fragment.app.Fragment

/** Base of the app's pages. */
abstract class AbsFragment : Fragment()
