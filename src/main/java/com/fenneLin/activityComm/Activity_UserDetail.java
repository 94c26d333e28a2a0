/*
 * An account screen that shows the user's balance and points, lets them pick a recharge amount and
 * open a payment web page, and lets them redeem a promo code. Balance data arrives by several
 * paths: a pull-to-refresh asks BookStoreRequester for user info and the result returns through
 * OnNewDataArrived into updateDisplay, while HTTP replies come back through onComplete and payment
 * results through the PaymentCallback methods. The progressDialog field is shared state:
 * redeemPromoCode sets it and onComplete dismisses and clears it on any reply. The payment
 * helper's callback is cleared in onPause when finishing and again in onDestroy.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.comment.DataListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.misc.PaymentCallback;
import com.fenneLin.misc.PaymentManager;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.DataArrivalListener;
import com.fenneLin.views.OverScrollView;

import com.fenneLin.util.StringUtils;

import java.net.URLEncoder;
import java.util.List;

public class Activity_UserDetail extends BaseActivity implements View.OnClickListener,HttpCallback,PaymentCallback, DataListener, DataArrivalListener {
	private ImageView backButton;
	private ImageView titleIcon;
	private AutoNightTextView titleText;
	
	/**
	 * Filled from the StatsHolder in updateDisplay; points is also overwritten by the what == 4
	 * reply in onComplete.
	 */
	private int vouchers,points,grants;
	/**
	 * Non-null only while a promo-code request is in flight; onComplete dismisses it and resets it
	 * to null so a second reply does nothing to it.
	 */
	protected Dialog progressDialog;
	OverScrollView scrollView;
	View rootView;
	AutoNightTextView balanceText,pointsText;
	private ViewGroup amountPanel,redeemPanel;
	private AlignedTextView tipText;
	private TextView redeemTitleText;
	private TextView redeemSubtitleText;
	private AlignedTextView redeemDetailText;
	private LinearLayout redeemLayout;
	private AutoSkinButton rechargeButton,exchangeButton;
	/**
	 * Sent as the price query parameter of the payment page URL when the recharge button is
	 * clicked; package-private, and never assigned in this class.
	 */
	int rechargePrice;

	/** Sends a promo code to the server and shows a progress dialog while waiting. */
	static void redeemPromoCode(Activity_UserDetail detail, String code) {
		// The request is tagged 5 so onComplete routes its reply to the promo-code branch; a null
		// code is turned into the text "null" by String.valueOf before encoding.
		HttpManager.getInstance().queueTask(new HttpRequest(5, "http://api.readerapp.example/redeem/code?code=" + URLEncoder.encode(String.valueOf(code)),
				HttpMethod.METHOD_GET, detail), false);
		// The dialog is stored on the activity so onComplete can dismiss it however the request
		// ends.
		detail.progressDialog = DialogUtils.showLoading(detail, "正在兑换，请稍后");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdetail);
		
		titleText = (AutoNightTextView)findViewById(R.id.title_text);
		titleText.setText("充值兑换");
		backButton = (ImageView)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		titleIcon = (ImageView)findViewById(R.id.title_icon);
		titleIcon.setVisibility(View.INVISIBLE);
		
		amountPanel = (ViewGroup)findViewById(R.id.amount_panel);
		redeemPanel = (ViewGroup)findViewById(R.id.redeem_panel);
		balanceText = (AutoNightTextView)findViewById(R.id.balance_text);
		pointsText = (AutoNightTextView)findViewById(R.id.points_text);
		tipText = (AlignedTextView)findViewById(R.id.tip_text);
		// The tip text's first line gets colors[2] and the rest colors[3], both read from the
		// current skin.
		tipText.setLineSpacing(AppUtils.dpToPx(2));
		tipText.setRichText("关注书香馆官方微信(shuxiangnews)、微博(书香馆看小说)，与小香互动即可赢取免费书券，更多精彩回馈等您发现~");
		tipText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		tipText.setFirstLineColor(SkinManager.getInstance().colors[2].iValue);
		
		scrollView = (OverScrollView)findViewById(R.id.scroll_view);
		// Pulling the scroll view calls onRefresh, which starts the user-info request whose answer
		// comes back through OnNewDataArrived.
		scrollView.setRefreshListener(this);
		redeemLayout = (LinearLayout)findViewById(R.id.redeem_layout);
		redeemTitleText = (TextView)findViewById(R.id.redeem_title);
		redeemTitleText.setTextColor(SkinManager.getInstance().colors[4].iValue);
		redeemSubtitleText = (TextView)findViewById(R.id.redeem_subtitle);
		redeemSubtitleText.setTextColor(SkinManager.getInstance().colors[4].iValue);
		redeemDetailText = (AlignedTextView)findViewById(R.id.redeem_detail);
		redeemDetailText.setTextColor(SkinManager.getInstance().colors[4].iValue);
		rechargeButton = (AutoSkinButton)findViewById(R.id.recharge_button);
		rechargeButton.setOnClickListener(this);
		exchangeButton = (AutoSkinButton)findViewById(R.id.exchange_button);
		exchangeButton.setOnClickListener(this);

		UserDetailTagClickListener listener = new UserDetailTagClickListener(this);
		View selected = findViewById(R.id.recharge2);
		selected.setOnClickListener(listener);
		// Clicking the recharge2 tag right after attaching the listener runs the listener once for
		// it, so that tag goes through the same handling as a user tap before any input.
		selected.performClick();
		findViewById(R.id.recharge1).setOnClickListener(listener);
		findViewById(R.id.recharge3).setOnClickListener(listener);
		findViewById(R.id.recharge4).setOnClickListener(listener);
		findViewById(R.id.recharge5).setOnClickListener(listener);
		findViewById(R.id.recharge6).setOnClickListener(listener);
		// The six tag labels are replaced only when the online list has at least six entries;
		// otherwise the texts from the layout stay, and entries past the sixth are ignored.
		if(OnlineParams.iRechargeValues!=null && OnlineParams.iRechargeValues.size()>=6)
		{
			((TextView)findViewById(R.id.recharge1)).setText(OnlineParams.iRechargeValues.get(0).toString()+"元");
			((TextView)findViewById(R.id.recharge2)).setText(OnlineParams.iRechargeValues.get(1).toString()+"元");
			((TextView)findViewById(R.id.recharge3)).setText(OnlineParams.iRechargeValues.get(2).toString()+"元");
			((TextView)findViewById(R.id.recharge4)).setText(OnlineParams.iRechargeValues.get(3).toString()+"元");
			((TextView)findViewById(R.id.recharge5)).setText(OnlineParams.iRechargeValues.get(4).toString()+"元");
			((TextView)findViewById(R.id.recharge6)).setText(OnlineParams.iRechargeValues.get(5).toString()+"元");
		}
		applyTheme();
		
		// attach receives this activity for both arguments; the callback is released later through
		// clearCallback in onPause or onDestroy.
		paymentHelper = PaymentManager.getInstance();
		paymentHelper.attach(this,this);
		paymentHelper.unregisterListener();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// From KitKat on, the first child of the title bar is pushed down by the status bar
		// height; onClick adds the same height when it positions the redeem dialog.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
			RelativeLayout mHeader = (RelativeLayout)findViewById(R.id.title_bar);
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)((RelativeLayout)mHeader.getChildAt(0)).getLayoutParams();
			mParams.topMargin += AppPaths.statusBarHeight;
		}
	}
	@Override
	public boolean OnNewDataArrived(int from,int error,Object data,Object...args) {
		// Only results tagged 100120 are handled; a non-zero error shows a toast and leaves the
		// refresh state and the figures unchanged.
		if(from==100120)
		{
			if(error==0)
			{
				scrollView.setRefreshState(4);
				updateDisplay(data);
			}
			else
				Toast.makeText(this, "获取信息失败，请刷新重试", Toast.LENGTH_SHORT).show();
		}
		// Always returns false, whatever the source or error.
		return false;
	}
	@Override
	public final void applyTheme()
	{
		// Reapplies every skinned drawable and color, so it can run again after a skin change; it
		// relies on the views that onCreate has already looked up.
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_usercenter));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.btn_topbar_bg, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.btn_topbar_back));
		redeemLayout.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.btn_cell_category, SkinManager.getInstance().colors[4].iValue));
		((RelativeLayout)findViewById(R.id.title_bar)).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_topbar, 0));
		titleText.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		balanceText.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		// refreshNightMode follows setColors so the text picks up the day or night color just
		// assigned.
		balanceText.refreshNightMode();
		balanceText.setCompoundDrawablesWithIntrinsicBounds(null,SkinManager.getTintedDrawable(R.drawable.art_coin, SkinManager.getInstance().colors[0].iValue), null, null);
		pointsText.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		pointsText.refreshNightMode();
		pointsText.setCompoundDrawablesWithIntrinsicBounds(null,SkinManager.getTintedDrawable(R.drawable.art_point,SkinManager.getInstance().colors[0].iValue), null, null);
		AutoNightTextView title = (AutoNightTextView)findViewById(R.id.money_text);
		title.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
		title = (AutoNightTextView)findViewById(R.id.point_text);
		title.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
		// All six recharge tags share one two-state frame with 8dp corners: colors[3] when not
		// selected and colors[4] when selected, with text colors that switch the same way.
		int r = AppUtils.dpToPx(8);
		Drawable normal = SkinManager.createRoundRect(SkinManager.getInstance().colors[3].iValue, 0, (float) r);
		Drawable selected = SkinManager.createRoundRect(SkinManager.getInstance().colors[4].iValue, 0, (float) r);
		Drawable[] rechargeFrame = {normal, selected};
		ColorStateList rechargeColor = AppUtils.createSelectedColorStateList(SkinManager.getInstance().colors[3].iValue, SkinManager.getInstance().colors[4].iValue);
		TextView tagView = (TextView) findViewById(R.id.recharge1);
		tagView.setBackgroundDrawable(SkinManager.buildStateList(rechargeFrame));
		tagView.setTextColor(rechargeColor);
		tagView = (TextView) findViewById(R.id.recharge2);
		tagView.setBackgroundDrawable(SkinManager.buildStateList(rechargeFrame));
		tagView.setTextColor(rechargeColor);
		tagView = (TextView) findViewById(R.id.recharge3);
		tagView.setBackgroundDrawable(SkinManager.buildStateList(rechargeFrame));
		tagView.setTextColor(rechargeColor);
		tagView = (TextView) findViewById(R.id.recharge4);
		tagView.setBackgroundDrawable(SkinManager.buildStateList(rechargeFrame));
		tagView.setTextColor(rechargeColor);
		tagView = (TextView) findViewById(R.id.recharge5);
		tagView.setBackgroundDrawable(SkinManager.buildStateList(rechargeFrame));
		tagView.setTextColor(rechargeColor);
		tagView = (TextView) findViewById(R.id.recharge6);
		tagView.setBackgroundDrawable(SkinManager.buildStateList(rechargeFrame));
		tagView.setTextColor(rechargeColor);
	}
	
	/**
	 * StatsHolder fields map as left to points, top to grants, count to vouchers and ratio to the
	 * shown balance; for example ratio 12.5 displays as "12.50元". Any other object, or null,
	 * changes nothing.
	 */
	private void updateDisplay(Object obj)
	{
		if(obj!=null && obj instanceof StatsHolder)
		{
			StatsHolder sh = (StatsHolder)obj;
			points = sh.left;
			grants = sh.top;
			vouchers = sh.count;
			balanceText.setText(String.format("%.2f元", sh.ratio));
			pointsText.setText(String.valueOf(sh.left));
		}
	}
	PaymentManager paymentHelper = null;
	@Override
	public final void onPaySuccess(double amount, List<MBookStoreStyle> result) {
		if(amount<0)
			Toast.makeText(this, "系统繁忙，稍后入账", Toast.LENGTH_SHORT).show();
		else
		{
			balanceText.setText(String.format("%.2f元", amount));
			Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
			// Only the first style in the list is shown, and only when BookListAdapter2 gives it a
			// valid view type; that type is used both to inflate the view and as its position.
			if(result!=null && result.size()>0)
			{
				MBookStoreStyle style = result.get(0);
				if(style!=null)
				{
					int id = BookListAdapter2.getViewType(style);
					if(BookListAdapter2.isValidType(id))
					{
						View v = BookListAdapter2.inflateView(LayoutInflater.from(this), id, null);
						BookStoreStyleBaseFragment ll = (BookStoreStyleBaseFragment)v;
						ll.setPosition(id);
						ll.bind( style, 0);
						ll.setClickable(true);
						// The dialog wraps the inflated style view; its button clicks go to
						// UserDetailShareCallback and taps on the style view go to
						// UserDetailDialogListener, both holding the same dialog.
						ReaderDialog rd = ReaderDialog.showWithView(this, v);
						rd.setButtonTexts("给书香馆一个5星好评", "分享书香馆给微信朋友")
							.dismiss()
							.setCanceledOnTouchOutside(true)
							.setListener(new UserDetailShareCallback(this,rd));
						ll.setListener(new UserDetailDialogListener(this,rd));
					}
				}
			}
		}
		// RESULT_OK is set on every success call, including the negative-amount case, so the
		// calling screen is told a payment happened.
		setResult(RESULT_OK);
	}
	@Override
	public final void onPayError(String e) {
		// Null or empty messages are not shown.
		if(StringUtils.isNotEmpty(e))
			Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
	}
	@Override
	public final void onRefresh() {
		BookStoreRequester.getInstance().requestUserInfo(this);
	}
	@Override
	public final void onPayRequest(String title,String subtitle,String detail) {
		// An empty title hides the whole redeem card; a non-empty title shows it with the
		// subtitle, and the detail line is hidden when the detail is empty.
		if(StringUtils.isNotEmpty(title))
		{
			redeemLayout.setVisibility(View.VISIBLE);
			redeemTitleText.setText(title);
			redeemSubtitleText.setText(subtitle);
			if(StringUtils.isEmpty(detail))
				redeemDetailText.setVisibility(View.GONE);
			else
				redeemDetailText.setRichText(detail);
		}
		else
			redeemLayout.setVisibility(View.GONE);
	}
	@Override
	public final void onPayCancel() {
		Toast.makeText(this, "充值已取消", Toast.LENGTH_SHORT).show();
	}
	/** 充值返回 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when the payment web page is started in onClick; user info
		// is requested again whatever the result code.
		if (requestCode==100 ) {//充值
			 BookStoreRequester.getInstance().requestUserInfo(this);
		}
	}
	/** 点击监听 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}else
		{
			int id = v.getId();
			if(id==R.id.recharge_button)
			{
            	// The payment page URL, carrying the current rechargePrice, is itself URL-encoded
            	// and passed as a parameter of a redirect URL, which the web view screen opens.
            	String url = "http://api.readerapp.example/pay/pay.html?price="+rechargePrice;
                Bundle bundle = new Bundle();
                bundle.putString("title", "充值");
                bundle.putString("url", "http://api.readerapp.example/html/redirect?navi=dbnewopen&url="+URLEncoder.encode(url));
                Intent i = new Intent( this, SurveyWebView.class);
                i.putExtras( bundle);
                startActivityForResult( i, 100);
			}else if(id==R.id.exchange_button)
			{
				// layout of the redeem-code dialog
				AnimatedDialog pidlg = new AnimatedDialog(this, R.layout.credits_manager);
				pidlg.setBackgroundRes(SkinManager.nightModeId(R.drawable.dialog_gray));
				// The dialog starts just below the title bar's first child, plus the status bar on
				// KitKat and later, and takes the rest of the content area's height.
				int y = ((ViewGroup)findViewById(R.id.title_bar)).getChildAt(0).getHeight();
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) y+=AppPaths.statusBarHeight;
				pidlg.show(Gravity.TOP, y, getWindow().getDecorView().findViewById(android.R.id.content).getHeight()-y, true);
				pidlg.setContentMinHeight(findViewById(R.id.title_bar).getHeight()-y+8);
		        EditText tv = (EditText)pidlg.findViewById(R.id.et_code);
		        Button okButton = (Button) pidlg.findViewById(R.id.ok);
		        AlignedTextView rt = (AlignedTextView)pidlg.findViewById(R.id.hint_text);
		        rt.setTextColor(SkinManager.getInstance().colors[2].iValue);
		        rt.setRichText("关注书香馆官方微博、微信，参与互动赢免费书券\n官方微博: 书香馆看小说\n官方微信公众号: shuxiangnews");
		        pidlg.show();
		        // The OK button handler gets the code field and the dialog; focus changes on the
		        // field are handled by UserDetailFocusListener.
		        okButton.setOnClickListener( new UserDetailNameDialogListener(this, tv, pidlg));
		        tv.setOnFocusChangeListener(new UserDetailFocusListener(this,tv));
			}
		}
	}
	@Override
	public void onComplete(int what, int status, Object data, Object param) {
		// Any reply dismisses the promo-code progress dialog first, even one for a different
		// request.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Handles the points reply. Only the presence of the "success" key is checked, not its
		// value; the balance and the integer points from "data" are then displayed.
		if (what == 4) { //阅点
			if (status == 200) {
				String content = (String)data;
				try {
					JsonObject2  json = new JsonObject2(content);
					if (json.has("success")) {
						JsonObject2 jo = json.getJsonObject("data");
						double balance = jo.getDouble("balance");
						double top_up = jo.getDouble("redeemedGrants");
						points = jo.getInt("points");
						balanceText.setText(String.format("%.2f元", balance));
						pointsText.setText(String.valueOf(points));
					}else{
						String msg = json.getString("msg", "积分兑换失败");
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonException e) {
					// A malformed body is only printed, with no toast, so the user sees the dialog
					// close and the figures stay as they were.
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this, "服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}else if (what == 5) { // 优惠码
			if (status == 200) {
				String content = (String)data;
				try {
					JsonObject2  json = new JsonObject2(content);
					if (json.has("success")) {
						JsonObject2 jo = json.getJsonObject("data");
						double balance = jo.getDouble("balance");
						balanceText.setText(String.format("%.2f元", balance));
						Toast.makeText(this, String.format("您已成功兑换%.2f元书券", jo.getDouble("redeemedGrants")), Toast.LENGTH_LONG).show();
					}else{
						String msg = json.getString("msg", "优惠码兑换失败");
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this, "服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onUpdate(int what, int position, int total, Object param) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(paymentHelper!=null) paymentHelper.clearCallback();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// When the activity is finishing, the payment callback is cleared here already, before
		// onDestroy clears it again.
		if(isFinishing() && paymentHelper!=null) paymentHelper.clearCallback();
	}
}
