/*
 * Turns an expression's raw text directly into a typed value, picking a string-to-value converter
 * by the exact requested Kotlin type.
 */
package com.bridabex.workflow.core.expression

import kotlinx.serialization.json.JsonObject
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class LiteralExpressionEvaluator: ExpressionEvaluator {

	private val adapters = mapOf(
		typeOf<String>() to LiteralAdapter.identity,
		typeOf<Boolean>() to BooleanLiteralAdapter(),
		typeOf<Int>() to IntLiteralAdapter(),
		typeOf<Long>() to LongLiteralAdapter(),
		typeOf<Float>() to FloatLiteralAdapter(),
		typeOf<Double>() to DoubleLiteralAdapter(),
		typeOf<JsonObject>() to ObjectLiteralAdapter()
	)

	override suspend fun <T> evaluate(expression: Expression<T>, map: Map<String, Any?>, type: KType): Any? {
		// Lookup needs an exact KType match, so a nullable type such as String? finds no adapter
		// and raises an error.
		return (adapters[type] ?: error("Literal Adapter not found for type $type")).convert(expression.expression)
	}

	companion object
}
