/*
 * Logs a user in with a phone number and password, then routes the server's answer. startLogin
 * saves both fields to Config, with the password passed through PasswordCipher, and asks
 * BookStoreDataLoader to log in with this activity as the DataListener. Answers come back through
 * OnNewDataArrived: type 302 either finishes with RESULT_OK when a book id came in the intent, or
 * forwards the outcome to BatchDownloader; type 27 counts an attempt or shows an error. The
 * register button opens Cmcc_Register_v2, whose returned credentials start a login at once.
 * loadingDialog is shared state, set by showLoadingDialog and cleared on every path that ends a
 * request.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.StoreRecords;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.PasswordCipher;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;

import java.net.URLEncoder;

// This class handles the login activity
public class Cmcc_Login extends BaseActivity implements View.OnClickListener, DataListener {
	private ImageView backButton;
	private EditText numberInput;
	private EditText passwordInput;
	private AutoSkinButton registerButton;
	private AutoSkinButton loginButton;
	private AlignedTextView noticeText;

	private final int mode = 1;
	private int pendingState = 0;
	/**
	 * Read from the "default_intent_key" extra in onCreate; when non-null it is passed to
	 * requestLogin and makes any non-error type-302 result finish with RESULT_OK.
	 */
	private String bookId;
	/**
	 * prepareRetry counts until retryCount exceeds maxRetries: with 20, calls 1 to 21 raise it to
	 * 21, and call 22 shows the timeout error, which resets it to 0.
	 */
	int retryCount = 0;
	int maxRetries = 20;
	/**
	 * Computed once by prepareRetry and reused on later calls.
	 */
	String encodedIntentKey;
	Dialog loadingDialog;
	private BroadcastReceiver receiver;
	private Handler handler;
	private Runnable retryTask;
	String message;

	/**
	 * Both helpers are built with this activity before onCreate runs.
	 */
	public Cmcc_Login() {
		this.handler = new LoginHandler(this);
		this.retryTask = new LoginSmsCountRunnable(this);
	}

	/**
	 * Resets the attempt counter so the next login starts a fresh count. Type 1 and type 3 each
	 * show their own toast, types 2 and 4 open a dialog whose button goes to LoginCallback, and
	 * any other value only resets and closes the dialog.
	 */
	private void showLoginError(int errorType) {
		this.retryCount = 0;

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (errorType != 1) {
			if (errorType == 3) {
				Toast.makeText(this, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u6216\u8005\u4f7f\u7528\u5176\u4ed6\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
			} else if (errorType == 4 || errorType == 2) {
				ReaderDialog.showDefault(this, true)
						.setTitle("\u65e0\u6cd5\u53d1\u9001\u77ed\u4fe1~\n\u60a8\u7684\u624b\u673a\u53ef\u80fd\u7981\u6b62\u9605\u8bfb\u661f\u53d1\u9001\u77ed\u4fe1\uff0c\u8bf7\u81f3\u201c\u5e94\u7528\u8be6\u60c5/\u6743\u9650\u7ba1\u7406\u201d\u8bbe\u7f6e\u4e2d\u89e3\u9664\u9650\u5236")
						.setButtonTexts("马上去修改", null, new String[0]).setLeftButtonColors(-1, -2302756).dismiss().setCanceledOnTouchOutside(true)
						.setListener(new LoginCallback(this));
			}
		} else {
			Toast.makeText(this, "\u767b\u5f55\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5\u6216\u4f7f\u7528\u5176\u4ed6\u65b9\u5f0f", Toast.LENGTH_SHORT).show();
		}

	}

	private void startLogin(boolean isNewRegistration) {
		String phoneNumber;
		String password;
		// Both fields must be non-empty; otherwise a toast is shown and nothing is saved or sent.
		if (this.numberInput.length() <= 0 || this.passwordInput.length() <= 0) {
			Toast.makeText(this, "\u624b\u673a\u53f7\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		} else {
			phoneNumber = this.numberInput.getText().toString();
			password = this.passwordInput.getText().toString();
			// Saved before the request, so the next onCreate refills the fields even if this login
			// fails.
			Config.PutString("cmcc_number", phoneNumber);
			Config.PutString("cmcc_pwd", PasswordCipher.encrypt(password));
			if (this.bookId != null) {
				BookStoreDataLoader.getInstance().requestLogin(phoneNumber, password, this, bookId);
			} else {
				BookStoreDataLoader.getInstance().requestLogin(phoneNumber, password, this, new String[0]);
			}
			// The dialog opens after the request is sent; the flag only picks its text.
			if (isNewRegistration == true) {
				this.showLoadingDialog(new String[]{"\u6ce8\u518c\u6210\u529f\uff0c\u6b63\u5728\u767b\u5f55"});
			} else {
				this.showLoadingDialog(new String[]{"\u6b63\u5728\u767b\u5f55..."});
			}

		}
	}

	/**
	 * With no argument a blank loading dialog is shown; otherwise only the first string is used.
	 * This activity is passed as the cancel listener, so cancelling the dialog lands in onCancel.
	 */
	private void showLoadingDialog(String... message) {
		if (message.length <= 0) {
			loadingDialog = DialogUtils.showBlankLoading(this, this);
			return;
		} else {
			loadingDialog = DialogUtils.showLoading(this, message[0], new Object[]{this});
		}
	}

	// Counts login attempts and caches the URL-encoded book id; gives up after maxRetries
	final void prepareRetry() {
		// Strictly greater, so maxRetries + 1 attempts are counted before giving up.
		if (retryCount > maxRetries) {
			showLoginError(1);
		} else {
			if (encodedIntentKey == null) {
				if (bookId != null) {
					encodedIntentKey = URLEncoder.encode(bookId);
				} else {
					// Without a book id the store URL is encoded instead.
					encodedIntentKey = URLEncoder.encode(StoreRecords.storeUrl);
				}
			}
			retryCount += 1;
			return;
		}
	}

	@Override
	public boolean OnNewDataArrived(int type, int result, Object data, Object... extra) {
		// Any type-302 answer closes the loading dialog first, whatever the result.
		if (type == 302) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (this.bookId != null) {
				// Integer.MIN_VALUE means data holds a message to show; the screen stays open so
				// the user can retry.
				if (result == Integer.MIN_VALUE) {
					Toast.makeText(this, (String)data, Toast.LENGTH_SHORT).show();
					return true;
				}

				this.setResult(-1);
				this.finish();
			} else if (result == Integer.MIN_VALUE) {
				Toast.makeText(this, (String)data, Toast.LENGTH_SHORT).show();
			} else if (result == 0) {
				DebugLog.logWithCaller("login success and do order");
				// 登录成功-则提交订购
				BatchDownloader.getInstance().OnNewDataArrived(6, Integer.MAX_VALUE, data, extra);
				this.finish();
			} else if (result == Integer.MAX_VALUE) {
				DebugLog.logWithCaller("login success and get charpter content ok");
				BatchDownloader.getInstance().OnNewDataArrived(6, 0, data, extra);
				this.finish();
			} else if (result == 2147483646) {
				DebugLog.logWithCaller("login success and 需要充值");
				// 登录成功-余额不足,请充值
				BatchDownloader.getInstance().OnNewDataArrived(6, 2147483646, data, extra);
				this.finish();
			} else if (result == 2147483645) {
				DebugLog.logWithCaller("login success，需重新提交请求");
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				DebugLog.logWithCaller("****aErrCode = " + result);
				Toast.makeText(this, "\u767b\u5f55\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
			}
		} else if (type == 27) {
			// Result 0 counts one more attempt; any other result ends the round with error type 3.
			if (result == 0) {
				this.prepareRetry();
			} else {
				this.showLoginError(3);
			}
		}

		return true;
	}

	/**
	 * Reads its colours from SkinManager and uses the view fields, so it must run after onCreate
	 * has looked them up.
	 */
	@Override
	public final void applyTheme() {
		View titleBar = this.findViewById(R.id.momentitem_page_title);
		titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.six_drawable, new int[0]));
		((AlignedTextView)titleBar.findViewById(R.id.textview_articletitle)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.canvas, new int[0]));
		this.backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.four2_drawablen, new int[]{0}));
		this.backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_back, new int[0]));
		// Night mode uses one fixed text colour for both buttons; otherwise they are white.
		if (Config.ReaderSec.iNightmode) {
			this.loginButton.setTextColor(-3881788);
			this.registerButton.setTextColor(-3881788);
		} else {
			this.loginButton.setTextColor(Color.WHITE);
			this.registerButton.setTextColor(Color.WHITE);
		}

		this.noticeText.setTextColor(SkinManager.getInstance().colors[2].iValue);
		((TextView)this.findViewById(R.id.view2)).setTextColor(SkinManager.getInstance().colors[2].iValue);
		((TextView)this.findViewById(R.id.view4)).setTextColor(SkinManager.getInstance().colors[2].iValue);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from the register button; RESULT_OK fills both fields from the
		// returned extras and logs in with the registration message.
		if (requestCode == 100 && resultCode == -1) {
			this.numberInput.setText(data.getStringExtra("default_intent_key"));
			this.passwordInput.setText(data.getStringExtra("default_intent_key2"));
			this.startLogin(true);
		}

	}

	/**
	 * Cancelling the loading dialog also stops HttpManager's worker thread, so no late answer
	 * follows.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		BookStoreDataLoader.getInstance();
		HttpManager.getInstance().stopThread();
	}

	@Override
	public void onClick(View view) {
		// The three buttons are matched by identity and the two clear icons by view id.
		if (this.backButton == view) {
			this.finish();
		} else if (this.registerButton == view) {
			this.startActivityForResult(new Intent(this, Cmcc_Register_v2.class), 100);
		} else if (this.loginButton == view) {
			this.startLogin(false);
		} else if (view.getId() == R.id.iconDeleteChar1) {
			this.numberInput.setText("");
		} else if (view.getId() == R.id.iconDeleteChar2) {
			this.passwordInput.setText("");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cmcc_login);
		// Read before any view is set up, since login and result handling both branch on it.
		this.bookId = this.getIntent().getStringExtra("default_intent_key");
		// The keyboard stays hidden on entry.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		AlignedTextView title = (AlignedTextView)this.findViewById(R.id.textview_articletitle);
		title.disableTags();
		title.setLayoutMode(2);
		title.setRichText("移动阅读基地用户登录");
		this.backButton = (ImageView)this.findViewById(R.id.tv_btn_back_1);
		this.backButton.setOnClickListener(this);
		// The second back button keeps its layout space.
		this.findViewById(R.id.tv_btn_back_2).setVisibility(View.INVISIBLE);
		this.registerButton = (AutoSkinButton)this.findViewById(R.id.register);
		this.registerButton.setOnClickListener(this);
		this.loginButton = (AutoSkinButton)this.findViewById(R.id.login);
		this.loginButton.setOnClickListener(this);
		int leftPadding = AppUtils.dpToPx(this, 6.0F);
		int rightPadding = AppUtils.dpToPx(this, 40.0F);
		String savedNumber = Config.GetString("cmcc_number", "");
		this.numberInput = (EditText)this.findViewById(R.id.cmcc_number);
		this.numberInput.setPadding(leftPadding, 0, rightPadding, 0);
		this.numberInput.setText(savedNumber);
		this.passwordInput = (EditText)this.findViewById(R.id.cmcc_pwd);
		this.passwordInput.setPadding(leftPadding, 0, rightPadding, 0);
		String savedPassword = Config.GetString("cmcc_pwd", "");
		// Only a non-empty stored value is decrypted, so a first run skips PasswordCipher.
		if (savedPassword.length() > 0) {
			savedPassword = new String(PasswordCipher.decrypt(savedPassword));
		}

		this.passwordInput.setText(savedPassword);
		this.noticeText = (AlignedTextView)this.findViewById(R.id.cmcc_notice);
		this.noticeText.setLineSpacing(10);
		this.findViewById(R.id.iconDeleteChar1).setOnClickListener(this);
		this.findViewById(R.id.iconDeleteChar2).setOnClickListener(this);
		// Called only after every field it touches has been assigned.
		this.applyTheme();
		this.noticeText.setRichText("特别说明：本书由\"移动阅读基地\"提供，本站仅提供阅读链接和更专业的阅读体验，本站书券和积分不可用于本书阅读");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key event closes the screen; repeats and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			result = true;
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is unregistered only when the activity is finishing and one was set.
		if (this.isFinishing() == true && this.receiver != null) {
			this.unregisterReceiver(this.receiver);
		}

	}
}
