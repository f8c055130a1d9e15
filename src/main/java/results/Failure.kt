/*
 * A Result that marks a failed delivery and adds nothing to Result.
 */
package results

class Failure(value: Any?, origin: Origin) : Result(value, origin)
