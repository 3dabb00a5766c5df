/*
 * Names five screens as plain constants, with no attached data.
 */
package com.dordatro.thetwelve

enum class Screen {
    HOME, SESSION, HISTORY, SETTINGS, ABOUT
}
