package app.playback8

import android.graphics.Bitmap
import com.melvero.mca.gvpclient.model.app.Thumbnail
import util.log.PayTvLog
import app.player.action.ThumbnailState
import app.player.action.ThumbnailState.None
import app.player.action.ThumbnailState.VoDThumbnailData
import kotlin.math.ceil

/**
 * Returns the 1-based sprite number. Example: duration 600, position 600 → 1, position 601 → 2.
 * Non-positive positions map to sprite 1.
 */
fun Thumbnail.getThumbnailNumber(positionSeconds: Long): Int {
    return if (positionSeconds <= 0) {
        1
    } else {
        ceil((positionSeconds / duration.toFloat())).toInt()
    }
}

// CALCULA LA POSICIÓN EN EL SPRITE DE UNA MINIATURA DADA SU POSICIÓN, ANCHO Y ALTO EN PIXELES
fun Thumbnail.getTilePosition(thumbnailPositionNumber: Int, thumbnailWidth: Int, thumbnailHeight: Int): Pair<Int, Int> {
    // Tile numbers are 1-based. Example: numColumns 5, tile 7 → row 1, x = width, y = height; tile
    // 5 → row 0, x = 4 × width.
    val isLastThumbnailOfRow = ceil((thumbnailPositionNumber / numColumns.toFloat())).toInt() - 1 // ROW START INDEX FROM 0
    val x: Int = thumbnailWidth * (thumbnailPositionNumber - (numColumns * isLastThumbnailOfRow) - 1)
    val y: Int = thumbnailHeight * isLastThumbnailOfRow
    return Pair(x, y)
}

// COMPOSE LA URL DEL SPRITE DADO SU NÚMERO
fun Thumbnail.getSpriteUrl(numSprite: Int): String {
    val redirectedUrl = this.urlRedirected ?: this.url
    return redirectedUrl.replace("\$Number\$", numSprite.toString())
}

// RECORTA EL BITMAP DE TODO EL SPRITE PARA OBTENER LA PARTE DE LA MINIATURA (ENMARCADA POR "x", "y", "ancho" y "alto" EN PIXELES)
fun Thumbnail.cropThumbnail(spriteBitmap: Bitmap, positionSeconds: Long, numSprite: Int): Bitmap? {
    // Uses the same sprite number as loadThumbnail so the tile offset matches the downloaded
    // sprite.
    val tileNumberInSprite = getTileNumberInSprite(positionSeconds, numSprite)
    val tileSize = getTileSize()
    val height = tileSize.first
    val width = tileSize.second

    val (x: Int, y: Int) = getTilePosition(tileNumberInSprite, width, height)
    PayTvLog.log<GvpThumbnailProvider>("Thumbnail: crop VOD thumbnail ($spriteBitmap) (${spriteBitmap.width}x${spriteBitmap.height})", x, y, width, height)

    // createBitmap throws when the rectangle exceeds the sprite; that case yields null.
    return try {
        Bitmap.createBitmap(spriteBitmap, x, y, width, height)
    } catch (e: Exception) {
        PayTvLog.log<GvpThumbnailProvider>("Thumbnail: ERROR: ${e.message}")
        null
    }
}

// CALCULA EL TAMAÑO EN PIXELES DE UNA MINIATURA DE UNA IMAGEN DE SPRITE
fun Thumbnail.getTileSize(): Pair<Int, Int> {
    // Returns (height, width), height first; callers unpack in that order. Sizes truncate.
    val height: Int = (spriteHeight / numRows.toFloat()).toInt()
    val width: Int = (spriteWidth / numColumns.toFloat()).toInt()
    return Pair(height, width)
}

// CALCULA EL NÚMERO ORDINAL DE LA MINIATURA SOLICITADA DENTRO DE SU SPRITE CORRESPONDIENTE
fun Thumbnail.getTileNumberInSprite(positionSeconds: Long, numSprite: Int): Int {
    return if (positionSeconds <= 0) {
        1
    } else {
        val tilesPerSprite = numColumns * numRows
        // Tile duration is truncated to whole seconds. Example: duration 100, 5x2 grid → 10 s;
        // position 125 in sprite 2 → ceil(2.5) = 3.
        val tileDurationSeconds = (duration / tilesPerSprite.toFloat()).toInt()
        ceil(((positionSeconds - (duration * (numSprite - 1))) / (tileDurationSeconds * 1F))).toInt()
    }
}

fun Thumbnail.loadThumbnail(
    positionSeconds: Long,
    imageLoader: (String, (Bitmap?) -> ThumbnailState) -> Unit,
) {
    val numSpriteRequired = getThumbnailNumber(positionSeconds)
    val spriteUrl = getSpriteUrl(numSpriteRequired)
    // A null bitmap gives None; a failed crop still gives VoDThumbnailData with null data.
    val thumbnailSpriteResultHandler = { bitmap: Bitmap? ->
        when (bitmap) {
            null -> None
            else -> VoDThumbnailData (
                    thumbnail = this,
                    positionSeconds = positionSeconds,
                    thumbnailBitmap = cropThumbnail(bitmap, positionSeconds, numSpriteRequired),
            )
        }
    }

    imageLoader(spriteUrl, thumbnailSpriteResultHandler)
}
