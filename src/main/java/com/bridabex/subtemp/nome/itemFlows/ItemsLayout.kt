/*
 * Runs the items list screen. At construction it attaches the row adapter and the action bar
 * listeners. Its one feedback then renders ItemsViewModel state into the action bar, search field,
 * expand/collapse toggle and rows, and returns user input as ItemsEvent streams. Action bar
 * buttons built from state emit through publishSubject, which is also one of the returned event
 * sources. Row clicks skip the events and navigate directly through MainActivity.
 */
package com.bridabex.subtemp.nome.itemFlows

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.ObservableSchedulerContext
import com.sysalor.flow.core.bind
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.bridabex.nomeMp.flows.ingredients.ItemConfigurationScreenType
import com.bridabex.nomeMp.flows.ingredients.ItemsEvent
import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.nome.userManagementFlows.utilities.ItemsAdapter
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.rxfeedback.mapDistinct
import com.bridabex.subtemp.utilities.watchChanges
import com.bridabex.subtemp.utilities.watchClicks
import com.bridabex.subtemp.widget.ActionBar
import com.bridabex.subtemp.widget.rxeditabletextview.GoEditText
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class ItemsLayout(val view: View) : LayoutRunner<ItemsViewModel, ItemsEvent> {
    /**
     * Carries events from action bar callbacks, which are plain listeners rather than observables.
     * As a PublishSubject, it drops anything sent before the events list is subscribed.
     */
    private val publishSubject: PublishSubject<ItemsEvent> = PublishSubject.create()

    /**
     * Ingredient rows open ingredient details, and every other screen type opens equipment
     * details. The view's context must be a MainActivity, or the cast throws ClassCastException.
     */
    private val itemsAdapter = ItemsAdapter(
            onRowItemClick = { row ->
                if (row.itemConfigurationScreenType == ItemConfigurationScreenType.Ingredient) {
                    (view.context as MainActivity).navigateToIngredientDetails(row.itemId)
                } else {
                    (view.context as MainActivity).navigateToEquipmentDetails(row.itemId)
                }
            })

    init {
        view.findViewById<RecyclerView>(R.id.ingredientsList).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = itemsAdapter
        }

        view.findViewById<ActionBar>(R.id.actionBar).apply {
            setLogoAction(LogoClickListener(view, this@ItemsLayout))
            showMenuButton(MenuClickListener(view))
        }
    }

    /**
     * Returns one feedback: bind hands it the state stream, and it answers with the disposables
     * that render state and the observables that report input.
     */
    override fun feedbacks() =
        listOf<(ObservableSchedulerContext<ItemsViewModel>) -> Observable<ItemsEvent>>(
                bind { state ->

                    val data = state.run {
                        // Collects every state subscription so that they are passed to Bindings
                        // together.
                        listOf<Disposable>().toMutableList().apply {

                            // Only a true value acts; false leaves any existing toggle in place.
                            // There is no distinct filter, so every state emission where the flag
                            // is true installs the toggle again.
                            add(state.map(EditButtonVisibleMapper.instance).subscribe {visible ->
                                if (visible) {
                                    view.findViewById<ActionBar>(R.id.actionBar).setLeftToggleButton(
                                        R.drawable.toggle_edit_pen,
                                        Handler.Callback {
                                            publishSubject.onNext(ItemsEvent.EditClicked)
                                            false //do not consume event
                                        },
                                        NoOpHandlerCallback.instance
                                    )
                                }
                            })

                            // Editing mode swaps the menu and pen toggle for Done and Select All
                            // buttons. Leaving editing mode hides those two buttons and restores
                            // the menu and the toggle. Both branches run on every emission, not
                            // only on changes.
                            add(state.map(IsEditingMapper.instance).subscribe { isEditing ->
                                if (isEditing) {
                                    view.findViewById<ActionBar>(R.id.actionBar).apply{
                                        hideMenuButton()
                                        hideLeftToggleButton()
                                        setLeftButton(getString(R.string.done)) {
                                            publishSubject.onNext(ItemsEvent.DoneEditingClicked)
                                        }
                                        setRightButton(getString(R.string.select_all)) {
                                            publishSubject.onNext(ItemsEvent.SelectAllClicked)
                                        }
                                    }
                                } else {
                                    view.findViewById<ActionBar>(R.id.actionBar).apply {
                                        hideLeftButton()
                                        hideRightButton()
                                        showMenuButton(){(view.context as MainActivity).toggle()}
                                        showLeftToggleButton()
                                    }
                                }
                            })

                            // distinctUntilChanged writes the text only when the state's search
                            // text differs from the last value, so unrelated state emissions don't
                            // rewrite the field while the user types.
                            add(state.map(SearchTextMapper.instance)
                                    .distinctUntilChanged()
                                    .subscribe { txt -> view.findViewById<GoEditText>(R.id.user_search_text).updateText(txt.toString())
                            })
                            add(state.map(SearchCancelVisibleMapper.instance).subscribe { isCancelViewVisible ->
                                view.findViewById<ImageView>(R.id.btn_cancel_user_search).visibility = if (isCancelViewVisible) View.VISIBLE else View.GONE
                            })

                            // The flag is inverted: true hides the container (GONE), and false
                            // shows it.
                            add(state.map(HideExpandCollapseMapper.instance)
                                    .subscribe { hide ->
                                view.findViewById<LinearLayout>(R.id.expandCollapseAllContainer).visibility = if (hide) View.GONE else View.VISIBLE
                            })

                            // Mirrors isExpandedAll into the toggle's checked state, so after a
                            // click the toggle shows what the state holds.
                            add(state.mapDistinct { it.isExpandedAll}
                                    .subscribe { isExpanded ->
                                        view.findViewById<ToggleButton>(R.id.expandCollapseToggle).apply {
                                            isChecked = isExpanded
                                        }
                            })

                            // Each emitted rows list is handed whole to the adapter.
                            add(state.map(RowsMapper.instance)
                                    .subscribe { rows ->
                                itemsAdapter.update(rows)
                            })

                        }
                    }

                    // RefreshData is emitted once on subscription, ahead of any input. Focus
                    // changes pass through distinctUntilChanged and then keep only true, so
                    // gaining focus yields one SearchStateChanged(true) and losing it yields
                    // nothing.
                    val events = listOf<Observable<ItemsEvent>>(
                            Observable.just(ItemsEvent.RefreshData),
                            publishSubject,
                            itemsAdapter.events,
                            view.findViewById<ToggleButton>(R.id.expandCollapseToggle).clicks().map(ExpandCollapseToggleMapper.instance),
                            view.findViewById<GoEditText>(R.id.user_search_text).focusChanges().distinctUntilChanged().filter(FocusedPredicate.instance).map(FocusToSearchMapper.instance),
                            view.findViewById<GoEditText>(R.id.user_search_text).watchChanges<ItemsEvent>(ItemsEvent::SearchTextChanged)
                                    .doFinally {
                                        // Runs when the text-change stream completes, errors or is
                                        // disposed, and hides the keyboard for the search field.
                                        val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                                        imm.hideSoftInputFromWindow(view.findViewById<GoEditText>(R.id.user_search_text).windowToken, 0)
                                    },
                            view.findViewById<ImageView>(R.id.btn_cancel_user_search).watchClicks<ItemsEvent> { ItemsEvent.SearchStateChanged(false) }.doOnNext {
                                // A cancel click maps to SearchStateChanged(false); this block
                                // hides the keyboard and clears focus before the event is passed
                                // on.
                                val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view.findViewById<GoEditText>(R.id.user_search_text).windowToken, 0)
                                // Clearing focus feeds false into the focus stream. The filter
                                // drops it, but it resets distinctUntilChanged. For example,
                                // focus, cancel, then tap again gives true, false, true, so the
                                // second tap emits SearchStateChanged(true) again.
                                view.findViewById<GoEditText>(R.id.user_search_text).clearFocus()
                            }
                    )

                    Bindings(
                            data,
                            events)
                }
        )

    /**
     * Registers this runner for ItemsViewModel: it inflates fragment_ingredients_list, wraps the
     * view in a new ItemsLayout while ignoring the ViewRegistry, and sends events to
     * ItemsViewModel::sink.
     */
    companion object : ViewBinding<ItemsViewModel> by LayoutRunner.Binding(
            type = ItemsViewModel::class,
            layoutId = R.layout.fragment_ingredients_list,
            viewConstructor = { sourceView, _: ViewRegistry ->
                ItemsLayout(sourceView)
            },
            sink = ItemsViewModel::sink
    )
}
