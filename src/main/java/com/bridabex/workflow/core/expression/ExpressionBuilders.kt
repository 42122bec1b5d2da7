/*
 * Builds Liquid-engine expressions whose result type is fixed by reification.
 */
package com.bridabex.workflow.core.expression

inline fun <reified T> Expression.Companion.liquid(expression: String): Expression<T> = Expression<T>("Liquid", expression)
