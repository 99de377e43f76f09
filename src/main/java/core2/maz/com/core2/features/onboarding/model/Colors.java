package core2.maz.com.core2.features.onboarding.model;

import java.util.LinkedHashMap;

/**
 * The onboarding colours as the feed gives them, passed on whole to the onboarding screens.
 */
public class Colors extends LinkedHashMap<String, Object> {
}
