/*
 * Renders the picker by rebuilding the whole row list from each view model, and turns taps into
 * PickAnItemEvents. Row taps go through a subject that the freshly inflated views push into.
 * Search text, the search toggle, cancel and back presses are merged with those taps as the events
 * of a single feedback. A local flag mirrors the latest model's isSearching: typing counts only
 * while searching, and the search button asks for the opposite state.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.watchChanges
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The list to pick an item from: each section a header (tap to open or close it) with its items
 * under it (tap one to pick it), a search field that filters items by item or task name, and
 * cancel.
 */
class PickAnItemLayout(val view: View) : LayoutRunner<PickAnItemViewModel, PickAnItemEvent> {

    /**
     * Bridges the click listeners set in render, which runs once per model, to the one event
     * stream the feedback returns.
     */
    private val rowClicks: PublishSubject<PickAnItemEvent> = PublishSubject.create()
    private val rows = view.findViewById<LinearLayout>(R.id.layout_pick_item_rows)
    private val searchField = view.findViewById<EditText>(R.id.edit_pick_item_search)
    private val searchButton = view.findViewById<Button>(R.id.btn_pick_item_search)

    private fun render(viewModel: PickAnItemViewModel) {
        searchField.visibility = if (viewModel.isSearching) View.VISIBLE else View.GONE
        // The text is set only when it differs, so a model echoing the typed text back doesn't
        // reset the field or fire its change watcher again for the same text.
        if (searchField.text.toString() != viewModel.searchText) searchField.setText(viewModel.searchText)
        // Every rendering drops all rows and inflates them again, so each view model redraws the
        // list from scratch.
        rows.removeAllViews()
        val inflater = LayoutInflater.from(view.context)
        viewModel.getRows().forEach { sectionViewModel ->
            val section = sectionViewModel.section
            inflater.inflate(R.layout.list_item_pick_item_section, rows, false).also { header ->
                header.findViewById<TextView>(R.id.txt_pick_item_section).text = section.sectionName
                // The indent grows with the level: left padding times level + 1, so 16 px stays 16
                // at level 0 and becomes 32 at level 1. The header is freshly inflated on each
                // render, so the padding never compounds.
                header.setPadding(header.paddingLeft * (section.level + 1), header.paddingTop, header.paddingRight, header.paddingBottom)
                header.setOnClickListener { rowClicks.onNext(PickAnItemEvent.Toggle(section.sectionKey)) }
                rows.addView(header)
            }
            // Only the items the section's view model holds are listed under its header.
            sectionViewModel.items.forEach { item ->
                inflater.inflate(R.layout.list_item_pick_item, rows, false).also { row ->
                    row.findViewById<TextView>(R.id.txt_pick_item_name).text = item.itemName
                    row.findViewById<TextView>(R.id.txt_pick_item_task).text = item.taskName
                    // INVISIBLE rather than GONE keeps the mark's space, so measured and
                    // unmeasured rows line up.
                    row.findViewById<View>(R.id.img_pick_item_measured).visibility = if (item.isMeasured) View.VISIBLE else View.INVISIBLE
                    row.setOnClickListener { rowClicks.onNext(PickAnItemEvent.ItemPicked(item)) }
                    rows.addView(row)
                }
            }
        }
    }

    private fun bindUI(): (ObservableSchedulerContext<PickAnItemViewModel>) -> Observable<PickAnItemEvent> =
        bind { viewModels ->
            var isSearching = false
            Bindings(
                listOf(viewModels.subscribe {
                    // Updated before render, so changes that render's own setText fires while the
                    // search is off are filtered out below.
                    isSearching = it.isSearching
                    render(it)
                }),
                listOf(
                    rowClicks,
                    searchField.watchChanges { text -> PickAnItemEvent.SearchTextChanged(text) as PickAnItemEvent }
                        .filter { isSearching },
                    Observable.create<PickAnItemEvent> { emitter ->
                        searchButton.setOnClickListener { emitter.onNext(PickAnItemEvent.SearchStateChanged(!isSearching)) }
                        // The cancel button sends the same Cancel as a back press.
                        view.findViewById<Button>(R.id.btn_pick_item_cancel).setOnClickListener { emitter.onNext(PickAnItemEvent.Cancel) }
                    },
                    view.backPresses().map { PickAnItemEvent.Cancel as PickAnItemEvent }
                )
            )
        }

    /**
     * A single feedback binds the whole UI.
     */
    override fun feedbacks(): List<(ObservableSchedulerContext<PickAnItemViewModel>) -> Observable<PickAnItemEvent>> =
        listOf(bindUI())

    /**
     * Binds the pick_an_item layout to this runner for PickAnItemViewModel renderings, with events
     * going to the model's sink.
     */
    companion object : ViewBinding<PickAnItemViewModel> by LayoutRunner.Binding(
        PickAnItemViewModel::class,
        R.layout.pick_an_item,
        { view, _ -> PickAnItemLayout(view) },
        { viewModel -> viewModel.sink }
    )
}
