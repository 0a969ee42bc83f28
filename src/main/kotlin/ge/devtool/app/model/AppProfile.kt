package ge.devtool.app.model

/** The app under test: its iOS bundle id and Android package id, either may be unset. */
data class AppProfile(val iosAppId: String?, val androidPackageId: String?)
