package app.metadata2

import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import resources.StringResources
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.Grey1
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer

/**
 * Liquid metadata component that displays text elements with vertical dividers using FlowRow.
 * Groups text1 and text2 (joined with ", "), separates with dividers, and adds icons for quality/codec.
 *
 * @param modifier Modifier to be applied to the layout root
 * @param text1 First text element (optional)
 * @param text2 Second text element (optional)
 * @param text3 Third text element (optional)
 * @param text4 Fourth text element (optional)
 * @param fixedWidth Width forwarded to the fourth text element (optional)
 * @param videoQuality Video quality type (NONE, HD, or UHD) - optional with default NONE
 * @param audioQuality Audio quality type (NONE, DOLBY, or DOLBY_ATMOS) - optional with default NONE
 */
@Deprecated("Deprecated metadata component")
@Composable
internal fun drawMetadataLiquid(
  modifier: Modifier = Modifier,
  text1: String? = null,
  text2: String? = null,
  text3: String? = null,
  text4: String? = null,
  fixedWidth: Float? = null,
  videoQuality: VideoQuality = VideoQuality.NONE,
  audioQuality: AudioQuality = AudioQuality.NONE,
) {
  drawBaseMetadata(
    modifier = modifier,
    text1 = text1,
    text2 = text2,
    text3 = text3,
    text4 = text4,
    fixedWidth = fixedWidth,
    videoQuality = videoQuality,
    audioQuality = audioQuality,
  )
}

/**
 * Liquid metadata component that displays text elements with vertical dividers.
 * Groups text1 and text2 (joined with ", "), separates with dividers, and adds icons for quality/codec.
 *
 * @param modifier Modifier to be applied to the layout root
 * @param text1 First text element (optional)
 * @param text2 Second text element (optional)
 * @param text3 Third text element (optional)
 * @param text4 Fourth text element (optional)
 * @param videoQuality Video quality type (NONE, HD, or UHD) - optional with default NONE
 * @param audioQuality Audio quality type (NONE, DOLBY, or DOLBY_ATMOS) - optional with default NONE
 */
@Deprecated("Deprecated metadata component")
@Composable
internal fun drawMetadataLiquidSimple(
  modifier: Modifier = Modifier,
  text1: String? = null,
  text2: String? = null,
  text3: String? = null,
  text4: String? = null,
  videoQuality: VideoQuality = VideoQuality.NONE,
  audioQuality: AudioQuality = AudioQuality.NONE,
) {
  // fixedWidth is always null here, so the fourth text is laid out without a forwarded width.
  drawBaseMetadata(
    modifier = modifier,
    text1 = text1,
    text2 = text2,
    text3 = text3,
    text4 = text4,
    fixedWidth = null,
    videoQuality = videoQuality,
    audioQuality = audioQuality,
  )
}

/**
 * Base metadata component that handles text1+text2 joining, text wrapping, and dividers.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun drawBaseMetadata(
  modifier: Modifier = Modifier,
  text1: String? = null,
  text2: String? = null,
  text3: String? = null,
  text4: String? = null,
  fixedWidth: Float? = null,
  videoQuality: VideoQuality = VideoQuality.NONE,
  audioQuality: AudioQuality = AudioQuality.NONE,
) {
  val textMeasurer = rememberTextMeasurer()
  val typography = GdsThemeTokens.typography.caption

  // Width of the FlowRow, used to split the combined text into lines
  var parentWidth by remember { mutableIntStateOf(0) }

  // Height of the displayed elements, used for the dividers and the icon row
  var itemHeight by rememberSaveable { mutableIntStateOf(0) }

  FlowRow(
    modifier = modifier.onGloballyPositioned { coordinates ->
      parentWidth = coordinates.size.width
    },
    verticalArrangement = Arrangement.spacedBy(GdsThemeTokens.dimensions.itemSpacing),
  ) {
    // Combine text1 and text2 with ", " separator and split into lines
    val combinedWords = remember(text1, text2, parentWidth) {
      // The measurer uses the same caption style that showTextLine renders with, so the computed
      // breaks match the drawn text. Change both together.
      wrapText(
        text = joinWithComma(text1, text2),
        textMeasurer = textMeasurer,
        textStyle = typography,
        parentWidth = parentWidth,
      )
    }
    // Every element writes its measured height into itemHeight, and the last writer wins. Dividers
    // and the icon row take that height, so they stay 0 tall until something has been measured.
    combinedWords.forEach { word ->
      showTextLine(
        text = word,
        modifier = Modifier.onSizeChanged { size -> itemHeight = size.height },
      )
    }

    // Divider + text3
    if (text3 != null) {
      // A divider is drawn only when an earlier element is shown, so the row never starts with a
      // divider.
      if (combinedWords.isNotEmpty()) {
        showVerticalDividerRow(itemHeight)
      }
      showTextLine(
        text = text3,
        modifier = Modifier.onSizeChanged { size -> itemHeight = size.height },
      )
    }

    // Divider + text4
    if (text4 != null) {
      if (combinedWords.isNotEmpty() || text3 != null) {
        showVerticalDividerRow(itemHeight)
      }
      showFixedWidthText(
        Modifier.onSizeChanged { size -> itemHeight = size.height },
        text4,
        fixedWidth,
      )
    }

    // Video and Audio Quality icons
    if (videoQuality != VideoQuality.NONE || audioQuality != AudioQuality.NONE) {
      if (combinedWords.isNotEmpty() || text3 != null || text4 != null) {
        showVerticalDividerRow(itemHeight)
      }
      // The row height is converted from the measured pixel height so the icons center on the text
      // line.
      Row(
        modifier = Modifier.height(with(LocalDensity.current) { itemHeight.toDp() }),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        videoQualityIconRes(videoQuality)?.let {
          Image(
            painter = painterResource(it),
            contentDescription = "Video quality logo",
          )
        }

        audioCodecIconRes(audioQuality)?.let {
          // The spacer separates the two icons and is added only when a video icon precedes the
          // audio icon.
          if (videoQuality != VideoQuality.NONE) {
            Spacer(Modifier.width(GdsThemeTokens.dimensions.iconSpacing))
          }
          Image(
            painter = painterResource(it),
            contentDescription = "Audio codec logo",
          )
        }
      }
    }
  }
}

/**
 * The fourth text; with a fraction (the resume progress, 0 to 1) a bar under it fills that share
 * of the text's width.
 */
@Composable
private fun showFixedWidthText(
  modifier: Modifier,
  text: String,
  fixedWidth: Float?,
) {
  if (fixedWidth == null) {
    showTextLine(text = text, modifier = modifier)
    return
  }
  Column(modifier = modifier.width(IntrinsicSize.Max)) {
    showTextLine(text = text)
    Box(modifier = Modifier.fillMaxWidth().height(GdsThemeTokens.dimensions.dividerHeight).background(Grey1)) {
      Box(
        modifier = Modifier.fillMaxWidth(fixedWidth.coerceIn(0f, 1f)).fillMaxHeight()
          .background(GdsThemeTokens.colors.white),
      )
    }
  }
}

/**
 * Helper function to display preset text (caption style).
 */
@Composable
private fun showTextLine(
  text: String,
  modifier: Modifier = Modifier,
) {
  Text(
    text = text,
    modifier = modifier,
    color = GdsThemeTokens.colors.white,
    textAlign = TextAlign.Center,
    style = GdsThemeTokens.typography.caption,
  )
}

/**
 * Helper function to display a vertical divider inside a row of the given height in pixels.
 */
@Composable
private fun showVerticalDividerRow(height: Int) {
  Row(
    modifier = Modifier.height(with(LocalDensity.current) { height.toDp() }),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    drawVerticalDivider(
      modifier = Modifier.padding(horizontal = GdsThemeTokens.dimensions.itemSpacing),
    )
  }
}

/**
 * Draws a vertical line of the given height, thickness and color.
 */
@Composable
private fun drawVerticalDivider(
  modifier: Modifier = Modifier,
  height: Dp = GdsThemeTokens.dimensions.dividerHeight,
  thickness: Dp = DividerDefaults.Thickness,
  color: Color = Grey1,
) {
  // A hairline thickness is drawn as a single pixel
  val finalThickness = if (thickness == Dp.Hairline) Dp(1f / LocalDensity.current.density) else thickness
  Box(
    modifier = modifier.width(finalThickness).height(height).background(color = color),
  )
}

/**
 * Get the appropriate icon resource for the specified audio quality.
 */
@DrawableRes
private fun audioCodecIconRes(audioQuality: AudioQuality): Int? {
  return when (audioQuality) {
    AudioQuality.NONE -> null
    AudioQuality.DOLBY -> StringResources.dolbyLogo
    AudioQuality.DOLBY_ATMOS -> StringResources.dolbyAtmosLogo
  }
}

/**
 * Get the appropriate icon for the specified video quality.
 */
@DrawableRes
private fun videoQualityIconRes(videoQuality: VideoQuality): Int? {
  return when (videoQuality) {
    VideoQuality.NONE -> null
    VideoQuality.HD -> StringResources.hdLogo
    VideoQuality.UHD -> StringResources.uhdLogo
  }
}

/**
 * Wrap text into lines that fit within parentWidth.
 * Splits by words first, then by characters when a single word doesn't fit.
 * Returns an empty list for null text and the text unchanged while parentWidth is 0.
 */
private fun wrapText(
  text: String?,
  textMeasurer: TextMeasurer,
  textStyle: TextStyle,
  parentWidth: Int,
): List<String> {
  if (text == null) {
    return emptyList()
  } else if (parentWidth == 0) {
    // Width 0 means the FlowRow has not been positioned yet. Splitting against a zero-width
    // constraint would be meaningless, so the whole text stays as one line until the width
    // arrives.
    return listOf(text)
  } else {
    return splitByWords(
      text = text!!,
      textMeasurer = textMeasurer,
      textStyle = textStyle,
      parentWidth = parentWidth,
    )
  }
}

/**
 * Helper function to split text by characters/symbols.
 */
private fun splitByChars(
  text: String,
  textMeasurer: TextMeasurer,
  textStyle: TextStyle,
  parentWidth: Int,
): List<String> {
  val lines = mutableListOf<String>()
  var remaining = text
  while (remaining.isNotEmpty()) {
    var line = ""
    var i = 0
    var layoutResult: TextLayoutResult? = null
    // Drop characters from the end until the rest fits on a single line
    while (layoutResult == null || layoutResult.lineCount != 1) {
      // i is incremented only after measuring, so the first pass measures all of remaining. Each
      // later pass removes one more trailing character.
      line = remaining.dropLast(i)
      layoutResult = textMeasurer.measure(
        text = line,
        style = textStyle,
        constraints = Constraints(maxWidth = parentWidth),
      )
      ++i
    }
    lines.add(line)
    // Only the characters placed on this line are consumed; the rest start the next line.
    remaining = remaining.drop(line.length)
  }
  return lines
}

/**
 * Helper function to split text by words.
 */
private fun splitByWords(
  text: String,
  textMeasurer: TextMeasurer,
  textStyle: TextStyle,
  parentWidth: Int,
): List<String> {
  val lines = mutableListOf<String>()
  var toBeSplitted = text.split(" ").toMutableList()
  while (toBeSplitted.isNotEmpty()) {
    var i = -1
    var line = ""
    var layoutResult: TextLayoutResult? = null
    // Drop words from the end until the rest fits on a single line
    while (layoutResult == null || layoutResult.lineCount != 1) {
      ++i
      line = toBeSplitted.dropLast(i).joinToString(" ")
      layoutResult = textMeasurer.measure(
        text = line,
        style = textStyle,
        constraints = Constraints(maxWidth = parentWidth),
      )
    }
    // i equal to the list size means no run of whole words fit, so the first word is split by
    // characters instead.
    if (i < toBeSplitted.size) {
      lines.add(line)
      // The line holds the first size - i words. For example, with five words and i = 2, the first
      // three words form the line and are removed from the front.
      repeat(toBeSplitted.size - i) { toBeSplitted.removeAt(0) }
    } else {
      // The first word alone doesn't fit, so split it by characters
      lines.addAll(splitByChars(toBeSplitted.first(), textMeasurer, textStyle, parentWidth))
      toBeSplitted.removeAt(0)
    }
  }
  return lines
}

/**
 * For example, ("A", "B") gives "A, B", a single non-null value is returned as is, and two nulls
 * give null. That null makes wrapText return an empty list.
 */
internal fun joinWithComma(country1: String?, country2: String?): String? {
  return if (country1 != null && country2 != null) {
    "$country1, $country2"
  } else if (country1 != null && country2 == null) {
    country1
  } else if (country1 == null && country2 != null) {
    country2
  } else {
    null
  }
}
