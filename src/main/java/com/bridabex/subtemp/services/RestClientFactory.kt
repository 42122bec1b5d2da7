package com.bridabex.subtemp.services

import com.bridabex.subtemp.services.timers.TimersRestClient
import com.bridabex.networking.HostnameResolver
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.services.common.CommonServicesClient
import com.bridabex.subtemp.services.nome.NomeService
import com.bridabex.subtemp.services.ranges.RangesConfigServicesClient
import com.bridabex.subtemp.services.sense.SensorsService
import com.bridabex.subtemp.services.sheets.SheetsServicesClient
import com.bridabex.subtemp.services.temperatures.TemperatureConfigServicesClient
import com.bridabex.subtemp.sync.TemperatureServices
import com.bridabex.subtemp.utilities.TokenCredentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the service clients. The Go services (configuration, sheets, ranges, sensors, day logs)
 * live on the current environment's orders host, Nome on its portal host; HostnameResolver puts
 * the configured server in their place when there is one. Every call builds a new client on the
 * environment as it is then.
 */
object RestClientFactory {

    private const val IMAGE_RECOGNITION_MODEL_PATH = "api/imageRecognition/model"
    private const val TENANT_LOGOS_PATH = "api/tenants/logos/"

    @JvmStatic
    fun ordersBaseUrl(): String = HostnameResolver.baseUrl(ServerEnvironment.current.getZyHostname())

    @JvmStatic
    fun portalBaseUrl(): String = HostnameResolver.baseUrl(ServerEnvironment.current.getPortalHostname())

    /**
     * Requests carry the signed-in store's token, when there is one, in the BasicAuthentication
     * header.
     */
    private fun httpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ConnectivityInterceptor())
        .addInterceptor { chain ->
            val token = TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).token()
            val request = chain.request()
            chain.proceed(
                if (token != null && request.header("BasicAuthentication") == null)
                    request.newBuilder().header("BasicAuthentication", token).build()
                else request
            )
        }
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    @JvmStatic
    fun commonServicesClient(): CommonServicesClient = CommonServicesClient(retrofit(ordersBaseUrl()))

    @JvmStatic
    fun timersRestClient(): TimersRestClient = TimersRestClient(retrofit(ordersBaseUrl()))

    @JvmStatic
    fun sheetsServicesClient(): SheetsServicesClient = SheetsServicesClient(retrofit(ordersBaseUrl()))

    @JvmStatic
    fun temperatureConfigServicesClient(): TemperatureConfigServicesClient =
        TemperatureConfigServicesClient(retrofit(ordersBaseUrl()))

    @JvmStatic
    fun rangesConfigServicesClient(): RangesConfigServicesClient = RangesConfigServicesClient(retrofit(ordersBaseUrl()))

    @JvmStatic
    fun sensorsService(): SensorsService = retrofit(ordersBaseUrl()).create(SensorsService::class.java)

    @JvmStatic
    fun temperatureService(): TemperatureServices = retrofit(ordersBaseUrl()).create(TemperatureServices::class.java)

    /** The notification rules and phone number services, on the orders host. */
    @JvmStatic
    fun gotempServices(): GotempServices = retrofit(ordersBaseUrl()).create(GotempServices::class.java)

    /** The e-mails the server sends for the app. */
    @JvmStatic
    fun sendEmailService(): com.bridabex.subtemp.email.SendEmailService =
        retrofit(ordersBaseUrl()).create(com.bridabex.subtemp.email.SendEmailService::class.java)

    @JvmStatic
    fun nomeService(): NomeService = retrofit(portalBaseUrl()).create(NomeService::class.java)

    /**
     * Where the offline image recognition model is downloaded from.
     */
    @JvmStatic
    fun imageRecognitionDownloadFile(): String = ordersBaseUrl() + IMAGE_RECOGNITION_MODEL_PATH

    /**
     * Where a tenant's logo file is downloaded from.
     */
    @JvmStatic
    fun tenantLogoUrl(fileName: String): String = ordersBaseUrl() + TENANT_LOGOS_PATH + fileName
}
