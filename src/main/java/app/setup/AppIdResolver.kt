package app.setup

import ge.devtool.app.model.AppProfile
import ge.devtool.app.model.DevicePlatform

/**
 * The app id for [platform]: the profile's non-blank override ([AppProfile.iosAppId] for iOS,
 * [AppProfile.androidPackageId] for Android), else the first of [candidates], else empty.
 */
fun resolveAppId(platform: DevicePlatform, packageProfile: AppProfile?, candidates: List<String>): String {
    val override = when (platform) {
        DevicePlatform.IOS -> packageProfile?.iosAppId
        DevicePlatform.ANDROID -> packageProfile?.androidPackageId
    }
    // A blank override falls through to candidates; with no candidates the result is empty.
    return override?.takeIf { it.isNotBlank() } ?: candidates.firstOrNull() ?: ""
}
