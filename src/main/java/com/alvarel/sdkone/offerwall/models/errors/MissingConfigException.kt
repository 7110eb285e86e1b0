package com.alvarel.sdkone.offerwall.models.errors

/**
 * Thrown when an OfferWallConfig is built without a required value.
 */
class MissingConfigException(message: String) : IllegalArgumentException(message)
