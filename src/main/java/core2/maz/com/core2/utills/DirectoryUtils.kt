/*
 * Gives the folder and file paths for three log types under the app's external files directory,
 * each file named inside its own folder.
 */
package core2.maz.com.core2.utills

import core2.maz.com.core2.application.MyApplication
import java.io.File

/** The log folders and files, in the app's external files folder. */
object DirectoryUtils {
    /**
     * Every getter builds new File paths on each access; no log folder or file is created by them.
     */
    private fun folder(name: String) = File(MyApplication.getAppContext().getExternalFilesDir(null), name)

    @JvmStatic val localyticsDirectoryFileObject: File get() = folder("LocalyticsLogs")
    @JvmStatic val localyticsLogFileObject: File get() = File(localyticsDirectoryFileObject, "localytics_logs.txt")
    @JvmStatic val analyticsDirectoryFileObject: File get() = folder("AnalyticsLogs")
    @JvmStatic val analyticsLogFileObject: File get() = File(analyticsDirectoryFileObject, "analytics_logs.txt")
    @JvmStatic val apiDetailDirectoryFileObject: File get() = folder("ApiDetailLogs")
    @JvmStatic val apiDetailLogFileObject: File get() = File(apiDetailDirectoryFileObject, "api_detail_logs.txt")
}
