/*
 * Shows the documents for one equipment container through an RxFeedback state loop and routes taps
 * and state changes to the host screen. The factory puts the container uuid and a Gson-serialized
 * EquipmentStatus into the arguments, and onCreate reads them back. Each onResume loads the
 * container by uuid and starts a system with UI-binding, docs-loading and error-alert feedbacks.
 * It then merges the adapter's routes with the state's routes to drive navigation. onPause
 * disposes everything, and savedState lets the next resume pick up from the last state.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.rx.replayingShare
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsRoute.GoToWebLink
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsRoute.NotAvailable
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsRoute.OpenVideoLink
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsRoute.Readings
import com.bridabex.subtemp.gotemp360.services.GoTemp360UseCase
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.ContainerDAO
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.alertFeedback
import com.bridabex.subtemp.rxfeedback.collectData
import com.bridabex.subtemp.rxfeedback.toObservable
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.utilities.exhaustive

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables

import kotlinx.android.synthetic.main.fragment_equipment_docs.*

import org.notests.rxfeedback.Bindings
import org.notests.rxfeedback.Feedback
import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.bind
import org.notests.rxfeedback.react
import org.notests.rxfeedback.system

class EquipmentDocsFragment : BaseFragment() {

    /**
     * Each resume adds the system subscription and the route subscription here, and onPause
     * disposes and clears the whole list.
     */
    private val disposables = mutableListOf(Disposables.empty())
    /**
     * Updated on every state the loop emits, so a pause followed by a resume rebuilds the system
     * from the last rows and flags instead of the initial state. It is held only in this instance
     * and not written to a Bundle.
     */
    private var savedState: EquipmentDocsState? = null
    private var equipmentStatus: EquipmentStatus? = null
    /**
     * Set only when the host implements the listener, so without one every navigation call below
     * does nothing.
     */
    private var navigator: EquipmentDocsFragmentInteractionListener? = null
    /**
     * Assigned only in onCreate when arguments exist; buildSystem checks isInitialized so the
     * argument-less newInstance() binds nothing.
     */
    private lateinit var containerUuid: String
    private lateinit var adapter: EquipmentDocsAdapter

    interface EquipmentDocsFragmentInteractionListener {
        fun openWebLink(url: String)
        fun openVideo(videoId: String)
        fun onNavigateToReadings(equipment: Container, equipmentStatus: EquipmentStatus?)
    }

    companion object {
        const val ARGS_CONTAINER_UUID = "args_equipment_uuid"
        const val ARGS_EQUIPMENT_STATUS = "args_equipment_status"

        /**
         * Shared by newInstance and onCreate to round-trip EquipmentStatus through a String
         * argument.
         */
        val gson: Gson = GsonBuilder().create()

        @JvmStatic
        fun newInstance() = EquipmentDocsFragment()

        @JvmStatic
        fun newInstance(container: Container, equipmentStatus: EquipmentStatus?): EquipmentDocsFragment {
            val fragment = EquipmentDocsFragment()
            val args = Bundle()
            args.putString(ARGS_CONTAINER_UUID, container.uuid)
            // A null status leaves the key out, and onCreate then reads it back as null.
            equipmentStatus?.run {
                args.putString(ARGS_EQUIPMENT_STATUS, gson.toJson(this))
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.run {
            if (this is EquipmentDocsFragmentInteractionListener) {
                navigator = this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments.also { args ->
            if (args != null) {
                // The uuid key must be present whenever arguments are set; newInstance(container,
                // ...) always writes it.
                containerUuid = args.getString(ARGS_CONTAINER_UUID)!!
                equipmentStatus = args.getString(ARGS_EQUIPMENT_STATUS)?.let {
                    gson.fromJson(it, EquipmentStatus::class.java)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_equipment_docs, container, false)

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onPause() {
        super.onPause()
        // Disposing here stops the feedback loop and navigation while paused; onResume builds new
        // ones.
        disposables.forEach { it.dispose() }
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        buildSystem()?.let {
            // Every state carries the current route, so distinctUntilChanged stops an unchanged
            // route from navigating again on each unrelated state change.
            val routes = it.collectData { state -> state.route }
                .distinctUntilChanged()
            bindRoutes(routes)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(equipmentDocsRecycler) {
            layoutManager = LinearLayoutManager(this@EquipmentDocsFragment.context)
            // The adapter is stored in the field as well because bindUIFeedback and bindRoutes
            // reach it there; onViewCreated runs before onResume, so it is set by then.
            adapter = EquipmentDocsAdapter(emptyList()).also { this@EquipmentDocsFragment.adapter = it }
        }

        // Spinner starts at -120 and rests at 50 pixels, measured from the top of the layout.
        docsSwipleLayout.setProgressViewOffset(false, -120, 50)

        // initActionBar takes a LinearLayout parent, so the bar is set up only when the root view
        // is one.
        if (view is LinearLayout) {
            activity?.let { initActionBar(it.applicationContext, view) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initActionBar(ctx: Context, parentView: LinearLayout) {
        super.initActionBar(ctx, parentView)
        showBackButton()
        setActionBarIcons()
    }

    private fun setActionBarIcons() {
        // Looks the container up again by uuid on each tap; if it is gone, the tap does nothing.
        actionBar.setRightExtraImageButton(R.drawable.ic_stock_charts) {
            val realm = RealmService.getmRealm()
            ContainerDAO(realm).getContainerById(containerUuid)?.let { container ->
                navigator?.onNavigateToReadings(container, equipmentStatus)
            }
        }
    }

    private fun buildSystem() : Observable<EquipmentDocsState>? {
        if (!::containerUuid.isInitialized) return null
        val realm = RealmService.getmRealm()
        val containerDAO = ContainerDAO(realm)
        val equipment = containerDAO.getContainerById(containerUuid)
        // If no container matches the uuid, this returns null and onResume binds no routes.
        return equipment?.let {
            // A restored state starts without a pending route
            val state = savedState?.copy(route = Optional.None()) ?: EquipmentDocsState.initial(it)

            // replayingShare caches the newest state, so the route subscriber added in onResume
            // gets it at once. The subscribe() below keeps the loop running even when no route
            // subscriber is attached.
            Observables.system(
                state,
                EquipmentDocsState.Companion::reduce,
                AndroidSchedulers.mainThread(),
                listOf(
                    bindUIFeedback(),
                    loadEquipmentDocsFeedback(),
                    activity!!.alertFeedback { docsState: EquipmentDocsState ->
                        docsState.showLoadingDocsErrorDialog
                    }
                )
            ).replayingShare().also { state ->
                disposables.add(state.subscribe())
            }
        }
    }

    /**
     * Whenever the loadEquipmentDocs query yields a container, the docs service is called with
     * that container's product description. Its result goes back into the loop as
     * LoadedEquipmentDocs.
     */
    private fun loadEquipmentDocsFeedback(): Feedback<EquipmentDocsState, EquipmentDocsEvent> =
        react(query = { it.loadEquipmentDocs }, effects = {
            val container = it
            val context = SubWayApplication.getAppContext()
            toObservable(GoTemp360UseCase::goTemp360EquipmentDocsService)(context, container.product.itemDescription)
                .map<EquipmentDocsEvent> { equipmentDocs -> EquipmentDocsEvent.LoadedEquipmentDocs(equipmentDocs) }
        })

    private fun bindUIFeedback() : Feedback<EquipmentDocsState, EquipmentDocsEvent> {
        return bind { stateContext ->
            val vm = stateContext.source.map { it.viewModel }
            val rows = vm.map { it.rows }
            val showLoader = vm.map { it.showSwipeLoader }.distinctUntilChanged()
            val swipeLayout = docsSwipleLayout

            // These subscriptions record the latest state, push rows into the adapter and toggle
            // the swipe spinner; showLoader is deduplicated so the spinner is not reset on every
            // state.
            val subscriptions = listOf(
                stateContext.source.subscribe { state ->
                    savedState = state
                },
                rows.subscribe(adapter::update),
                showLoader.subscribe(swipeLayout::setRefreshing)
            )

            // A pull-to-refresh gesture becomes an event that the reducer handles.
            val events = listOf(
                swipeLayout.refreshes().map { EquipmentDocsEvent.SwipeToRefreshEquipmentDocs }
            )

            return@bind Bindings(subscriptions, events)
        }
    }

    private fun bindRoutes(routes: Observable<EquipmentDocsRoute>) {
        // Adapter taps and state-driven routes share one navigation handler.
        Observable.merge(adapter.routes, routes)
            .subscribe {
                when(it) {
                    is Readings -> navigator?.onNavigateToReadings(it.container, it.equipmentStatus)
                    is GoToWebLink -> navigator?.openWebLink(it.url)
                    is OpenVideoLink -> navigator?.openVideo(it.videoId)
                    // NotAvailable only logs and does not navigate.
                    NotAvailable -> ZYLog.log("No link available")
                }.exhaustive
            }.also {
                disposables.add(it)
            }
    }
}
