/*
 * Measures latency to a host by running ping in a child shell and reading the minimum from its
 * summary line, falling back to 1000. The private execCommand overloads write the commands to the
 * shell's stdin, wait for it to exit and return stdout, or stderr on a non-zero exit.
 */
package com.ixvivio.pdf.network.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader

object PingOption {

    /**
     * Sends three probes 0.2 s apart, each waiting at most 1 s, and the host is appended after the
     * trailing space.
     */
    private const val PING_COMMAND = "ping -c 3 -i 0.2 -W 1 "
    /**
     * Matches a summary such as "= 1.2/3.4/5.6/0.7 ms", and group 1 captures the first number.
     */
    private val PING_PATTERN = "=\\s*([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/.*\\s*ms".toPattern()

    private fun execCommand(command: String): String {
        val res = execCommand(
            arrayOf(
                "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* $command"
            )
        )
        return res ?: ""
    }

    /**
     * ping 目标并返回结果中的第一个延迟值（毫秒），失败时返回 1000
     */
    fun ping(url: String): Float {
        // 以单引号包裹参数，避免被 shell 解释
        val quotedUrl = "'" + url.replace("'", "'\\''") + "'"
        val pingResult = execCommand(PING_COMMAND + quotedUrl)
        val m = PING_PATTERN.matcher(pingResult)
        var res = 1000f
        if (m.find()) {
            // Error text or empty output never matches, so those cases return 1000.
            res = m.group(1)?.toFloat() ?: 1000f
        }
        return res
    }

    /**
     * 执行命令
     */
    private fun execCommand(commands: Array<String?>): String? {
        val process: Process
        val osWriter: DataOutputStream
        try {
            process = Runtime.getRuntime().exec("sh")
            osWriter = DataOutputStream(process.outputStream)
            // use closes stdin after "exit", so the shell gets EOF and waitFor can return.
            osWriter.use {
                for (command in commands) {
                    command ?: continue
                    osWriter.writeBytes("$command\n")
                }
                osWriter.writeBytes("exit\n")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        try {
            val exitValue = process.waitFor()
            val successMsg = BufferedReader(InputStreamReader(process.inputStream)).readText()
            val errorMsg = BufferedReader(InputStreamReader(process.errorStream)).readText()
            return if (0 == exitValue) successMsg else errorMsg
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process.destroy()
        }
        return null
    }
}
