/*
 * Assembles query-string fragments for video ad requests: an advertising-id parameter for Google
 * ads, and key/value lists for Google or SpringServe ad tags. getAuxiliaryParam is the main entry
 * point: it takes one timestamp for all cache-busting values, adds device, app, content and
 * privacy fields for SpringServe, and appends the menu's targeting pairs built by buildKvpParam.
 * The advertising id comes from Google Play services or, on Amazon builds, from system secure
 * settings. It keeps a fixed default id when the real one is unavailable or ad tracking is
 * limited. The class holds no state beyond its constant parameter prefixes.
 */
package core2.maz.com.core2.features.ads

import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.WebSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import org.json.JSONArray
import java.io.IOException
import java.net.URLEncoder

class ParamBuilder {
    /**
     * Each prefix starts with "&" and ends with "=", so string concatenation of prefix plus value
     * appends one query parameter.
     */
    private val CORRELATOR = "&correlator="
    private val SCOR = "&scor="
    private val DESCRIPTION_URL = "&description_url="
    private val CACHEBUSTER = "&cb="
    private val CUST_PARAMS = "&cust_params="
    private val IP = "&ip="
    private val USER_AGENT = "&ua="
    private val APP_BUNDLE = "&app_bundle="
    private val DEVICE_ID = "&did="
    private val CONTET_TITLE = "&content_title="
    private val COPPA = "&coppa="
    private val US_PRIVACY = "&us_privacy="
    private val WIDTH = "&W="
    private val HIEGHT = "&h="
    private val LAT = "&lat="
    private val LON = "&lon="
    private val DESCRIPTION = "&desc="
    private val DURATION = "&dur="
    private val AUTOPLAY = "&ap="
    private val PLACEMENT = "&placement="
    private val DEVICE_MAKE = "&device_make="
    private val DEVICE_MODEL = "&device_model="
    private val APP_NAME = "&app_name="
    private val APP_STORE_URL = "&app_store_url="
    private val MEDIA_ID = "&mid="
    private val CONTENT_ID = "&cid="
    private val ENCODED_VIDEO_TITLE = "&vt="
    private val VIDEO_ID = "&vid="
    private val VIDEO_URL = "&v_url="
    private val CONTENT_ID1 = "&content_id="
    private val GDPR = "&gdpr="

    /**
     * Holds the advertising id, its limit-ad-tracking flag (1 when limited, 0 otherwise) and an id
     * type that defaults to "adid".
     */
    class GoogleAdParam(var rdId:String, var isLat:Int,  val idType:String = "adid")

    /**
     * Only pairs whose key is in the cached allow-list for this ad type are emitted. "googleAd"
     * uses the Google keys and kvps, and any other type uses the video ones. Example with
     * springServeAd, both keys allowed and kvps {genre:"drama,comedy", tag:["a b","c"]}: the
     * result is "genre=drama&tag=a_b&".
     */
    private fun buildKvpParam(menu: Menu, videoAdtype:String): String {
        var kvpParam: String = ""
        if (!AppUtils.isEmpty(menu)) {
            // An empty allow-list or empty kvps map returns "" and leaves getAuxiliaryParam
            // without cust_params.
            val keys = if(videoAdtype == "googleAd") CachingManager.getGoogleAdsKeys() else  CachingManager.getVideoAdsKeys()
            val kvps = if(videoAdtype == "googleAd") menu.googleAdsKvp else menu.videoAdsKvp
            if (!AppUtils.isEmpty(keys) && !AppUtils.isEmpty(kvps)) {
                for ((key, value) in kvps!!) {
                    try {
                        if(keys.contains(key) && !AppUtils.isEmpty(value)) {
                            when(value) {
                                is String ->  {
                                    // SpringServe gets a single value per key: only the first
                                    // comma-separated piece, with spaces turned into underscores.
                                    if(videoAdtype == "springServeAd") {
                                        val v: List<String> = value.split(",")
                                        var str: String = if (v.size > 1) v[0] else value.toString()
                                        str = str.replace(" ", "_")
                                        kvpParam  += key + "=" + str
                                    } else {
                                        kvpParam = kvpParam + key + "=" + value.toString()
                                    }
                                }
                                is JSONArray -> {
                                    val commaSeperatedString = { s: String -> s }
                                    val temp = ArrayList<String>()
                                    for (i in 0 until value.length()) {
                                        var str: String = value.get(i).toString()
                                        if(videoAdtype == "springServeAd") {
                                            str = str.replace(" ", "_")
                                            temp.add(str)
                                            // For SpringServe only the first array element is
                                            // kept; other ad types join every element with commas.
                                            break;
                                        }
                                        temp.add(str)
                                    }
                                    kvpParam =  kvpParam + key + "=" +  temp.joinToString(separator = ",", transform = commaSeperatedString)
                                }
                            }
                        }
                        // The "&" is appended after every entry, matched or skipped, whenever the
                        // map has more than one entry. It is skipped only when the entry threw.
                        if (kvps.size > 1)
                            kvpParam += "&"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return kvpParam
    }


    private fun getAdParam(context: Context):GoogleAdParam {
        // The default id stays in place with isLat 1 unless Play services reports tracking as not
        // limited.
        val adParam: GoogleAdParam  = GoogleAdParam("00000000-0000-0000-0000-000000000000",1)
        try {
            // The call blocks on Play services, so this path should not run on the main thread.
            // Exceptions other than the three caught below propagate to the caller.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)!!
            if (!adInfo.isLimitAdTrackingEnabled) {
                adParam.rdId = adInfo.id
                // This branch runs only when tracking is not limited, so isLat always becomes 0
                // here.
                adParam.isLat = if (adInfo.isLimitAdTrackingEnabled) 1 else 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        }
        return adParam
    }

    private fun getAmazonParam(context: Context):GoogleAdParam {
        val adParam: GoogleAdParam  = GoogleAdParam("00000000-0000-0000-0000-000000000000",0)

        try {
            val contentResolver: ContentResolver = context.contentResolver
            // A zero setting means tracking is allowed: isLat 0 and the id is read from
            // "advertising_id". Any other value keeps the default id with isLat 1.
            adParam.isLat = if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) 0 else 1
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) {
                adParam.rdId = Settings.Secure.getString(contentResolver, "advertising_id")
            }

        } catch (e: Settings.SettingNotFoundException) {
        }
        return adParam
    }

    private fun getAppStoreUrl(): String {
        return "https://play.google.com/store/apps/details?id=" + AppConfig.kAndroidAppBundleId + "&hl=en_US"

    }
    private fun getSpringAdParam(context: Context):GoogleAdParam {
        return if(AppConstants.isAmazon) getAmazonParam(context) else getAdParam(context)
    }

    private fun getUSPrivacy(): String {
        val ccpa = CachingManager.getCcpa()
        // The cases are checked in order. A CCPA config with a mail id gives "1YY-" or "1YN-",
        // depending on the persisted CCPA flag. A config with only a message gives "1N--", and no
        // usable config gives "1---".
        return  if (!AppUtils.isEmpty(ccpa) && !AppUtils.isEmpty(ccpa.ccpaMailId)) { if (PersistentManager.isCcpaEnabled()) "1YY-" else "1YN-" } else if (!AppUtils.isEmpty(ccpa) && !AppUtils.isEmpty(ccpa.ccpaMessage) && AppUtils.isEmpty(ccpa.ccpaMailId)) "1N--" else "1---"
    }


    fun buildGoogleAdParam(context:Context):String {
        val adParam: GoogleAdParam  =  if(AppConstants.isAmazon) getAmazonParam(context) else getAdParam(context)
        // The string resource is filled with the id, the flag as text and the id type, in that
        // order.
        val googleAdParam  =  context.applicationContext.getString(R.string.ad_google_param,adParam.rdId,adParam.isLat.toString(),adParam.idType)
        return googleAdParam
    }

    fun buildSpringAdParam(context: Context): String {
       return getSpringAdParam(context).rdId
    }

    fun getAuxiliaryParam(menu: Menu, videoAdtype:String) : String {
        // One timestamp feeds correlator, scor and cb, so those three values always match within
        // one request.
        val timestamp = System.currentTimeMillis()
        var springservekvp = ""
        var param = ""
        // For Google ads the result starts with "&correlator=T&scor=T&description_url=" plus the
        // encoded content URL.
        if(videoAdtype == "googleAd") {
            var completeParam: String =  CORRELATOR + "" + timestamp + SCOR + "" + timestamp + DESCRIPTION_URL + paramEncoder(menu.contentUrl)
            param = completeParam
        }

        val kvps: String = buildKvpParam(menu,videoAdtype)
         // SpringServe receives the pairs raw after an "&". Other types wrap them in one
         // cust_params value, so "genre=drama&" becomes "&cust_params=genre%3Ddrama%26". Ad types
         // other than googleAd and springServeAd get only this part.
         val custParamater: String = if(kvps.length > 0) if(videoAdtype == "springServeAd") "&" + kvps else CUST_PARAMS +  paramEncoder(kvps) else ""

        if (videoAdtype == "springServeAd") {
            // Width and height come from MainActivity fields, and the user agent is the WebView
            // default, URL-encoded.
            springservekvp =  springservekvp + WIDTH + MainActivity.widthparent + HIEGHT + MainActivity.heightParent +
                    CACHEBUSTER + "" + timestamp +
                    IP + MainActivity.getIPAddress(true) + USER_AGENT + paramEncoder(WebSettings.getDefaultUserAgent(MyApplication.getAppContext()))
            // Latitude and longitude are added only when the persisted location-permission flag is
            // set.
            if (PersistentManager.isLocationPermissionEnabled())
                springservekvp = springservekvp + LAT + PersistentManager.getSavedLatitude() + LON + PersistentManager.getSavedLongitude()
            if (!AppUtils.isEmpty(menu.duration)) {
                springservekvp += DURATION + menu.duration
            }

            var videoTitle = ""
            if (menu.title != null) {
                videoTitle = menu.title
            }
            var completeParams: String =  springservekvp + AUTOPLAY + "1" + PLACEMENT + "1" + "" +
                        DEVICE_MAKE + Build.MANUFACTURER.toUpperCase() +
                        DEVICE_MODEL + Build.MODEL +
                        APP_BUNDLE + AppConfig.kAndroidAppBundleId +
                        APP_NAME + AppConfig.kAppName +
                        APP_STORE_URL + getAppStoreUrl() +
                        DEVICE_ID + core2.maz.com.core2.features.ads.GoogleAdParam.adId +
                        MEDIA_ID + menu.identifier + CONTENT_ID + menu.identifier + ENCODED_VIDEO_TITLE + paramEncoder(videoTitle) +
                        VIDEO_ID + menu.identifier + VIDEO_URL + paramEncoder(menu.contentUrl)

            // The gdpr value is 1 or 0 according to the persisted GDPR consent flag.
            if (PersistentManager.isGdprConsent())
                completeParams += GDPR + "1"
            else
                completeParams += GDPR + "0"
            completeParams += US_PRIVACY + getUSPrivacy() + COPPA + "0" + CONTENT_ID1 + menu.identifier  + CONTET_TITLE + paramEncoder(videoTitle)
            if (!AppUtils.isEmpty(menu.summary))
                completeParams +=  DESCRIPTION + paramEncoder(menu.summary)
            if(videoAdtype == "springServeAd") {
                param = completeParams
            }
        }
        Log.e("springServeURI", param)
        // The targeting pairs always come last, after the Google or SpringServe fields.
        param += custParamater
       return param
    }

    /**
     * Exposes the cust_params prefix so other code can build or split the same parameter.
     */
    fun getCUST_PARAMS(): String {
        return CUST_PARAMS
    }

    fun getDESCRIPTION_URL(): String {
        return DESCRIPTION_URL
    }

    /**
     * UTF-8 form encoding turns spaces into "+" and escapes "&", "=" and "," so a value cannot
     * start a new parameter.
     */
    fun paramEncoder(param:String): String {
        return URLEncoder.encode(param, "UTF-8");
    }
}
