package core2.maz.com.core2.data.api.responsemodel;

/**
 * An access rule as the saved-articles API returns it.
 */
public class MenuAccessModelResponse extends MenuAccessModel {
}
