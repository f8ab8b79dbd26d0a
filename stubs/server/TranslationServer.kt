// Stand-in for the translation and speech server (not reachable): a local JDK HTTP server on loopback answering the app's three calls.
package server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixvivio.pdf.network.util.ParamsEncryptUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.sin

/**
 * GET V1/Pdf/GetTranslationLanguage: the languages of languages.json beside this class.
 * POST V1/Pdf/TextTranslationFile: checks the parts and the sign, answers a PDF whose pages carry the
 * uploaded pages' text lines, each marked "[<TargetLanguage>]".
 * POST V1/TTS/GenrateTTS: a WAV of tones, 60 ms per character of data.text (silence for spaces).
 * Pdfbox needs PDFBoxResourceLoader.init, which the app's start runs: start this in the app's process.
 */
object TranslationServer {
    class Request(val path: String, val fields: Map<String, String>)

    private class Reply(val code: Int, val type: String, val bytes: ByteArray)

    private val PARTS = listOf(
        "ContentType", "ContentDisposition", "Length", "TargetLanguage", "Package", "Ts", "Av", "OS",
        "Sign", "Imei2", "Language", "CountryCode", "AppId"
    )

    private var server: HttpServer? = null

    /** Every request answered, oldest first, with its query, form or JSON fields. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    /**
     * Starts once (port 0: any free port), points the app's client at it through the system property
     * pdf.server.url (read when the client is first built) and returns that base URL.
     */
    @Synchronized
    fun start(port: Int = 0): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/V1/Pdf/GetTranslationLanguage") { answer(it) { languages(it) } }
            createContext("/V1/Pdf/TextTranslationFile") { answer(it) { translation(it) } }
            createContext("/V1/TTS/GenrateTTS") { answer(it) { speech(it) } }
            start()
        }
        server = running
        val url = "http://127.0.0.1:${running.address.port}/"
        System.setProperty("pdf.server.url", url)
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange, handler: (HttpExchange) -> Reply) {
        val reply = try {
            handler(exchange)
        } catch (e: Exception) {
            Reply(500, "text/plain", (e.message ?: e.toString()).toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, reply.bytes.size.toLong())
        exchange.responseBody.use { it.write(reply.bytes) }
    }

    private fun languages(exchange: HttpExchange): Reply {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        requests.add(Request(exchange.requestURI.path, query))
        val items = javaClass.getResourceAsStream("languages.json")!!.reader().use { JsonParser.parseReader(it) }
        val body = mapOf(
            "ext" to mapOf("systime" to System.currentTimeMillis()),
            "model" to mapOf("items" to items), "msg" to "", "status" to 200
        )
        return Reply(200, "application/json", Gson().toJson(body).toByteArray())
    }

    private fun translation(exchange: HttpExchange): Reply {
        val parts = multipart(exchange)
        val fields = parts.filterKeys { it != "file" }.mapValues { String(it.value, Charsets.UTF_8) }
        requests.add(Request(exchange.requestURI.path, fields))
        val missing = PARTS.filter { it !in fields } + listOf("file").filter { it !in parts }
        if (missing.isNotEmpty()) return Reply(400, "text/plain", "missing parts $missing".toByteArray())
        if (ParamsEncryptUtil.encryptData(true, fields - "Sign")["sign"] != fields["Sign"]) {
            return Reply(403, "text/plain", "bad sign".toByteArray())
        }
        return Reply(200, "application/pdf", translate(parts.getValue("file"), fields.getValue("TargetLanguage")))
    }

    private fun speech(exchange: HttpExchange): Reply {
        val json = JsonParser.parseString(String(exchange.requestBody.readBytes(), Charsets.UTF_8)).asJsonObject
        val text = json.getAsJsonObject("data")?.get("text")?.asString
            ?: return Reply(400, "text/plain", "no data.text".toByteArray())
        requests.add(Request(exchange.requestURI.path, mapOf("text" to text)))
        return Reply(200, "audio/wav", tones(text))
    }

    /** Form fields by name; the body is read as ISO-8859-1 so every byte maps to one char and back. */
    private fun multipart(exchange: HttpExchange): Map<String, ByteArray> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=").trim('"')
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        return body.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    private fun translate(pdf: ByteArray, language: String): ByteArray = PDDocument.load(pdf).use { source ->
        PDDocument().use { target ->
            val stripper = PDFTextStripper()
            for (index in 1..source.numberOfPages) {
                stripper.startPage = index
                stripper.endPage = index
                val box = source.getPage(index - 1).mediaBox
                val page = PDPage(box)
                target.addPage(page)
                PDPageContentStream(target, page).use { stream ->
                    stream.beginText()
                    stream.setFont(PDType1Font.HELVETICA, 12f)
                    stream.setLeading(16f)
                    stream.newLineAtOffset(40f, box.height - 50f)
                    // The text is not translated: each line keeps its source language and only
                    // gets the language prefix, unlike a translation service, which returns
                    // translated text.
                    stripper.getText(source).lines().filter { it.isNotBlank() }.forEach { line ->
                        // Helvetica's WinAnsi encoding: other characters are left out.
                        stream.showText("[$language] " + line.filter { it in ' '..'~' || it in '\u00A1'..'\u00FF' })
                        stream.newLine()
                    }
                    stream.endText()
                }
            }
            ByteArrayOutputStream().also { target.save(it) }.toByteArray()
        }
    }

    private fun tones(text: String): ByteArray {
        val rate = 8000
        val perChar = rate * 60 / 1000
        val samples = ShortArray(text.length * perChar)
        text.forEachIndexed { i, c ->
            if (!c.isWhitespace()) {
                // No speech is synthesised: each non-space character becomes a sine tone pitched
                // by its code, e.g. 'A' (65) gives 65 % 24 = 17, so 220 + 17 * 30 = 730 Hz for 480
                // samples.
                val frequency = 220.0 + (c.code % 24) * 30
                for (j in 0 until perChar) {
                    samples[i * perChar + j] = (sin(2 * PI * frequency * j / rate) * 8000).toInt().toShort()
                }
            }
        }
        val size = samples.size * 2
        val buffer = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + size).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(size)
        samples.forEach { buffer.putShort(it) }
        return buffer.array()
    }
}
