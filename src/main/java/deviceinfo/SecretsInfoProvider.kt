/*
 * Creates a new Secrets instance on every call and returns its info JSON for one fixed key.
 */
package deviceinfo

import com.melvero.mca.go.info.Secrets

class SecretsInfoProvider : InfoProvider {
    override fun getInfoJson(): String {
        val secrets = Secrets()
        return secrets.getInfoJSON("com.melvero.mca.go.info")
    }

    companion object
}
