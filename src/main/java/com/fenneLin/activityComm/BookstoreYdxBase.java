/*
 * Gives a second set of bookstore screens the shared title bar, one static loading dialog and
 * result handling that shows toasts or a retry error page. The right button is always hidden. Back
 * goes through the overridable finishActivity hook. Closing the loading dialog lives in the static
 * dismissLoadingDialog, which onCancel uses. Subclasses call initButtons after setContentView and
 * showLoadingDialog before a request.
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
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class BookstoreYdxBase extends BaseActivity implements View.OnClickListener,DataListener{
	protected ImageView backButton;
	protected ImageView rightButton;
	Dialog errorDialog;//错误页
	@Override
	public void onCancel(DialogInterface dialog) {
		// Clears the shared loading dialog reference and stops the HTTP thread.
		dismissLoadingDialog();
		BookStoreRequester.getInstance();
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
		// Integer.MIN_VALUE and -2147483647 only toast; any other nonzero result opens the error
		// page unless the activity is finishing.
		if(result==Integer.MIN_VALUE){
			Toast.makeText(this,  "~没有更多数据~",Toast.LENGTH_SHORT).show();
		}else if(result==-2147483647){
			Toast.makeText(this,  "~搜索不到相应书籍~",Toast.LENGTH_SHORT).show();
		}else if(result != 0 && !isFinishing())
		{
			//刷新错误页
			if (errorDialog != null) {
				// Clearing the listener before dismissing keeps the old dialog's dismiss handling
				// from running once the field holds the replacement.
				errorDialog.setOnDismissListener(null);
				errorDialog.dismiss();
				errorDialog = null;
			}
			errorDialog = new Dialog(this,R.style.dialog);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.dialog_login_error);
			errorDialog.setOnDismissListener(new YdxBaseDismissListener(this));
			Window errorDialogWindow = errorDialog.getWindow();
			WindowManager.LayoutParams lp = errorDialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			errorDialogWindow.setAttributes(lp);
			errorDialog.findViewById(R.id.error_close).setOnClickListener(new YdxBaseCloseListener(this));
			errorDialog.findViewById(R.id.refreshButton).setOnClickListener(new YdxBaseRetryListener(this, requestId));
			TextView errorMessage = (TextView) errorDialog.findViewById(R.id.error_dialog_message);
			// Any result above 0 gets the retry text, while a negative code such as -1 gets the
			// network text.
			if(result>0){
				errorMessage.setText("获取数据失败，请重试");
			}else{
				errorMessage.setText("网络连接异常，请检查");
			}
			errorDialog.show();
		}
		// True means a failure of any kind, including the two toast-only codes.
		return (result != 0);
	}

	/**
	 * The field is static, so it is shared by all instances of this class and its subclasses, and
	 * the null check in showLoadingDialog keeps it to one dialog.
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
		// The layout must contain BsBase_title inside BsBase_Title_Area, since the label is used
		// directly.
		titleLabel.setTextColor(SkinManager.getInstance().colors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookself_bg, new int[]{}));
	}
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
	public boolean handleViewClick(View v) {
		boolean isHandled = false;
		// Back goes through finishActivity so subclasses can change what leaving does. Only the
		// back button returns true.
		if (v == backButton) {
			isHandled = true;
			finishActivity();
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
		// The right button is always hidden here, with no icon chosen per subclass.
		rightButton.setVisibility(View.INVISIBLE);
		applyTheme();
	}
	protected void finishActivity() {
		finish();
	}
	/**
	 * Returns true only when an open dialog was dismissed. It is static because the dialog field
	 * is static.
	 */
	protected static boolean dismissLoadingDialog(){
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
			return true;
		}
		return false;
	}
}
