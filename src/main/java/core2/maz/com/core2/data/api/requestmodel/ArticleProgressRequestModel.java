package core2.maz.com.core2.data.api.requestmodel;

/**
 * A reading-progress update sent to the backend.
 */
public class ArticleProgressRequestModel {
}
