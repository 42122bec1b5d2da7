/*
 * Pairs a name with an email address.
 */
package com.bridabex.subtemp.widget

class Person (val name: String, val email:String) {
    /**
     * The string form is the name alone, without the email.
     */
    override fun toString(): String {
        return name
    }

}
