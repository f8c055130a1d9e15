package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialFeature

/**
 * Returns name of the special feature unchanged as a String selector.
 */
internal object SpecialFeatureNameGetter: Function1<TCFSpecialFeature, String> {
    override fun invoke(specialFeature: TCFSpecialFeature): String = specialFeature.name
}
