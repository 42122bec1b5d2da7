package com.bridabex.subtemp.fragment.homescreen.livetempscreen

/**
 * Held as an optional route in LiveTempState. The reducer shown here only ever sets
 * CreateAndSwitchTempLog.
 */
sealed class LiveTempRoute {
    /**
     * When it confirms that a daylog should be created or switched to the temp log which already exists
     */
    object CreateAndSwitchTempLog: LiveTempRoute()

    /**
     * When the view should transition to viewing the categories of the temp log
     */
    object ReviewTempLog: LiveTempRoute()

    /**
     * When the view should transition to the bluetooth selection screen
     */
    object GoToBle: LiveTempRoute()
}
