/*
 * Unary plus appends any receiver to the immutable list that stack returns, in call order.
 */
package com.bridabex.subtemp.nome.userManagementFlows.pickUser

class BackStackBuilder {
    private var items: List<Any> = emptyList()

    val stack get() = items

    operator fun <T : Any> T.unaryPlus() {
        items = items + this
    }

}
