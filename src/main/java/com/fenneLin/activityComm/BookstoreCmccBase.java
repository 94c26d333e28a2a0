/*
 * Gives the bookstore screens a shared title bar, a single loading dialog and handling for
 * data-loader results. Subclasses call initButtons after setContentView, which wires the back and
 * right buttons, picks the right icon by class name and applies the skin. They call
 * showLoadingDialog before a request. OnNewDataArrived closes that dialog and turns a failed
 * result into a toast or an error page, whose close and retry buttons get listeners built with
 * this activity and the request id. The loading dialog is kept in a static field shared by every
 * instance, while the error dialog belongs to each instance.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class BookstoreCmccBase extends BaseActivity implements View.OnClickListener,DataListener{
	protected ImageView backButton;
	protected ImageView rightButton;
	/**
	 * Each activity keeps one error page; a new failure replaces the old one instead of stacking a
	 * second.
	 */
	Dialog errorDialog;//错误页
	@Override
	public void onCancel(DialogInterface dialog) {
		// Clears the shared loading dialog so showLoadingDialog can open a new one, then stops the
		// HTTP thread.
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		BookStoreDataLoader.getInstance();
		HttpManager.getInstance().stopThread();
	}
	@Override
	public boolean OnNewDataArrived(int requestId, int result,
			Object object, Object... arg3) {
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Two sentinel results only show a toast: Integer.MIN_VALUE and -2147483647, which is one
		// above it. Any other nonzero result opens the error page while the activity is not
		// finishing. A result of 0 is success and shows nothing.
		if(result==Integer.MIN_VALUE){
			Toast.makeText(this,  "~没有更多数据~",Toast.LENGTH_SHORT).show();
		}else if(result==-2147483647){
			Toast.makeText(this,  "~搜索不到相应书籍~",Toast.LENGTH_SHORT).show();
		}else if(result != 0 && !isFinishing())
		{
			//刷新错误页
			if (errorDialog != null) {
				// The listener is detached first, so closing the stale dialog runs no dismiss
				// handling once the field holds its replacement.
				errorDialog.setOnDismissListener(null);
				errorDialog.dismiss();
				errorDialog = null;
			}
			errorDialog = new Dialog(this,R.style.dialog);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.dialog_login_error);
			errorDialog.setOnDismissListener(new CmccBaseDismissListener(this));
			Window errorDialogWindow = errorDialog.getWindow();
			WindowManager.LayoutParams lp = errorDialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			errorDialogWindow.setAttributes(lp);
			errorDialog.findViewById(R.id.error_close).setOnClickListener(new CmccBaseCloseListener(this));
			errorDialog.findViewById(R.id.refreshButton).setOnClickListener(new CmccBaseRetryListener(this, requestId));
			TextView errorMessage = (TextView) errorDialog.findViewById(R.id.error_dialog_message);
			// A positive code gets the retry text; a negative code other than the two sentinels,
			// such as -1, gets the check-network text.
			if(result>0){
				errorMessage.setText("获取数据失败，请重试");
			}else{
				errorMessage.setText("网络连接异常，请检查");
			}
			errorDialog.show();
		}
		// Returns true for any nonzero result, sentinels included, so callers can tell a failure
		// from success.
		return (result != 0);
	}

	/**
	 * Because the field is static, all instances share it, and the null check in showLoadingDialog
	 * keeps these screens to one loading dialog at a time.
	 */
	protected static Dialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void applyTheme() {
		View titleview = findViewById(R.id.BsBase_Title_Area);
		titleview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.imgbg_titlebar_bg, new int[]{}));	
		AlignedTextView titleLabel = (AlignedTextView) titleview.findViewById(R.id.BsBase_title);
		if (titleLabel != null) {
			titleLabel.setTextColor(SkinManager.getInstance().colors[0].iValue);
		}
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookself_bg, new int[]{}));
	}
	/**
	 * Does nothing while a loading dialog is already up or the activity is finishing. Only the
	 * first message is used, and with no message a blank loading dialog is shown.
	 */
	protected final void showLoadingDialog(String... msg)
	{
		if (loadingDialog == null&&!isFinishing()) {
			if (msg.length > 0) {
				String temp = msg[0];
				loadingDialog = DialogUtils.showLoading(this, temp, this);
			}
			else {
				loadingDialog = DialogUtils.showBlankLoading(this,this);
			}
		}
	}
	@Override
	@Deprecated
	public void onClick(View v)
	{
		handleViewClick(v);
	}
	/**
	 * Returns true only for the back button, which finishes the activity. Subclasses call this
	 * first and handle other views when it returns false.
	 */
	public boolean handleViewClick(View v) {
		boolean isHandled = false;
		if (v == backButton) {
			isHandled = true;
			finish();
		}
		return isHandled;
	}
	/** Closing the error page leaves the screen whose data could not be loaded. */
	void onErrorClosed() {
		finish();
	}
	void onErrorDialogDismissed() {
		errorDialog = null;
	}
	protected void showLoading() {
		showLoadingDialog();
	}
	protected final void initButtons()
	{
		backButton = (ImageView) findViewById(R.id.BsBase_BackButton);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btn_general_mid_bg, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_back, new int[]{}));
		rightButton = (ImageView)findViewById(R.id.BsBase_Right_button);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btn_general_mid_bg, new int[]{0}));
		// The right icon is chosen from the runtime class's simple name, compared without regard
		// to case, and unmatched subclasses get the bookstore icon. This method must run after
		// setContentView, since it looks up views and ends with applyTheme.
		String clsName = this.getClass().getSimpleName();
		if (clsName.equalsIgnoreCase("Cmcc_BsBookDetail")) {
			rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_search, new int[]{}));
		}else if(clsName.equalsIgnoreCase("Cmcc_BsMyOrder")){
			rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_operation, new int[]{}));
		}else if(clsName.equalsIgnoreCase("Cmcc_ModifyMyOrder") || clsName.equalsIgnoreCase("Cmcc_BsDiscount")){
			rightButton.setVisibility(View.INVISIBLE);
		}else{
			rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_title_bookstore, new int[]{}));
		}
		applyTheme();
	}
}
