/*
 * Pairs a program key with that program's own list of container configurations.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose

data class ProgramsConfigJSON(
    @Expose val containersConfig: MutableList<ContainersConfigJSON>? = null,
    @Expose val programKey: String? = null
)
