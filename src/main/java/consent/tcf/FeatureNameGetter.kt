package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFFeature

/**
 * Returns name of the feature unchanged as a String selector.
 */
internal object FeatureNameGetter: Function1<TCFFeature, String> {
    override fun invoke(feature: TCFFeature): String = feature.name
}
