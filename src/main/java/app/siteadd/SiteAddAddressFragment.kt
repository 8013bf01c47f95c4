/*
 * Handles the address and port step of adding a site and mirrors both fields into
 * DeviceRepository.target. onResume loads the address, the port and the connection-type checkbox
 * from target, focuses the address field with the keyboard open, and shows the activity's Next
 * button only when both fields hold text. onStart decides whether the checkbox is shown and how it
 * is labelled. It then attaches watchers that write focused edits back to target, flag empty
 * fields and re-evaluate Next, plus a click listener that switches target between connection types
 * 900 and 3 and resets the port to match. The port watcher also copies a typed port into inexPort,
 * but only while the connection type is 900.
 */
package app.siteadd

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment

import app.device.access.DeviceAccess
import app.main.shared.core.data.settings.DeviceFeatures
import app.main.shared.core.data.device.DeviceRepository

import com.costar.android.starnetmobileplus.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.idis.android.rasmobile.util.App

import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_site_add_address.*

class SiteAddAddressFragment : Fragment(R.layout.fragment_site_add_address) {

    override fun onResume() {
        super.onResume()
        siteAddAddressEditText.setText(DeviceRepository.target.address)
        // The box is checked exactly when the stored connection type is 900; the box keeps no
        // separate state of its own.
        siteAddiNEXCheckBox.isChecked = DeviceRepository.target.connectionType == 900
        // port is written back only from parsed integers, so the field always starts with a plain
        // number such as 0, and that counts as filled for the Next check below.
        siteAddPortEditText.setText(DeviceRepository.target.port.toString())

        val activity = activity
        siteAddAddressEditText.requestFocus()
        // 입력창에 포커스를 주고 소프트 키보드를 띄운다.
        val context = requireContext()
        val editText: EditText = siteAddAddressEditText
        val window = activity?.window
        if (editText is TextInputEditText) editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, 0)
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        val itemNextViewButton: MaterialButton? = activity?.findViewById(R.id.siteAddViewNextButton)
        // Both fields must be non-empty. The port text is not parsed here, so any non-empty port
        // text enables Next.
        if (null != itemNextViewButton) itemNextViewButton.visibility =
            if (siteAddAddressEditText.text!!.isNotEmpty() && siteAddPortEditText.text!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        // The app_is_support_inex string is compared case-insensitively with "true". Any other
        // value hides the box and unchecks the view only, leaving target.connectionType as it was.
        if (App.instance.applicationContext.getString(R.string.app_is_support_inex).compareTo(
                "true",
                ignoreCase = true
            )
            == 0
        ) siteAddiNEXCheckBox.visibility = View.VISIBLE else {
            siteAddiNEXCheckBox.visibility = View.GONE
            siteAddiNEXCheckBox.isChecked = false
        }

        // 기기의 기본 타임존으로 국내/해외 지역을 구분한다.
        val timeZoneRegion = when (TimeZone.getDefault().id) {
            "Asia/Seoul" -> DeviceFeatures.TimeZoneRegion.RAS_TIME_ZONE_KOREA
            else -> DeviceFeatures.TimeZoneRegion.RAS_TIME_ZONE_GLOBAL
        }
        // The label depends only on whether the default time zone ID is exactly Asia/Seoul; every
        // other zone gets the global label.
        siteAddiNEXCheckBox.text = App.instance.applicationContext.getString(
            when (timeZoneRegion) {
                DeviceFeatures.TimeZoneRegion.RAS_TIME_ZONE_KOREA -> R.string.app_inex_name_string_kor
                else -> R.string.app_inex_name_string_global
            }
        )

        siteAddAddressEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (siteAddAddressEditText.isFocused) {
                    // Reads the field rather than s, but inside its own watcher both hold the same
                    // text.
                    DeviceRepository.target.address = siteAddAddressEditText.text.toString()
                    val iCurrentTextCount = s.toString().length
                    if (iCurrentTextCount == 0) {
                        siteAddAddressInputLayout.error =
                            getString(R.string.RS_NO_INPUT_SITE_ADDRESS)
                    } else {
                        siteAddAddressInputLayout.error = null
                    }
                    val activity = activity
                    val itemNextViewButton = activity!!.findViewById<MaterialButton>(R.id.siteAddViewNextButton)
                    itemNextViewButton.visibility =
                        if (s.isNotEmpty() && siteAddPortEditText.text!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }
        })
        siteAddPortEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (siteAddPortEditText.isFocused) {
                    // Non-numeric text leaves target's ports unchanged. For example, typing "80a"
                    // keeps the last valid value while the field still shows the text. toIntOrNull
                    // also returns null on overflow, so "99999999999" is ignored.
                    val iPortValue = s.toString().toIntOrNull()
                    if (iPortValue != null) {
                        // inexPort follows typed ports only while the connection type is 900;
                        // otherwise it keeps its earlier value.
                        if (DeviceRepository.target.connectionType == 900) {
                            DeviceRepository.target.inexPort = iPortValue
                        }
                        DeviceRepository.target.port = iPortValue
                    }
                    val iCurrentTextCount = s.toString().length
                    // The error appears only for empty text, so an unparseable but non-empty port
                    // clears the error and can still show Next.
                    if (iCurrentTextCount == 0) {
                        siteAddPortInputLayout.error =
                            getString(R.string.RS_SCAN_ERROR_PORT_INPUT)
                    } else {
                        siteAddPortInputLayout.error = null
                    }
                    val activity = activity
                    val itemNextViewButton = activity!!.findViewById<MaterialButton>(R.id.siteAddViewNextButton)
                    itemNextViewButton.visibility =
                        if (s.isNotEmpty() && siteAddAddressEditText.text!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }
        })
        // When DeviceAccess.isAllowed() is false the box goes back to the stored connection type
        // and neither the ports nor the port field change.
        siteAddiNEXCheckBox.setOnClickListener {
            // By the time this listener runs, the click has already toggled the box, so resetting
            // isChecked from target undoes that toggle.
            if (!DeviceAccess.isAllowed()) {
                siteAddiNEXCheckBox.isChecked = DeviceRepository.target.connectionType == 900
                return@setOnClickListener
            }
            // Both ports and the connection type are written here directly rather than left to the
            // port watcher, which ignores changes made while the port field lacks focus.
            if (siteAddiNEXCheckBox.isChecked) {
                siteAddPortEditText.setText(DeviceFeatures.inexPort().toString())
                DeviceRepository.target.inexPort = DeviceFeatures.inexPort()
                DeviceRepository.target.port = DeviceFeatures.inexPort()
                DeviceRepository.target.connectionType = 900
            } else {
                siteAddPortEditText.setText(DeviceFeatures.defaultPort().toString())
                DeviceRepository.target.inexPort = 8200
                DeviceRepository.target.port = DeviceFeatures.defaultPort()
                DeviceRepository.target.connectionType = 3
            }
        }
    }
}
