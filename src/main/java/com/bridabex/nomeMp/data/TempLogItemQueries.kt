/*
 * Makes TempLogItemQueries a SQLDelight Transacter that declares no queries of its own.
 */
package com.bridabex.nomeMp.data

import com.squareup.sqldelight.Transacter

interface TempLogItemQueries: Transacter
