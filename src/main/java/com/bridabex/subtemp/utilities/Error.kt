package com.bridabex.subtemp.utilities

/**
 * An error passed back through callbacks: a code (0 when none is known), a description for the
 * log and a description to show the user.
 */
class Error @JvmOverloads constructor(
    @JvmField var code: Int = 0,
    @JvmField var description: String? = null
) {
    /**
     * Shown to the user; the same as description unless set apart.
     */
    @JvmField
    var localizedDescription: String? = description

    override fun toString(): String = "Error(code=$code, description=$description)"
}
