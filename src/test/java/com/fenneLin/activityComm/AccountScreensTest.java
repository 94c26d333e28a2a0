package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account's screens from the side menu, the points tasks, the assistant and book sharing. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	@Before
	public void setUp() {
		stubserver.StubServer.start();
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		stubserver.StubServer.stop();
	}

	@Test
	public void theBalanceShowsTheAccountAndARedeemCodeAddsToIt() throws Exception {
		MainSlidingActivity main = UserRoute.launch();
		UserRoute.tap(main.findViewById(R.id.toolbar_left_iv));
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.balancet));
		UserRoute.idle(1000);
		Activity_UserDetail detail = UserRoute.next(Activity_UserDetail.class);
		TextView balance = (TextView) detail.findViewById(R.id.balance_text);
		TextView points = (TextView) detail.findViewById(R.id.points_text);
		UserRoute.waitFor(() -> points.getText().length() > 0, 20);
		assertEquals("0.00元", balance.getText().toString());
		assertEquals("20", points.getText().toString());

		UserRoute.tap(detail.findViewById(R.id.exchange_button));
		Dialog code = ShadowDialog.getLatestDialog();
		((EditText) code.findViewById(R.id.et_code)).setText("READ2024");
		UserRoute.tap(code.findViewById(R.id.ok));
		UserRoute.waitFor(() -> balance.getText().toString().equals("5.00元"), 20);
	}
}
