/*
 * Holds the onboarding settings carried by the app feed: action names, button title, colors,
 * screen list, and wall and skip flags. Nothing here sets the fields, and the wrapper types let
 * each flag or count be null when absent.
 */
package core2.maz.com.core2.features.onboarding.model;

import java.util.List;

public class OnboardingMetadata {

    private String action;
    private String buttonTitle;
    private Colors colors;
    private Integer numberOfScreens;
    private Boolean onboardingWall;
    private List<Screen> screens = null;
    private Boolean allowSkip;
    private String secondaryAction;

    public String getAction() {
        return action;
    }

    public Boolean getAllowSkip() {
        return allowSkip;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Colors getColors() {
        return colors;
    }

    public Integer getNumberOfScreens() {
        return numberOfScreens;
    }

    public Boolean getOnboardingWall() {
        return onboardingWall;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    /**
     * OnBoardingReactActivity checks this value: register_url or login_url opens the login
     * barrier, and any other value takes the secondary-action flow.
     */
    public String getSecondaryAction() {
        return secondaryAction;
    }
}
