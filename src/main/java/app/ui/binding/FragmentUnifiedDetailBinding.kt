/*
 * Binds fragment_unified_detail, a FrameLayout root holding a poster, a title, two labels, a
 * Compose button area, a description, an episode list and a loading indicator. inflate creates the
 * tree detached, adds it to parent only when asked, and hands it to bind. bind resolves each child
 * with findViewById and passes them all to the private constructor.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.detail2.Send2TVLabelView
import com.melvero.mca.go.R

/** Binding of fragment_unified_detail, the unified detail's layout. */
class FragmentUnifiedDetailBinding private constructor(
    private val rootView: FrameLayout,
    val detailPoster: ImageView,
    val detailTitle: TextView,
    val labelTertiary: TextView,
    val labelThirteenth: Send2TVLabelView,
    val detailButtons: ComposeView,
    val detailDescription: TextView,
    val detailEpisodes: RecyclerView,
    val detailLoading: ProgressBar,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentUnifiedDetailBinding {
            val root = inflater.inflate(R.layout.fragment_unified_detail, parent, false)
            // Because of the safe call, a true attachToParent with a null parent skips adding the
            // view instead of throwing. The binding is still returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root is cast to FrameLayout first. The lookups use findViewById, which also matches
         * the root itself if its id is the one requested.
         */
        @JvmStatic
        fun bind(root: View): FragmentUnifiedDetailBinding = FragmentUnifiedDetailBinding(
            root as FrameLayout,
            root.findViewById(R.id.detail_poster),
            root.findViewById(R.id.detail_title),
            root.findViewById(R.id.label_tertiary),
            root.findViewById(R.id.label_thirteenth),
            root.findViewById(R.id.detail_buttons),
            root.findViewById(R.id.detail_description),
            root.findViewById(R.id.detail_episodes),
            root.findViewById(R.id.detail_loading),
        )
    }
}
