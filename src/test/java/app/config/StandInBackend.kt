package app.config

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.Closeable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption

/**
 * Starts stubs/backend/server.py, the stand-in for the app's backends, on a free port of 127.0.0.1,
 * and points the app's base URLs at it through the paytv.backend setting that UrlSettings reads.
 * A test may give its own data file; close() stops the server and clears the setting.
 */
class StandInBackend(dataFile: File? = null) : Closeable {

    private val process: Process

    val port: Int

    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        val command = mutableListOf("python3", "stubs/backend/server.py", "--port", "0")
        dataFile?.let { command += listOf("--data", it.path) }
        process = ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val line = process.inputStream.bufferedReader().readLine()
            ?: error("The stand-in backend did not start: ${command.joinToString(" ")}")
        port = line.removePrefix("listening on ").trim().toInt()
        System.setProperty("paytv.backend", baseUrl)
    }

    /**
     * With false, every answer but the controls is a 503 until it is set back to true.
     */
    fun setAvailable(available: Boolean) = post("/_stub/state", "{\"available\": $available}")

    /**
     * Every answer but the controls comes [millis] ms late, as over a slow network.
     */
    fun setDelay(millis: Int) = post("/_stub/state", "{\"delayMs\": $millis}")

    /**
     * Back to the data file: sessions, devices and profiles the clients changed are forgotten.
     */
    fun reset() = post("/_stub/reset", "{}")

    /**
     * The answer of a GET on the stand-in, e.g. an area's /_stub/<area>/state.
     */
    fun get(path: String): String = URL(baseUrl + path).readText()

    /**
     * What a TV does: an anonymous session, then a challenge code for itself, with the registration's [device]
     * parameters (trustedDeviceId, trustedDeviceTypeId, friendlyName). The answer's Content.
     */
    fun tvChallenge(device: String): JsonNode {
        val middleware = "$baseUrl/dravitro/service3.0"
        val anonymous = URL("$middleware/AuthenticationService.svc/LoginAnonymous").openConnection() as HttpURLConnection
        anonymous.doOutput = true
        anonymous.outputStream.use { it.write("instanceId=33".toByteArray()) }
        val token = ObjectMapper().readTree(anonymous.inputStream)["Content"]["Token"].asText()
        return ObjectMapper().readTree(URL("$middleware/RegistrationService.svc/RegisterTrustedDeviceChallenge?token=$token&$device"))["Content"]
    }

    fun post(path: String, json: String): Int {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.responseCode.also { connection.inputStream.close() }
    }

    override fun close() {
        System.clearProperty("paytv.backend")
        process.destroy()
        process.waitFor()
    }

    companion object {
        /** A stand-in on its own copy of stubs/backend/data.json, which [edit] changes first. */
        fun withData(edit: (ObjectNode) -> Unit): StandInBackend {
            val data = ObjectMapper().readTree(File("stubs/backend/data.json")) as ObjectNode
            edit(data)
            return StandInBackend(File.createTempFile("stand-in", ".json").apply { deleteOnExit(); writeText(data.toString()) })
        }

        /**
         * The app finds the stand-in's set-top box on this machine's SSDP port (1900), which every test process shares
         * and where one process gets each announcement: a test whose box announces itself holds this lock meanwhile (held
         * until the channel is closed), so that no other process's box or app answers in its place.
         */
        fun lockTheBoxesPort(): FileChannel =
            FileChannel.open(File(System.getProperty("java.io.tmpdir"), "paytv-stand-in-ssdp.lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).also { it.lock() }
    }
}
