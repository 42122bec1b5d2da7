package com.bridabex.nomeMp.useCase

/**
 * The terminal information the Nome server answers with.
 */
typealias TerminalInfoResponse = com.bridabex.nomeMp.api.TerminalInfoResponse
