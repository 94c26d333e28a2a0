/*
 * Runs a gesture-pattern screen that either checks a drawn pattern against a stored one or takes a
 * new pattern and stores it. The intent's integer extras set the starting state and a mode. States
 * 0 and 2 check the stored pattern when one exists, 3 takes a new pattern, and 1 and 4 show the
 * result. refreshHint and applyTheme redraw the title, hint, action link and header from that
 * state. Drawn patterns arrive from LocusPassWordView through onResult, which compares their SHA-1
 * hex with the token under "syspref_usertoken_v4", or asks for a new pattern twice and saves its
 * hash. Exits go through exitActivity, and the emergency-lock screen is launched with request code
 * 200 and handled in onActivityResult.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.LocusPassWordView;
import com.fenneLin.views.StringCallback;

public class SetPasswordActivity extends BaseActivity implements OnClickListener,StringCallback
{
	CircleImageView avatarView;
	View headerBackground;
	private AutoNightTextView titleView,actionView,hintView;
	private ImageView backButton;
	private ImageView rightIcon;
	private LocusPassWordView passwordView;
	/**
	 * state is the screen step, read from "default_intent_key" and moved on by onResult (0 to 1, 2
	 * to 3, and to 4 after a new pattern is saved without a pin code); mode comes from
	 * "default_intent_key2" and only changes what follows a successful check and what exitActivity
	 * does.
	 */
	private int mode,state;
	/**
	 * firstInput holds the first drawing of a new pattern until the second drawing is compared
	 * with it; savedToken is the SHA-1 hex of the stored pattern and is empty when none is set.
	 */
	private String firstInput = "",pinCode,savedToken;
	/**
	 * Chooses in onResult whether a drawing is checked against savedToken or treated as a new
	 * pattern; only refreshHint sets it.
	 */
	private boolean isVerifying = false;
	/**
	 * nMode 1 puts 4 into the bundle and nMode 2 puts 0; any other value sends an empty bundle.
	 * The result comes back to onActivityResult under request code 200.
	 */
	void startEmergencyLock(int nMode)
	{
		Bundle bundle = new Bundle();
		if (nMode == 1)
			bundle.putInt("default_intent_key", 4);
		else if (nMode == 2)
			bundle.putInt("default_intent_key", 0);
		ActivityStack.getInstance().launchActivity(SetPasswordActivity.this, EmergencyLockActivity.class, 200, bundle);
	}
	boolean enabled = true;
	/**
	 * Redraws the texts for the current state. With a stored token, states 0 and 2 switch to
	 * checking; without one, they switch to entering a new pattern, and so does state 3. State 1
	 * only changes the hint, and state 4 leaves the hint text as it was.
	 */
	private void refreshHint()
	{
		if (state == 0)
		{
			if (savedToken.length() > 0)
			{
				isVerifying = true;
				titleView.setText("请输入手势密码解锁");
				hintView.setVisibility(View.INVISIBLE);
				actionView.setVisibility(View.VISIBLE);
				actionView.setText("忘记密码");
			}
			else
			{
				applyHeaderMode(false);
				hintView.setVisibility(View.VISIBLE);
				isVerifying = false;
				titleView.setText("密码机制改版，请重新设置");
				hintView.setText(String.format("绘制解锁图案 , 至少连接%d个点 ", 3));
			}
		}
		else if (state == 1)
		{
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("密码正确，正在跳转...");
		}
		else if (state == 2)
		{
			if (savedToken.length() > 0)
			{
				hintView.setVisibility(View.VISIBLE);
				isVerifying = true;
				titleView.setText("请输入手势密码解锁");
				hintView.setText("(验证后可修改密码或取消密保)");
				actionView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
				actionView.setVisibility(View.VISIBLE);
				actionView.setText("忘记密码");
			}
			else
			{
				hintView.setVisibility(View.VISIBLE);
				isVerifying = false;
				titleView.setText("软件加锁");
				hintView.setText(String.format("绘制解锁图案 , 至少连接%d个点 ", 3));
				actionView.setVisibility(View.GONE);
			}
		}
		else if (state == 3)
		{
			applyHeaderMode(false);
			hintView.setVisibility(View.VISIBLE);
			isVerifying = false;
			titleView.setText("软件加锁");
			hintView.setText(String.format("绘制解锁图案 , 至少连接%d个点 ", 3));
			actionView.setVisibility(View.INVISIBLE);
		}
		else if (state == 4)
		{
			applyHeaderMode(false);
			hintView.setVisibility(View.VISIBLE);
			isVerifying = false;
			titleView.setText("密码设置成功");
		}
	}
	/**
	 * true shows the avatar header: back button and hint hidden, a translucent header tint chosen
	 * by night mode, and the header sized to its content. false hides the avatar, shows back and
	 * hint, clears the tint and fixes the header at 160dp. Both paths edit params in place and
	 * apply them with setLayoutParams at the end.
	 */
	private void applyHeaderMode(boolean bHeader)
	{
		LinearLayout topLayout = (LinearLayout)findViewById(R.id.lock_header_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
		if (bHeader)
		{
			avatarView.setImageResource(R.drawable.user_defaulticon_bg);
			avatarView.setBorderWidth(AppUtils.dpToPx(2.f));
			avatarView.setBorderColor(Color.WHITE);
			avatarView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			// Avatar source order is the synced user's portrait, then the Baidu portrait, then the
			// default drawable; the chosen URL goes to ImageCache.displayAsync through the view's
			// tag_first tag, with tag_eight set to false.
			if (com.fenneLin.util.StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait()))
			{
				avatarView.setTag(R.id.tag_first,InforSyn.getInstance().getUser().getPortrait());
				avatarView.setTag(R.id.tag_eight,false);
				ImageCache.getInstance().displayAsync(avatarView);
			}
			else if (FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait() != null)
			{
				avatarView.setTag(R.id.tag_first,FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
				avatarView.setTag(R.id.tag_eight,false);
				ImageCache.getInstance().displayAsync(avatarView);
			}
			else
				avatarView.setImageResource(R.drawable.user_defaulticon_bg);
			hintView.setVisibility(View.INVISIBLE);
			topLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.topbar_bg, new int[]{0}));
			if (Config.ReaderSec.iNightmode)
				headerBackground.setBackgroundColor(AppUtils.adjustAlpha(0xFF303030, 95));
			else
				headerBackground.setBackgroundColor(AppUtils.adjustAlpha(0xFFF4F4F4, 95));
			passwordView.updateNodeBitmap(true);
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.backdrop_viewbg, new int[0]));
			backButton.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.GONE);
			headerBackground.setBackgroundColor(0x00FFFFFF);
			topLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.topbar_bgfornodebox, new int[]{0}));
			passwordView.updateNodeBitmap(false);
			params.height = AppUtils.dpToPx(160.f);
		}
		topLayout.setLayoutParams(params);
	}
	/**
	 * Always returns true, so onKeyDown reports the back key as consumed. In state 0 with a stored
	 * token and mode other than 1, it calls finishUntilClass(MainSlidingActivity) and sets no
	 * result; states 2 and 4 report RESULT_OK; every other case reports RESULT_CANCELED with a
	 * true boolean under "default_intent_key".
	 */
	final boolean exitActivity()
	{
		if (state == 0 && savedToken.length() > 0 && mode != 1)
		{
			ActivityStack.getInstance().finishUntilClass(MainSlidingActivity.class);
			return true;
		}
		else if (state == 2 || state == 4)
		{
			setResult(RESULT_OK);
			finish();
			return true;
		}
		Intent intent = new Intent();
		intent.putExtra("default_intent_key", true);
		setResult(RESULT_CANCELED,intent);
		finish();
		return true;
	}
	/**
	 * Uses the avatar header and a 22sp title only for state 0 with a stored token; all other
	 * cases get an 18sp title and the plain header. It reads state and savedToken, so onCreate
	 * must set both before calling it.
	 */
	@Override
	public final void applyTheme()
	{
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_bg, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_back, new int[0]));
		actionView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		passwordView.updateNodeBitmap(false);
		if (state == 0 && savedToken.length() > 0)
		{
			titleView.setTextSize(22.f);
			titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
			hintView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			applyHeaderMode(true);
		}
		else
		{
			titleView.setTextSize(18.f);
			titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
			hintView.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
			applyHeaderMode(false);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_setting);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Both extras default to 0, so a launch without them behaves as state 0, mode 0.
		state = getIntent().getIntExtra("default_intent_key", 0);
		mode = getIntent().getIntExtra("default_intent_key2", 0);
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		rightIcon = (ImageView) findViewById(R.id.ic_right);
		rightIcon.setVisibility(View.INVISIBLE);
		
		titleView = (AutoNightTextView)findViewById(R.id.bar_title);
		hintView = (AutoNightTextView)findViewById(R.id.hint_label);
		actionView = (AutoNightTextView)findViewById(R.id.action_btn);
		actionView.setOnClickListener(this);
		avatarView = (CircleImageView)findViewById(R.id.avatar);
		headerBackground = findViewById(R.id.top_background);
		
		// Read before applyTheme and refreshHint, which both branch on its length.
		savedToken = Config.GetString("syspref_usertoken_v4", "");
		passwordView = (LocusPassWordView)findViewById(R.id.lpv_security);
		passwordView.setMinLength();
		passwordView.setCallback(this);
		
		// applyTheme picks the header first; refreshHint then sets the texts and, for states
		// without the avatar, may call applyHeaderMode(false) again.
		applyTheme();
		refreshHint();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return exitActivity();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// On KitKat and later the header's first child, the title bar, gets
		// AppPaths.statusBarHeight added to its top margin; the params object is edited in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			LinearLayout topLayout = (LinearLayout)findViewById(R.id.lock_header_layout);
			RelativeLayout titleLayout = (RelativeLayout) topLayout.getChildAt(0);
			LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
			titleLayoutParams.topMargin += AppPaths.statusBarHeight;
		}
	}
	@Override
	public void onClick(View v)
	{
		// The action link opens the emergency-lock screen with bundle value 0.
		if (v == backButton)
			exitActivity();
		else if (v == actionView)
			startEmergencyLock(2);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the emergency-lock screen ends this screen with RESULT_OK;
		// other results keep it open.
		if (requestCode == 200 && resultCode == RESULT_OK)
		{
			Toast.makeText(SetPasswordActivity.this, "密码已取消", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * Receives each drawn pattern from passwordView. When checking, the pattern's SHA-1 hex must
	 * equal savedToken exactly. Otherwise the first drawing is held, and the second must match it,
	 * ignoring case, before its hash is saved.
	 */
	@Override
	public void onResult(String aData)
	{
		DebugLog.logWithCaller("onComplete");
	    if (isVerifying)
	    {
	    	if (savedToken.compareTo(AppUtils.sha1Hex(aData)) == 0)
	    	{
	    		if(state == 0)
	    		{
	    			state = 1;
	    			refreshHint();
	    			setResult(RESULT_OK);
	    			finish();
	    			// finish() does not end the method, so this reset still runs after the result
	    			// is set.
	    			MyApplication.lastBackgroundTime = -1;
	    		}
	    		else if (mode == 1 && state == 2)
	        	{
		        	// Sets bit 1 in the token type. For a stored 0 both branches give 1, and a
		        	// stored 2 becomes 3.
		        	int nCloudTokenType = Config.GetInt("syspref_usertoken_type", 0);
		        	if (nCloudTokenType == 0)
		        		Config.PutInt("syspref_usertoken_type", 1);
		        	else
		        		Config.PutInt("syspref_usertoken_type", nCloudTokenType|1);
		        	setResult(RESULT_OK);
		        	finish();
	    		}
	    		else if (mode == 5 && state == 2)
	    		{
	    			Bundle bundle = new Bundle();
	    			bundle.putInt("default_intent_key", 2);
	    			// Mode 5 hands off to LockSetting with bundle value 2 instead of setting a
	    			// result.
	    			ActivityStack.getInstance().startTopActivityOfClass(LockSetting.class, bundle);
		        	finish();
	    		}
	    		else if (state == 2)
	    		{
	    			// A check passed in state 2 with no special mode moves to state 3. refreshHint
	    			// clears isVerifying there, so the next drawings define a new pattern.
	    			state = 3;
	    			refreshHint();
	    		}
	    	}
	    	else
	    		passwordView.showError();
	    }
	    else
	    {
	    	// An empty firstInput marks the first drawing of the pair. After a mismatch firstInput
	    	// is kept, so later drawings are compared with that same first one.
	    	if (firstInput.length() <= 0)
	    	{
	    		firstInput = aData;
	    		Toast.makeText(SetPasswordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
	    	}
	    	else if (firstInput.equalsIgnoreCase(aData))
	    	{
	    		Config.PutString("syspref_usertoken_v4", AppUtils.sha1Hex(firstInput));
	    		int nCloudTokenType2 = Config.GetInt("syspref_usertoken_type", 0);
        		// The type is first written as 1 for mode 1 or 2 otherwise, then overwritten. A
        		// stored 0 gets that value and any other stored type is kept; for example, mode 1
        		// over a stored 2 ends as 2.
        		int nusertokentype = mode == 1 ? 1 : 2;
        		Config.PutInt("syspref_usertoken_type", nusertokentype);
	    		if (nCloudTokenType2 == 0)
	        		Config.PutInt("syspref_usertoken_type", nusertokentype);
	    		else
	    			Config.PutInt("syspref_usertoken_type", nCloudTokenType2);
	    		// With no pin code saved, the dialog offers emergency setup. viewId 0 calls
	    		// startEmergencyLock(1), and any other button finishes with RESULT_OK.
	    		pinCode = Config.GetString("syspref_pincode","");
	    		if(pinCode.length()<=0)
				{
					state = 4;
					refreshHint();
					ReaderDialog.showDefault(SetPasswordActivity.this, true).setTitle("手势密码设置成功，建议您设置紧急解锁码，在您忘记手势密码时使用。").setButtonTexts("立即设置", "暂不设置").setLeftButtonColors(Color.WHITE,0xFFDCDCDC).dismiss().setListener(new ButtonClickListener() {
						@Override
						public void onSelected(int viewId)
						{
							if (viewId == 0)
								startEmergencyLock(1);
							else
							{
								Toast.makeText(SetPasswordActivity.this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							}
						}
					});
				}
				else
				{
					Toast.makeText(SetPasswordActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
	    	}
	    	else
	    	{
	    		passwordView.showError();
	    		Toast.makeText(SetPasswordActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
	    	}
	    }
	}
}
