/*
 * Handles the ID and password step of adding a site and keeps both fields in sync with the shared
 * DeviceRepository.target. onResume copies the stored ID and password into the fields, focuses the
 * ID field when it is blank and the password field otherwise, opens the soft keyboard, and shows
 * the activity's Next button only when an ID is present. onStart attaches watchers that write
 * typed text back to target, flag an empty ID with an error and toggle the Next button as the ID
 * changes. The watchers act only while their own field has focus.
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

import app.main.shared.core.data.device.DeviceRepository

import com.costar.android.starnetmobileplus.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.fragment_site_add_account.*

class SiteAddAccountFragment : Fragment(R.layout.fragment_site_add_account) {

    override fun onResume() {
        super.onResume()
        // Reloads from the shared target on every resume, so values changed elsewhere in target
        // appear here.
        siteAddIdEditText.setText(DeviceRepository.target.id)
        siteAddPasswordEditText.setText(DeviceRepository.target.password)

        val idInput = siteAddIdEditText.text
        val activity = activity
        // A null or whitespace-only ID counts as missing and sends focus to the ID field;
        // otherwise the ID is taken as given and focus moves on to the password.
        if (idInput == null || idInput.isBlank()) {
            siteAddIdEditText.requestFocus()
            // 입력창에 포커스를 주고 소프트 키보드를 띄운다.
            val context = requireContext()
            val editText: EditText = siteAddIdEditText
            val window = activity?.window
            if (editText is TextInputEditText) editText.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, 0)
            // ALWAYS_VISIBLE keeps the keyboard up when the window regains focus, and
            // ADJUST_RESIZE shrinks the layout so the fields stay above the keyboard.
            window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        } else {
            siteAddPasswordEditText.requestFocus()
            // 입력창에 포커스를 주고 소프트 키보드를 띄운다.
            val context = requireContext()
            val editText: EditText = siteAddPasswordEditText
            val window = activity?.window
            if (editText is TextInputEditText) editText.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, 0)
            window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

        // The Next button belongs to the host activity's layout, so it is looked up there and may
        // be absent.
        val itemNextViewButton: MaterialButton? = activity?.findViewById(R.id.siteAddViewNextButton)
        if (null != itemNextViewButton) itemNextViewButton.visibility =
            if (siteAddIdEditText.text!!.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        siteAddIdEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Only edits made while the field has focus count as user input; text set from
                // code on an unfocused field is neither stored nor validated.
                if (siteAddIdEditText.isFocused) {
                    DeviceRepository.target.id = s.toString()
                    val iCurrentTextCount = s.toString().length
                    // An empty ID shows the error at once and hides Next; typing any character
                    // clears the error and shows Next again.
                    if (iCurrentTextCount == 0) {
                        siteAddIdInputLayout.error =
                            getString(R.string.RS_AUTH_ERROR_ID_INPUT)
                    } else {
                        siteAddIdInputLayout.error = null
                    }
                    val activity = activity
                    val itemNextViewButton = activity!!.findViewById<MaterialButton>(R.id.siteAddViewNextButton)
                    itemNextViewButton.visibility =
                        if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                }
            }
        })
        siteAddPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The password is stored exactly as typed, with no check, and it never affects the
                // Next button.
                if (siteAddPasswordEditText.isFocused) {
                    DeviceRepository.target.password = s.toString()
                }
            }
        })
    }
}
