package com.bridabex.nomeMp.data

/**
 * The user's first and last name, as fullName gives them.
 */
fun User.getFullName(): String = fullName
