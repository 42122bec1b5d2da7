/*
 * Named Int codes for user kinds, Free and Portal.
 */
package com.bridabex.nomeMp.data

object UserType {
    const val Free = 1
    const val Portal = 2
}
