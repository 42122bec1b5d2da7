package com.bridabex.subtemp.loadconfiguration.updater

import com.bridabex.subtemp.realm.pojos.Category

/**
 * The categories by their keys; of two with one key the later one is kept.
 */
fun List<Category>.categoriesByKeyWithSet(): Map<String, Category> = associateBy { it.key }
