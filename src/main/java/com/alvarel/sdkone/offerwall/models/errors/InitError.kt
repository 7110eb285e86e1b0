package com.alvarel.sdkone.offerwall.models.errors

/**
 * Sealed, so a when over InitError covers every subtype without an else branch.
 */
sealed class InitError(var message: String?) {
    // The Unity plugin hands this text on: the error's kind and its message.
    override fun toString() = "${javaClass.simpleName}: $message"

    /**
     * Raised with this default text when no app key is given.
     */
    internal class AppKeyNotFound(message: String = "App key should not be empty.") : InitError(message)

    internal class NetworkIssue(message: String?) : InitError(message)

}
