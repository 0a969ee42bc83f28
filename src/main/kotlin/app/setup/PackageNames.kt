package app.setup

/** Swift package names (the last part of the package URL) of the two iOS packages. */
object PackageNames {
    /** The HTTP interceptor's package. */
    val packageName = "httpinterceptor-ios"

    /** The instrumentation library's package. */
    val swiftPackageName = "app-instrumentation-ios"
}
