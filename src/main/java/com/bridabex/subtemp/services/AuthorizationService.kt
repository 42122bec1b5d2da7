package com.bridabex.subtemp.services

import android.content.Context
import com.bridabex.networking.NomeTokenPair
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.nome.useCases.TerminalUseCase
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.common.LoginRequestBody
import com.bridabex.subtemp.services.nome.LoginResponseJson
import com.bridabex.subtemp.services.nome.NoLoginRequestBody
import com.bridabex.subtemp.utilities.AuthorizationParamsImpl
import com.bridabex.subtemp.utilities.Preferences
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException

/**
 * Signs users in on the Nome portal.
 */
class AuthorizationService {

    /**
     * Signs the user in by PIN on the registered terminal. On success the portal's tokens are kept
     * for the next requests and the store the terminal belongs to is emitted; a refused sign-in or
     * a failed request is emitted as a Failure with the server's message, never as an error.
     */
    fun signInNome(context: Context, body: LoginRequestBody): Observable<Result<Store, String>> =
        signedIn(RestClientFactory.nomeService().signIn(body))

    /**
     * Signs in a terminal on which users don't sign in, by the key made from its serial number.
     */
    fun signInNomeNoLogin(context: Context, serialNumber: String): Observable<Result<Store, String>> =
        signedIn(
            RestClientFactory.nomeService()
                .signInNoLogin(NoLoginRequestBody(serialNumber, TerminalUseCase.getNoLoginKey(serialNumber)))
        )

    private fun signedIn(request: Single<LoginResponseJson>): Observable<Result<Store, String>> =
        request
            .observeOn(AndroidSchedulers.mainThread())
            .map<Result<Store, String>> { response ->
                val results = response.results
                if (results == null) {
                    Result.Failure(response.message ?: "Sign in failed")
                } else {
                    val authorizationParams = AuthorizationParamsImpl()
                    authorizationParams.nomeToken = NomeTokenPair(results.token, results.refreshToken)
                    results.zyToken?.let { authorizationParams.zyToken = it }
                    // Signed in through the portal: the terminal is in Nome login mode until signed out.
                    Preferences.nomeLoginMode = true
                    Result.Success(storeWithNumber(results.storeNumber, results.distCenterCode))
                }
            }
            .onErrorReturn { error -> Result.Failure(failureMessage(error)) }
            .toObservable()

    /**
     * The terminal's store; a terminal signing in for the first time keeps its store from now on.
     * Its distribution centre is the one the sign-in names, whose sheets the configuration loads.
     * The store has its settings (the defaults until the cloud's load), which loading its
     * configuration reads.
     */
    private fun storeWithNumber(storeNumber: String, distCenterCode: String?): Store {
        val store = StoreManager.storeWithNumber(storeNumber) ?: run {
            RealmService.getInstance().update { realm ->
                val store = realm.createObject(Store::class.java, RealmService.getInstance().getNextKey(Store::class.java))
                store.number = storeNumber
                store.name = storeNumber
                store.isAuthorized = true
            }
            StoreManager.storeWithNumber(storeNumber)!!
        }
        RealmService.getInstance().update { store.distCenterCode = distCenterCode }
        StoreManager.assignDefaultStoreSettingsToStore(store)
        return store
    }

    private fun failureMessage(error: Throwable): String {
        if (error is HttpException) {
            val text = error.response()?.errorBody()?.string()
            val message = try {
                Gson().fromJson(text, LoginResponseJson::class.java)?.message
            } catch (e: Exception) {
                null
            }
            if (message != null) return message
        }
        return error.message ?: "Sign in failed"
    }
}
