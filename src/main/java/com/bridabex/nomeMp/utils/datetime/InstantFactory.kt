package com.bridabex.nomeMp.utils.datetime

import kotlinx.datetime.Instant

/**
 * Supplies the current Instant, so callers do not depend on a fixed clock.
 */
interface InstantFactory {
  fun now(): Instant
}
