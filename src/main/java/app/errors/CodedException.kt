package app.errors

/**
 * Throwable carrying a numeric code and an optional detail text
 */
open class CodedException(
        override var message: String?,
        override val cause: Throwable?,
        open var throwableCode:Int
):Throwable(message, cause){

    /**
     * Returns defaultValue for a null or empty message; detail is never consulted.
     */
    fun messageOrDefault(defaultValue:String):String{

        return if(message.isNullOrEmpty()){
            defaultValue
        }else{
            // The null check above means this cast cannot fail.
            message as String
        }
    }

    /**
     * Additional error description
     */
    var detail:String = ""

    companion object
}
