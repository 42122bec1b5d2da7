package com.bridabex.nomeMp.flows.users.pickUser

import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.bridabex.nomeMp.data.NomeMpSharedSettings
import com.bridabex.nomeMp.flows.users.addUser.AddUserOutput

// Picks a user, asking for a PIN where one is required, or lets a new user be added and picked.

fun initialState(input: PickUserInput, searchText: String): PickUserState {
  return PickUserState.SelectingUser(
    input = input,
    searchText = searchText,
  )
}

fun stepper(): (PickUserState, PickUserEvent) -> Step<PickUserState, PickUserOutput> = StepperFactory.create<PickUserState, PickUserEvent, PickUserOutput> {

  state<PickUserState.SelectingUser> {
    on<PickUserEvent.SearchUser> { event ->              advance(copy(searchText = event.searchText, isSearching = true)) }
    on<PickUserEvent.CanceledSearchUser> {      advance(copy(searchText = "", isSearching = false)) }
    on<PickUserEvent.AbortFlow> {               endFlowWith(PickUserOutput.Aborted) }
    on<PickUserEvent.AddUser> {                           advance(PickUserState.AddingUser(this)) }
    on<PickUserEvent.PickedUser> { event ->

      val result = event.user
      // Branches are tried in order, so SignIn mode always leads to PIN entry, even for a user
      // with no PIN.
      when {
        // Checked first: a SwitchUser with pinNotRequired is picked directly, whatever the user's
        // type, PIN or store setting.
        input.mode is PickUserInput.Mode.SwitchUser && (input.mode as PickUserInput.Mode.SwitchUser).pinNotRequired ->
          endFlowWith(PickUserOutput.PickedUser(result))
        // Outside of sign-in the PIN is skipped when the user has none, or the store does not enforce PINs
        input.mode !is PickUserInput.Mode.SignIn
            && (result.type != 2 || result.hashedPin.isEmpty())
            && (result.type != 1 || !NomeMpSharedSettings(result.storeNumber).enforcePins) ->
          endFlowWith(PickUserOutput.PickedUser(result))
        else -> advance(PickUserState.EnteringPin(input, result, "", false, selectingUserState = this))
      }
    }

  }

  // Sub-loop for adding a user; the added user is picked once that flow completes.
  state<PickUserState.AddingUser> {

    on<PickUserEvent.AddingEditingUserFlowCompleted> { event ->
      // Pick the newly created user after having created one so long as they still want to continue the flow!
      val result = event.addUserOutput
      val output = when(result) {
        is AddUserOutput.AddedEditedUser -> endFlowWith(PickUserOutput.PickedUser(result.user))
        // Abort returns to the saved selecting state, so the earlier search text and flags come
        // back unchanged.
        AddUserOutput.Abort -> advance(selectingUserState)
      }
      // if output returned then flow already ended. Otherwise, we are returning to another state of the sub-flow.
      output
    }
  }

  state<PickUserState.EnteringPin> {

    // CLR empties the PIN and DEL removes its last character, leaving an empty PIN empty. Any
    // other key is appended, with no length limit here.
    on<PickUserEvent.KeypadClicked> { event ->
      val result = when(event.enteredCharacter) {
        "CLR" -> ""
        "DEL" -> pin.dropLast(1)
        else -> pin + event.enteredCharacter
      }
      advance(copy(pin = result))
    }

    on<PickUserEvent.ValidateUserSucceeded> {
      val result = selectedUser
      endFlowWith(PickUserOutput.PickedUser(result))
    }

    on<PickUserEvent.CanceledEnteringPin> { advance(selectingUserState) }

    on<PickUserEvent.SignInClicked> {
      advance(copy(isSigningInUser = true))
    }

    on<PickUserEvent.SignInFailureAlertDismissed> {
      advance(copy(signInErrorMessage = null))
    }

    on<PickUserEvent.SignInUserSucceeded> { event ->
      val result = selectedUser
      // The store number comes from the sign-in event, not from the selected user.
      endFlowWith(PickUserOutput.PickedSignedInUser(result, event.storeNumber))
    }

    on<PickUserEvent.FailedToSignInUser> { event ->
      advance(copy(isSigningInUser = false, pin = "", signInErrorMessage = event.errorMessage))
    }
  }
}
