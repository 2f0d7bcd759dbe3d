package io.adn.sdk.internal.ui.fullscreen.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import io.adn.sdk.internal.ui.utils.UIConstants

/** Shown while an HTML scene loads: the promoted app's icon, a title and a spinner. */
@Composable
internal fun FullscreenAdLoadingScreen(
    appIcon: String?,
    title: String,
) {
    Column(
        modifier = Modifier.fillMaxSize().background(UIConstants.SCREEN_BACKGROUND_COLOR),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        appIcon?.let {
            AsyncImage(model = it, contentDescription = null, modifier = Modifier.size(72.dp).clip(RoundedCornerShape(12.dp)))
            Spacer(Modifier.height(16.dp))
        }
        Text(text = title, color = Color.White)
        Spacer(Modifier.height(16.dp))
        CircularProgressIndicator(color = Color.White)
    }
}
