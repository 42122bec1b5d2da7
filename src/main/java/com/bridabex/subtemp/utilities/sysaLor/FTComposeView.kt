/*
 * Hosts Compose content that is supplied after construction and keeps that content's saveable
 * state across the view's instance-state save and restore. setContent stores the lambda in
 * snapshot state, wrapped so composables see this view's own SaveableStateRegistry, and creates
 * the composition at once if the view is attached, or otherwise on attach. onSaveInstanceState
 * writes the registry's saved values into a SavedState bundle. onRestoreInstanceState rebuilds the
 * registry from that bundle.
 */
package com.bridabex.subtemp.utilities.sysaLor

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.platform.AbstractComposeView

class FTComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Starts false so attaching the view composes nothing until setContent has supplied content.
     */
    override var shouldCreateCompositionOnAttachedToWindow: Boolean = false
        private set

    /**
     * Kept in Compose state so that replacing the content recomposes Content(); while it is null,
     * nothing is drawn.
     */
    private val content: MutableState<(@Composable () -> Unit)?> = mutableStateOf(null)

    @Composable
    override fun Content() {
        content.value?.invoke()
    }

    /**
     * The registry starts empty and is replaced when state is restored.
     */
    private var savableStateRegistry = SaveableStateRegistry(
        restoredValues = emptyMap(),
        canBeSaved = { value -> value.canBeSavedToBundle() },
    )

    override fun getAccessibilityClassName(): CharSequence = FTComposeView::class.java.name

    /* Rebuilds the saveable state registry from the restored bundle, if any. */
    override fun onRestoreInstanceState(parcelableState: Parcelable?) {
        if (parcelableState !is SavedState) {
            super.onRestoreInstanceState(parcelableState)
            return
        }
        // Swapping the field is enough, because the provider in setContent reads the field when it
        // composes.
        savableStateRegistry = SaveableStateRegistry(
            restoredValues = parcelableState.registryState?.toMap(),
            canBeSaved = { value -> value.canBeSavedToBundle() },
        )
        super.onRestoreInstanceState(parcelableState)
    }

    override fun onSaveInstanceState(): Parcelable =
        SavedState(super.onSaveInstanceState()).also {
            it.registryState = savableStateRegistry.performSave().toBundle()
        }

    fun setContent(content: @Composable () -> Unit) {
        shouldCreateCompositionOnAttachedToWindow = true
        this.content.value = {
            CompositionLocalProvider(LocalSaveableStateRegistry provides savableStateRegistry) {
                content()
            }
        }
        // If the view is detached, the flag set above makes composition happen on attach instead.
        if (isAttachedToWindow) {
            createComposition()
        }
    }

    internal class SavedState : AbsSavedState {
        var registryState: Bundle? = null
        constructor(parcelable: Parcelable?) : super(parcelable!!)
        constructor(parcel: Parcel) : super(parcel) {
            registryState = parcel.readBundle()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            // This write order matches the read order in the parcel constructor: the superclass
            // state first, then the bundle.
            parcel.writeBundle(registryState)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }
            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
