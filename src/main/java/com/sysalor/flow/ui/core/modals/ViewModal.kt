package com.sysalor.flow.ui.core.modals

/**
 * A screen shown in a dialog, sized to its content or to a part of the window.
 */
class ViewModal<T : Any>(
    val content: T,
    val width: ModalSize = ModalSize.WrapContent,
    val height: ModalSize = ModalSize.WrapContent
) : Modal

/** Shows this screen in a dialog. */
fun <T : Any> T.asModal(): ViewModal<T> = ViewModal(this)

/**
 * The size of a modal's dialog along one side.
 */
sealed class ModalSize {
    object WrapContent : ModalSize()

    /** A percentage of the window. */
    data class Percentage(val percent: Int) : ModalSize()
}
