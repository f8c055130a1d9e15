// Stand-in for the maker's secret store: the per-country secrets that the maker's native library
// (vomca, read through com.melvero.mca.go.info.Secrets) holds encrypted and that
// deviceinfo.EncryptedInfoDecoder decrypts. Neither the library nor its secrets are here, so this
// stand-in holds no secret and answers null for every country; ConfigFactory then sends empty
// info1/info2, and the stand-in backend checks no request signature.
package deviceinfo

class SecretStoreStandIn : CountryInfoSource {
    override fun getPrimaryInfo(countryCode: String): String? = null
    override fun getSecondaryInfo(countryCode: String): String? = null
}
