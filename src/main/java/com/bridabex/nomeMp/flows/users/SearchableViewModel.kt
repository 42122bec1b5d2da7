package com.bridabex.nomeMp.flows.users

/**
 * Has no members, so implementing it requires no methods.
 */
interface SearchableViewModel {
}
