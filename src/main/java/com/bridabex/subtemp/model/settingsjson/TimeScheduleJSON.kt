/*
 * Groups a schedule key with its time intervals, temp session settings and per-day temp session
 * settings, each list nullable.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose
import com.bridabex.nomeMp.useCase.TempSessionDaysSettings
import com.bridabex.nomeMp.useCase.TempSessionSettings

data class TimeScheduleJSON(
    @Expose val key: String? = null,
    @Expose val intervals: List<TimeIntervalJSON>? = null,
    @Expose val tempSessions: List<TempSessionSettings>? = null,
    @Expose val tempSessionDays: List<TempSessionDaysSettings>? = null
)
