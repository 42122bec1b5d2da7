/*
 * Holds one category record joined with its equipment type and task meta ids, with min and max
 * optional. It carries a second id and store number, id_ and storeNumber_, beside id and
 * storeNumber.
 */
package com.bridabex.nomeMp.data

import com.bridabex.nomeMp.db.Id

/**
 *  represents a CategoryFromEquipmentTaskMeta record.
 *
 */
data class CategoryFromEquipmentTaskMeta (
    val id: Id,
    val key: String,
    val storeNumber: String,
    val name: String,
    val imageName: String,
    val isSenseSupported: Boolean,
    val description: String,
    val min: Float?,
    val max: Float?,
    val isEnabled: Boolean,
    val id_: Id,
    val storeNumber_: String,
    val equipmentTypeId: Id,
    val taskMetaId: Id
) {
    /**
     * Replaces the data class's generated one-line toString with a bracketed dump, one labelled
     * field per line.
     */
    override fun toString(): String {
        // trimMargin strips each line up to and including its '|' and drops the blank first and
        // last lines, so the source indentation never shows.
        return """
  |CategoryFromEquipmentTaskMeta [
  |  id: $id
  |  key: $key
  |  storeNumber: $storeNumber
  |  name: $name
  |  imageName: $imageName
  |  isSenseSupported: $isSenseSupported
  |  description: $description
  |  min: $min
  |  max: $max
  |  isEnabled: $isEnabled
  |  id_: $id_
  |  storeNumber_: $storeNumber_
  |  equipmentTypeId: $equipmentTypeId
  |  taskMetaId: $taskMetaId
  |]
  """.trimMargin()
    }
}
