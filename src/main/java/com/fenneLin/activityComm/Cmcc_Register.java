/*
 * Runs an in-app account registration form. On start it backs up and clears the HTTP cookies, then
 * asks BookStoreDataLoader for a verification-code image. On submit it sends the user name,
 * password and code to OnlineParams.KRegisterPostUrl. Both requests report back through
 * OnNewDataArrived, which either shows the code image or, on success, returns the entered
 * credentials to the caller as the activity result. A loading dialog is held in progressDialog
 * between submit and the callback, and the backed-up cookies are put back in onPause once the
 * activity is finishing.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;

public class Cmcc_Register extends BaseActivity implements android.view.View.OnClickListener, DataListener {

	private ImageView changingImg;
	private ImageView backImg;
	private AutoSkinButton changingBtn;
	private AutoSkinButton loginBtn;
	private EditText userNameEdit;
	private EditText pswEdit;
	private EditText pswEdit2;
	private EditText yzmEdit;
	private ProgressBar progressBar;
	/**
	 * Set only when the form is submitted; OnNewDataArrived later hands these two values back to
	 * the caller, so they must stay equal to what was sent.
	 */
	private String userName;
	private String userPsw;
	/**
	 * Non-null only while a register request is pending; the data callback and onCancel both
	 * dismiss it and reset it to null, so whichever runs first closes it.
	 */
	private Dialog progressDialog;

	@Override
	public boolean OnNewDataArrived(int paramInt1, int paramInt2, Object paramObject, Object... paramVarArgs)
	{
		// Every callback closes the loading dialog first, whether it reports success or failure,
		// and for either request type.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		// A nonzero second argument is treated as a failed request for both request types; only a
		// toast is shown and the form stays open for another try.
		if(paramInt2 != 0)
			Toast.makeText(this, "~网络或服务器异常~", Toast.LENGTH_SHORT).show();
		else
		{
			if(paramInt1 == 305)//下载验证码图片
			{
				Bitmap bmp = AppUtils.decodeSampledFile((String)paramObject, -1, -1);
	            // A failed decode clears the image instead of leaving an older code on screen.
	            if(bmp != null){
	            	changingImg.setImageBitmap(bmp);
	            }else{
	            	changingImg.setImageBitmap(null);
	            }
	            progressBar.setVisibility(View.GONE);

			}
			else if(paramInt1==304){//注册成功
				Intent i = new Intent();
		        // The caller receives the user name under "default_intent_key" and the password
		        // under "default_intent_key2", so it can sign in without retyping them.
		        i.putExtra("default_intent_key", userName);
		        i.putExtra("default_intent_key2", userPsw);
				setResult(RESULT_OK,i);
				finish();
			}
		}
		return true;
	}

	@Override
	public final void applyTheme()
	{
		View localView1=this.findViewById(R.id.toolbar);
		localView1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bkg,new int[0]));
		((AlignedTextView)localView1.findViewById(R.id.title)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.maincover,new int[0]));
		backImg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.closebutton,new int[] {0}));
		backImg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.arrowleft,new int[0]));
		// Night mode gives both buttons light grey text, day mode white.
		if(Config.ReaderSec.iNightmode)
		{
			loginBtn.setTextColor(0xffc4c4c4);
			changingBtn.setTextColor(0xffc4c4c4);
		}
		else
		{
			loginBtn.setTextColor(0xffffffff);
			changingBtn.setTextColor(0xffffffff);
		}

		((TextView)this.findViewById(R.id.reg_content_tv)).setTextColor(SkinManager.getInstance().colors[2].iValue);
		((TextView)this.findViewById(R.id.reg_mobile_tv)).setTextColor(SkinManager.getInstance().colors[2].iValue);
		((TextView)this.findViewById(R.id.reg_psw_tv)).setTextColor(SkinManager.getInstance().colors[2].iValue);
		((TextView)this.findViewById(R.id.reg_com_psw_tv)).setTextColor(SkinManager.getInstance().colors[2].iValue);
	}

	@Override
	public void onCancel(DialogInterface diaLog)
	{
		if(null != progressDialog)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		BookStoreDataLoader.getInstance();
		// Stopping the HttpManager thread is how a cancelled registration is abandoned; the
		// activity itself stays open.
		HttpManager.getInstance().stopThread();
	}

	@Override
	public void onClick(View v) {
		if(v == backImg){
			finish();
		}else if(v == changingBtn){
			// The spinner covers the wait until the new image is handled in OnNewDataArrived.
			progressBar.setVisibility(View.VISIBLE);
			BookStoreDataLoader.getInstance().requestRegisterVcode(this);
		}else if(v == loginBtn){
			// All four fields must be non-empty before anything is compared or sent.
			if(userNameEdit.length()>0 && pswEdit.length()>0 &&
					pswEdit2.length()>0 && yzmEdit.length()>0){
				userName = userNameEdit.getText().toString();
				userPsw = pswEdit.getText().toString();
				String  userPsw2 = pswEdit2.getText().toString();
				String yzm = yzmEdit.getText().toString();
				// The passwords must match exactly, since compareTo is case-sensitive; a mismatch
				// stops here before any request is made.
				if(userPsw.compareTo(userPsw2)!=0){
					Toast.makeText(Cmcc_Register.this,"两次密码输入不匹配",Toast.LENGTH_SHORT).show();
					return;
				}
				// The request goes out before the loading dialog appears, and the dialog gets this
				// activity as its cancel listener, which routes a cancel to onCancel.
				BookStoreDataLoader.getInstance().requestRegister(OnlineParams.KRegisterPostUrl, userName, userPsw, yzm, this);
				String[] as =  {"正在注册，请稍后..."};
				 if(as.length <= 0)
					progressDialog = DialogUtils.showBlankLoading(this, this);
				else{
					progressDialog = DialogUtils.showLoading(this, as[0], this);
				}
			}else{
				Toast.makeText(Cmcc_Register.this,"请先全部填写完成",Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.reg_clean_userName_img){
			userNameEdit.setText("");
		}else if(v.getId() == R.id.reg_clean_psw_img){
			pswEdit.setText("");
		}else if(v.getId() == R.id.reg_clean_psw2_img){
			pswEdit2.setText("");
		}else if(v.getId() == R.id.reg_clean_yzm_img){
			yzmEdit.setText("");
		}
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		this.setContentView(R.layout.cmcc_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		AlignedTextView appbar_title=(AlignedTextView)this.findViewById(R.id.title);
		appbar_title.disableTags();
		appbar_title.setLayoutMode(2);
		appbar_title.setRichText("用户注册");
		backImg=(ImageView)findViewById(R.id.back_image);
		this.backImg.setOnClickListener(this);
		this.findViewById(R.id.action_image).setVisibility(View.INVISIBLE);

		progressBar=(ProgressBar)findViewById(R.id.yhzc_vcode_progress);
		changingImg=(ImageView)findViewById(R.id.reg_yzm_img);
		changingBtn=(AutoSkinButton)findViewById(R.id.reg_new_yzm_btn);
		changingBtn.setOnClickListener(this);
		loginBtn=(AutoSkinButton)findViewById(R.id.login_register_btn);
		loginBtn.setOnClickListener(this);

		// Converting from dp keeps the padding the same physical size on every screen density: 6dp
		// on the left and 40dp on the right of the user name field.
		int margin =  AppUtils.dpToPx(this, 6.0F);
		int right = AppUtils.dpToPx(this, 40.0F);
		userNameEdit=(EditText)this.findViewById(R.id.reg_userName_et);
		userNameEdit.setPadding(margin, 0,right, 0);
		pswEdit=(EditText)this.findViewById(R.id.reg_psw_et);
		pswEdit2=(EditText)this.findViewById(R.id.reg_com_psw_et);
		yzmEdit=(EditText)this.findViewById(R.id.reg_yzm_et);
		this.findViewById(R.id.reg_clean_userName_img).setOnClickListener(this);
		this.findViewById(R.id.reg_clean_psw_img).setOnClickListener(this);
		this.findViewById(R.id.reg_clean_psw2_img).setOnClickListener(this);
		this.findViewById(R.id.reg_clean_yzm_img).setOnClickListener(this);
		applyTheme();
		// Order matters: the current cookies are backed up before being cleared, and cleared
		// before the first code request, so the code is fetched without the cookies the app held;
		// onPause restores the backup.
		HttpManager.getInstance().backupCookies();
		progressBar.setVisibility(View.VISIBLE);
		HttpManager.getInstance().clearCookies();
		BookStoreDataLoader.getInstance().requestRegisterVcode(this);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		boolean bool;
		// Key code 4 is the back key; only its first press (repeat count 0) closes the screen, and
		// every other key returns false without reaching the superclass.
		if((paramInt==4) && (paramKeyEvent.getRepeatCount()==0)){
			finish();
			bool = true;
		}else{
			bool = false;
		}
		return bool;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restoring only when finishing keeps the registration cookies in place if the screen is
		// merely paused, for example while another app is in front.
		if(this.isFinishing()){
			HttpManager.getInstance().restoreCookies();
		}
	}

}
