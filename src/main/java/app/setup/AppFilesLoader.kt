package app.setup

import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.storage.AppLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lists the data folder of the resolved app on the connected [device] whenever the resolved app
 * id changes, for the editor's `keepFiles` list.
 */
class AppFilesLoader(
    private val device: AppFilesDevice?,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val isBusy: () -> Boolean = { false },
    private val listFilesFn: (AppFilesDevice, String) -> List<String> = ::listFilesForPlatform,
) {

    /** File names in the resolved app's data folder. Kept while the same app is refetched, cleared when the app changes. */
    private val mutableFiles = MutableStateFlow<List<String>>(emptyList())
    val files: StateFlow<List<String>> = mutableFiles.asStateFlow()

    // Holds the app id of the last load started; new ids are compared with it to decide clearing
    // and reloading.
    private var currentAppId: String? = null
    private var loadJob: Job? = null
    private var pendingAppId: String? = null

    /**
     * Resolves the app id for the device's platform (the platform's id from [appIds], else its
     * shared id, else [fallbackDerivedId]) and loads its data folder. Does nothing when
     * [isRunning]. A changed id loads at once; an unchanged one reloads only when [force].
     * While a load is in flight only the newest differing id is kept for a follow-up load.
     */
    fun update(
        appIds: AppIdSet,
        fallbackDerivedId: String,
        isRunning: Boolean,
        force: Boolean,
    ) {
        val device = this.device ?: return
        // Only null falls through; an empty platform id ends the chain and is then rejected as
        // blank.
        val appId = (if (device.platform == DevicePlatform.IOS) appIds.ios else appIds.android)
            ?: appIds.single
            ?: fallbackDerivedId
        if (appId.isBlank()) return
        if (isRunning) return
        // Checked before the unchanged-id test so two loads never run at once; force has no effect
        // here.
        if (loadJob?.isActive == true) {
            // An update back to the id being fetched drops any queued id.
            pendingAppId = appId.takeIf { it != currentAppId }
            return
        }
        if (appId == currentAppId && !force) return
        load(device, appId)
    }

    /**
     * Fetches [appId]'s data folder. A new app id clears the stale listing first; if a newer
     * app id arrived mid-fetch, runs one more fetch for it unless [isBusy] reports true.
     */
    private fun load(device: AppFilesDevice, appId: String) {
        // A refetch of the same id keeps the old listing visible until the new one arrives.
        if (appId != currentAppId) mutableFiles.value = emptyList()
        currentAppId = appId
        loadJob = scope.launch {
            // The listing runs on [dispatcher]; the result and the follow-up check run back on the scope's context.
            val result = withContext(dispatcher) { listFiles(device, appId) }
            // A failed listing shows as empty rather than keeping the previous names.
            mutableFiles.value = result ?: emptyList()
            val queued = pendingAppId
            pendingAppId = null
            // A follow-up skipped while busy is not retried; a later update still loads it because
            // currentAppId differs.
            if (queued != null && !isBusy()) load(device, queued)
        }
    }

    /**
     * Lists [appId]'s data folder through [listFilesFn] and passes the names through
     * [FileListFilter]; `null` when the folder can't be listed.
     */
    private fun listFiles(device: AppFilesDevice, appId: String): List<String>? {
        return try {
            FileListFilter.filter(listFilesFn(device, appId))
        } catch (e: CancellationException) {
            // Rethrown so a cancelled scope ends the job rather than being logged and shown as an
            // empty listing.
            throw e
        } catch (e: Exception) {
            AppLogger.w("AppFilesReader", "Couldn't list the data folder of $appId for keepFiles", e)
            null
        }
    }

    companion object {
        /**
         * The default [listFilesFn]: lists through the iOS or the Android lister by [device]'s
         * platform, passing the physical-iOS flag to the iOS one.
         */
        private fun listFilesForPlatform(device: AppFilesDevice, appId: String): List<String> = when (device.platform) {
            DevicePlatform.IOS -> IosFileLister.listFiles(device.serial, device.physicalIos, appId)
            DevicePlatform.ANDROID -> AndroidFileLister.listFiles(device.serial, appId)
        }
    }
}
