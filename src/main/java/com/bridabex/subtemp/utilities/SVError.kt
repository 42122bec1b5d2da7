package com.bridabex.subtemp.utilities

/**
 * An error that is thrown as well as passed to callbacks. The description is the exception's
 * message; localizedDescription is what the user sees and starts as the description.
 */
class SVError @JvmOverloads constructor(
    @JvmField var code: Int = 0,
    @JvmField var description: String? = null
) : RuntimeException(description) {

    @JvmField
    var localizedDescription: String? = description

    override val message: String?
        get() = description

    override fun getLocalizedMessage(): String? = localizedDescription ?: description

    override fun toString(): String = "SVError(code=$code, description=$description)"
}
