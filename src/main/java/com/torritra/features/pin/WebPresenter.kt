/*
 * Requests a sign-in token for the given URL, shows it in the login UI, then polls the server
 * every five seconds for the login result. getUserData needs the TokenResponse that getToken
 * delivers, because that response supplies the polling path. The timer task and the network
 * callback share ottTimer and mOttSuccessCode. A successful poll sets the flag, stores the login
 * data, stops the timer and hides the sign-in UI, while cancelPolling stops the timer from
 * outside.
 */
package com.torritra.features.pin

import android.content.Context
import android.os.Handler
import android.widget.Toast

import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.GdprModel
import core2.maz.com.core2.data.model.LoginResponseModel
import core2.maz.com.core2.data.model.RegisterUserModel
import core2.maz.com.core2.data.model.UserModel
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils

import java.util.Timer
import java.util.TimerTask

class WebPresenter(val context: Context,val loginInterface: LoginInterface): WebPresenterInterface {


    /**
     * Milliseconds between polls; because DELAY is 0, the first poll is sent at once.
     */
    private val POLLING_PERIOD = 5000
    private var DELAY = 0
    /**
     * Caps the requests at 60, so the last one goes out about 59 × 5 = 295 seconds after polling
     * starts.
     */
    internal val DURATION_COUNT = 60
    /**
     * Only a successful poll sets this, and nothing here resets it, so once it is true a later
     * getUserData stops on its first tick.
     */
    internal var mOttSuccessCode = false
    lateinit var ottTimer: Timer

    override fun getToken(url: String) {
        MazConnectAPIClient.getRequest().getToken(buildRegisterUserModel(url)).enqueue(object : MazConnectAPICallback<TokenResponse>(){

            override fun onError(error: String) {

                Toast.makeText(context, "Call Failed", Toast.LENGTH_LONG).show()

            }

            override fun onSuccess(response: TokenResponse?) {
                if(response!=null){
                    loginInterface.showSignInUrlUi(response)

                }
            }

        })


    }

    private fun buildRegisterUserModel(url: String): RegisterUserModel {
        val registerUserModel = RegisterUserModel()
        // Only the GDPR consent flags come from stored preferences; the other constructor values
        // are fixed.
        val userModel = UserModel(7, "", "", "", "", "", "")
        userModel.gdpr = GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent())
        if (AppConstants.isBloomberg()) {
            registerUserModel.force = true
        }
        registerUserModel.app_user = userModel
        val feed = CachingManager.getAppFeed()
        val onboardingMetadata = feed?.onboardingMetadata
        if (onboardingMetadata != null) {
            val secondaryAction = onboardingMetadata.secondaryAction
            val action = onboardingMetadata.action
            // The custom URL is attached only when the cached onboarding action or secondary
            // action is login_url or register_url; a missing feed or metadata leaves it unset.
            if (secondaryAction != null && (secondaryAction == "register_url" || secondaryAction == "login_url") ||
                    action != null && (action == "login_url" || action == "register_url")) {
                registerUserModel.setAuth_customised_url(url)
            }
        }
        return registerUserModel
    }

    override fun getUserData(tokenResponse: TokenResponse) {
        val pollCount = intArrayOf(0)
        // Handler() binds to the calling thread's looper, so the timer thread's ticks run their
        // checks and requests back on that thread.
        val handler = Handler()
        // Stops any earlier polling before the field is replaced, so repeated calls don't leave
        // two timers running.
        cancelOttTimer()
        val timer = Timer()
        ottTimer =  timer
        // Polls for the login result until it succeeds or DURATION_COUNT attempts have been made
        val doAsynchronousTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    // For example, after 60 requests pollCount is 60, and the next tick cancels
                    // the timer instead of sending a 61st.
                    if (mOttSuccessCode || pollCount[0] >= DURATION_COUNT) {
                        // This cancels the timer captured by this task, not whatever ottTimer
                        // currently holds.
                        timer.cancel()
                        timer.purge()
                    } else {
                        pollCount[0]++
                        sendOttPollingRequest(tokenResponse)
                    }
                }
            }
        }

        ottTimer.schedule(doAsynchronousTask, DELAY.toLong(), POLLING_PERIOD.toLong())

    }

    override fun cancelPolling() {
        cancelOttTimer()
    }


     /**
      * ottTimer is lateinit, so calling this before getUserData does nothing.
      */
     internal fun cancelOttTimer() {
        if (!this::ottTimer.isInitialized) return
        ottTimer.cancel()
        ottTimer.purge()
    }

    internal fun sendOttPollingRequest(tokenResponse: TokenResponse) {
        // The token's polling path is appended directly after the fixed API prefix.
        val pollingUrl = "${AppConstants.getBaseUrl()}/user_sync/api/v2/app_users${tokenResponse.pollingUrl}"

        MazConnectAPIClient.getRequest().sendOttLoginPollingRequest(pollingUrl)
            .enqueue(object : MazConnectAPICallback<LoginResponseModel>() {
                override fun onSuccess(response: LoginResponseModel) {
                    // An empty or unsuccessful response leaves the timer running, so polling
                    // continues until the count limit.
                    if(!AppUtils.isEmpty(response) && response.isSuccess) {
                        mOttSuccessCode = true
                        AppUtils.storeDataInSharedPreference(
                            response,
                            "login",
                            response.email,
                            "Email"
                        )
                        MazIdUtils.callMazIdFeedApis()

                        cancelOttTimer()
                        loginInterface.hideSignInUrlUi(true)

                    }


                }

                // Errors are ignored; the next timer tick simply sends another request.
                override fun onError(error: String) {
                }
            })
    }



}
