/*
 * Runs the add-site flow: the address page, then the account page pushed onto the back stack, then
 * saving. Both pages work on the single DeviceItem in DeviceRepository.target. Next either moves
 * to the second page or copies that item into a new DeviceTarget and saves it.
 */
package app.siteadd

import android.os.Bundle
import app.data.site.DeviceTarget
import app.main.shared.core.data.device.DeviceItem
import app.main.shared.core.data.device.DeviceRepository
import app.main.shared.core.data.settings.DeviceFeatures
import app.ui.base.BaseActivity
import com.costar.android.starnetmobileplus.R
import com.google.android.material.button.MaterialButton
import app.data.site.DeviceRepository as SiteRepository

/**
 * Adds a site in two pages, address then account. The pages fill DeviceRepository.target; the
 * last Next stores it as a new site.
 */
class SiteAddActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemedContentView(R.layout.activity_site_add, true)
        // Only on a fresh start. After recreation the fragment manager restores the page, and
        // resetting target would wipe what was typed.
        if (savedInstanceState == null) {
            DeviceRepository.target = DeviceItem().apply { port = DeviceFeatures.defaultPort() }
            supportFragmentManager.beginTransaction()
                .replace(R.id.siteAddContainer, SiteAddAddressFragment())
                .commit()
        }
        findViewById<MaterialButton>(R.id.siteAddViewNextButton).setOnClickListener { onNext() }
    }

    private fun onNext() {
        // The page that is showing decides whether Next moves on or saves.
        if (supportFragmentManager.findFragmentById(R.id.siteAddContainer) is SiteAddAddressFragment) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.siteAddContainer, SiteAddAccountFragment())
                .addToBackStack(null)
                .commit()
            return
        }
        val item = DeviceRepository.target
        SiteRepository.instance.add(DeviceTarget().apply {
            // The new site is named after its address; the detail screen's dialog renames it.
            name = item.address
            address = item.address
            port = item.port
            inexPort = item.inexPort
            type = item.connectionType
            loginId = item.id
            password = item.password
        })
        // Without flush the new site would exist only in memory.
        SiteRepository.instance.flush()
        finish()
    }

    override fun onBackNavigation() {
        // Back on the account page returns to the address page; on the address page it leaves
        // without saving.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onCancelLoading() {
        // nothing loads on this screen
    }
}
