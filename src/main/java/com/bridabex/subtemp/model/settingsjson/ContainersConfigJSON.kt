/*
 * Gson model of a container key and name, both nullable and defaulting to null.
 */
package com.bridabex.subtemp.model.settingsjson

import com.google.gson.annotations.Expose

data class ContainersConfigJSON(
    @Expose val containerKey: String? = null,
    @Expose val containerName: String? = null)
