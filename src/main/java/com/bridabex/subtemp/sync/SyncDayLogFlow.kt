package com.bridabex.subtemp.sync

import com.bridabex.nomeMp.useCase.SyncUseCase
import g.h.a.b
import io.reactivex.Completable

// Completes when the store's settings sync succeeds, errors with the sync's message otherwise.
private fun syncNomeSettings(storeNumber: String): Completable {
    // The failure text is wrapped in a plain Throwable, so subscribers get no more specific error
    // type.
    return Completable.create { emitter ->
        SyncUseCase.sync(storeNumber, true) { syncResult: b<Boolean, String> ->
            when (syncResult) {
                is b.b_2 -> emitter.onComplete()
                is b.a -> emitter.onError(Throwable(syncResult.error))
            }
        }
    }
}
