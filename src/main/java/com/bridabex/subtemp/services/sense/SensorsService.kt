package com.bridabex.subtemp.services.sense

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Whether a sensor is already linked to an equipment, in this store or another.
 */
interface SensorsService {
    @GET("api/stores/{storeNumber}/sensors/{macAddress}/linkingStatus")
    fun linkingStatus(
        @Path("storeNumber") storeNumber: String,
        @Path("macAddress") macAddress: String
    ): Single<LinkingStatus>
}
