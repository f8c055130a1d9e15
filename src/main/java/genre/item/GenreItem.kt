package genre.item

import app.resources.getString
import com.melvero.mca.go.R
import genre.Genre
import order.OrderItem

/**
 * A genre as a row of the filter list: its translated name, and the genre's id as the row id.
 */
class GenreItem(val genre: Genre) : OrderItem(
    getString(
        when (genre) {
            Genre.FILMS -> R.string.genre_movies
            Genre.SERIES -> R.string.genre_series
            Genre.SPORTS -> R.string.genre_sports
            Genre.TVSHOWS -> R.string.genre_tv_shows
            Genre.KIDS -> R.string.genre_kids
            Genre.OTHERS -> R.string.genre_others
        }
    ),
    genre.id
)
