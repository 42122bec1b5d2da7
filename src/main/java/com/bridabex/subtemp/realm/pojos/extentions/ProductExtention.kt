package com.bridabex.subtemp.realm.pojos.extentions

import com.bridabex.subtemp.loadconfiguration.ProgramItemGroup
import com.bridabex.subtemp.realm.pojos.Product

/**
 * The product's programs by their groups, in the order the groups first appear; a program with
 * no group is a group of its own.
 */
fun Product.programItemGroups(): List<ProgramItemGroup> =
    supportedProgramItems
        .groupBy { item -> item.group?.takeIf { it.isNotEmpty() } ?: "${item.program?.key}#${item.id}" }
        .map { (group, items) -> ProgramItemGroup(group, items) }

@JvmName("programItemGroupsOf")
fun programItemGroups(product: Product): List<ProgramItemGroup> = product.programItemGroups()
