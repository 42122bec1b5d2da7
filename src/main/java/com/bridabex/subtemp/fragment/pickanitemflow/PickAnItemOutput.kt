/*
 * Result of picking: either the chosen item or an abort.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

sealed class PickAnItemOutput {
    data class PickAnItemDone(val itemPicked: TempItem) : PickAnItemOutput()
    object PickAnItemAborted: PickAnItemOutput()
}
