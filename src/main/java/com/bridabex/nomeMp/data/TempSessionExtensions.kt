package com.bridabex.nomeMp.data

/**
 * The session's name as shown to users: its title.
 */
val TempSession.timeAlias: String
    get() = title
