package com.bridabex.nomeMp.utils.datetime

import q5.c_2

/**
 * Supplies the current c_2, so callers do not depend on a fixed clock.
 */
interface InstantFactory {
  fun now(): c_2
}
