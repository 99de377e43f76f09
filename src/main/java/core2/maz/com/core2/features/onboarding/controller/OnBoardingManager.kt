/*
 * Decides which screen follows onboarding from the onboarding metadata in the cached app feed, and
 * starts it. Both public methods read the same metadata, one matching its primary action and the
 * other its secondary action, against the same four values. Sign-in and subscription open
 * LoginActivity or SubscriptionActivity through launchNextScreen. The login and register constants
 * open the login barrier. Any other value, or missing metadata, marks the onboarding flow as shown
 * and opens MainActivity. launchNextScreen attaches the skip and deeplink extras, clears the task
 * and finishes the calling activity.
 */
package core2.maz.com.core2.features.onboarding.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.onboarding.OnBoardingConstants
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SubscriptionActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil

class OnBoardingManager {

    /**
     * Action value that selects LoginActivity, which is the only screen given the
     * registration-wall extras.
     */
    private val SCREEN_SIGN_IN = "signin"
    private val SCREEN_SUBS = "subs"


    /**
     * Starts the login barrier only when the device is online, passing the matched constant as the
     * customised_url extra. When offline it shows an alert and leaves the calling activity open,
     * since nothing here finishes it.
     */
    private fun launchLoginBarrierActivity(context: Activity, customisedUrl: String) {
        if (AppUtils.isInternetAvailableOnDevice()) {
            val intent = Intent(context, LoginBarrierActivity::class.java)
            intent.putExtra("customised_url", customisedUrl)
            context.startActivity(intent)
        } else {
            UiUtil.showAlertDialog(
                context, context.getString(
                    R.string.no_internet_msg
                ), false
            )
        }
    }

    private fun launchNextScreen(
        nextActivity: Intent,
        context: Activity,
        isLoginRequired: Boolean,
        allowSkip: Boolean,
        hasDeeplinkAction: Boolean,
        deeplinkUrl: String?,
    ) {
        // Assigns rather than adds the flags, so any flags already on the intent are replaced.
        nextActivity.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        nextActivity.putExtra("from_react", true)
        nextActivity.putExtra("allow_skip", allowSkip)
        // The URL is put even when null, so the actionUrl extra is present on every launch, while
        // hasDeeplinkAction carries the deeplink flag separately.
        nextActivity.putExtra("actionUrl", deeplinkUrl)
        nextActivity.putExtra("deeplinkAction", hasDeeplinkAction)

        // Only the sign-in branches pass true, so only LoginActivity receives the
        // registration-wall flags and the is_comimg_from_setting extra.
        if (isLoginRequired) {
            val bundle = Bundle()
            bundle.putBoolean("isRegistrationWall", true)
            bundle.putBoolean("isRegistrationLoginWall", true)
            nextActivity.putExtras(bundle)
            nextActivity.putExtra("is_comimg_from_setting", true)
        }

        // The calling activity is finished right after the start, so nothing should use its UI
        // once this returns.
        context.startActivity(nextActivity)
        context.finish()
    }

    fun launchBasedOnMetadata(
        activity: Activity,
        hasDeeplinkAction: Boolean,
        deeplinkUrl: String?,
    ) {
        // If the feed is not cached or carries no onboarding metadata, the run block below is
        // taken instead of the branches.
        val appFeed = CachingManager.getAppFeed()
        val onBoardingMetaData = appFeed?.onboardingMetadata
        var nextActivity: Intent?

        onBoardingMetaData?.let {
            if (onBoardingMetaData.action == SCREEN_SIGN_IN) {
                nextActivity = Intent(activity, LoginActivity::class.java)
                // Comparing allowSkip with true means a null allowSkip is passed on as false.
                launchNextScreen(
                    nextActivity!!,
                    activity,
                    true,
                    onBoardingMetaData.allowSkip == true,
                    hasDeeplinkAction,
                    deeplinkUrl
                )
            } else if (onBoardingMetaData.action == SCREEN_SUBS) {
                nextActivity =
                    Intent(activity, SubscriptionActivity::class.java)
                launchNextScreen(
                    nextActivity!!,
                    activity,
                    false,
                    onBoardingMetaData.allowSkip == true,
                    hasDeeplinkAction,
                    deeplinkUrl
                )
            } else if (onBoardingMetaData.action == OnBoardingConstants.OnBoarding_Actions.LOGIN) {
                // Unlike the other branches, this neither finishes the activity nor marks
                // onboarding as shown, so the user comes back to this screen when leaving the
                // barrier.
                launchLoginBarrierActivity(activity, OnBoardingConstants.OnBoarding_Actions.LOGIN)
            } else if (onBoardingMetaData.action == OnBoardingConstants.OnBoarding_Actions.REGISTER) {
                launchLoginBarrierActivity(activity, OnBoardingConstants.OnBoarding_Actions.REGISTER)
            } else {
                // An unrecognised action, including null, counts as onboarding done. The flag is
                // saved before MainActivity opens, and skip is forced to false.
                PersistentManager.SetOnBoardingFlowShown()

                nextActivity = Intent(activity, MainActivity::class.java)
                launchNextScreen(nextActivity!!, activity, false, false, hasDeeplinkAction, deeplinkUrl)
            }

        } ?: run {
            // Same outcome as an unknown action: without metadata, onboarding is marked shown and
            // MainActivity opens.
            PersistentManager.SetOnBoardingFlowShown()

            nextActivity = Intent(activity, MainActivity::class.java)
            launchNextScreen(nextActivity!!, activity, false, false, hasDeeplinkAction, deeplinkUrl)
        }

    }

    /**
     * Mirrors launchBasedOnMetadata but branches on secondaryAction. allowSkip is still read from
     * the same metadata object.
     */
    fun launchBasedOnMetadataSecondaryAction(
        activity: Activity,
        hasDeeplinkAction: Boolean,
        deeplinkUrl: String?,
    ) {
        val appFeed = CachingManager.getAppFeed()
        val onBoardingMetaData = appFeed?.onboardingMetadata
        var nextActivity: Intent?
        onBoardingMetaData?.let {
            if (onBoardingMetaData.secondaryAction == SCREEN_SIGN_IN) {

                nextActivity = Intent(activity, LoginActivity::class.java)
                launchNextScreen(
                    nextActivity!!,
                    activity,
                    true,
                    onBoardingMetaData.allowSkip == true,
                    hasDeeplinkAction,
                    deeplinkUrl
                )
            } else if (onBoardingMetaData.secondaryAction == SCREEN_SUBS) {
                nextActivity =
                    Intent(activity, SubscriptionActivity::class.java)
                launchNextScreen(
                    nextActivity!!,
                    activity,
                    false,
                    onBoardingMetaData.allowSkip == true,
                    hasDeeplinkAction,
                    deeplinkUrl
                )
            } else if (onBoardingMetaData.secondaryAction == OnBoardingConstants.OnBoarding_Actions.LOGIN) {
                launchLoginBarrierActivity(activity, OnBoardingConstants.OnBoarding_Actions.LOGIN)
            } else if (onBoardingMetaData.secondaryAction == OnBoardingConstants.OnBoarding_Actions.REGISTER) {
                launchLoginBarrierActivity(activity, OnBoardingConstants.OnBoarding_Actions.REGISTER)
            } else {
                // As on the primary path, an unmatched or null secondaryAction ends onboarding.
                PersistentManager.SetOnBoardingFlowShown()

                nextActivity = Intent(activity, MainActivity::class.java)
                launchNextScreen(nextActivity!!, activity, false, false, hasDeeplinkAction, deeplinkUrl)
            }

        } ?: run {
            PersistentManager.SetOnBoardingFlowShown()
            nextActivity = Intent(activity, MainActivity::class.java)
            launchNextScreen(nextActivity!!, activity, false, false, hasDeeplinkAction, deeplinkUrl)
        }

    }

}
