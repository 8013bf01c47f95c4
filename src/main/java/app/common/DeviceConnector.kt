package app.common

import app.main.shared.core.data.device.DeviceItem
import com.idis.android.redx.rp.RpStruct

/**
 * Turns device data into what a connection is opened with.
 */
object DeviceConnector {
    enum class ConnectionType {
        CONNECTION_TYPE_WATCH,
        CONNECTION_TYPE_SEARCH
    }

    fun toDeviceItem(deviceInfo: RpStruct.DeviceInfo): DeviceItem = DeviceItem().apply {
        channel = deviceInfo.channel
        address = deviceInfo.address
        port = deviceInfo.port
        inexPort = deviceInfo.inexPort
        connectionType = deviceInfo.connectionType
        id = deviceInfo.loginId
        password = deviceInfo.password
    }

    /**
     * A service site (900) is reached on its service port, any other on its port. The type of
     * connection does not change the address data.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getConnectInfo(item: DeviceItem, type: ConnectionType): RpStruct.DeviceConnectInfo =
        RpStruct.DeviceConnectInfo(
            item.address,
            if (item.connectionType == 900) item.inexPort else item.port,
            item.id,
            item.password
        )
}
