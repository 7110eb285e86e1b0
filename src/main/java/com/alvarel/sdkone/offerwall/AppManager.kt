package com.alvarel.sdkone.offerwall

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.widget.Toast
import com.alvarel.sdkone.offerwall.models.InstalledPackageModel
import java.util.Calendar

class AppManager(private val context: Context) {

    internal fun getPackages(): ArrayList<InstalledPackageModel> {
        val pm = context.packageManager
        // get a list of installed apps.
        val packages = try {
            pm.getInstalledPackages(PackageManager.GET_META_DATA)
        } catch (t: Throwable) {
            t.printStackTrace()
            return arrayListOf()
        }
        val apps = ArrayList<InstalledPackageModel>()
        for (p in packages) {
            val isSystem = (p.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            if (!isSystem) {
                apps.add(InstalledPackageModel(p.packageName, p.firstInstallTime))
            }
        }
        return apps
    }

    /*
    It works by analyzing 3 different times:
    The current day’s start time, the current time, and the time the app was last used.

            Variables:
            startTime – Start of the current day since time 12:00 AM.
            endTime – Current system time.
    Calculate the lastTimeUsedInMillis that measures the last timestamp when the app was used.
    We also initialize the currentTimeInMillis variable that stores the current time in milliseconds calculated by getTimeInMillis().
    If the above-calculated time lies between the current timestamp and the start timestamp then the app was used between 12:00 AM and current time.
    */
    fun wasRecentlyUsed(packageName: String): Boolean {

        // Start of current day
        val startTime = Calendar.getInstance()
        startTime[Calendar.HOUR_OF_DAY] = 0
        startTime[Calendar.MINUTE] = 0
        startTime[Calendar.SECOND] = 0
        startTime[Calendar.MILLISECOND] = 0

        val endTime = Calendar.getInstance()

        val startTimeInMillis = startTime.timeInMillis
        val endTimeInMillis = endTime.timeInMillis

        // Either queryAndAggregateUsageStats, queryEvents, or queryUsageStats
        val usageStats = (context.getSystemService(
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
                "usagestats"
            else Context.USAGE_STATS_SERVICE
        ) as UsageStatsManager)
            .queryAndAggregateUsageStats(
                startTimeInMillis,
                endTimeInMillis
            ).get(packageName)
        val lastTimeUsedInMillis = usageStats?.lastTimeUsed ?: 0
        val currentTimeInMillis = endTime.timeInMillis

        return startTimeInMillis <= lastTimeUsedInMillis &&
                lastTimeUsedInMillis <= currentTimeInMillis
    }

    fun isPackageInstalled(androidPackageName: String): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(androidPackageName, PackageManager.PackageInfoFlags.of(0),)
            } else {
                context.packageManager.getPackageInfo(androidPackageName, 0)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    fun openApp(appPackageName: String) {
        val msg: String
        val openAppIntent = context.packageManager.getLaunchIntentForPackage(appPackageName)
        if (isPackageInstalled(appPackageName) && openAppIntent != null) {
            msg = "Opening app..."
            openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openAppIntent)
        } else {
            msg = "App not found."
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun hasUsageStatsPermission(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(
                "android:get_usage_stats",
                Process.myUid(), context.packageName
            )
        } else {
            appOps.checkOpNoThrow(
                "android:get_usage_stats",
                Process.myUid(), context.packageName
            )
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
