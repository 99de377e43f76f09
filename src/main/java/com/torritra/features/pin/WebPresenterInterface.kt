/*
 * Web sign-in steps: request token, poll for login, stop polling.
 */
package com.torritra.features.pin

interface WebPresenterInterface {

    fun getToken(url:String)
    fun getUserData(tokenResponse: TokenResponse)
    fun cancelPolling()
}
