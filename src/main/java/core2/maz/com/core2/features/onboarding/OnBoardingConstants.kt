/*
 * Action strings that send onboarding to the login barrier for login or registration.
 */
package core2.maz.com.core2.features.onboarding

interface OnBoardingConstants {


    interface OnBoarding_Actions {
        companion object {

            const val LOGIN = "login_url"
            const val REGISTER = "register_url"
        }
    }
}
