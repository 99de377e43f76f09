package core2.maz.com.core2.data.api.responsemodel;

/**
 * A cover image as the saved-articles API returns it.
 */
public class ArticleCoverModelResponse extends ArticleCoverModel {
}
