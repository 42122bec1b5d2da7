/*
 * Events that retry the config update or report whether it succeeded.
 */
package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

sealed class Event {
  object Retry : Event()

  data class CompletedUpdateConfig(val success: Boolean) : Event()
}
