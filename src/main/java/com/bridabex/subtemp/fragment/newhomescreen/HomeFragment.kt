/*
 * Drives the camera measure as a feedback system that is built in onViewCreated and disposed in
 * onDestroyView. Lifecycle and camera callbacks are pushed into a subject as MeasureCameraFlow
 * events, and reduce gives the next state. Three reactions turn that state into effects: taking a
 * picture, laying the item picker over the preview, and running the probe measurement for the
 * picked item. The picker and the measurement end with ItemPicked or Done, which move the state on
 * or clear it. Every state also rewrites the status text.
 */
package com.bridabex.subtemp.fragment.newhomescreen

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bridabex.nomeMp.useCase.TaskUseCase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.fragment.homescreen.categoriesGroupedByRecognitionFailurePopup
import com.bridabex.subtemp.fragment.newhomescreen.MeasureCameraFlow.Event
import com.bridabex.subtemp.fragment.newhomescreen.MeasureCameraFlow.State
import com.bridabex.subtemp.fragment.pickanitemflow.ItemRowType
import com.bridabex.subtemp.fragment.pickanitemflow.PickAnItemFlow
import com.bridabex.subtemp.fragment.pickanitemflow.PickAnItemInput
import com.bridabex.subtemp.fragment.pickanitemflow.PickAnItemOutput
import com.bridabex.subtemp.fragment.pickanitemflow.TempItem
import com.bridabex.subtemp.measure.ble.BleTempPopUpMeasureFlow
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.asOptional
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.sysalor.flow.core.FlowRun
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.views.core.WorkflowLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react
import org.notests.rxfeedback.system

import java.io.File

/**
 * The home screen running the camera measure in one of its modes: the preview's target takes a
 * picture, and the screen tells what the camera is doing. After the picture, the item is picked
 * among the current temp log's (PickAnItemFlow over the home, its sections the log's categories by
 * recognition-failure group), then the probe measures that entry (BleTempPopUpMeasureFlow, its live
 * layout over the preview) and the value is saved in the log.
 */
class HomeFragment : com.bridabex.subtemp.fragment.homescreen.HomeFragment() {

    /**
     * Read from the arguments on each access. It must have been stored by newInstance; otherwise
     * the !! throws, and a name that isn't a Mode makes valueOf throw.
     */
    val mode: MeasureCameraFlow.Mode
        get() = MeasureCameraFlow.Mode.valueOf(requireArguments().getString(ARG_MODE)!!)

    /**
     * A PublishSubject keeps no past events, so only events sent after onViewCreated subscribes
     * the system reach it. Shown comes later, from onResume.
     */
    private val events = PublishSubject.create<Event>()

    /**
     * Null before the view exists and again after onDestroyView.
     */
    private var system: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = view.findViewById<TextView>(R.id.cameraStatus)
        // Each react starts its effect when its query turns Some or changes, and disposes it when
        // the query turns None. Taking a picture runs while isTakingPicture holds, picking while a
        // picture waits for its item, and measuring while an item is picked. The picture effect
        // emits nothing; its result comes back through onImageReady.
        system = Observables.system(
            MeasureCameraFlow.initialState(mode),
            MeasureCameraFlow::reduce,
            AndroidSchedulers.mainThread(),
            listOf(
                { _ -> events },
                react<State, File, Event>(
                    query = { if (it.isTakingPicture) Optional.Some(picturesDirectory) else Optional.None() },
                    effects = { directory ->
                        cameraPreview.takePicture(directory.absolutePath)
                        Observable.empty()
                    }
                ),
                react<State, File, Event>(
                    query = { if (it.isPickingItem) Optional.Some(it.picture!!) else Optional.None() },
                    effects = { pickAnItem() }
                ),
                react<State, TempItem, Event>(query = { it.pickedItem.asOptional }, effects = ::measure)
            )
        ).subscribe { state -> status.text = statusText(state) }
    }

    override fun onDestroyView() {
        system?.dispose()
        system = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sent after super.onResume has started the camera. Shown is what allows a tap on the
        // target to take a picture.
        events.onNext(Event.Shown)
    }

    override fun onPause() {
        // Sent before super.onPause stops the camera; it drops a pending picture request.
        events.onNext(Event.Hidden)
        super.onPause()
    }

    override fun onBullseyeClicked() {
        // reduce ignores the tap unless the preview is shown, no picture is being taken and no
        // picture is waiting.
        events.onNext(Event.BullseyeClicked)
    }

    override fun onImageReady(file: File) {
        // Ends isTakingPicture, and the waiting picture starts the pick.
        events.onNext(Event.PictureReady(file))
    }

    override fun onSetupPreviewError(e: Exception) {
        // The error's message is kept for the status text until the next Shown clears it.
        events.onNext(Event.PreviewFailed(e))
    }

    /** The items of the current temp log to pick from; without a temp log, back to the camera. */
    private fun pickAnItem(): Observable<Event> = Observable.create { emitter ->
        val store = EntityManager.currentStore()
        // With no current store or temp log there is nothing to pick, so Done returns to the
        // camera at once. Done clears the picture, which ends this effect.
        val log = store?.let { DayLogManager.currentMeasurementLog(it) }
        if (log == null) {
            emitter.onNext(Event.Done)
            return@create
        }
        // Both the log's own entries and the day log's daily entries can be picked.
        val entries = log.measurementLogEntries + log.dayLog.dailyMeasurementLogEntries
        // Builds two levels of sections. Each recognition-failure group (level 0) holds its
        // categories (level 1), and each category lists the entries whose itemCategory equals its
        // name. A category with no matching entry still gets a section, just an empty one.
        val rows = categoriesGroupedByRecognitionFailurePopup(store, log).map { (group, categories) ->
            ItemRowType.Section(group, group, categories.map { category ->
                val items = entries.filter { it.itemCategory == category.name }.map { ItemRowType.Item(tempItem(it)) }
                ItemRowType.Section(category.key, category.name, items, true, 1)
            }, true, 0)
        }
        // The picker gets a layout of its own, laid over the camera preview.
        val layout = WorkflowLayout(requireContext())
        cameraPreview.addView(layout)
        // A picked item becomes ItemPicked; any other output of the pick flow becomes Done.
        val run = FlowRun(PickAnItemFlow, PickAnItemInput(rows)) { output ->
            emitter.onNext(if (output is PickAnItemOutput.PickAnItemDone) Event.ItemPicked(output.itemPicked) else Event.Done)
        }
        // Each rendering is shown as a modal over an empty base; a rendering that isn't a Modal is
        // passed as null.
        val shown = layout.start(run.renderings.map<Any> { ModalContainerScreen(DefaultEmptyViewModel(), it as? Modal) }, appViewRegistry)
        // Runs when the react disposes the effect because the state stopped picking. It ends the
        // display, then the flow, then removes the layout.
        emitter.setCancellable {
            shown.dispose()
            run.dispose()
            cameraPreview.removeView(layout)
        }
    }

    /** The probe measures the entry picked, over the preview; the value is saved in the log. */
    private fun measure(item: TempItem): Observable<Event> {
        val entry = RealmService.getInstance().findNoCopy("id", item.itemId, MeasurementLogEntry::class.java)
        // Measures the entry with its program's root action node, and the flow's live layout is
        // added to and removed from the preview. Every value the flow emits maps to Done, which
        // clears the picture and the item.
        return BleTempPopUpMeasureFlow.createBleTempMeasureFlow(
            requireActivity(), entry, null, taskMeta(entry),
            turnOffLaserWhenDone = true,
            showNavigationToActionLayout = true,
            actionNode = entry.measurementProgram.rootActionNode,
            actionToUpdate = null,
            placeLiveLayout = { cameraPreview.addView(it) },
            removeLiveLayout = { cameraPreview.removeView(it) }
        ).map { Event.Done }
    }

    /**
     * An entry counts as measured when its latest session has a last measurement action. A missing
     * task meta or image name gives empty text.
     */
    private fun tempItem(entry: MeasurementLogEntry) = TempItem(
        entry.id, taskMeta(entry)?.name ?: "", entry.latestMeasurementSession?.lastMeasurementAction != null,
        entry.itemName, entry.itemImageName ?: ""
    )

    /**
     * Null when the entry has no task meta key; otherwise it is the first meta loaded for that key
     * and the current store's number.
     */
    private fun taskMeta(entry: MeasurementLogEntry) =
        entry.taskMetaKey?.let { TaskUseCase.loadTaskMetas(EntityManager.currentStore().number, setOf(it)).firstOrNull() }

    /**
     * The order sets the precedence: a preview error outranks taking a picture, which outranks a
     * picture already taken.
     */
    private fun statusText(state: State): String = when {
        state.previewError != null -> getString(R.string.camera_preview_failed)
        state.isTakingPicture -> getString(R.string.camera_taking_picture)
        state.picture != null -> getString(R.string.camera_picture_taken)
        else -> getString(R.string.camera_tap_target)
    }

    companion object {
        private const val ARG_MODE = "mode"

        fun newInstance(mode: MeasureCameraFlow.Mode): HomeFragment =
            HomeFragment().apply {
                // The mode is stored by name, and mode reads it back with valueOf.
                arguments = Bundle().apply { putString(ARG_MODE, mode.name) }
            }
    }
}
