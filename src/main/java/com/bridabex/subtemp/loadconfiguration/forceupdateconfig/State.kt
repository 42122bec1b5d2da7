/*
 * States for updating config or showing a failure, each carrying the store.
 */
package com.bridabex.subtemp.loadconfiguration.forceupdateconfig

import com.bridabex.subtemp.realm.pojos.Store

sealed class State {
  data class UpdatingConfig(val store: Store) : State()
  data class ShowingFailure(val store: Store) : State()
}
