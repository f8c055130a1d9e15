package app.config

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.HttpURLConnection
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * The stand-in backend answers at the URLs the app's settings give, and does the work: a session
 * token it issued is accepted, an unknown one refused, the profile list is the caller's own.
 */
class StandInBackendTest {

    private class Answer(val code: Int, val body: String, val headers: Map<String, List<String>>) {
        val json: JsonNode get() = ObjectMapper().readTree(body)
    }

    private fun call(url: String, method: String = "GET", form: String? = null, auth: String? = null): Answer {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        auth?.let { connection.setRequestProperty("Authorization", it) }
        if (form != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return Answer(connection.responseCode, stream.bufferedReader().readText(), connection.headerFields)
    }

    private val svc get() = UrlSettings.url("dravitro", "https://api.tvservice.example/service3.0/")

    private val bff get() = UrlSettings.url("bff", "https://rights.cdn.example")

    @Test
    fun connectivityCheckAnswersAtTheSettingAndFollowsAvailability() {
        val check = UrlSettings.url("connectivityCheck", "https://conncheck.cdn.example/storagearea0/TestConectividad/servicestatus.html")
        assertTrue(check.startsWith("http://localhost:${backend.port}/"))
        assertEquals(200, call("$check?t=1").code)
        backend.setAvailable(false)
        assertEquals(503, call(check).code)
        backend.setAvailable(true)
        assertEquals(200, call(check).code)
    }

    @Test
    fun sessionTokensAreIssuedCheckedAndRefused() {
        val anonymous = call("${svc}AuthenticationService.svc/LoginAnonymous", "POST", "devicetype=1&instanceid=33").json
        assertEquals(0, anonymous["StatusCode"].asInt())
        val token = anonymous["Content"]["Token"].asText()
        assertTrue(token.startsWith("AN_"))
        assertTrue(anonymous["Content"]["Expiration"].asLong() > System.currentTimeMillis() / 1000)
        assertEquals(41, call("${svc}UserService.svc/GetUser?token=$token").json["StatusCode"].asInt())
        assertEquals(323, call("${svc}UserService.svc/GetUser?token=unknown").json["StatusCode"].asInt())

        val device = call("${svc}AuthenticationService.svc/LoginTrustedDevice", "POST", "deviceid=stand-in-device-ana&instanceid=33").json
        val userToken = device["Content"]["Token"].asText()
        assertEquals(1001, call("${svc}UserService.svc/GetUser?token=$userToken").json["Content"]["ID"].asInt())
        val unknownDevice = call("${svc}AuthenticationService.svc/LoginTrustedDevice", "POST", "deviceid=nobody&instanceid=33").json
        assertTrue(unknownDevice["StatusCode"].asInt() != 0)
    }

    @Test
    fun profilesAreTheCallersOwn() {
        val ana = call("$bff/profiles", auth = "OP Basic=0|stand-in-device-ana:1, Signature=s")
        assertEquals(200, ana.code)
        assertEquals(listOf("Ana"), ana.json["profiles"].map { it["name"].asText() })
        val access = ana.headers["X-OP-Access-token"]?.firstOrNull()
        assertNotNull(access)
        val luis = call("$bff/profiles", auth = "OP Basic=0|stand-in-device-luis:1, Signature=s")
        assertEquals(listOf("Luis", "Kids"), luis.json["profiles"].map { it["name"].asText() })
        assertEquals(200, call("$bff/profiles", auth = "OP Bearer=$access, Signature=s").code)
        assertEquals(401, call("$bff/profiles", auth = "OP Bearer=forged, Signature=s").code)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun start() {
            backend = StandInBackend()
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            backend.close()
        }
    }
}
