package com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow

import com.bridabex.subtemp.realm.pojos.Store

/**
 * Represents the output of a [NomeSignInFlow] workflow.
 */
sealed class NomeSignInOutput
{
      /**
       * The registration was completed.
       * The [signedInStore] represents the [Store] that was registered.
       */
      data class Completed(val signedInStore: Store) : NomeSignInOutput()

      /**
       * The registration process was aborted.
       */
      object Aborted : NomeSignInOutput()
}
