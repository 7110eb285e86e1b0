/*
 * Screen orientations; the page reads the chosen one by its name, such as PORTRAIT.
 */
package com.alvarel.sdkone.offerwall.models

enum class Orientation {
    PORTRAIT,
    LANDSCAPE
}
