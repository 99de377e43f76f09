/*
 * The caller hands over a TokenResponse to show the page, and reports success or failure when it
 * hides it.
 */
package com.torritra.features.pin

/**
 * The screen that shows the web sign-in page and is told when the sign-in is done.
 */
interface LoginInterface {
    fun showSignInUrlUi(tokenResponse: TokenResponse)
    fun hideSignInUrlUi(isSuccess: Boolean)
}
