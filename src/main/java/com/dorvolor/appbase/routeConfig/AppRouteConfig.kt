/*
 * Route name constants, where each page route starts with the ROOT segment.
 */
package com.dorvolor.appbase.routeConfig

object AppRouteConfig {

    const val ROOT = "App"
    const val MAIN_PAGE = "$ROOT/MainPage"

}
