/*
 * Workflow holds the values of one stored workflow record: id, key, name, store number, an
 * optional min and max, optional JSON metadata, two flags and an optional root step id. Equality,
 * hashing and the text form each cover the same twelve fields, so two instances with matching
 * values behave as one in sets and maps. The nested Adapter carries the column adapters that turn
 * both EntityId fields into and back from String.
 */
package com.bridabex.nomeMp.data

import com.bridabex.delightUtils.EntityId
import com.squareup.sqldelight.ColumnAdapter

class Workflow(
    val id: EntityId,
    val key: String,
    val name: String,
    val storeNumber: String,
    val min: Float?,
    val max: Float?,
    val metaJson: String?,
    val isUnitsSupported: Boolean,
    val rangeType: String?,
    val isRemoved: Boolean,
    val rootStepId: EntityId?,
    val inputType: String?,
) {

    /**
     * trimMargin strips each line up to its leading pipe and drops the blank first and last lines,
     * so the text starts at "Workflow [" with every field indented by two spaces.
     */
    override fun toString(): String {
        return """
          |Workflow [
          |  id: $id
          |  key: $key
          |  name: $name
          |  storeNumber: $storeNumber
          |  min: $min
          |  max: $max
          |  metaJson: $metaJson
          |  isUnitsSupported: $isUnitsSupported
          |  rangeType: $rangeType
          |  isRemoved: $isRemoved
          |  rootStepId: $rootStepId
          |  inputType: $inputType
          |]
          """.trimMargin()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Workflow) return false

        // Every field is compared, nullable ones included, and two nulls count as equal.
        if (id != other.id) return false
        if (key != other.key) return false
        if (name != other.name) return false
        if (storeNumber != other.storeNumber) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (metaJson != other.metaJson) return false
        if (isUnitsSupported != other.isUnitsSupported) return false
        if (rangeType != other.rangeType) return false
        if (isRemoved != other.isRemoved) return false
        if (rootStepId != other.rootStepId) return false
        if (inputType != other.inputType) return false

        return true
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier fold over the fields equals checks, where a null adds 0 and a
        // boolean adds 1 or 0; after key the value is 31 * id.hashCode() + key.hashCode().
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + storeNumber.hashCode()
        result = 31 * result + (min?.hashCode() ?: 0)
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (metaJson?.hashCode() ?: 0)
        result = 31 * result + (if (isUnitsSupported) 1 else 0)
        result = 31 * result + (rangeType?.hashCode() ?: 0)
        result = 31 * result + (if (isRemoved) 1 else 0)
        result = 31 * result + (rootStepId?.hashCode() ?: 0)
        result = 31 * result + (inputType?.hashCode() ?: 0)
        return result
    }

    /**
     * Holds a ColumnAdapter for each of the two EntityId-typed fields, id and rootStepId, each paired with
     * String.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<EntityId, String>,
        val rootStepIdAdapter: ColumnAdapter<EntityId, String>,
    )

}
