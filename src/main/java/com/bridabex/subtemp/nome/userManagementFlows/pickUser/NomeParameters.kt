/*
 * Two shared string constants, "DEL" and "CLR", referenced by name.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

object NomeParameters {
    const val DEL_STRING = "DEL"
    const val CLEAR_STRING = "CLR"
}
