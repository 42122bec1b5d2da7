package com.bridabex.subtemp.signinviews.licenseAgreement

import io.reactivex.functions.BiPredicate

import java.io.File

// Two files count as the same when they point to the same absolute path.
val filePathEqualsUDF = BiPredicate<File, File> { x, y -> x.absolutePath == y.absolutePath }
