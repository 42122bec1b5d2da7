package com.bridabex.subtemp.sync

import com.bridabex.nomeMp.useCase.SyncUseCase
import com.bridabex.nomeMp.utils.KResult
import io.reactivex.Completable

// Completes when the store's settings sync succeeds, errors with the sync's message otherwise. The
// configuration update runs it with the settings it loads.
fun syncNomeSettings(storeNumber: String): Completable {
    // The failure text is wrapped in a plain Throwable, so subscribers get no more specific error
    // type.
    return Completable.create { emitter ->
        SyncUseCase.sync(storeNumber, true) { syncResult: KResult<Boolean, String> ->
            when (syncResult) {
                is KResult.Success -> emitter.onComplete()
                is KResult.Failure -> emitter.onError(Throwable(syncResult.error))
            }
        }
    }
}
