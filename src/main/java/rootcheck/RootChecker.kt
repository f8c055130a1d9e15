package rootcheck

import android.content.Context
import com.scottyab.rootbeer.RootBeer

/**
 * The single root checks that DeviceRootChecker runs and labels, each one RootBeer's check of that name.
 */
class RootChecker(context: Context) {
    private val rootBeer = RootBeer(context)

    fun detectRma(): Boolean = rootBeer.detectRootManagementApps()
    fun detectPda(): Boolean = rootBeer.detectPotentiallyDangerousApps()
    fun detectSub(): Boolean = rootBeer.checkForSuBinary()
    fun detectDp(): Boolean = rootBeer.checkForDangerousProps()
    fun detectRwp(): Boolean = rootBeer.checkForRWPaths()
    fun detectTk(): Boolean = rootBeer.detectTestKeys()
    fun detectSue(): Boolean = rootBeer.checkSuExists()
    fun detectRn(): Boolean = rootBeer.checkForRootNative()
    fun detectMb(): Boolean = rootBeer.checkForMagiskBinary()
}
