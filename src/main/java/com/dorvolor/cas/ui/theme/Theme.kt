/*
 * Wraps app content in a Material theme, chooses a light or dark palette, tints the system bars
 * and, on non-tablet devices, rescales density so that 360 dp span the screen. The palette and
 * shapes feed MaterialTheme, and a full-size Surface hosts the bar tinting. A density provider and
 * a Box padded for the navigation bar then enclose the content. Font scale is passed through
 * unchanged.
 */
package com.dorvolor.cas.ui.theme

import android.content.res.Configuration
import android.util.DisplayMetrics
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.blankj.utilcode.util.DeviceUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController

private val DarkColorPalette = darkColors(
    primary = WHITE,
    primaryVariant = Blue700,
    secondary = Teal200
)

private val LightColorPalette = lightColors(
    primary = WHITE,
    primaryVariant = Blue700,
    secondary = Teal200
)

@Composable
fun BaseTheme(
    systemBarsColor:Color = Color.Transparent,
    navigationBarColor: Color = Color.Transparent,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Both palettes set the same three colors, so they differ only in the library defaults left
    // unset, such as background and surface.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }
    val isPortrait: Boolean =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    val fontScale = LocalDensity.current.fontScale

    val density = LocalDensity.current.density
    val isTablet = DeviceUtils.isTablet()

    val context = LocalContext.current
    val metric: DisplayMetrics = context.resources.displayMetrics
    // Divides the portrait width or the landscape height by 360; for example, a 1080-pixel-wide
    // portrait screen gives 3.0, so 360 dp fill the width.
    val scale = if (isPortrait) {
        metric.widthPixels.toFloat() / 360f
    } else {
        metric.heightPixels.toFloat() / 360f
        //定死最小dp，否则会出现横竖屏dp发生变化
    }
    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {

            val systemUiController = rememberSystemUiController()
            // Runs after each successful composition; setSystemBarsColor covers both bars, then
            // the next two calls leave the status bar with systemBarsColor and the navigation bar
            // with navigationBarColor, all with dark icons.
            SideEffect {
                // system bars
                systemUiController.setSystemBarsColor(
                    color = systemBarsColor,
                    darkIcons = true
                )
                systemUiController.setStatusBarColor(
                    color = systemBarsColor,
                    darkIcons = true
                )
                systemUiController.setNavigationBarColor(
                    color = navigationBarColor,
                    darkIcons = true
                )
            }
            // Tablets keep the device density and other devices get the derived scale, which
            // applies only to content, not to the Surface above it.
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = if (isTablet) density else scale, fontScale = fontScale
                )
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    content()
                }
            }
        }
    }
}
