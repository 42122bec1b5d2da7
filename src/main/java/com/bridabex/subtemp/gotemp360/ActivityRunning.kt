package com.bridabex.subtemp.gotemp360

import io.reactivex.subjects.BehaviorSubject

/**
 * Whether the screen hosting the equipment flows is in the foreground; its host sets it on resume
 * and pause, and the barcode scanner runs only while it is true.
 */
val activityRunning: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
