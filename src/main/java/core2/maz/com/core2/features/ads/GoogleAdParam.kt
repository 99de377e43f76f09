/*
 * Holds ad query parameters that fetchNeededParam computes once on a background coroutine, for the
 * ad tag builder to read. Until that coroutine finishes, both fields keep their empty initial
 * values.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.util.Log

import core2.maz.com.core2.data.cache.CachingManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GoogleAdParam {

    private var neededParams = ""
    var adId = ""

    fun fetchNeededParam(context: Context){
        GlobalScope.launch(Dispatchers.Default) {
            neededParams = ParamBuilder().buildGoogleAdParam(context)
            adId = ParamBuilder().buildSpringAdParam(context)
            Log.d("AdParam", neededParams)
        }
    }


    fun getNeededParam() : String{
        // The stored parameters are returned only for googleAd feeds.
        if(CachingManager.getAppFeed().videoAds.videoAdtype == "googleAd")
            return neededParams
        return ""
    }
}
