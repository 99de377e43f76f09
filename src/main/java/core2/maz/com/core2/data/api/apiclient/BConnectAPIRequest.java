/*
 * Declares the subscription service's calls for Retrofit, which BConnectAPIClient.init receives as
 * the interface to implement. Each method returns a Call for the caller to enqueue or execute.
 */
package core2.maz.com.core2.data.api.apiclient;

import java.util.List;

import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The subscription service's requests; the user key goes in a header, the user id in the path. */
public interface BConnectAPIRequest {

    /**
     * The path is relative to the client's base URL, and the body is serialised by the client's
     * converter.
     */
    @POST("users/{userId}/subscriptions")
    Call<Object> addUserSubscriptions(@Header("X-User-Key") String userKey, @Path("userId") String userId,
                                      @Body AddSubscriptionModel subscription);

    /**
     * active and details go out as true or false query values, and Retrofit leaves a null brand
     * out of the query.
     */
    @GET("users/{userId}/subscriptions")
    Call<List<SubscriptionResponseModel>> getUserSubscriptions(@Header("X-User-Key") String userKey, @Path("userId") String userId,
                                                               @Query("active") boolean active, @Query("details") boolean details,
                                                               @Query("brand") String brand);
}
