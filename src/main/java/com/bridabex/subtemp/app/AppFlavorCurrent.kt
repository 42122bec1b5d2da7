package com.bridabex.subtemp.app

/**
 * The shared modules' flavour that matches this build's AppFlavor.current.
 */
fun com.bridabex.utils.system.AppFlavor.Companion.getCurrent(): com.bridabex.utils.system.AppFlavor =
    when (AppFlavor.current) {
        AppFlavor.Go -> com.bridabex.utils.system.AppFlavor.Go
        AppFlavor.Boha -> com.bridabex.utils.system.AppFlavor.Boha
    }
