// Stand-in for SharedSequence.kt (org.notests.sharedsequence, by NoTests), which is not served here.
// Written from the app's calls: Driver and Signal are observables that never fail and deliver on the
// main thread; a Driver shares one subscription and replays its latest value to new subscribers, a
// Signal shares one subscription and replays nothing.
package org.notests.sharedsequence

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class Driver<Element> internal constructor(source: Observable<Element>) {
    private val shared: Observable<Element> = source.replay(1).refCount()

    fun asObservable(): Observable<Element> = shared

    companion object
}

class Signal<Element> internal constructor(source: Observable<Element>) {
    private val shared: Observable<Element> = source.share()

    fun asObservable(): Observable<Element> = shared

    companion object
}

/** On an error the sequence continues with [onError] instead. */
fun <Element> Observable<Element>.asDriver(onError: Driver<Element>): Driver<Element> =
    Driver(observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(onError.asObservable()))

fun <Element> Observable<Element>.asSignal(onError: Signal<Element>): Signal<Element> =
    Signal(observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(onError.asObservable()))

fun <Element> Driver.Companion.empty(): Driver<Element> = Driver(Observable.empty())

fun <Element> Signal.Companion.empty(): Signal<Element> = Signal(Observable.empty())

fun <Element, Result> Driver<Element>.map(transform: (Element) -> Result): Driver<Result> =
    Driver(asObservable().map { transform(it) })

fun <Element> Driver<Element>.distinctUntilChanged(): Driver<Element> =
    Driver(asObservable().distinctUntilChanged())

fun <Element> Driver<Element>.drive(onNext: (Element) -> Unit): Disposable =
    asObservable().subscribe { onNext(it) }

fun <Element> Driver<Element>.drive(): Disposable = asObservable().subscribe()
