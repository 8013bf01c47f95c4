/*
 * Binds each alarm device in the list to a row that shows its name with an on and an off button,
 * and turns touches on those buttons into control commands. getView inflates or reuses a row, then
 * installs touch listeners that recolor the pressed button while the finger is down and restore it
 * on release or cancel. Only a release sends a command. The command goes through the companion
 * helpers, which pick the beep or alarm-out call and the index-only or GUID-addressed overload of
 * RjControlWatch. The adapter's controllerIndex and guid are fixed at construction and shared by
 * every row.
 */
package app.alarmout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatTextView

import app.util.ThemeUtils

import com.costar.android.starnetmobileplus.R
import com.google.android.material.button.MaterialButton
import com.idis.android.redx.control.RjControlWatch
import com.idis.android.redx.rp.RpStruct

/*
 * 알람 출력 목록의 각 아이템 화면을 보여줄 Adapter 클래스
 * Adapter 클래스가 각 포지션에 있는 아이템에 대해 뷰화면을 나타내므로, 각 아이템에 필요한 동작등을 처리한다.
 */
class AlarmOutAdapter(
    context: Context,
    private val controllerIndex: Int,
    private val guid: String,
    list: ArrayList<RpStruct.AlarmDevice>
) :
    ArrayAdapter<RpStruct.AlarmDevice>(context, R.layout.layout_item_alarmout, list) {

    /**
     * Keeps the constructor's list reference, and getView indexes it directly by position.
     */
    private var items: ArrayList<RpStruct.AlarmDevice> = list

    /**
     * Suppressed because the touch listeners below handle presses themselves and never call
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when the ListView offers one; otherwise it inflates the row
        // layout without attaching it to parent, since getView must return an unattached view.
        val view: View = convertView ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.layout_item_alarmout, parent, false)
        // Captured by both listeners below. A recycled row gets fresh listeners on every call,
        // because setOnTouchListener replaces the previous one, so each button acts on the item
        // currently bound to its row.
        val current = items[position]
        view.findViewById<AppCompatTextView>(R.id.alarmOutTitle).setText(current.name)

        //ListView에서 각 아이템의 On/Off 버튼의 onTouch이벤트를 처리해주도록 한다.
        view.findViewById<MaterialButton>(R.id.alarmOutOnButton)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Down and move both paint the pressed colors, so the button stays highlighted
                    // while the finger slides over it.
                    if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                        view.findViewById<MaterialButton>(R.id.alarmOutOnButton)
                            .setTextColor(ThemeUtils.getAttrColor(context, R.attr.RC_white))
                        view.findViewById<MaterialButton>(R.id.alarmOutOnButton)
                            .setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.RC_main))
                    }
                    // Release and cancel both restore the resting colors, so a gesture taken over
                    // by the list, for example a scroll, does not leave the button highlighted.
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        view.findViewById<MaterialButton>(R.id.alarmOutOnButton)
                            .setTextColor(Color.BLACK)
                        view.findViewById<MaterialButton>(R.id.alarmOutOnButton)
                            .setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.RC_btn))

                        // Only a real release sends a command; a cancelled gesture just resets the
                        // look.
                        if (event.action == MotionEvent.ACTION_UP) {
                            //사용자가 onTouch이벤트를 발생하게 하면 이를 처리하기 위해 사용자가 터치한 알람 아이템의 id를 가져와 서버에 제어를 보낸다.
                            //alarmId가 -1이면 비프음을, 그 외에는 알람 출력을 제어한다.
                            if (current.alarmId == -1) {
                                AlarmOutAdapter.applyBeepControl(this@AlarmOutAdapter, true)
                            } else {
                                AlarmOutAdapter.applyAlarmOut(this@AlarmOutAdapter, current, true)
                            }
                        }
                    }
                    // Returning true consumes the whole gesture, so the button's own click
                    // handling never runs and the later events of the gesture keep arriving here.
                    return true
                }
            })

        //ListView에서 각 아이템의 On/Off 버튼의 onTouch이벤트를 처리해주도록 한다.
        view.findViewById<MaterialButton>(R.id.alarmOutOffButton)
            .setOnTouchListener(object : View.OnTouchListener {
                // Same press and release handling as the on button, but every command sent from
                // here passes false.
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                        view.findViewById<MaterialButton>(R.id.alarmOutOffButton)
                            .setTextColor(ThemeUtils.getAttrColor(context, R.attr.RC_white))
                        view.findViewById<MaterialButton>(R.id.alarmOutOffButton)
                            .setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.RC_main))
                    }
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        view.findViewById<MaterialButton>(R.id.alarmOutOffButton)
                            .setTextColor(Color.BLACK)
                        view.findViewById<MaterialButton>(R.id.alarmOutOffButton)
                            .setBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.RC_btn))

                        if (event.action == MotionEvent.ACTION_UP) {
                            //사용자가 onTouch이벤트를 발생하게 하면 이를 처리하기 위해 사용자가 터치한 알람 아이템의 id를 가져와 서버에 제어를 보낸다.
                            //alarmId가 -1이면 비프음을, 그 외에는 알람 출력을 제어한다.
                            if (current.alarmId == -1) {
                                AlarmOutAdapter.applyBeepControl(this@AlarmOutAdapter, false)
                            } else {
                                AlarmOutAdapter.applyAlarmOut(this@AlarmOutAdapter, current, false)
                            }
                        }
                    }
                    return true
                }
            })
        return view
    }

    /**
     * The helpers take the adapter explicitly to read its private controllerIndex and guid, and
     * they are called only from the touch listeners on ACTION_UP.
     */
    companion object {
        //GUID가 없으면 컨트롤러 인덱스만으로 비프음을 제어한다.
        private fun applyBeepControl(adapter: AlarmOutAdapter, on: Boolean) {
            // guid comes from the constructor, so every beep row of one adapter takes the same
            // branch.
            if (adapter.guid.isEmpty()) {
                RjControlWatch.getInstance().setBeepControl(adapter.controllerIndex, on)
            } else {
                RjControlWatch.getInstance()
                    .setBeepControl(adapter.controllerIndex, adapter.guid, on)
            }
        }

        //장치의 GUID가 없으면 알람 id로, 있으면 GUID로 알람 출력을 제어한다.
        private fun applyAlarmOut(
            adapter: AlarmOutAdapter,
            current: RpStruct.AlarmDevice,
            on: Boolean
        ) {
            // The branch is chosen per item, unlike the beep case. For example, an item with
            // alarmId 2 and an empty guidString leads to setAlarmOut(controllerIndex, 2, on).
            if (current.guidString.isEmpty()) {
                RjControlWatch.getInstance()
                    .setAlarmOut(adapter.controllerIndex, current.alarmId, on)
            } else {
                RjControlWatch.getInstance()
                    .setAlarmOut(adapter.controllerIndex, current.guidString, on)
            }
        }
    }
}
