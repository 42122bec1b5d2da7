package com.bridabex.subtemp.rxfeedback

import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.annotation.AnimRes

import com.bridabex.subtemp.SubWayApplication

/**
 * The app's animation [id], loaded anew; none for an id that is not a resource (-1).
 */
fun getAnimation(@AnimRes id: Int): Animation? =
    if (id <= 0) null else AnimationUtils.loadAnimation(SubWayApplication.appContext, id)
