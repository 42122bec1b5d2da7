package com.sysalor.flow.ui.core.modals

/**
 * A screen with a modal over it, or none.
 */
open class ModalContainerScreen(
    val viewModel: Any,
    val currentModal: Modal?
) {
    companion object {
        operator fun invoke(presentedModal: Modal?, rendering: Any): ModalContainerScreen =
            ModalContainerScreen(rendering, presentedModal)
    }
}

/** A screen's view model with a modal over it. */
class Rendering(viewModel: Any, modal: Modal?) : ModalContainerScreen(viewModel, modal)

/** Screens (a view model list) with a modal over them. */
class ModalRendering(screens: Any, modal: Modal?) : ModalContainerScreen(screens, modal)

/** Shows this screen, with its modal, in a full screen dialog. */
fun ModalContainerScreen.asFullScreenModal(): FullscreenModal<ModalContainerScreen> = FullscreenModal(this)
