/*
 * Joins first and last name with one space; an empty lastName leaves a trailing space.
 */
package com.bridabex.nomeMp.data

val User.fullName: String
    get() = "$firstName $lastName"
