/*
 * Holds the state of the equipment-docs screen: the container, the load state of its documents and
 * an optional navigation route.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.rxfeedback.LoadState
import org.notests.rxfeedback.Optional

data class EquipmentDocsState(
    var equipment: Container,
    var docsloadState: LoadState<EquipmentDocs>,
    var route: Optional<EquipmentDocsRoute> = Optional.None()
) {

    /**
     * Returns the documents only when loading has succeeded, and returns null while loading or in
     * any other load state.
     */
    val docs: EquipmentDocs?
        get() = docsloadState.let {
            when (it) {
                is LoadState.Loaded -> it.data
                else -> null
            }
        }

    companion object {

        fun initial(
            equipment: Container
        ) = EquipmentDocsState(
            equipment,
            LoadState.IsLoading(),
            Optional.None()
        )
    }
}
