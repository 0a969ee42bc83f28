/*
 * Renders a compact pill that summarises the connected devices and, when clicked, opens a popup
 * listing the online ones grouped by platform, so the user can pick one or ask for a refresh.
 * DevicePicker holds the only local state, the expanded flag. It filters to online devices,
 * derives the pill's dot colour and label, and hands Android and iOS subsets plus the selected
 * serial to DeviceList. DeviceList draws a header with a refresh button, then either an empty
 * state or a scrollable run of SectionHeader and DeviceRow entries. Both refresh and selection run
 * the caller's handler first and then collapse the popup.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.IconButton
import ge.devtool.app.ui.chrome.InsetCards
import ge.devtool.app.ui.chrome.pillControl

/**
 * The caller owns the device list, the refreshing flag and the selection; refreshing only changes
 * the dot colour and the label text, and nothing here is disabled while it is true.
 */
@Composable
fun DevicePicker(
    devices: List<ConnectedDevice>,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    selected: ConnectedDevice? = null,
    onSelect: (ConnectedDevice) -> Unit = {},
) {
    // Remembered per composition, so the popup starts closed again whenever this picker leaves and
    // re-enters composition.
    var expanded by remember { mutableStateOf(false) }
    // Only online devices are counted, labelled or listed; any offline entries in devices are
    // dropped here.
    val online = devices.filter { it.isOnline }

    Box {
        // Order matters: refreshing wins over the empty check, so two online devices mid-refresh
        // still show the warn colour rather than pass.
        val leadColor = when {
            refreshing -> ConductorChromeTokens.warn
            online.isEmpty() -> ConductorChromeTokens.textMuted
            else -> ConductorChromeTokens.pass
        }
        // Cap the trigger width so a long device label truncates with
        // ellipsis instead of wrapping.
        Row(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .height(30.dp)
                .pillControl()
                .clip(ConductorChromeTokens.shape)
                .clickable { expanded = true }
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(leadColor),
            )
            // Checked top to bottom: a selection is shown only when at least one device is online,
            // and it is not checked against the online list. With three online and nothing
            // selected the label reads "3 devices"; with one online it shows that device's name.
            val label = when {
                online.isEmpty() && refreshing -> "Refreshing…"
                online.isEmpty() -> "No devices"
                selected != null -> selected.displayName
                online.size == 1 -> online.first().displayName
                else -> "${online.size} devices"
            }
            // The text is dimmed for both empty labels, including "Refreshing…".
            Text(
                text = label,
                color = if (online.isEmpty()) ConductorChromeTokens.textDim else ConductorChromeTokens.text,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                // Ellipsize inside the max-width cap instead of wrapping.
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.widthIn(max = 240.dp),
            )
            Icon(
                ConductorIcons.Chevron,
                tint = ConductorChromeTokens.textMuted,
                size = 10.dp,
            )
        }

        // The Popup is anchored to the top centre of the enclosing Box; onDismissRequest closes it
        // when it is dismissed from outside.
        if (expanded) {
            // Refreshing or picking a device collapses the menu after the
            // callback fires.
            Popup(
                alignment = Alignment.TopCenter,
                onDismissRequest = { expanded = false },
            ) {
                // An online device whose platform is neither ANDROID nor IOS appears in neither
                // list, yet it still counts toward the pill's label.
                val androidDevices = online.filter { it.platform == DevicePlatform.ANDROID }
                val iosDevices = online.filter { it.platform == DevicePlatform.IOS }
                // Only the serial is passed down, so rows are matched to the selection by serial
                // rather than by object equality.
                DeviceList(
                    android = androidDevices,
                    ios = iosDevices,
                    selectedSerial = selected?.serial,
                    onRefresh = { onRefresh(); expanded = false },
                    onSelect = { onSelect(it); expanded = false },
                )
            }
        }
    }
}

/**
 * Popup body whose width is held between 300 and 420 dp; it shows the header in every case and the
 * list only when a platform group is non-empty.
 */
@Composable
private fun DeviceList(
    android: List<ConnectedDevice>,
    ios: List<ConnectedDevice>,
    selectedSerial: String?,
    onRefresh: () -> Unit,
    onSelect: (ConnectedDevice) -> Unit,
) {
    // One shape is shared by shadow, clip and border, so the three outlines line up.
    val shape = RoundedCornerShape(InsetCards.radius)
    Column(
        modifier = Modifier
            .widthIn(min = 300.dp, max = 420.dp)
            .shadow(12.dp, shape)
            .clip(shape)
            .background(ConductorChromeTokens.bg1)
            .border(1.dp, ConductorChromeTokens.border, shape)
            .padding(8.dp),
    ) {
        // Header with an inline refresh button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 2.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Devices",
                color = ConductorChromeTokens.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // onRefresh here is the wrapper from DevicePicker, so a tap both refreshes and closes
            // the popup.
            IconButton(
                onClick = onRefresh,
                contentDescription = "Refresh devices",
                size = 28.dp,
            ) {
                Icon(ConductorIcons.refresh, tint = ConductorChromeTokens.textMuted, size = 14.dp)
            }
        }

        // The empty state is shown only when both platform lists are empty.
        if (android.isEmpty() && ios.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(ConductorIcons.device, tint = ConductorChromeTokens.textMuted, size = 20.dp)
                Text("No running devices", color = ConductorChromeTokens.textMuted, fontSize = 12.5.sp)
            }
            // Returns from the Column's content lambda, skipping the scroll list below while
            // keeping the header already drawn.
            return@Column
        }

        // The list grows with its rows until it reaches 400 dp and then scrolls instead of growing
        // the popup.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 400.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Android devices first, then iOS, each under its own header.
            if (android.isNotEmpty()) {
                SectionHeader("Android")
                // A row counts as selected when its serial equals selectedSerial; tapping it
                // forwards that device to the wrapped onSelect.
                android.forEach { d -> DeviceRow(d, selected = d.serial == selectedSerial) { onSelect(d) } }
            }
            if (ios.isNotEmpty()) {
                // Same as the Android block, so iOS rows always come after Android rows.
                SectionHeader("iOS")
                ios.forEach { d -> DeviceRow(d, selected = d.serial == selectedSerial) { onSelect(d) } }
            }
        }
    }
}

@Composable
private fun SectionHeader(title: String) {
    Text(
        title,
        color = ConductorChromeTokens.textMuted,
        fontSize = 11.5.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 10.dp, top = 8.dp, bottom = 2.dp),
    )
}

/**
 * One device entry: status dot, name, a detail line, and a trailing check mark or state label.
 */
@Composable
private fun DeviceRow(device: ConnectedDevice, selected: Boolean, onClick: () -> Unit) {
    // Selected rows use the accent background; hover highlights the others.
    val interaction = remember { MutableInteractionSource() }
    // Becomes true while the pointer is over the row, fed by the hoverable modifier that shares
    // this interaction source.
    val hovered by interaction.collectIsHoveredAsState()
    // Selection beats hover, so a hovered selected row keeps the accent background.
    val rowBg = when {
        selected -> ConductorChromeTokens.accentBg
        hovered -> ConductorChromeTokens.bg2
        else -> Color.Transparent
    }
    // clip comes before background so the fill takes the rounded shape; clickable is disabled for
    // offline devices, so taps on them do nothing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ConductorChromeTokens.shape)
            .hoverable(interaction)
            .background(rowBg)
            .clickable(enabled = device.isOnline, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Online devices get pass; an offline device in the "unauthorized" state gets warn; every
        // other offline state is muted.
        val dotColor = when {
            device.isOnline -> ConductorChromeTokens.pass
            device.state == "unauthorized" -> ConductorChromeTokens.warn
            else -> ConductorChromeTokens.textMuted
        }
        Box(
            modifier = Modifier
                .size(7.dp)
                .clip(CircleShape)
                .background(dotColor),
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(
                device.displayName,
                color = if (device.isOnline) ConductorChromeTokens.text else ConductorChromeTokens.textMuted,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // listOfNotNull drops null parts, so serial "abc" with no osLabel renders as just
            // "abc", without a dangling separator.
            Text(
                listOfNotNull(device.serial, device.osLabel).joinToString(" · "),
                color = ConductorChromeTokens.textMuted,
                fontSize = 11.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // A selected row shows the check mark; an unselected online row shows nothing on the
        // trailing side.
        if (selected) {
            Icon(
                ConductorIcons.Check,
                tint = ConductorChromeTokens.PillBg.IndigoFg,
                size = 12.dp,
                contentDescription = "Active",
            )
        } else if (!device.isOnline) {
            // Capitalises only the first character of the raw state, e.g. "unauthorized" becomes
            // "Unauthorized", coloured like the dot.
            Text(
                device.state.replaceFirstChar { it.uppercase() },
                color = dotColor,
                fontSize = 11.sp,
            )
        }
    }
}
