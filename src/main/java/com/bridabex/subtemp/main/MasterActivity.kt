package com.bridabex.subtemp.main

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R

/** The launcher: routes to the sign-in or to the main screen. */
class MasterActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
    }
}
