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

@Composable
fun DeviceContent(
  title: String,
  onQueryChange: (String) -> Unit,
  state: DeviceListState,
  modifier: Modifier = Modifier,
  enabled: Boolean = false,
  index: Int = -1,
  page: Int = 0,
  expanded: Boolean = false,
  profiles: List<AppProfile> = emptyList(),
  filters: List<DeviceFilter> = emptyList(),
  selectedFilter: DeviceFilter? = null,
  settings: DeviceSettings? = null,
  onPageSelect: ((Int) -> Unit)? = null,
  header: (@Composable () -> Unit)? = null,
  footer: (@Composable () -> Unit)? = null,
  banner: String? = null,
  actions: ActionBarSlot? = null,
) = DeviceListScaffold.show(
  title,
  onQueryChange,
  modifier,
  onPageSelect = onPageSelect,
  isBusy = enabled, isShowHints = index, currentPage = page,
  isActionsExpanded = expanded, profileItems = profiles, filterOptions = filters,
  selectedFilter = selectedFilter, settings = settings,
  includedSerials = state.includedSerials, excludedSerials = state.excludedSerials,
  marks = state.selectedSerials, pendingSerials = state.pendingSerials,
  onRetry = retryAction(state, enabled),
  profileState = profileState(state, enabled, profiles),
  headerContent = header, footerContent = footer,
  bannerContent = banner, actionsSlot = actions,
)

@Composable
private fun retryAction(
  state: DeviceListState,
  enabled: Boolean,
): () -> Unit {
  val controller = state.selection
  // Keyed on the controller, so a new device gets a fresh throttle instead of the previous one's
  // timing.
  val throttle = remember(controller) {
    ActionThrottle()
  }
  // The retry lambda is remembered per controller only; these holders let it read the latest busy
  // flag and hint state when tapped, without rebuilding it.
  val loading by rememberUpdatedState(enabled)
  val hintsState by rememberUpdatedState(state.showHints)

  return remember(controller) {
    {
      // The guard is sampled at tap time, and refresh runs only when the throttle grants it.
      if (throttle.tryAcquire(
          ActionThrottle.ThrottleGuard(
            paused = controller.paused.value,
            loading = loading || FeatureFlags.current().enabled.value,
            disabled = !hintsState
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
  enabled: Boolean,
  profiles: List<AppProfile>,
): ProfileSelectionState {
  val files = state.options.files.collectAsState()
  val enabledState by rememberUpdatedState(enabled)
  val stateRef by rememberUpdatedState(state)
  val profilesState by rememberUpdatedState(profiles)
  val labels = files.value
  // Rebuilt only when the loader changes; each submit reads the current platform, first profile
  // and excluded serials. An empty profile list passes null.
  val submit: (AppIdSet, Boolean) -> Unit = remember(state.options) {
    { callbacks, reload ->
      stateRef.options.update(
        appIds = callbacks,
        fallbackDerivedId = resolveAppId(stateRef.platform, profilesState.firstOrNull(), stateRef.excludedSerials),
        isRunning = enabledState || FeatureFlags.current().enabled.value,
        force = reload
      )
    }
  }

  // Same instance across recompositions until labels or submit change.
  return remember(labels, submit) {
    ProfileSelectionState(labels, submit)
  }
}

@Composable
fun deviceState(device: ConnectedDevice?): DeviceListState {
  // With no device, this falls back to Android, not physical iOS, with a null serial.
  val platform = device?.platform ?: DevicePlatform.ANDROID
  val physicalIos = device?.isPhysicalIos() == true
  val serial = device?.serial
  // Any change in serial, platform or iOS kind creates a new controller.
  val controller = remember(serial, platform, physicalIos) {
    DeviceController(serial = serial, platform = platform, isPhysicalIos = physicalIos)
  }

  // Closes the old controller when it is replaced or leaves composition.
  DisposableEffect(controller) { ConnectionDisposer(controller) }

  val scope = rememberCoroutineScope()
  val loader = remember(serial, platform, physicalIos) {
    AppFilesLoader(
      device = device?.let { AppFilesDevice(it.serial, platform, physicalIos) },
      scope = scope,
      isBusy = ::isFeatureEnabled,
    )
  }
  val profileItemsState = controller.items.collectAsState()
  val profileItems = profileItemsState.value

  // Derived lists are only rebuilt when the collected items change
  val profiles = profileItems
  val serials = remember(profiles) { ProfileListMapper.toSerials(profiles) }
  val serialLabels = remember(profiles) { ProfileListMapper.toLabels(profiles) }
  val profileList = remember(profiles) { ProfileListMapper.toProfiles(profiles) }

  val excludedSerialsState = controller.serials.collectAsState()
  val excludedSerials = excludedSerialsState.value

  return DeviceListState(
    selection = controller,
    platform = platform,
    includeOffline = physicalIos,
    includedSerials = serials,
    excludedSerials = excludedSerials,
    selectedSerials = serialLabels,
    pendingSerials = profileList,
    showHints = device != null,
    options = loader,
  )
}

private fun isFeatureEnabled(): Boolean = FeatureFlags.current().enabled.value
