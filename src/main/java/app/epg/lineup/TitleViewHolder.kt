/*
 * Holds a title row, looking up its titleView TextView once at construction.
 */
package app.epg.lineup

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView : TextView = view.findViewById(R.id.titleView)
}
