package com.bridabex.subtemp.realm.pojos.extentions

import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.MeasurementSession

/** getNextActionNode() as a property. */
val MeasurementSession.nextActionNode: ActionNode?
    @JvmName("nextActionNodeOf") get() = getNextActionNode()
