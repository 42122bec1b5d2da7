package com.bridabex.nomeMp.utils

/**
 * A value the app owns and the shared code reads and writes through the app's getter and setter.
 */
class DependencyProperty<T>(
    private val getter: () -> T,
    private val setter: (T) -> Unit
) {
    var value: T
        get() = getter()
        set(value) = setter(value)
}
