/*
 * Pairs a reward amount with its currency and an optional token.
 */
package com.alvarel.sdkone.offerwall.models

internal data class Reward(val amount: Float, val currency: String, val token: String?)
