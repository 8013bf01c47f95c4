package app.main.shared.core.data.device

import app.data.site.DeviceRepository as SiteRepository

/**
 * Connection data of the stored sites, and the device that the site-add pages fill.
 */
object DeviceRepository {
    /**
     * The site being added; the host activity starts each flow with a fresh one.
     */
    @JvmField
    var target = DeviceItem()

    /**
     * The connection data of the site with id key, or null when there is none.
     */
    fun findDevice(key: Int): DeviceItem? {
        val site = SiteRepository.instance.find(key) ?: return null
        return DeviceItem().apply {
            address = site.address
            port = site.port
            inexPort = site.inexPort
            connectionType = site.type
            id = site.loginId
            password = site.password
        }
    }
}
