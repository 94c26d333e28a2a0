package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenneLin.adapter.ItemListAdapter;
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
		StubServer.stop();
		// the store's session is the cookie its login set: the next test starts logged out
		HttpManager.getInstance().clearCookies();
		// the screens a test opened are closed, so the next test's launch does not find them open
		while (!ActivityStack.isReleased() && ActivityStack.getStackSize() > 0)
			ActivityStack.finishTopActivity();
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

	/** The China Mobile package's page, opened from the store, before anyone logged in there. */
	static Activity_BookPkgDetail cmccPackage() throws InterruptedException {
		DataMeta.BookPkgItem pkg = new DataMeta.BookPkgItem();
		pkg.iPkgId = 1;
		pkg.iNid = 1;
		pkg.iBookstore = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BookPkgDetail.class)
				.putExtra("default_intent_key", pkg).putExtra("default_intent_key2", 1L).putExtra("default_intent_key3", 0L);
		Activity_BookPkgDetail detail = Robolectric.buildActivity(Activity_BookPkgDetail.class, intent).setup().get();
		// the store's answer on the subscription: not subscribed, and its login form first
		TextView subscribe = detail.findViewById(R.id.act_bookpkg_subscribe);
		await(() -> "立即订购".equals(subscribe.getText().toString()) ? subscribe : null);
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

		// logged in, the page asks to confirm the order; the store answers that it is not paid
		await(() -> ShadowDialog.getLatestDialog().<View>findViewById(R.id.readermenu_leftbutton)).performClick();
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

	@Test
	public void myOrdersListTheServersOrders() throws Exception {
		Activity_MyOrder orders = Robolectric.buildActivity(Activity_MyOrder.class).setup().get();
		PinnedHeaderPullToRefreshListView all = (PinnedHeaderPullToRefreshListView) ((ViewGroup) orders.pages.get(0)).getChildAt(0);
		ItemListAdapter adapter = await(() -> (ItemListAdapter) all.getDataAdapter());
		List<String> names = new ArrayList<>();
		for (Object book : adapter.host.items)
			names.add(((BookMeta.MBookSimpleInfo) book).name);
		assertEquals(List.of("长安夜雨", "青云志"), names);
		assertEquals("共订阅书籍(2)本,包月包(0)个", ((TextView) orders.findViewById(2131165342)).getText().toString());

		// an order opens its book's page
		all.performItemClick(null, all.getHeaderViewsCount(), 0);
		Intent book = shadowOf(orders).getNextStartedActivity();
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), book.getComponent().getClassName());
		assertEquals(1003, ((BookMeta.MBookSimpleInfo) book.getParcelableExtra("bookinfo")).bookId);
	}

	@Test
	public void theMonthlyPackagesListTheServersPackages() throws Exception {
		Activity_MonthPay packages = Robolectric.buildActivity(Activity_MonthPay.class).setup().get();
		PullToRefreshListView list = packages.findViewById(2131165262);
		ListAdapter shown = await(list::getDataAdapter);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < shown.getCount(); i++)
			for (BookMeta.MBookStoreStyle pkg : ((BookMeta.MBookStoreStyle) shown.getItem(i)).children)
				names.add(pkg.name);
		assertEquals(List.of("悬疑包月"), names);
	}

	@Test
	public void aDiscountListsTheBooksOfItsActivity() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Discount.class).putExtra("default_intent_key", 3L)
				.putExtra("default_intent_key2", "悬疑专区");
		Activity_Discount discount = Robolectric.buildActivity(Activity_Discount.class, intent).setup().get();
		PullToRefreshListView list = discount.findViewById(2131165262);
		ListAdapter shown = await(list::getDataAdapter);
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
