package com.bridabex.subtemp.services.sense

import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.gotemp360.services.MeasurementResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Whether a sensor is already linked to an equipment, in this store or another.
 */
interface SensorsService {
    @GET("api/stores/{storeNumber}/sensors/{macAddress}/linkingStatus")
    fun linkingStatus(
        @Path("storeNumber") storeNumber: String,
        @Path("macAddress") macAddress: String
    ): Single<LinkingStatus>

    /**
     * The readings of an equipment's sensors between two ISO 8601 dates, by the named query.
     */
    @GET("api/stores/{storeNumber}/sensors/readings")
    fun readings(
        @Path("storeNumber") storeNumber: String,
        @Query("equipmentKey") equipmentKey: String,
        @Query("query") queryKey: String,
        @Query("from") fromDate: String,
        @Query("to") toDate: String
    ): Single<MeasurementResponse>

    /**
     * The last status each sensor of the store reported.
     */
    @GET("api/stores/{storeNumber}/sensors/statuses")
    fun sensorsStatuses(@Path("storeNumber") storeNumber: String): Single<SensorsStatuses>

    /**
     * The documentation of a kind of equipment, by its product description.
     */
    @GET("api/sensors/equipmentDocs")
    fun equipmentDocs(@Query("description") productDescription: String): Single<EquipmentDocs>
}
