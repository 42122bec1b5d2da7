package com.bridabex.subtemp.app

import com.bridabex.utils.system.AppFlavor as SharedAppFlavor

/**
 * The shared modules' flavor matching this app's build flavor.
 */
fun SharedAppFlavor.Companion.getCurrent(): SharedAppFlavor = when (AppFlavor.current) {
    AppFlavor.Go -> SharedAppFlavor.Go
    AppFlavor.Boha -> SharedAppFlavor.Boha
}
