package app.text.span

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isUnspecified
import androidx.compose.ui.graphics.ShaderBrush
import kotlin.math.roundToInt

/**
 * Custom span that applies a [ShaderBrush] to a TextPaint as a shader.
 *
 * The shader is created for the current [size]; no shader is set while the size
 * is unspecified or empty.
 */
class ShaderBrushSpan(
    private val shaderBrush: ShaderBrush,
    private val alpha: Float,
) : CharacterStyle(), UpdateAppearance {

    /**
     * Setting this invalidates the derived shader, so the next draw picks up a shader for the new
     * size.
     */
    var size: Size by mutableStateOf(Size.Unspecified)

    /**
     * The shader is cached and recreated only when size changes, not on every draw. It is null
     * while there is no usable area.
     */
    private val shaderState: State<Shader?> = derivedStateOf {
        if (size.isUnspecified || size.isEmpty()) {
            null
        } else {
            shaderBrush.createShader(size)
        }
    }

    fun getShaderBrush(): ShaderBrush = shaderBrush

    override fun updateDrawState(textPaint: TextPaint) {
        // A NaN alpha leaves the paint's own alpha.
        if (!alpha.isNaN()) textPaint.alpha = (alpha.coerceIn(0f, 1f) * 255).roundToInt()

        // A null shader clears any shader already on the paint.
        textPaint.shader = shaderState.value
    }
}
