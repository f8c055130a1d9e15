package resources

import androidx.annotation.DrawableRes
import com.melvero.mca.go.R

/**
 * The quality and codec logos the metadata rows draw next to their texts.
 */
object StringResources {
    @DrawableRes val hdLogo: Int = R.drawable.metadata_hd_logo
    @DrawableRes val uhdLogo: Int = R.drawable.metadata_uhd_logo
    @DrawableRes val dolbyLogo: Int = R.drawable.metadata_dolby_logo
    @DrawableRes val dolbyAtmosLogo: Int = R.drawable.metadata_dolby_atmos_logo
    @DrawableRes val checkIcon: Int = R.drawable.dropper_tick
}
