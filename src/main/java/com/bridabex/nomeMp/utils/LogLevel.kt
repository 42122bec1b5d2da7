/*
 * Four log levels, each tied to an integer rawValue from 0 to 3.
 */
package com.bridabex.nomeMp.utils

enum class LogLevel(val rawValue: Int) {
  None(0), Error(1), Info(2), Verbose(3)
}
