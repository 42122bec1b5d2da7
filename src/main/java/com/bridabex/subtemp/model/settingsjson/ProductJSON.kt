/*
 * Holds one product's JSON settings: container count and configs, enabled and disabled program
 * lists, a key, and per-program configs.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose

data class ProductJSON(
    @Expose val nbOfContainers: Int? = null,
    @Expose val containersConfig: MutableList<ContainersConfigJSON>? = null,
    @Expose val enabledPrograms: MutableList<String>? = null,
    @Expose val disabledPrograms: MutableList<String>? = null,
    @Expose val key: String? = null,
    @Expose val programsConfig: MutableList<ProgramsConfigJSON>? = null
)
