/*
 * Declares two upload callbacks: one takes a Dropbox path, the other an email recipient and
 * subject.
 */
package com.bridabex.subtemp.gotemp360.screens.readings

interface OnReadingsFragmentInteractionListener {
    fun onUploadDropBox(path: String)
    fun onUploadEmail(recipient: String, subject: String)
}
