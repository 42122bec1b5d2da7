/*
 * One named time interval of a schedule, with start and end kept as unparsed strings, plus a
 * display order and an enabled flag.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose

data class TimeIntervalJSON(
    @Expose val key: String? = null,
    @Expose val startTime: String? = null,
    @Expose val endTime: String? = null,
    @Expose val timeAlias: String? = null,
    @Expose val title: String? = null,
    @Expose val order: Int? = null,
    @Expose val enabled: Boolean? = null
)
