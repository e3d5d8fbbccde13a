package com.dorvolor.cas.ui.theme

import androidx.compose.ui.graphics.Color

val Teal200 = Color(0xFF03dac5)
val Blue = Color(0xFF115EF8);
val Blue700 = Color(0xFF0343C3)
val Dark = Color(0xFFCCCCCC)
/**
 * WHITE is the primary color in both palettes in Theme.kt.
 */
val WHITE = Color(0xFFffffff)
val lightGray = Color(0xFFF5F5F5)
