/*
 * Builds one shared OkHttp client and Retrofit instance and declares the service endpoints. Every
 * call passes through RequestInterceptor and then a logging interceptor kept at NONE. Callers get
 * an ApiService from retrofit.create and call its suspend methods from coroutines.
 */
package com.ixvivio.pdf.network

import com.ixvivio.pdf.network.entry.LanguageEntry
import com.ixvivio.pdf.network.interceptor.RequestInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

object RetrofitClient {
    /**
     * Must end with "/" for Retrofit; endpoint paths below resolve relative to it. Read once from the
     * system property pdf.server.url (runs and tests point it at the local server).
     */
    private var BASE_URL = System.getProperty("pdf.server.url") ?: "https://api.docservice.example/"

    interface ApiService {

        /**
         * Response<ResponseBody> leaves status checks and body parsing to the caller, so a non-2xx
         * reply does not throw.
         */
        @POST("V1/TTS/GenrateTTS")
        suspend fun uploadText(
            @Body body: Map<String, @JvmSuppressWildcards Any>
        ): Response<ResponseBody>

        /**
         * Because the parsed type is returned directly, an HTTP error status throws HttpException
         * from the suspend call instead.
         */
        @GET("V1/Pdf/GetTranslationLanguage")
        suspend fun getLanguageSource(@QueryMap params: MutableMap<String, Any>): LanguageEntry

        /**
         * Each named RequestBody is sent as its own form field, and the file part carries its own
         * headers.
         */
        @Multipart
        @POST("V1/Pdf/TextTranslationFile")
        suspend fun uploadFile(
            @Part file: MultipartBody.Part,
            @Part("ContentType") contentType: RequestBody,
            @Part("ContentDisposition") contentDisposition: RequestBody,
            @Part("Length") length: RequestBody,
            @Part("TargetLanguage") targetLanguage: RequestBody,
            @Part("Package") packageName: RequestBody,
            @Part("Ts") ts: RequestBody,
            @Part("Av") av: RequestBody,
            @Part("OS") os: RequestBody,
            @Part("Sign") sign: RequestBody,
            @Part("Imei2") imei2: RequestBody,
            @Part("Language") language: RequestBody,
            @Part("CountryCode") countryCode: RequestBody,
            @Part("AppId") appId: RequestBody
        ): Response<ResponseBody>
    }

    /**
     * The 1800 second limit covers the whole call as well as each phase, so a stalled transfer can
     * hold a coroutine for up to 30 minutes. Redirects reach the caller as 3xx responses.
     */
    val okHttpClient = OkHttpClient.Builder()
        .callTimeout(1800, TimeUnit.SECONDS)
        .connectTimeout(1800, TimeUnit.SECONDS)
        .readTimeout(1800, TimeUnit.SECONDS)
        .writeTimeout(1800, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .followRedirects(false)
        .addInterceptor(RequestInterceptor())
        .addInterceptor(HttpLoggingInterceptor().apply {
            // NONE: bodies and query strings carry device identifiers, signatures and uploaded files.
            level = HttpLoggingInterceptor.Level.NONE
        }).build()

    /**
     * BASE_URL is read only here, on first use of the object, so later changes have no effect.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()

}
