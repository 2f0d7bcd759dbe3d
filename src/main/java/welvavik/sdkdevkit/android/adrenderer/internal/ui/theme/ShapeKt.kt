/*
 * Material shape set for the theme: small and medium components get 4 dp rounded corners, large
 * ones square corners.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

internal val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)
