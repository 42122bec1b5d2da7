package com.bridabex.subtemp.main

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's plain activities that host fragments. */
open class BaseActivity : AppCompatActivity()
