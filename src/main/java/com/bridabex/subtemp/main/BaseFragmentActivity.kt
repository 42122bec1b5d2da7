package com.bridabex.subtemp.main

import androidx.fragment.app.FragmentActivity

/** The base of the app's activities that host the left menu's screens and stand-alone screens. */
open class BaseFragmentActivity : FragmentActivity()
