/*
 * Builds a ProgramItemConfig from one JSON object, reading known fields as strings and skipping
 * nulls and unknown names. Cron expressions and anyTimeInterval flags arrive as "<>"-joined lists
 * and are paired by position into ScheduleConfig entries. Each entry also takes the timeIntervals
 * item at the same position when there is one. A missing, empty or mismatched pair of lists is
 * logged and yields no schedules.
 */
package com.bridabex.subtemp.loadconfiguration

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.bridabex.subtemp.realm.pojos.ScheduleConfig
import com.bridabex.subtemp.utilities.toBool
import com.bridabex.subtemp.utilities.ZYLog
import java.io.IOException
import kotlin.system.exitProcess

/**
 * A class to convert the typeKey-based configuration JSON into [ProgramItemConfig] objects.
 */
class ProgramItemConfigTypeAdapter : TypeAdapter<ProgramItemConfig>() {
    override fun write(out: JsonWriter?, value: ProgramItemConfig?) {
        exitProcess(1)
    }

    @Throws(IOException::class)
    override fun read(_in: JsonReader?): ProgramItemConfig {
        var anyTimeInterval: String? = null
        var categoryKey = ""
        var cronExpression: String? = null
        // Stays true when the field is absent or null, or when toBool() returns null for its text.
        var defaultInGroup = true
        var group = ""
        var timeIntervals: String? = null
        var typeKey = ""
        var workflowKey = ""
        val schedules: MutableList<ScheduleConfig> = ArrayList()
        _in?.beginObject()
        while (_in?.hasNext() == true) {
            val name = _in.nextName()
            // The null is consumed so the reader moves on, and the field keeps its default.
            if (_in.peek() == JsonToken.NULL) {
                _in.nextNull()
                continue
            }
            when (name) {
                "categoryKey" -> categoryKey = _in.nextString()
                "typeKey" -> typeKey = _in.nextString()
                "defaultInGroup" -> defaultInGroup = _in.nextString().toBool() ?: defaultInGroup
                "group" -> group = _in.nextString()
                "workflowKey" -> workflowKey = _in.nextString()
                "cronExpression" -> cronExpression = _in.nextString()
                "timeIntervals" -> timeIntervals = _in.nextString()
                "anyTimeInterval" -> anyTimeInterval = _in.nextString()
                else -> _in.skipValue()
            }
        }
        _in?.endObject()
        // Both lists are required; without either, the config is still returned, only with an
        // empty schedule list.
        if (cronExpression == null || cronExpression.length == 0 || anyTimeInterval == null || anyTimeInterval.length == 0) {
            ZYLog.logNoFormat("Failed to parse schedule for typeKey $typeKey")
        } else {
            val crons = cronExpression.split("<>").toList()
            // toBoolean() is true only for "true" in any letter case; any other text, such as
            // "yes" or "1", becomes false.
            val anyTimeIntervalBools = anyTimeInterval.split("<>").map {
                it.toBoolean()
            }
            var timeIntervalsList: List<String?>? = null
            if (timeIntervals != null) {
                timeIntervalsList = timeIntervals.split("<>").toList()
            }
            if (timeIntervalsList == null) {
                timeIntervalsList = ArrayList()
            }
            // For example "0 0 * * *<>0 12 * * *" with "true<>false" gives two schedules, while
            // the same crons with "true" alone mismatch and give none.
            if (crons.size == anyTimeIntervalBools.size) {
                for (i in crons.indices) {
                    val schedule = ScheduleConfig()
                    schedule.expression = crons[i]
                    schedule.anyTimeInterval = anyTimeIntervalBools[i]
                    // timeIntervals may be shorter than the cron list; later schedules then keep
                    // the ScheduleConfig default.
                    if (i < timeIntervalsList.size) {
                        schedule.timeIntervalsString = timeIntervalsList[i]
                    }
                    schedules.add(schedule)
                }
            } else {
                ZYLog.logNoFormat("Failed to parse schedule for typeKey $typeKey")
            }
        }
        // Absent string fields reach the config as empty strings.
        return ProgramItemConfig(typeKey, workflowKey, categoryKey, group, defaultInGroup, schedules)
    }
}
