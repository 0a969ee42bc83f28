package ge.devtool.app.model

/** The platforms a device can run; device lists sort by this order. */
enum class DevicePlatform { ANDROID, IOS }
