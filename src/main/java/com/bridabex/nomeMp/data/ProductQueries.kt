package com.bridabex.nomeMp.data

import com.squareup.sqldelight.e

/**
 * Declares no members of its own beyond those it inherits.
 */
interface ProductQueries: e
