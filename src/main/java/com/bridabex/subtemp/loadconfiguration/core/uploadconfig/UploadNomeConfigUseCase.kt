/*
 * Builds a temperature configuration from a store's active temp sessions and measurement-eligible
 * products, then uploads it through the REST client. Active sessions become numbered time
 * intervals. Eligible products become items. Each product's program item groups produce one
 * container workflow item per container, carrying schedule configs that refer to the keys of
 * enabled intervals. uploadConfig is the only public entry point, and it builds the whole
 * configuration before sending it.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.data.timeAlias
import com.bridabex.nomeMp.useCase.TempingSessionsUseCase
import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.extentions.programItemGroups
import com.bridabex.subtemp.services.RestClientFactory

import java.text.SimpleDateFormat
import java.util.Locale

object UploadNomeConfigUseCase {

    /**
     * Pairs the items and workflow items with the full interval list, which still includes
     * intervals that have no enabled days.
     */
    private fun config(store: Store): NovaConfig {
        val (items, containerWorkflowItems) = containerWorkflowItems(store)
        return NovaConfig(timeIntervals(store), items, containerWorkflowItems)
    }

    private fun containerWorkflowItems(store: Store): Pair<List<Item>, List<ContainerWorkflowItem>> {
        // An interval counts as enabled only when its session has at least one enabled day, so
        // sessions without days are dropped here yet still sent in the interval list.
        val activeTimeIntervals: List<TimeInterval> = tempSessionToTimeInterval(
            store,
            TempingSessionsUseCase.getAllActiveTempSessions(store.number)
        ).filter { it.isEnabled }

        val enabledTimeIntervals: List<String> = activeTimeIntervals.map { it.key }
        // A product is kept only if measurement is switched on and ProductManager also judges it
        // eligible. The same list feeds both the items and the workflow items, so the two stay
        // aligned.
        val eligibleProducts = store.products.filter {
            it.measurementEnabled && ProductManager.isEligibleForMeasurement(it).isEligible
        }
        val items = eligibleProducts.map { product ->
            Item(
                product.name,
                product.category.name,
                ProductManager.uniqueItemKey(product.key),
                product.imageName,
                product.zyIngKey
            )
        }
        val containerWorkflowItems = ArrayList<ContainerWorkflowItem>()
        for (product: Product in eligibleProducts) {
            containerWorkflowItems.addAll(containerWorkflowItems(product, enabledTimeIntervals))
        }
        return items to containerWorkflowItems
    }

    private fun tempSessionToTimeInterval(
        store: Store,
        tempSessions: List<TempSession>
    ): List<TimeInterval> {
        val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        return tempSessions.mapIndexed { i, tempSession ->
            val enabledDays = TempingSessionsUseCase
                .getEnabledTempSessionDays(store.number, tempSession.key)
                .map { it.dayOfWeek }
            // The position is the list index plus one, so the third session gets 3. The enabled
            // flag is true when any day is enabled, and the day values are sent joined by commas.
            TimeInterval(
                tempSession.key,
                tempSession.startTime,
                tempSession.endTime,
                tempSession.title,
                i + 1,
                tempSession.timeAlias,
                enabledDays.isNotEmpty(),
                enabledDays.joinToString(",")
            )
        }
    }

    private fun timeIntervals(store: Store): List<TimeInterval> {
        return tempSessionToTimeInterval(
            store,
            tempSessions = TempingSessionsUseCase.getAllActiveTempSessions(store.number)
        )
    }

    /**
     * Builds the config synchronously and returns whatever the service client's uploadConfig
     * returns for this store number.
     */
    fun uploadConfig(store: Store) =
        RestClientFactory.temperatureConfigServicesClient().uploadConfig(store.number, config(store))

    private fun containerWorkflowItems(
        product: Product,
        enabledTimeIntervals: List<String>
    ): List<ContainerWorkflowItem> {
        val items = mutableListOf<ContainerWorkflowItem>()
        for (programItemGroup in product.programItemGroups()) {
            // only the first enabled program item of each group is used
            val programItem = programItemGroup.programItems.firstOrNull { it.isEnabled }
            items.addAll(
                if (programItem == null) emptyList()
                else {
                    // infinite bounds are sent as no limit
                    val tempMin =
                        programItem.program.min.takeIf { it != Float.NEGATIVE_INFINITY }
                    val tempMax =
                        programItem.program.max.takeIf { it != Float.POSITIVE_INFINITY }
                    // The bounds and the program are shared by every container. A product with
                    // three containers therefore yields three items per group, differing only in
                    // container key and name.
                    product.containers.map { container ->
                        val productKey = ProductManager.uniqueItemKey(product.key)
                        val containerKey = container.key
                        val metricName = programItem.program.mainMeasurementVariable.toString()
                        val programMode = programItem.program.type

                        val scheduleConfigs =
                            if (programItem.scheduleConfigs.isEmpty()) {
                                // With no stored schedules, a program whose repetition is "Daily"
                                // is sent unscheduled with no interval keys. Any other repetition
                                // is tied to all enabled interval keys. Both cases use the daily
                                // cron.
                                val configType = timeIntervalConfigType.takeIf {
                                    programItem.program.repetition != "Daily"
                                } ?: unscheduledConfigType
                                val timeIntervalKeys =
                                    if (configType == timeIntervalConfigType) enabledTimeIntervals
                                    else emptyList()
                                listOf(
                                    ScheduleConfig(
                                        scheduleType = configType,
                                        cronExpression = dailyCron,
                                        timeIntervalKeys = timeIntervalKeys
                                    )
                                )
                            } else {
                                programItem
                                    .scheduleConfigs
                                    .map {
                                        // Each stored schedule maps one to one. Any-time schedules
                                        // become unscheduled with no keys, and a null or empty
                                        // expression falls back to the daily cron.
                                        ScheduleConfig(
                                            scheduleType =
                                            if (it.anyTimeInterval) unscheduledConfigType
                                            else timeIntervalConfigType,
                                            cronExpression = it.expression.takeIf { !it.isNullOrEmpty() }
                                                ?: dailyCron,
                                            timeIntervalKeys = when {
                                                it.anyTimeInterval -> emptyList()
                                                // An empty interval string means all enabled
                                                // intervals. Otherwise the string is split on
                                                // commas, so "a,b" gives keys a and b, without
                                                // checking that they are enabled.
                                                it.timeIntervalsString.isEmpty() -> enabledTimeIntervals
                                                else -> it.timeIntervalsString.split(",")
                                            }
                                        )
                                    }
                            }
                        return@map ContainerWorkflowItem(
                            productKey,
                            containerKey,
                            container.name,
                            programMode,
                            metricName,
                            scheduleConfigs,
                            tempMin,
                            tempMax
                        )
                    }
                }
            )
        }
        return items
    }
}

/**
 * Sent for Daily-repetition programs and for any-time schedules, always with an empty key list.
 */
private const val unscheduledConfigType = 0

/**
 * Sent with a list of interval keys, which can be empty when no interval has enabled days.
 */
private const val timeIntervalConfigType = 1

/**
 * Fallback cron used whenever a schedule has no expression of its own.
 */
private const val dailyCron = "* * * ? * * *"
