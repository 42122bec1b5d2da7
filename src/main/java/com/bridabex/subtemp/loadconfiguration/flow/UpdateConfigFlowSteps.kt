package com.bridabex.subtemp.loadconfiguration.flow

import android.os.Handler
import android.os.Message

import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.Step
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.react
import com.sysalor.flow.ui.core.modals.Modal
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.DistCenterManager
import com.bridabex.subtemp.database.manager.SettingsManager
import com.bridabex.subtemp.loadconfiguration.ConfigLoader
import com.bridabex.subtemp.loadconfiguration.NewLoadConfiguration
import com.bridabex.subtemp.loadconfiguration.dbConversion.ZyToNomeDbUseCase
import com.bridabex.subtemp.loadconfiguration.updater.ConfigUpdater
import com.bridabex.subtemp.operations.SettingsStatus
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.sync.syncNomeSettings
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.Log
import com.bridabex.subtemp.utilities.Preferences

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * The configuration update as a child of the periodic syncs, which show its failure themselves (in
 * the foreground only): it runs without its own alert, so a failed run ends with false.
 */
val updateConfigFlow: Flow<UpdateConfigFlowInput, State, Event, Boolean, Modal> by lazy {
    Flow({ input: UpdateConfigFlowInput -> UpdateConfigFlow.initialState(input.copy(failOnError = false)) },
        UpdateConfigFlow.stepper, UpdateConfigFlow.feedbacks, UpdateConfigFlow::render)
}

/**
 * Settings, then (when the store needs it) the sheets, then the store's entities, then the
 * localizable strings; the update ends with true. A failed step shows the alert, and dismissing it
 * ends the update with false; without failOnError it ends with false at once. A store whose stored
 * sheets are current ends with true at once.
 */
fun stepper(): (State, Event) -> Step<State, Boolean> = StepperFactory.create<State, Event, Boolean> {

    inState<State.LoadingSettings> {
        on<Event.LoadedSettings> {
            advance(State.LoadingConfig(pendingUserStore, null, reloadAllConfig || pendingUserStore.isNeedsUpdate, failOnError))
        }
        on<Event.Failed> { failed(failOnError, pendingUserStore, it.message) }
    }

    inState<State.LoadingConfig> {
        on<Event.CheckedConfig> {
            if (it.needsUpdate) advance(State.LoadingConfig(pendingUserStore, false, true, failOnError)) else endUpdate(true)
        }
        on<Event.LoadedConfig> { advance(State.UpdatingConfiguration(pendingUserStore, failOnError)) }
        on<Event.Failed> { failed(failOnError, pendingUserStore, it.message) }
    }

    inState<State.UpdatingConfiguration> {
        on<Event.UpdatedConfiguration> { advance(State.PostUpdateConfiguration(pendingUserStore)) }
        on<Event.Failed> { failed(failOnError, pendingUserStore, it.message) }
    }

    inState<State.PostUpdateConfiguration> {
        on<Event.CompletedPostUpdate> { endUpdate(true) }
    }

    inState<State.UpdateConfigurationFailed> {
        on<Event.DismissAlertModal> { endUpdate(false) }
    }
}

/**
 * A failed step: the alert, or with failOnError false the end of the update with false.
 */
private fun failed(failOnError: Boolean, store: Store, message: String?): Step<State, Boolean> =
    if (failOnError) advance(State.UpdateConfigurationFailed(store, message)) else endUpdate(false)

/**
 * Ends the update; its time, whether it succeeded or not, is the configuration's last sync, from
 * which the periodic sync counts.
 */
private fun endUpdate(success: Boolean): Step<State, Boolean> {
    Preferences.lastConfigSyncDate = Date()
    return endFlowWith(success)
}

/**
 * Loads the account and store settings of the store, off the main thread; settings that changed
 * flag the store for a configuration update. Then, on a Nome terminal, the store's settings sync
 * brings its shared settings and tasks from the Nome portal.
 */
fun loadSettingsFeedback(): Feedback<State, Event> = react({ it as? State.LoadingSettings }) { state ->
    Observable.create<Event> { emitter ->
        SettingsManager.loadBothSettingsIfNeededWithStore(SubWayApplication.getAppContext(), state.pendingUserStore,
            object : RestServiceClient.CompletionHandlerDynamicParams() {
                override fun callback(vararg params: Any?) {
                    val status = params[0] as SettingsStatus
                    emitter.onNext(if (status.operationError != null) Event.Failed(status.operationError.description) else Event.LoadedSettings)
                    emitter.onComplete()
                }
            })
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .concatMap { loaded ->
            // Only a terminal the portal signed in (Nome login mode) has the portal's sync.
            if (loaded !is Event.LoadedSettings || !Preferences.isNomeLoginMode) Observable.just(loaded)
            else syncNomeSettings(state.pendingUserStore.number).toSingleDefault<Event>(loaded)
                .onErrorReturn { Event.Failed(it.message) }.toObservable()
        }
}

/**
 * Loads the sheets of a store that needs an update; for one that does not, asks the cloud whether
 * its stored sheets are still current.
 */
fun loadConfigurationFeedback(): Feedback<State, Event> = react({ it as? State.LoadingConfig }) { state ->
    if (state.needsConfigUpdate) {
        NewLoadConfiguration(state.pendingUserStore).makeCurrentLocalConfigForStore()
            .map<Event> { Event.LoadedConfig }
            .onErrorReturn { Event.Failed(it.message) }
            .toObservable()
    } else {
        Observable.create<Event> { emitter ->
            ConfigLoader.configNeedsUpdateForStore(SubWayApplication.getAppContext(), state.pendingUserStore,
                object : ConfigLoader.ConfigurationNeedsUpdateForStoreCallback {
                    override fun callback(success: Boolean, error: Error?) {
                        emitter.onNext(if (error != null) Event.Failed(error.description) else Event.CheckedConfig(success))
                        emitter.onComplete()
                    }
                })
        }
    }
}

/**
 * Rebuilds the store's entities from its stored sheets, and carries its products into the shared
 * database that the Nome screens read.
 */
fun updateConfigurationFeedback(): Feedback<State, Event> = react({ it as? State.UpdatingConfiguration }) { state ->
    Observable.create<Event> { emitter ->
        val context = SubWayApplication.getAppContext()
        val log = Log(context, ConfigUpdaterLogName)
        // The store's distribution centres, whose order guides give its products, as the
        // configuration manager makes them before each update.
        DistCenterManager.convertToDistCenterModel(context)
        ConfigUpdater(log).updateStore(context, state.pendingUserStore,
            Handler.Callback {
                log.close(context)
                ZyToNomeDbUseCase.toNomeDB(state.pendingUserStore)
                emitter.onNext(Event.UpdatedConfiguration)
                emitter.onComplete()
                false
            },
            Handler.Callback { message: Message ->
                log.close(context)
                emitter.onNext(Event.Failed(message.obj as? String))
                emitter.onComplete()
                false
            })
    }
}

/**
 * Loads the localizable strings of the new configuration; the update is done whether or not they
 * load.
 */
fun postUpdateConfigFeedback(): Feedback<State, Event> = react({ it as? State.PostUpdateConfiguration }) { _ ->
    Observable.create<Event> { emitter ->
        ConfigLoader.loadLocalizeStringsConfigWithCompletion(SubWayApplication.getAppContext(), null,
            object : RestServiceClient.CompletionHandlerDynamicParams() {
                override fun callback(vararg params: Any?) {
                    emitter.onNext(Event.CompletedPostUpdate)
                    emitter.onComplete()
                }
            })
    }
}

private const val ConfigUpdaterLogName = "updateConfiguration.txt"
