/*
 * Holds one constant string that serves as a parameter key name.
 */
package com.dorvolor.appbase.routeConfig

object ParamsConfig {

    const val KEY = "key"

}
