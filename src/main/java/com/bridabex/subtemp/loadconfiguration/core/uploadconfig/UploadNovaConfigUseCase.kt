/*
 * Builds a store's measurement configuration and uploads it under the store number, but only when
 * the preference flag is set. uploadConfig calls config, which combines two things: the default
 * time schedule's intervals, and the measurable products with their per-container workflow items.
 * Both timeIntervals and the key lookup in containerWorkflowItems read the store's default
 * schedule. A null schedule throws a NullPointerException.
 */
package com.bridabex.subtemp.loadconfiguration.core.uploadconfig

import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.realm.manager.TimeScheduleManager
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.extentions.programItemGroups
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.utilities.Preferences

import io.reactivex.Completable

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Type code for a schedule bound to specific time interval keys.
 */
private const val timeIntervalConfigType = 1

/**
 * Type code for a schedule that ignores time intervals; its key list is always empty.
 */
private const val unscheduledConfigType = 0

/**
 * Fallback cron expression for generated defaults and for configs whose own expression is null or
 * empty.
 */
private const val dailyCron = "* * * ? * * *"

object UploadNovaConfigUseCase {
    fun uploadConfig(store: Store): Completable {

        // When the flag is off, the method completes at once, and no schedule or product lookups
        // run.
        return if (Preferences.sendConfigToNome) {
            val service = RestClientFactory.temperatureConfigServicesClient()
            // config(store) is evaluated when uploadConfig is called, not on subscription, so a
            // missing default schedule throws synchronously.
            service.uploadConfig(store.number, config(store))
        } else {
            Completable.complete()
        }
    }

    private fun config(store: Store): NovaConfig {
        val (items, workflowItems) = containerWorkflowItems(store)

        return NovaConfig(
            timeIntervals(store),
            items,
            workflowItems
        )
    }

    private fun timeIntervals(store: Store): List<TimeInterval> {
        // Formats start and end times as 24-hour clock strings; a fresh SimpleDateFormat per call
        // avoids sharing a non-thread-safe formatter.
        val out = SimpleDateFormat("HH:mm:ss", Locale.US)

        val defaultSchedule = TimeScheduleManager
            .instance
            .getDefaultTimeScheduleForStore(store)!!

        return defaultSchedule
            .timeIntervals
            .map {
                TimeInterval(
                    it.key,
                    out.format(it.startTime),
                    out.format(it.endTime),
                    it.title,
                    it.order,
                    it.timeAlias,
                    it.isEnabled
                )
            }
    }

    private fun containerWorkflowItems(store: Store): Pair<List<Item>, List<ContainerWorkflowItem>> {

        // Only enabled intervals contribute keys; these become the default key list for timed
        // schedules that name no intervals.
        val standardScheduleKeys =
            TimeScheduleManager.instance.getDefaultTimeScheduleForStore(store)!!.timeIntervals
                .filter { it.isEnabled }
                .map { it.key }

        // The same filtered list feeds both the items and the workflow items, so every workflow
        // item refers to a listed item.
        val eligibleProducts = store
            .products
            .filter { product ->
                product.measurementEnabled && ProductManager.isEligibleForMeasurement(product).isEligible
            }

        val items = eligibleProducts.map {
            Item(
                it.name,
                it.category.name,
                ProductManager.uniqueItemKey(it.key),
                it.imageName,
                it.zyIngKey
            )
        }

        return items to eligibleProducts.flatMap {
            containerWorkflowItems(it, standardScheduleKeys)
        }
    }

    /**
     * For each program group, only the first enabled program item is used, and groups without one
     * add nothing. That item then yields one workflow item per product container.
     */
    private fun containerWorkflowItems(
        product: Product,
        timeIntervalKeys: List<String>
    ): List<ContainerWorkflowItem> = product
        .programItemGroups()
        .flatMap { group ->
            group.programItems.firstOrNull { it.isEnabled }
                ?.let { item ->
                    product.containers.map {
                        // With no schedule configs, one default is synthesized. Repetition other
                        // than "Daily" gives type 1 with all enabled keys, while "Daily" gives
                        // type 0 with no keys.
                        ContainerWorkflowItem(
                            ProductManager.uniqueItemKey(product.key),
                            it.key,
                            it.name,
                            item.program.type,
                            item.program.mainMeasurementVariable.toString(),
                            if (item.scheduleConfigs.isEmpty()) {
                                (item.program.repetition != "Daily")
                                    .let { timeIntervalTemplated ->
                                        listOf(
                                            ScheduleConfig(
                                                if (timeIntervalTemplated) timeIntervalConfigType else unscheduledConfigType,
                                                dailyCron,
                                                if (timeIntervalTemplated) timeIntervalKeys else emptyList()
                                            )
                                        )
                                    }
                            } else {
                                // Explicit configs map one to one. For example, with
                                // anyTimeInterval false and timeIntervalsString "a,b", the result
                                // is type 1 with keys [a, b].
                                item.scheduleConfigs.map { scheduleConfig ->
                                    ScheduleConfig(
                                        if (scheduleConfig.anyTimeInterval) unscheduledConfigType else timeIntervalConfigType,
                                        scheduleConfig.expression?.takeIf { it.isNotEmpty() } ?: dailyCron,
                                        if (scheduleConfig.anyTimeInterval) {
                                            // Any-time configs carry no keys, even if an interval
                                            // string is set.
                                            emptyList()
                                        } else if (scheduleConfig.timeIntervalsString.isEmpty()) {
                                            // An empty interval string means all enabled keys of
                                            // the default schedule.
                                            timeIntervalKeys
                                        } else {
                                            // Splitting on commas does no trimming, so "a, b"
                                            // keeps the leading space on " b".
                                            scheduleConfig.timeIntervalsString.split(",")
                                        }
                                    )
                                }
                            }
                        )
                    }
                }
                ?: emptyList()
        }
}
