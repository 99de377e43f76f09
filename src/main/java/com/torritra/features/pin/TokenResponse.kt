package com.torritra.features.pin

/**
 * A web sign-in token: the page where the user signs in and the path ("/...") to poll for the result.
 */
class TokenResponse(val signInUrl: String?, val pollingUrl: String?)
