/*
 * Turns a live position into a cropped thumbnail: loadLiveThumbnail derives the sprite number from
 * channel start, position and stream start, builds its URL and hands it to the caller's loader
 * with a handler that crops the matching tile when the bitmap arrives. Tile index, size and pixel
 * offset all come from rows, columns and duration, with tiles numbered from 1. Sprites near server
 * time get an extra query with server time rounded down to a tile boundary.
 */
package app.playback8

import android.graphics.Bitmap
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import app.di.AppConfigModule
import util.log.PayTvLog
import org.koin.java.KoinJavaComponent.getKoin
import app.player.action.ThumbnailState
import app.player.action.ThumbnailState.None
import app.player.action.ThumbnailState.RecordingAndLxDThumbnailData
import kotlin.math.ceil

/**
 * Resolved through Koin when this file's members are first used, so the qualified provider must
 * already be registered.
 */
private val serverTimeProvider: () -> Long = getKoin().get<() -> Long>(qualifier = AppConfigModule.serverTimeQualifier)

fun ThumbnailMetadata.getLiveTileNumber(positionSeconds: Long, channelStartTime: Long): Int {
    // Null streamStartTime gives 0; e.g. channel start 1000, position 50, offset 0, stream start
    // 900, duration 60 gives 150/60 = 2, plus 1 = sprite 3.
    return streamStartTime?.toInt()?.let {
        ((channelStartTime + positionSeconds + tileFillingOffset - it) / duration).toInt() + 1 // Tile numbering starts at 1
    } ?: 0
}

// CALCULA LA POSICIÓN EN EL SPRITE DE UNA MINIATURA DADA SU POSICIÓN, ANCHO Y ALTO EN PIXELES
fun ThumbnailMetadata.getLiveTilePosition(thumbnailPositionNumber: Int, thumbnailWidth: Int, thumbnailHeight: Int): Pair<Int, Int> {
    // Zero-based row of a 1-based tile: with 4 columns, tile 5 gives ceil(1.25) - 1 = 1.
    val isLastThumbnailOfRow = ceil((thumbnailPositionNumber / columns.toFloat())).toInt() - 1 // ROW START INDEX FROM 0
    // Column within the row: tile 5, 4 columns, width 160 gives 160 * (5 - 4 - 1) = 0.
    val x: Int = thumbnailWidth * (thumbnailPositionNumber - (columns * isLastThumbnailOfRow) - 1)
    val y: Int = thumbnailHeight * isLastThumbnailOfRow
    return Pair(x, y)
}

// COMPOSE LA URL DEL SPRITE DADO SU NÚMERO
fun ThumbnailMetadata.getLiveSpriteUrl(numSprite: Int, positionSeconds: Long, channelStartTime: Long?): String {
    val redirectedUrl = this.mediaUrlRedirected ?: this.mediaUrl
    // Fills the $Number$ placeholder; without a channel start time no query is added.
    val spriteUrl = redirectedUrl.replace("\$Number\$", numSprite.toString())
    if (channelStartTime == null){
        return spriteUrl
    }
    // Only positions within one sprite duration of server time get the query; the log in also runs
    // first and prints null for older ones.
    return (channelStartTime + positionSeconds)
        .takeIf { it > serverTimeProvider() - duration }
        ?.let {
            // Integer division rounds the server time down to the start of its tile
            val tileDuration = (duration / (rows * columns)).toLong()
            // Duration 100 over 2x5 tiles gives 10 per tile, so server time 1234 becomes 1230.
            val roundedTime = (serverTimeProvider() / tileDuration) * tileDuration
            spriteUrl + "?shortLivedSprite=true&roundedTime=$roundedTime"
        }.also {
            PayTvLog.log<ThumbnailsViewModel>("TimeReference: spriteUrl: $it")
        } ?: spriteUrl
}

// CALCULA EL TAMAÑO EN PIXELES DE UNA MINIATURA DE UNA IMAGEN DE SPRITE
fun ThumbnailMetadata.getLiveTileSize(): Pair<Int, Int> {
    val height: Int = (spriteHeight / rows.toFloat()).toInt()
    val width: Int = (spriteWidth / columns.toFloat()).toInt()
    // Returned as (height, width), and callers unpack it in that order.
    return Pair(height, width)
}

// CALCULA EL NÚMERO ORDINAL DE LA MINIATURA SOLICITADA DENTRO DE SU SPRITE CORRESPONDIENTE
fun ThumbnailMetadata.getLiveTileNumberInSprite(positionSeconds: Long, channelStartTime: Long?): Int {
    val tileDuration = (duration / (rows * columns)).toLong()
    return channelStartTime?.let {
        // This non-local return makes the whole function yield 0 when the stream start is unknown,
        // matching the null channel-start case.
        if (streamStartTime == null) return 0
        // E.g. 150 with 10 per tile and 10 tiles per sprite gives (15 % 10) + 1 = tile 6.
        val milliSeconds = (channelStartTime + positionSeconds + tileFillingOffset) - streamStartTime!!
        ((milliSeconds / tileDuration) % (rows * columns)).toInt() + 1 // Tile numbering starts at 1
    } ?: 0
}

fun ThumbnailMetadata.cropLiveThumbnail(spriteBitmap: Bitmap, positionSeconds: Long, numSprite: Int, channelStartTime: Long?): Bitmap? {
    val tileNumberInSprite = this.getLiveTileNumberInSprite(positionSeconds, channelStartTime)
    val tileSize = this.getLiveTileSize()
    val height = tileSize.first
    val width = tileSize.second

    val (x: Int, y: Int) = getLiveTilePosition(tileNumberInSprite, width, height)
    PayTvLog.log<GvpThumbnailProvider>("Thumbnail: crop live thumbnail ($spriteBitmap) (${spriteBitmap.width}x${spriteBitmap.height}) (${rows}x${columns})", x, y, width, height)

    // A crop rectangle outside the sprite makes createBitmap throw; it is logged and yields null.
    return try {
        Bitmap.createBitmap(spriteBitmap, x, y, width, height)
    } catch (e: Exception) {
        PayTvLog.log<GvpThumbnailProvider>("Thumbnail: ERROR: ${e.message}")
        null
    }
}

fun ThumbnailMetadata.loadLiveThumbnail(
    positionSeconds: Long,
    channelStartTime: Long,
    imageLoader: (String, (Bitmap?) -> ThumbnailState) -> Unit,
) {
    // The crop later reuses this position and start time, keeping the tile consistent with the
    // fetched sprite.
    val numSpriteRequired = getLiveTileNumber(positionSeconds, channelStartTime)
    val spriteUrl = getLiveSpriteUrl(numSpriteRequired, positionSeconds, channelStartTime)
    // A null bitmap maps to None; a failed crop still yields data carrying a null bitmap.
    val thumbnailSpriteResultHandler = { bitmap: Bitmap? ->
        val result = when (bitmap) {
            null -> None
            else -> RecordingAndLxDThumbnailData (
                positionSeconds = positionSeconds,
                thumbnailBitmap = this.cropLiveThumbnail(bitmap, positionSeconds, numSpriteRequired, channelStartTime)
            )
        }
        result
    }
    // Fetching and threading belong to the caller's loader; this function returns nothing.
    imageLoader(spriteUrl, thumbnailSpriteResultHandler)
}
