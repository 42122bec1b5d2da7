package com.bridabex.subtemp.nome.userManagementFlows.pickUser

/**
 * What the user is picked for: signing in on the terminal (the PIN is checked by the portal), or
 * switching the user working on it (the PIN is checked on the device).
 */
enum class Mode {
    SignIn,
    SwitchUser
}
