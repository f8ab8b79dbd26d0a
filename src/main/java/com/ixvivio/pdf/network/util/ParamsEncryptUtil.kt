/*
 * Builds a signed parameter map by merging common and request parameters, ordering them by
 * lowercased key and joining their values into one string. The MD5 of that string, with a fixed
 * key appended, becomes the "sign" entry. GET parameters are merged flat. POST parameters are
 * nested under "data" and serialized to JSON by Gson, and unescapeUnicode restores any Unicode
 * escapes before hashing. md5 supplies the lowercase hex digest.
 */
package com.ixvivio.pdf.network.util

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object ParamsEncryptUtil {
    /**
     * Appended to the lowercased value string before hashing, so changing it changes every sign
     * produced.
     */
    private var MD5_KEY = "YOUR_MD5_KEY".lowercase()

    private val DIGITS_LOWER = "0123456789abcdef".toCharArray()

    private fun md5(text: String): String {
        val bytes = text.toByteArray(Charsets.UTF_8)

        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("Could not find MessageDigest with algorithm \"MD5\"", e)
        }

        val hashBytes = digest.digest(bytes)

        // 转换为十六进制字符串
        val resultChars = CharArray(hashBytes.size * 2)
        // Each byte fills two chars, and masking with 0xF after the shift drops sign extension:
        // byte -1 (0xFF) gives "ff" and 0x3A gives "3a".
        for (i in resultChars.indices step 2) {
            val b = hashBytes[i / 2].toInt()
            resultChars[i] = DIGITS_LOWER[(b ushr 4) and 0xF]
            resultChars[i + 1] = DIGITS_LOWER[b and 0xF]
        }

        return String(resultChars)
    }

    /**
     * Values are joined with no keys or separators, so only their sorted order ties each value to
     * its key in the signed string.
     */
    fun encryptData(isGetReq: Boolean, commonParamsMap: Map<String, Any>, paramsMap: Map<String, Any> = mutableMapOf<String, Any>()): Map<String, Any> {
        val dataForSign = linkedMapOf<String, Any>()
        val keyValueForMd5 = StringBuilder()
        val sourceParams = linkedMapOf<String, Any>()
        sourceParams.putAll(commonParamsMap)
        if (isGetReq) {
            //get请求，参数直接合并，不作为json
            sourceParams.putAll(paramsMap)
        } else {
            //post请求，参数放入data字段
            sourceParams["data"] = paramsMap
        }
        val lowCaseSourceToRaw = mutableMapOf<String, String>()
        // Sorting uses lowercased keys, so "Ts" and "appid" sort as "appid", "ts". When two keys
        // differ only in case, the map keeps the original spelling seen last.
        sourceParams.keys.map { origin ->
            val lowCase = origin.lowercase()
            lowCaseSourceToRaw[lowCase] = origin
            lowCase
        }.apply {
            toList().sorted().forEach { key ->
                var raw = sourceParams[key]
                val rawKey = lowCaseSourceToRaw[key]
                var useRawKeyForPut = false
                // A mixed-case key misses under its lowercased form, so it is looked up again by
                // its original spelling and stored under that spelling. Keys that are already
                // lowercase are stored as they are.
                if (null == raw) {
                    raw = sourceParams[rawKey]
                    useRawKeyForPut = null != raw
                }
                raw?.apply {
                    if (useRawKeyForPut) {
                        dataForSign[rawKey.toString()] = this
                    } else {
                        dataForSign[key] = this
                    }
                    if (key == "data") {
                        //当前key是data，把value当成json处理后拼接到StringBuilder
                        val gson = GsonBuilder().setPrettyPrinting().create()
                        val je = gson.toJsonTree(raw)

                        val paramObjectMap: MutableMap<String, Any> = gson.fromJson(gson.toJson(je), object : TypeToken<Map<String, Any>>() {}.type)
                        val paramObjectStr = gson.toJson(je)
                        if (paramObjectMap.isEmpty()) { //原始
                            keyValueForMd5.append(paramObjectStr)
                        } else { //还原unicode转义并转小写
                            keyValueForMd5.append(paramObjectStr.unescapeUnicode().lowercase())
                        }
                    } else {
                        keyValueForMd5.append(raw.toString())
                    }
                }
            }
        }
        // The whole value string is lowercased before the key is added, so values that differ only
        // in case produce the same sign.
        val sign = md5(keyValueForMd5.toString().lowercase(Locale.getDefault()) + MD5_KEY)
        dataForSign["sign"] = sign
        return dataForSign
    }

    /**
     * 将 \\uXXXX 形式的转义还原为对应字符
     */
    fun String.unescapeUnicode(): String {
        val sb = StringBuilder()
        var i = 0
        while (i < this.length) {
            val c = this[i]
            if (c == '\\' && i + 5 < this.length && this[i + 1] == 'u') {
                val code = this.substring(i + 2, i + 6).toInt(16)
                sb.append(code.toChar())
                i += 5
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }
}
