/*
 * Parses literal text as Long; invalid or overflowing text throws NumberFormatException.
 */
package com.bridabex.workflow.core.expression

class LongLiteralAdapter : LiteralAdapter<Long> {
	override fun convert(source: String): Long {
		return source.toLong()
	}
}
