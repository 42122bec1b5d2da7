/*
 * Shows a list of equipment with its status in a swipe-to-refresh list, and sends routes to a
 * documents screen through the host. On each resume it builds an RxFeedback loop over
 * EquipmentState, using EquipmentState.reduce as the reducer. The loop takes events from the UI,
 * from loading containers and from loading equipment status, and the UI feedback pushes each new
 * state into the adapter and views and stores it in savedState. Routes come from both the state
 * and the adapter and are passed to the navigator. Every subscription goes into disposables, which
 * onPause disposes and empties, so the loop only runs between onResume and onPause.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rx.replayingShare
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.alertFeedback
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.rxfeedback.toObservable
import com.bridabex.subtemp.usecases.Import360ReadingsUseCase
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.exhaustive

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables

import kotlinx.android.synthetic.main.fragment_equipment.*

import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.bind
import org.notests.rxfeedback.react
import org.notests.rxfeedback.system

class EquipmentFragment : BaseFragment() {
    interface EquipmentFragmentInteractionListener {
        fun onNavigateToDocs(container: Container?, equipmentStatus: EquipmentStatus?)
    }

    /**
     * Created in onViewCreated and read by bindRoutes and the UI feedback during onResume, so
     * onViewCreated must come first or the lateinit access throws.
     */
    private lateinit var adapter: EquipmentAdapter

    /**
     * Collects every subscription made while resumed; it starts with one already-empty
     * placeholder, and onPause disposes and clears the whole list.
     */
    private val disposables = mutableListOf(Disposables.empty())

    /**
     * Set only when the host context implements the listener; while it is null, routes are dropped
     * without effect.
     */
    private var navigator: EquipmentFragmentInteractionListener? = null
    
    /**
     * Last state emitted by the loop, written by bindUIFeedback, so the loop rebuilt after a pause
     * starts from where the previous one stopped.
     */
    private var savedState: EquipmentState? = null

    override fun initActionBar(ctx: Context, parentView: LinearLayout) {
        super.initActionBar(ctx, parentView)

        // The menu button assumes the host activity is a MainActivity; the cast throws for any
        // other host.
        actionBar.showMenuButton({
            val activity = activity as MainActivity
            activity.toggle()
        })

        updateBadgeCount()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EquipmentFragmentInteractionListener) {
            navigator = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_equipment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onPause() {
        super.onPause()
        // Disposing the kept system subscription stops the feedback loop and its pending loads;
        // clearing the list stops the next pause from disposing the same subscriptions again.
        disposables.forEach { it.dispose() }
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // A new loop is built on every resume and its route stream is taken from it;
        // distinctUntilChanged stops the same route from navigating twice in a row.
        buildSystem().collectData {
            it.route
        }.distinctUntilChanged().also {
            bindRoutes(it)
        }

    }

    private fun bindRoutes(routes: Observable<EquipmentRoute>) {
        // Routes from adapter rows and routes from the state both go through the same navigation
        // handling.
        val mergedRoutes = Observable.merge(adapter.routes, routes)

        val x = mergedRoutes.subscribe { r: EquipmentRoute ->
                when(r) {
                    is EquipmentRoute.Docs -> {
                        navigator?.onNavigateToDocs(r.container, r.equipmentStatus)
                    }
                }.exhaustive
            }
        disposables.add(x)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        equipmentsWithStatusRecycler.layoutManager = LinearLayoutManager(context)
        // Starts with no rows; rows arrive once the loop emits a view model.
        adapter = EquipmentAdapter(emptyList())
        equipmentsWithStatusRecycler.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(
            equipmentsWithStatusRecycler!!.context,
            DividerItemDecoration.VERTICAL
        )
        equipmentsWithStatusRecycler.addItemDecoration(dividerItemDecoration)
        
        // Places the refresh spinner between offsets 100 and 200, in pixels, from the top of the
        // layout.
        swipeLayout.setProgressViewOffset(false, 100, 200)

        // The action bar is built only when the inflated root is a LinearLayout, because
        // initActionBar needs one as its parent.
        if (view is LinearLayout) {
            activity?.let {
                initActionBar(it.applicationContext, view)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    private fun buildSystem(): Observable<EquipmentState> {
        // Resume from the saved state, but without a pending route
        val initState = savedState?.copy(route = Optional.None()) ?: EquipmentState.initial()
        
        // replayingShare lets the subscription kept here and the route stream share one run of the
        // loop, and gives late subscribers the latest state; the kept subscription holds the loop
        // open until onPause.
        return Observables.system(
            initState,
            EquipmentState.Companion::reduce,
            AndroidSchedulers.mainThread(),
            listOf(
                bindUIFeedback(),
                alertFeedback(activity!!) { state: EquipmentState -> state.showLoadingEquipmentsErrorDialog() },
                loadContainersFeedback(),
                loadEquipmentStatusFeedback()
            )
        ).replayingShare().also {
            disposables.add(
                it.subscribe()
            )
        }
    }

    /**
     * Reacts while the state's loadContainers query is present, answering with the supported
     * auto-measurement containers and the container monitoring devices in a single event.
     */
    private fun loadContainersFeedback(): (ObservableSchedulerContext<EquipmentState>) -> Observable<EquipmentEvent> =
        react<EquipmentState, Unit, EquipmentEvent>({ it.loadContainers }) {
            Observable.just(
                EquipmentEvent.LoadedContainers(
                    Import360ReadingsUseCase.supportedAutoMeasurementContainers(),
                    Import360ReadingsUseCase.containersMonitoringDevices()
                )
            )
        }

    private fun loadEquipmentStatusFeedback(): (ObservableSchedulerContext<EquipmentState>) -> Observable<EquipmentEvent> =
        react<EquipmentState, Unit, EquipmentEvent>({ it.loadEquipmentStatus }) {
            val appContext = SubWayApplication.getAppContext()
            // With no current store, an empty store number is sent.
            val storeNumber = EntityManager.currentStore()?.number ?: ""
            // Wraps the equipmentStatus call as an Observable and maps its response into a
            // loaded-status event for the reducer.
            toObservable(GoTemp360UseCase::equipmentStatus)(appContext, storeNumber).map<EquipmentEvent> { response ->
                EquipmentEvent.LoadedEquipmentsStatus(response!!)
            }
        }
    
    private fun bindUIFeedback(): (ObservableSchedulerContext<EquipmentState>) -> Observable<EquipmentEvent> {
        return bind {
            val source = it.source
            val vm = source.map { s -> s.viewModel }

            // Each state is stored in savedState; the rows, the connected-units text and the
            // refresh spinner follow the view model, and the spinner changes only when its flag
            // changes.
            val subscriptions = listOf(
                source.subscribe { state ->
                    savedState = state
                },
                vm.map { s -> s.rows }.subscribe(adapter::update),
                vm.map { s -> s.connectedUnitsString }.subscribe(unitsStatusText::setText),
                vm.map { s -> s.showSwipeLoader }.distinctUntilChanged().subscribe(swipeLayout::setRefreshing)
            )
            // A pull on the swipe layout becomes the refresh event that the reducer handles.
            val events = listOf(
                swipeLayout.refreshes().map<EquipmentEvent> {
                    EquipmentEvent.SwipeToRefreshEquipmentsStatus
                }
            )

            Bindings<EquipmentEvent>(subscriptions, events)
        }
    }

    companion object {
        fun newInstance() = EquipmentFragment()
    }
}
