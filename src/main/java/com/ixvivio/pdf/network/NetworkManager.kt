package com.ixvivio.pdf.network

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import com.ixvivio.pdf.App
import com.ixvivio.pdf.network.entry.LanguageItem
import com.ixvivio.pdf.network.util.ParamsEncryptUtil
import com.ixvivio.pdf.network.util.RequestParamsCreator
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

object NetworkManager {
    private val apiService: RetrofitClient.ApiService by lazy {
        RetrofitClient.retrofit.create(RetrofitClient.ApiService::class.java)
    }

    /**
     * Compose state: readers recompose when the list arrives. Filled once; the items are rebuilt
     * from the response because Gson leaves isSelect null.
     */
    private val languageData = mutableStateListOf<LanguageItem>()
    private var languageJob: Job? = null

    /**
     * The same list and items on every call. The first call (and any call after a failed fetch)
     * starts the fetch and returns the still empty list.
     */
    fun getLanguageData(): List<LanguageItem> {
        if (languageData.isEmpty() && languageJob?.isActive != true) {
            languageJob = App.coroutineScope.launch {
                try {
                    val params = ParamsEncryptUtil.encryptData(true, RequestParamsCreator.getCommonRequestParams())
                    val entry = withContext(Dispatchers.IO) { apiService.getLanguageSource(params.toMutableMap()) }
                    languageData.addAll(entry.model.items.map { LanguageItem(it.language, it.languageCode) })
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
        return languageData
    }

    /**
     * Sends the PDF to be translated into languageCode; the translated PDF lands in the cache
     * directory. Null on any failure.
     */
    fun uploadFile(activity: Activity, pdfFile: PdfFile, languageCode: String): Deferred<File?> =
        App.coroutineScope.async(Dispatchers.IO) {
            try {
                val contentDisposition = "form-data; name=\"file\"; filename=\"${pdfFile.fileName}\""
                val params = ParamsEncryptUtil.encryptData(
                    true, RequestParamsCreator.getCommonRequestParams(), mapOf(
                        "contenttype" to "application/pdf",
                        "contentdisposition" to contentDisposition,
                        "length" to pdfFile.file.length(),
                        "targetlanguage" to languageCode,
                    )
                )
                // A value left out of the sign (e.g. no ANDROID_ID) goes as "", which adds nothing to it.
                fun part(key: String) = (params[key] ?: "").toString().toRequestBody("text/plain".toMediaType())
                val file = MultipartBody.Part.createFormData(
                    "file", pdfFile.fileName, pdfFile.file.asRequestBody("application/pdf".toMediaType())
                )
                val response = apiService.uploadFile(
                    file, part("contenttype"), part("contentdisposition"), part("length"),
                    part("targetlanguage"), part("package"), part("ts"), part("av"), part("os"),
                    part("sign"), part("imei2"), part("language"), part("countryCode"), part("appid")
                )
                save(response, File(activity.cacheDir, "${pdfFile.simpleName}_$languageCode.pdf"))
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }

    /**
     * Fetches the speech of text; the audio lands in the cache directory. Null on any failure.
     */
    fun uploadTtsText(context: Context, text: String): Deferred<File?> =
        App.coroutineScope.async(Dispatchers.IO) {
            try {
                val params = ParamsEncryptUtil.encryptData(
                    false, RequestParamsCreator.getCommonRequestParams(), mapOf("text" to text)
                )
                val response = apiService.uploadText(params)
                val type = response.body()?.contentType()?.subtype ?: "mp3"
                save(response, File(context.cacheDir, "tts_${text.hashCode()}.$type"))
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }

    private fun save(response: Response<ResponseBody>, target: File): File? {
        val body = response.body()
        if (!response.isSuccessful || body == null) return null
        body.byteStream().use { input -> target.outputStream().use { input.copyTo(it) } }
        return target
    }
}
