package core2.maz.com.core2.features.onboarding.model;

import java.util.LinkedHashMap;

/**
 * One onboarding screen as the feed gives it, passed on whole to the onboarding screens.
 */
public class Screen extends LinkedHashMap<String, Object> {
}
