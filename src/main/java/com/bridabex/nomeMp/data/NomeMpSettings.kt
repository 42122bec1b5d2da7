package com.bridabex.nomeMp.data

/**
 * Settings of the shared module that the server sends for the whole app.
 */
object NomeMpSettings {
    /**
     * Whether adding a user needs a signed-in Nome user; null until the server has said.
     */
    var nomeLoginRequired: Boolean? = null
}
