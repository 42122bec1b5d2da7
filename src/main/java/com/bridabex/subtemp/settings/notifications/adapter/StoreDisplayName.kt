package com.bridabex.subtemp.settings.notifications.adapter

import com.bridabex.subtemp.realm.pojos.Store

/** How a restaurant is listed in the notification setup: its number, then its name when it has one. */
val Store.displayName: String
    get() = if (name.isNullOrBlank()) number else "$number - $name"
