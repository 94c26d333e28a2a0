/*
 * Saves the quiet-hour settings typed into a dialog when its hour field reports Done or Enter.
 * Both trimmed hour texts are read on every call. If both are present, the switch state and the
 * two hours go to SystemSetting.saveAutoSwitchSetting and the dialog closes; otherwise a toast
 * asks for valid numbers and the dialog stays open.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.views.CheckSwitchButton;

import com.fenneLin.util.StringUtils;

final class EditorActionListener implements TextView.OnEditorActionListener {
	final SystemSetting setting;
	private final EditText startHour;
	private final EditText endHour;
	private final CheckSwitchButton switchQuiteHour;
	private final AnimatedDialog dlgQuiteHour;
	EditorActionListener(SystemSetting owner, EditText startHourText, EditText endHourText,
			CheckSwitchButton switchQuiteHour, AnimatedDialog dlgQuiteHour) {
		setting = owner;
		startHour = startHourText;
		endHour = endHourText;
		this.switchQuiteHour = switchQuiteHour;
		this.dlgQuiteHour = dlgQuiteHour;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		
		String startHour = this.startHour.getText().toString().trim();
		String endHour = this.endHour.getText().toString().trim();
		
		// The IME done action is handled at once; otherwise an Enter key is handled only on key up,
		// while key down is still consumed so the IME does not act on it.
		if   (actionId   ==   EditorInfo.IME_ACTION_DONE   ||   (event   !=   null   &&   event.getKeyCode()   ==   KeyEvent.KEYCODE_ENTER))   {
			// event cannot be null on this line when actionId is not DONE, because the outer test
			// already required a non-null Enter event.
			if   (actionId   ==   EditorInfo.IME_ACTION_DONE   ||   event.getAction()   ==   KeyEvent.ACTION_UP)   {
				// Only emptiness is checked here. For example, start "22" and end "7" save 22 and
				// 7 together with the switch's current checked state.
				if( !StringUtils.isEmpty(startHour) && !StringUtils.isEmpty(endHour) )
				{
					setting.saveAutoSwitchSetting(switchQuiteHour.isChecked(), Integer.parseInt(startHour), Integer.parseInt(endHour));
					dlgQuiteHour.dismiss();
				}
				else
				{
					Toast.makeText(setting.getApplicationContext(), "请输入合法数字", 2000).show();
				}
			}
			// Both the key down and the key up of Enter return true. Any other action returns
			// false and is left to default handling.
			handled = true;
		}
		
		return handled;
	}

}
