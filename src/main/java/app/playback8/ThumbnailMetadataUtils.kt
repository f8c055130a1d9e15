package app.playback8

import android.graphics.Bitmap
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import util.log.PayTvLog
import app.player.action.ThumbnailState
import app.player.action.ThumbnailState.None
import app.player.action.ThumbnailState.RecordingAndLxDThumbnailData
import kotlin.math.ceil
import kotlin.math.floor

fun ThumbnailMetadata.getThumbnailNumber(positionSeconds: Long): Int {
    // Uses floor, so a sprite boundary belongs to the next sprite. Example: startNumber 1,
    // duration 60, offset 0, position 120 → 3.
    return this.startNumber + floor((positionSeconds + tileFillingOffset) / duration.toFloat()).toInt()
}

// CALCULA LA POSICIÓN EN EL SPRITE DE UNA MINIATURA DADA SU POSICIÓN, ANCHO Y ALTO EN PIXELES
fun ThumbnailMetadata.getTilePosition(thumbnailPositionNumber: Int, thumbnailWidth: Int, thumbnailHeight: Int): Pair<Int, Int> {
    // Tile numbers are 1-based. Example: columns 3, tile 4 → row 1, x 0, y = height.
    val isLastThumbnailOfRow = ceil((thumbnailPositionNumber / columns.toFloat())).toInt() - 1 // ROW START INDEX FROM 0
    val x: Int = thumbnailWidth * (thumbnailPositionNumber - (columns * isLastThumbnailOfRow) - 1)
    val y: Int = thumbnailHeight * isLastThumbnailOfRow
    return Pair(x, y)
}

// COMPOSE LA URL DEL SPRITE DADO SU NÚMERO
fun ThumbnailMetadata.getSpriteUrl(numSprite: Int): String {
    val redirectedUrl = this.mediaUrlRedirected ?: this.mediaUrl
    return redirectedUrl.replace("\$Number\$", numSprite.toString())
}

// RECORTA EL BITMAP DE TODO EL SPRITE PARA OBTENER LA PARTE DE LA MINIATURA (ENMARCADA POR "x", "y", "ancho" y "alto" EN PIXELES)
fun ThumbnailMetadata.cropThumbnail(spriteBitmap: Bitmap, positionSeconds: Long, numSprite: Int): Bitmap? {
    // Sprite number must come from getThumbnailNumber so startNumber cancels out.
    val tileNumberInSprite = getTileNumberInSprite(positionSeconds, numSprite)
    val tileSize = getTileSize()
    val height = tileSize.first
    val width = tileSize.second

    val (x: Int, y: Int) = getTilePosition(tileNumberInSprite, width, height)
    PayTvLog.log<GvpThumbnailProvider>("Thumbnail: crop recording/lxd thumbnail ($spriteBitmap) (${spriteBitmap.width}x${spriteBitmap.height}) (${rows}x${columns})", x, y, width, height)

    // Out-of-bounds rectangles make createBitmap throw; null is returned instead.
    return try {
        Bitmap.createBitmap(spriteBitmap, x, y, width, height)
    } catch (e: Exception) {
        PayTvLog.log<GvpThumbnailProvider>("Thumbnail: ERROR: ${e.message}")
        null
    }
}

// CALCULA EL TAMAÑO EN PIXELES DE UNA MINIATURA DE UNA IMAGEN DE SPRITE
fun ThumbnailMetadata.getTileSize(): Pair<Int, Int> {
    // Returns (height, width), height first; sizes truncate toward zero.
    val height: Int = (spriteHeight / rows.toFloat()).toInt()
    val width: Int = (spriteWidth / columns.toFloat()).toInt()
    return Pair(height, width)
}

// CALCULA EL NÚMERO ORDINAL DE LA MINIATURA SOLICITADA DENTRO DE SU SPRITE CORRESPONDIENTE
fun ThumbnailMetadata.getTileNumberInSprite(positionSeconds: Long, numSprite: Int): Int {
    val tilesPerSprite = columns * rows
    // Kept as float, unlike the VOD variant. Example: duration 60, 3x2 grid → 10 s; position 130
    // in sprite 3, startNumber 1 → floor(1 + 1) = 2.
    val tileDurationSeconds = (duration / tilesPerSprite.toFloat())
    return floor(
            (positionSeconds + tileFillingOffset - duration * (numSprite - this.startNumber)) / tileDurationSeconds + 1
    ).toInt()
}

fun ThumbnailMetadata.loadThumbnail(
    positionSeconds: Long,
    imageLoader: (String, (Bitmap?) -> ThumbnailState) -> Unit,
) {
    val numSpriteRequired = getThumbnailNumber(positionSeconds)
    val spriteUrl = getSpriteUrl(numSpriteRequired)
    // A null bitmap gives None; a failed crop yields null data.
    val thumbnailSpriteResultHandler = { bitmap: Bitmap? ->
        val result = when (bitmap) {
            null -> None
            else -> RecordingAndLxDThumbnailData (
                positionSeconds = positionSeconds,
                thumbnailBitmap = this.cropThumbnail(bitmap, positionSeconds, numSpriteRequired)
            )
        }
        result
    }
    imageLoader(spriteUrl, thumbnailSpriteResultHandler)
}
