/*
 * Stores through PersistentManager that the onboarding flow has been shown.
 */
package core2.maz.com.core2.features.onboarding

import core2.maz.com.core2.managers.PersistentManager

object OnBoardingUtils {

    /** After sign-in the onboarding screens are not shown again. */
    fun setOnBoardingStateToSeen() {
        PersistentManager.SetOnBoardingFlowShown()
    }
}
