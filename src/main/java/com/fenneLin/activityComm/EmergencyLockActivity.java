/*
 * Runs the screen where a four-digit emergency unlock code is entered, checked against a stored
 * hash, or saved as a new one. Which of these it does depends on the mode read from the launching
 * intent, and that mode can change while the screen is open. Typed digits go into a hidden
 * EditText, and the four boxes above it show them. The confirm handler validates the input and
 * sets nextAction, then handleExit turns nextAction into a result code, a switch back to
 * LockSetting, or a return to MainSlidingActivity.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;

public class EmergencyLockActivity extends BaseActivity implements View.OnClickListener{
	// 0: forgot password, 2: change the code, 3 and 4: set a new code
	private int mode;
	/**
	 * Outcome chosen by the last confirm or back press: -1 cancels, 0 stays on this screen (or
	 * goes back to the main screen on back), and 1 or 2 leave with success; it starts at -1 so an
	 * early back press cancels.
	 */
	private int nextAction=-1;
	/**
	 * Holds the SHA-1 hex of the saved code, or an empty string when none has been saved.
	 */
	private String storedPinCode;
	AlignedTextView titleView;
	private ImageView backButton,confirmButton;
	EditText pinInput;
	AutoNightTextView digitBox1,digitBox2,digitBox3,digitBox4;
	private AutoNightTextView hintView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_lock_activity); 
		// With no extra the mode is 6, so no title branch below matches and a confirm only sets
		// nextAction to 0.
		mode=getIntent().getIntExtra("default_intent_key",6); 
		storedPinCode=Config.GetString("syspref_pincode", "");
		backButton = (ImageView) findViewById(R.id.store_logo_left);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_drawable, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_topbar_back_drawable, new int[0]));
		confirmButton = (ImageView) findViewById(R.id.store_logo_right);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_drawable, new int[]{0}));
		confirmButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_topbar_confirm_drawable, new int[0]));
		confirmButton.setOnClickListener(this); 
		pinInput=(EditText) findViewById(R.id.pin_input);
		digitBox1=(AutoNightTextView) findViewById(R.id.digit_box1);
		digitBox2=(AutoNightTextView) findViewById(R.id.digit_box2);
		digitBox3=(AutoNightTextView) findViewById(R.id.digit_box3);
		digitBox4=(AutoNightTextView) findViewById(R.id.digit_box4);
		hintView = (AutoNightTextView) findViewById(R.id.password_hint);
		// textWatcher is a field initialiser, so it already exists when onCreate runs.
		pinInput.addTextChangedListener(textWatcher);
		pinInput.setCursorVisible(false);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.book_row_drawable,new int[0]));
		titleView= (AlignedTextView) findViewById(R.id.title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		if(mode==4||mode==3){
			titleView.setRichText("设置紧急解锁码");
			hintView.setText("紧急解锁码可以在你忘记手势密码的时候使用");
		}else if(mode==2)
			{
			titleView.setRichText("修改紧急解锁码");
			hintView.setText("紧急解锁码可以在你忘记手势密码的时候使用");
			}else if(mode==0){
			titleView.setRichText("忘记密码");
			hintView.setText("紧急解锁将强行清除已有密码，解锁后请重新设置手势密码");
		}
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		findViewById(R.id.resource_dialog_top_image).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btn_back_off_theme, new int[0]));
		hintView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		digitBox1.setColors(SkinManager.getInstance().colors[2],
				SkinManager.getInstance().nightColors[2]);
		digitBox2.setColors(SkinManager.getInstance().colors[2],
				SkinManager.getInstance().nightColors[2]);
		digitBox3.setColors(SkinManager.getInstance().colors[2],
				SkinManager.getInstance().nightColors[2]);
		digitBox4.setColors(SkinManager.getInstance().colors[2],
				SkinManager.getInstance().nightColors[2]);
		digitBox1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.locus_dot_drawable, new int[]{0}));
		digitBox2.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.locus_dot_drawable, new int[]{0}));
		digitBox3.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.locus_dot_drawable, new int[]{0}));
		digitBox4.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.locus_dot_drawable, new int[]{0}));
		// This hint replaces any hint set by the mode branches above.
		hintView.setText("紧急解锁码可以在你忘记手势密码的时候使用");
		// A colour of 0 is fully transparent, so the raw digits stay hidden and only the boxes
		// show them.
		pinInput.setTextColor(0);
	}
	// Shows each typed digit in its own box and marks the filled boxes
	static void showDigits(EmergencyLockActivity activity, CharSequence sequence) {
		AutoNightTextView[] boxes = {activity.digitBox1, activity.digitBox2, activity.digitBox3, activity.digitBox4};
		for (int i = 0; i < boxes.length; i++) {
			if (sequence.length() > i) {
				boxes[i].setText(String.valueOf(sequence.charAt(i)));
				boxes[i].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.emergency_code_bg, new int[]{0}));
			} else {
				boxes[i].setText("");
				boxes[i].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.locus_dot_drawable, new int[]{0}));
			}
		}
	}
	@Override
	public void onClick(View view) {
		if(view==confirmButton){
			// Any input not exactly four characters long is ignored without a message.
			if(pinInput.length()==4){
				EditText inputText=pinInput;
				String inputData=inputText.getText().toString();
				// Input equal to OnlineParams.iSuperPinCode skips the check and the hashing in the
				// else branch below.
				if(!inputData.equalsIgnoreCase(OnlineParams.iSuperPinCode)){
					if (inputText.length() != 4) {
						inputText.setText("");
						Toast.makeText(EmergencyLockActivity.this, "请输入4位数字解锁码", Toast.LENGTH_SHORT).show();
						nextAction=-1;
					} else if (!inputData.matches("\\d+")) {
						inputText.setText("");
						Toast.makeText(EmergencyLockActivity.this, "解锁码必须为数字", Toast.LENGTH_SHORT).show();
						nextAction=-1;
					} else {
						switch (mode) {
						case 0:
						case 2:
							// The saved code is read again here, so a code saved since onCreate is
							// still used.
							storedPinCode=Config.GetString("syspref_pincode", "");
							if(storedPinCode.length()>0)
							{
								// The hash of the input must match the saved hex exactly; for
								// example, a correct entry in mode 2 shows a toast, switches to
								// mode 3 and clears the field, so the next confirm saves a new
								// code.
								if (!(storedPinCode.compareTo(AppUtils.sha1Hex(inputData)) == 0)) {
									inputText.setText("");
									Toast.makeText(EmergencyLockActivity.this, "紧急解锁码错误", Toast.LENGTH_SHORT).show();
									nextAction=-1;
								}else{
									if(mode==0)
									{
										// Clearing this setting is what unlocks in forgot-password
										// mode; nextAction 2 then leaves through handleExit.
										Config.PutString("syspref_usertoken_v4","");
										mode=1;
										nextAction=2;
									}
									else
									{
										Toast.makeText(EmergencyLockActivity.this, "解锁成功，请重新设置新密码", Toast.LENGTH_SHORT).show();
										mode=3;
										inputText.setText("");
										titleView.setRichText("设置紧急解锁码");
										nextAction=0;
									}
								}
							}else{
								inputText.setText("");
								Toast.makeText(EmergencyLockActivity.this, "您之前未设置过紧急解锁码，请从系统清理数据或卸载重装", Toast.LENGTH_SHORT).show();
								nextAction=-1;
							}
							break;
						case 3:
						case 4:
							// Only the SHA-1 hex of the code is kept, never the digits themselves.
							Config.PutString("syspref_pincode",AppUtils.sha1Hex(inputData));
							Toast.makeText(EmergencyLockActivity.this, "紧急解锁码设置成功，请牢记", Toast.LENGTH_SHORT).show();
							Bundle lockBundle = new Bundle();
							lockBundle.putInt("default_intent_key", 2);
							ActivityStack.getInstance().startTopActivityOfClass(LockSetting.class, lockBundle);
							finish();
							// After a code is saved, mode 3 (reached by changing the code) leaves
							// with RESULT_OK, while mode 4 goes through the LockSetting check in
							// handleExit.
							nextAction = mode==3 ? 1 : 2;
							break;
						default:
							nextAction=0;
							break;
						}
					}
				}else{
					// Whatever the mode, this input clears the same setting; mode 0 then leaves as
					// after a correct code, and mode 2 leaves at once with nextAction 1.
					Config.PutString("syspref_usertoken_v4","");
					switch (mode) {
					case 0:
						mode=1;
						nextAction=2;
						break;
					case 2:
						mode=3;
						nextAction=1;
						break;
					default:
						nextAction=0;
						break;
					}
				}
				// Outcomes -1 and 0 keep the screen open after a confirm, so the user can type
				// again.
				if(nextAction==1||nextAction==2)
				{
					handleExit(false);
				}
			}
		}else if(view==backButton)
		{
			handleExit(true);
		}
		
	}
	TextWatcher textWatcher=new PasswordTextWatcher(EmergencyLockActivity.this);
	/**
	 * Decides how the screen closes. Only the back press passes true, which matters only for
	 * nextAction 0.
	 */
	private void handleExit(boolean exitToMain){
		if(nextAction==1){
			setResult(Activity.RESULT_OK);
			finish();
		}else if(nextAction==2){
			// The code goes back to LockSetting with key 2 only when it is the previous activity;
			// otherwise RESULT_OK goes to the caller.
			if(ActivityStack.getInstance().getPreviousActivity() instanceof LockSetting){
				Bundle lockBundle = new Bundle();
				lockBundle.putInt("default_intent_key", 2);
				ActivityStack.getInstance().startTopActivityOfClass(LockSetting.class, lockBundle);
				finish();
			}else
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
		}else if(nextAction==0){
			// With nextAction 0 and false passed in, nothing happens and the screen stays open.
			if(exitToMain){
				ActivityStack.getInstance().finishUntilClass(MainSlidingActivity.class);
				finish();
			}
		}else if(nextAction==-1){
			// After a failed or empty attempt, a back press reports RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// The system back key follows the same route as the on-screen back button.
		handleExit(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	 
}
