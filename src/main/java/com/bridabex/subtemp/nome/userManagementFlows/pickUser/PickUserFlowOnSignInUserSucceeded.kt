/*
 * Exposes a handler for the successful sign-in event as an untyped function: it casts the state to
 * S and the event to SignInUserSucceeded, then returns the handler's Step.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import com.sysalor.flow.core.Step

/**
 * Transition that casts the incoming event to [Event.SignInUserSucceeded].
 */
class PickUserFlowOnSignInUserSucceeded<S>(
  private val transition: S.(`payload`: com.bridabex.subtemp.nome.userManagementFlows.pickUser.Event.SignInUserSucceeded) 
      -> Step<com.bridabex.subtemp.nome.userManagementFlows.pickUser.State, com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserOutput>
) : (Any?, Any?) -> Step<State, PickUserOutput> {
  /**
   * Only the event cast is checked at runtime; because S is erased, any state object passes here,
   * so the caller must supply the state type the handler expects.
   */
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(
    `state`: Any?,
    `event`: Any?
  ): Step<State, PickUserOutput> = transition(state as S, event as Event.SignInUserSucceeded)
}
