/*
 * Builds the state and content of the device list screen. deviceState creates a controller and an
 * app files loader, keyed on the device's serial, platform and physical-iOS flag, and closes the
 * controller when it leaves composition. It also collects the controller's screen texts and app
 * ids into a DeviceListState. DeviceContent passes that state to DeviceListScaffold.show, together
 * with a throttled retry action and a profile selection state. Both callbacks read the busy flag
 * and the current state through rememberUpdatedState, so they stay stable across recompositions.
 */
package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import ge.devtool.app.model.AppProfile
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform

/**
 * The only logic here is building the retry and profile callbacks from state; every other argument
 * is passed through to the scaffold unchanged.
 */
@Composable
fun DeviceContent(
  root: String,
  onNameChange: (String) -> Unit,
  state: DeviceListState,
  modifier: Modifier = Modifier,
  isRunning: Boolean = false,
  stepIndex: Int = -1,
  doneCount: Int = 0,
  isFinished: Boolean = false,
  profiles: List<AppProfile> = emptyList(),
  filters: List<DeviceFilter> = emptyList(),
  selectedFilter: DeviceFilter? = null,
  settings: DeviceSettings? = null,
  onFilterSelected: ((Int) -> Unit)? = null,
  header: (@Composable () -> Unit)? = null,
  footer: (@Composable () -> Unit)? = null,
  unitId: String? = null,
  nameSlot: ActionBarSlot? = null,
) = DeviceListScaffold.show(
  root,
  onNameChange,
  modifier,
  onFilterSelected = onFilterSelected,
  isRunning = isRunning, stepIndex = stepIndex, doneCount = doneCount,
  isFinished = isFinished, profiles = profiles, filters = filters,
  selectedFilter = selectedFilter, settings = settings,
  screenTexts = state.screenTexts, appIds = state.appIds,
  selectors = state.selectors, checks = state.checks,
  onRetry = retryAction(state, isRunning),
  profileState = profileState(state, isRunning, profiles),
  headerContent = header, footerContent = footer,
  unitId = unitId, nameSlot = nameSlot,
)

@Composable
private fun retryAction(
  state: DeviceListState,
  isRunning: Boolean,
): () -> Unit {
  val controller = state.controller
  // One throttle per controller, so a newly connected device starts with a fresh throttle
  // instance.
  val throttle = remember(controller) {
    ActionThrottle()
  }
  // The retry lambda is remembered per controller only; these holders let it read the latest busy
  // flag and device state when tapped, without rebuilding it.
  val running by rememberUpdatedState(isRunning)
  val hasDevice by rememberUpdatedState(state.hasDevice)

  return remember(controller) {
    {
      // Refresh runs only when the throttle accepts the guard. The guard is paused while the
      // controller is reading, loading while the screen is running or the feature flag is on, and
      // disabled when no device is connected.
      if (throttle.tryAcquire(
          ActionThrottle.ThrottleGuard(
            paused = controller.reading.value,
            loading = running || FeatureFlags.current().enabled.value,
            disabled = !hasDevice
          )
        )
      ) {
        controller.refresh()
      }
    }
  }
}

@Composable
private fun profileState(
  state: DeviceListState,
  isRunning: Boolean,
  profiles: List<AppProfile>,
): ProfileSelectionState {
  // Collecting here recomposes this function whenever the loader publishes new files, which yields
  // a new labels value.
  val files = state.filesLoader.files.collectAsState()
  val running by rememberUpdatedState(isRunning)
  val stateRef by rememberUpdatedState(state)
  val profilesState by rememberUpdatedState(profiles)
  val labels = files.value
  // Rebuilt only when the loader changes; each submit reads the current platform, first profile
  // and installed app ids. An empty profile list passes null.
  val submit: (AppIdSet, Boolean) -> Unit = remember(state.filesLoader) {
    { appIds, reload ->
      stateRef.filesLoader.update(
        appIds = appIds,
        fallbackDerivedId = resolveAppId(stateRef.platform, profilesState.firstOrNull(), stateRef.appIds),
        isRunning = running || FeatureFlags.current().enabled.value,
        force = reload
      )
    }
  }

  // A new ProfileSelectionState is built only when the labels or the submit lambda change, so
  // unchanged files keep the same instance.
  return remember(labels, submit) {
    ProfileSelectionState(labels, submit)
  }
}

@Composable
fun deviceState(device: ConnectedDevice?): DeviceListState {
  // With no device, the platform defaults to ANDROID and physicalIos is false, so a controller is
  // still created, with a null serial.
  val platform = device?.platform ?: DevicePlatform.ANDROID
  val physicalIos = device?.isPhysicalIos() == true
  val serial = device?.serial
  // Uses the same three keys as the loader below, so changing any of them recreates both together.
  val controller = remember(serial, platform, physicalIos) {
    DeviceController(serial = serial, platform = platform, isPhysicalIos = physicalIos)
  }

  // DisposableEffect also disposes on key change, so a replaced controller is closed before the
  // new one is used.
  DisposableEffect(controller) { ConnectionDisposer(controller) }

  val scope = rememberCoroutineScope()
  // The loader runs on the composition's coroutine scope, so its work is cancelled when this
  // composable leaves composition; without a device it gets a null device.
  val loader = remember(serial, platform, physicalIos) {
    AppFilesLoader(
      device = device?.let { AppFilesDevice(it.serial, platform, physicalIos) },
      scope = scope,
      isBusy = ::isFeatureEnabled,
    )
  }
  val screenTextsState = controller.screenTexts.collectAsState()
  val screenTexts = screenTextsState.value

  // Derived lists are only rebuilt when the collected texts change
  val texts = remember(screenTexts) { ProfileListMapper.toTexts(screenTexts) }
  val selectors = remember(screenTexts) { ProfileListMapper.toSelectors(screenTexts) }
  val checks = remember(screenTexts) { ProfileListMapper.toChecks(screenTexts) }

  val appIdsState = controller.appIds.collectAsState()
  val appIds = appIdsState.value

  return DeviceListState(
    controller = controller,
    platform = platform,
    physicalIos = physicalIos,
    screenTexts = texts,
    appIds = appIds,
    selectors = selectors,
    checks = checks,
    hasDevice = device != null,
    filesLoader = loader,
  )
}

/**
 * Passed as a function reference so the loader reads the flag on each call instead of capturing
 * one value.
 */
private fun isFeatureEnabled(): Boolean = FeatureFlags.current().enabled.value
