package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.realm.pojos.ProgramItem

/**
 * A product's programs that stand for one another (one group of the configuration): one of them
 * is used at a time.
 */
class ProgramItemGroup(val group: String, val programItems: List<ProgramItem>)
