/*
 * Stores a tenant's report styling in Realm, a logo file name and colors under a string id, and
 * hands itself to a visitor to be deleted.
 */
package com.bridabex.subtemp.realm.pojos

import androidx.annotation.ColorInt
import com.bridabex.subtemp.realm.interfaces.DeleteRules
import com.bridabex.subtemp.realm.interfaces.DeleteRulesVisitor
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Every parameter has a default, which gives Realm the no-argument constructor it requires.
 */
open class ReportTheme(
    @PrimaryKey var id: String = "",
    var tenantId : String = "",
    var logoImageFileName: String = "",
    @ColorInt var tableHeaderColor: Int = 0x1D6BCB,
    @ColorInt var timeIntervalsBackgroundColor : Int = 0x5FA2F5,
    @ColorInt var timeIntervalsTextColor : Int = 0xFFFFFF,
    @ColorInt var pageTitleTextColor : Int = 0xFFFFFF,
    @ColorInt var headerTextColor : Int = 0xFFFFFF
): RealmObject(), DeleteRules {
    override fun delete(deleteRulesVisitor: DeleteRulesVisitor?) {
        // With a null visitor, nothing is deleted.
        deleteRulesVisitor?.delete(this)
    }
}
