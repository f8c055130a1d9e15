package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFStack

/**
 * Returns name of the stack unchanged as a String selector.
 */
internal object StackNameGetter: Function1<TCFStack, String> {
    override fun invoke(stack: TCFStack): String = stack.name
}
