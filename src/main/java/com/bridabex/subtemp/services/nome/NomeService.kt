/*
 * Each endpoint is a Retrofit call that returns a Single, which emits the reply already read into
 * its JSON class or fails with the request's error.
 */
package com.bridabex.subtemp.services.nome

import com.bridabex.subtemp.services.common.LoginRequestBody
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The Nome portal: terminal registration and info, account codes, and user sign-in by PIN.
 */
interface NomeService {
    @GET("api/v1.0/terminals/{terminalId}")
    fun getTerminalInfo(@Path("terminalId") terminalId: String): Single<TerminalInfoResponseJson>

    @POST("api/v1.0/terminals/register")
    fun registerTerminal(@Body body: TerminalRegisterRequestBody): Single<RegisterDeviceResponseJson>

    /**
     * Retrofit URL-encodes the account code into the path.
     */
    @GET("api/v1.0/accounts/{accountCode}")
    fun verifyAccountCode(@Path("accountCode") accountCode: String): Single<AccountResponseJson>

    @POST("api/v1.0/login")
    fun signIn(@Body body: LoginRequestBody): Single<LoginResponseJson>

    /**
     * This call shares LoginResponseJson with the PIN sign-in, so callers read and check both
     * sign-in paths the same way.
     */
    @POST("api/v1.0/login/noLogin")
    fun signInNoLogin(@Body body: NoLoginRequestBody): Single<LoginResponseJson>
}
