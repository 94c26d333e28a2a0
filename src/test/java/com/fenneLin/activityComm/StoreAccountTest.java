package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullToRefreshListView;

import com.fenneLin.config.DataMeta;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.http.HttpManager;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The China Mobile store's account (login, register, charge) and the orders screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreAccountTest {
	@Before
	public void start() {
		StubServer.start();
	}

	@After
	public void stop() {
		UserRoute.closeAll();
		StubServer.stop();
		// the store's session is the cookie its login set: the next test starts logged out
		HttpManager.getInstance().clearCookies();
	}

	/** Runs the main looper while the requests' threads answer, until the value shows. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		T v = null;
		for (int i = 0; i < 800 && (v = value.get()) == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return v;
	}

	/** The China Mobile package's page, from the store tab's monthly packages, before anyone logged in there. */
	static Activity_BookPkgDetail cmccPackage() throws Exception {
		UserRoute.tap(StoreScreensTest.scrollTo(StoreScreensTest.home(), "包月"));
		Activity_MonthPay packages = UserRoute.next(Activity_MonthPay.class);
		// the package's line on the card takes the tap
		UserRoute.tap((View) StoreScreensTest.scrollTo(StoreScreensTest.list(packages.getWindow().getDecorView()), "悬疑包月").getParent());
		Activity_BookPkgDetail detail = UserRoute.next(Activity_BookPkgDetail.class);
		// the store's answer on the subscription: not subscribed, and its login form first
		TextView subscribe = detail.findViewById(R.id.act_bookpkg_subscribe);
		UserRoute.waitFor(() -> "立即订购".equals(subscribe.getText().toString()), 20);
		return detail;
	}

	/** Subscribing on the package's page asks for the store's login first: the login screen it opens. */
	static Cmcc_Login loginFrom(Activity_BookPkgDetail detail, ShadowActivity.IntentForResult[] opened) {
		detail.findViewById(R.id.act_bookpkg_subscribe).performClick();
		opened[0] = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Cmcc_Login.class.getName(), opened[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(Cmcc_Login.class, opened[0].intent).setup().get();
	}

	static void logIn(Cmcc_Login login, String number, String password) {
		((EditText) login.findViewById(R.id.cmcc_number)).setText(number);
		((EditText) login.findViewById(R.id.cmcc_pwd)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		Activity_BookPkgDetail detail = cmccPackage();
		ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
		Cmcc_Login login = loginFrom(detail, opened);

		logIn(login, "13800000002", "654321");
		assertEquals("手机号或密码错误", await(ShadowToast::getTextOfLatestToast));
		assertFalse(login.isFinishing());

		logIn(login, "13800000002", "123456");
		assertNotNull(await(() -> login.isFinishing() ? login : null));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void aSubscriptionAfterLoggingInEndsUnpaidAndTheChargeToo() throws Exception {
		Activity_BookPkgDetail detail = cmccPackage();
		ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
		Cmcc_Login login = loginFrom(detail, opened);
		logIn(login, "13800000002", "123456");
		await(() -> login.isFinishing() ? login : null);
		shadowOf(detail).receiveResult(opened[0].intent, Activity.RESULT_OK, null);

		// logged in, the page asks to confirm the order, its two buttons side by side; the store answers that it is not paid
		View confirm = await(() -> ShadowDialog.getLatestDialog().<View>findViewById(R.id.readermenu_leftbutton));
		UserRoute.idle(500);
		TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.readermenu_rightbutton);
		int[] left = new int[2], right = new int[2];
		confirm.getLocationInWindow(left);
		cancel.getLocationInWindow(right);
		assertTrue(confirm.isShown() && cancel.isShown() && left[1] == right[1] && left[0] + confirm.getWidth() <= right[0]);
		assertEquals("确认订购 取消", ((TextView) confirm).getText() + " " + cancel.getText());
		confirm.performClick();
		assertEquals("当前账户余额不足，请先充值", await(() -> "当前账户余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()) ? ShadowToast.getTextOfLatestToast() : null));
		TextView subscribe = detail.findViewById(R.id.act_bookpkg_subscribe);
		assertEquals("立即订购", subscribe.getText().toString());
		Intent charge = shadowOf(detail).getNextStartedActivity();
		assertEquals(Cmcc_PrepareCharge.class.getName(), charge.getComponent().getClassName());

		// the charge screen sends the chosen amount to the store's payment page, which answers unpaid
		Cmcc_PrepareCharge prepare = Robolectric.buildActivity(Cmcc_PrepareCharge.class, charge).setup().get();
		prepare.findViewById(R.id.cmcc_submit_charge).performClick();
		PostingWebView page = Shadow.extract(prepare.findViewById(R.id.cmcc_wap_view));
		String url = await(() -> page.posted);
		String answer = new String(post(url, page.body).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(answer, answer.contains("充值5元书券需要支付：未支付，充值没有完成"));
	}

	/** A China Mobile book's priced chapter asks for the store's login; logged in, its order is answered unpaid and asks for a charge. */
	@Test
	public void aChinaMobileBooksPricedChapterAsksForTheLoginThenItsOrderForACharge() throws Exception {
		com.fenneLin.config.Config.PutBoolean("reader_guidance_tip", true);
		UserRoute.tap(StoreScreensTest.bookOnShelf("雾城往事").findViewById(R.id.read_btn));
		TextReader reader = UserRoute.next(TextReader.class);
		assertTrue(StoreScreensTest.page(reader).startsWith("第一章 老宅"));
		ReaderRoute.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		StoreScreensTest.tapRow(((Online_BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A")).chapterList, "第三章 钟声");
		Cmcc_Login login = UserRoute.next(Cmcc_Login.class);
		ShadowToast.reset();
		logIn(login, "13800000002", "654321");
		assertEquals("手机号或密码错误", await(ShadowToast::getTextOfLatestToast));
		logIn(login, "13800000002", "123456");
		assertNotNull(await(() -> login.isFinishing() ? login : null));

		// logged in, the chapter the store checks shows its code and four answers; a tapped answer is the order, answered unpaid (1)
		StoreScreensTest.tapRow(((Online_BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A")).chapterList, "第四章 真相");
		UserRoute.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.verifycode_iv) != null, 20);
		for (int picture : new int[] { R.id.verifycode_iv, R.id.answer1_iv, R.id.answer2_iv, R.id.answer3_iv, R.id.answer4_iv })
			assertTrue(ShadowDialog.getLatestDialog().findViewById(picture).isShown());
		assertTrue(reader.bookView.pageIndex != 1);
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.answer3_iv));
		UserRoute.waitFor(() -> reader.bookView.pageIndex == 1, 20);

		// the chapter shows its order page (2); the order is answered unpaid and the page asks for a charge (1)
		StoreScreensTest.tapRow(((Online_BookContentsManager) ReaderRoute.openContents(reader).localActivityManager.getActivity("A")).chapterList, "第三章 钟声");
		UserRoute.waitFor(() -> reader.bookView.pageIndex == 2, 20);
		StoreScreensTest.tapOrderButton(reader);
		UserRoute.waitFor(() -> reader.bookView.pageIndex == 1, 20);
		StoreScreensTest.tapOrderButton(reader);
		UserRoute.next(Cmcc_PrepareCharge.class);
	}

	@Test
	public void aRegisteredAccountThenLogsIn() throws Exception {
		Cmcc_Login login = loginFrom(cmccPackage(), new ShadowActivity.IntentForResult[1]);
		login.findViewById(R.id.register).performClick();
		ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
		Cmcc_Register_v2 signUp = Robolectric.buildActivity(Cmcc_Register_v2.class, register.intent).setup().get();

		// the sign-up page's form, filled in and sent, ends at its result page
		WebView page = signUp.findViewById(R.id.login_webview);
		assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("action=\"/cmcc/sign_up\""));
		String result = post(StubServer.baseUrl() + "/cmcc/sign_up", "mobile=13900000009&password=abc123".getBytes(StandardCharsets.UTF_8))
				.getHeaderField("Location");
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result));
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

		// back on the login screen the new account logs in at once
		shadowOf(login).receiveResult(register.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
		assertNotNull(await(() -> login.isFinishing() ? login : null));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/** The orders of the account signed in, from the personal centre's 我的订单. */
	@Test
	public void myOrdersListTheSignedInUsersOrders() throws Exception {
		// signed out (an earlier test may have left an account signed in), then signed in from the user centre
		// the store's portrait opens, as the second account
		FileSynHelper.getInstance().logout(true, false);
		MainSlidingActivity main = UserRoute.storeTab();
		UserRoute.tap(main.findViewById(R.id.bookstore_portrait));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.userimg));
		UserRoute.idle(1000);
		CommonLogin login = UserRoute.next(CommonLogin.class);
		WebView page = login.findViewById(R.id.webview);
		Matcher entry = Pattern.compile("<a href=\"([^\"]*)\">青云客</a>").matcher(fetch(shadowOf(page).getLastLoadedUrl()));
		assertTrue(entry.find());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, entry.group(1).replace("&amp;", "&"));
		UserRoute.idle(1000);

		UserRoute.centreItem(UserRoute.centre(), "我的订单");
		Activity_MyOrder orders = UserRoute.next(Activity_MyOrder.class);
		PinnedHeaderPullToRefreshListView all = (PinnedHeaderPullToRefreshListView) ((ViewGroup) orders.pages.get(0)).getChildAt(0);
		UserRoute.waitFor(() -> all.getDataAdapter() != null, 20);
		List<String> names = new ArrayList<>();
		for (Object book : ((ItemListAdapter) all.getDataAdapter()).host.items)
			names.add(((BookMeta.MBookSimpleInfo) book).name);
		assertEquals(List.of("星河彼岸"), names);
		assertEquals("共订阅书籍(1)本,包月包(0)个", ((TextView) orders.findViewById(R.id.staus_value_tv)).getText().toString());

		// an order opens its book's page
		all.performItemClick(null, all.getHeaderViewsCount(), 0);
		Intent book = shadowOf(orders).getNextStartedActivity();
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), book.getComponent().getClassName());
		assertEquals(1002, ((BookMeta.MBookSimpleInfo) book.getParcelableExtra("bookinfo")).bookId);
		orders.finish();
	}

	@Test
	public void theAccountsRechargeEndsUnpaid() throws Exception {
		MainSlidingActivity main = UserRoute.storeTab();
		UserRoute.tap(main.findViewById(R.id.bookstore_portrait));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.balancet));
		UserRoute.idle(1000);
		Activity_UserDetail account = UserRoute.next(Activity_UserDetail.class);
		UserRoute.tap(account.findViewById(R.id.recharge_button));
		SurveyWebView pay = UserRoute.next(SurveyWebView.class);
		String page = fetch(shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(page, page.contains("需要支付：未支付，充值没有完成，余额0阅读币"));
	}

	@Test
	public void theDiscountLinkListsTheCurrentDiscountsBooks() throws Exception {
		UserRoute.tap(StoreScreensTest.scrollTo(StoreScreensTest.home(), "特价"));
		Activity_Discount discount = UserRoute.next(Activity_Discount.class);
		PullToRefreshListView list = discount.findViewById(R.id.listView);
		ListAdapter shown = StoreScreensTest.rows(list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < shown.getCount(); i++)
			names.add(((BookMeta.MBookStoreStyle) shown.getItem(i)).name);
		assertEquals(List.of("雾城往事", "末日列车"), names);
	}

	/** A web view that keeps what the app posts to it (Robolectric's sends nothing). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		volatile String posted;
		byte[] body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			body = postData;
			posted = url;
		}
	}

	/** A form sent as the page would send it; redirects are left to the caller. */
	static HttpURLConnection post(String url, byte[] form) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.getOutputStream().write(form);
		return post;
	}

	/** The page at a url the app loads, from the stand-in server. */
	static String fetch(String url) throws Exception {
		return new String(new URL(StubServer.baseUrl() + url.substring(url.indexOf('/', 8))).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
