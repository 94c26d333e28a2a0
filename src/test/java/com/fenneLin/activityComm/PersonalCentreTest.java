package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The personal centre, the main screen's page after the book bar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		UserRoute.closeAll();
		StubServer.stop();
	}

	private static String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachItemOfTheCentreStartsItsScreen() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		String[][] items = { { "我的笔记", "MyBookRemark" }, { "我的阅历", "MyReadHistory" }, { "资源管理", "Fileman" },
				{ "任务列表", "Activity_StarShareTopicTask" }, { "私密阅读", "SetPasswordActivity" },
				{ "私人收藏", "Activity_ShuBar_Active_Detail" }, { "小星课堂", "Activity_Subject" },
				{ "小星互动", "Activity_ShuBar_Active_Detail" }, { "升级版本", "AboutiBook" } };
		for (String[] item : items) {
			UserRoute.centreItem(main, item[0]);
			assertEquals(item[0], "com.fenneLin.activityComm." + item[1], started());
		}
		int[] buttons = { R.id.toolbar_left_btn, R.id.toolbar_right_btn, R.id.msg_rl };
		Class<?>[] screens = { ExtraReader.class, SystemSetting.class, Activity_StarShareTopicPersonalNotifies.class };
		for (int i = 0; i < buttons.length; i++) {
			UserRoute.tap(main.findViewById(R.id.main_panel_personal).findViewById(buttons[i]));
			assertEquals(screens[i].getName(), started());
		}
	}

	@Test
	public void theBookBarsFloatButtonStepsOnToTheCentreAndTheCentresBackToTheShelf() throws Exception {
		Config.PutInt("last_index", 2);
		MainSlidingActivity main = UserRoute.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_bookbar).getVisibility());
		UserRoute.touchTap(main.findViewById(R.id.main_panel_bookbar).findViewById(R.id.int_icon_button));
		assertEquals(View.GONE, main.findViewById(R.id.main_panel_bookbar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_personal).getVisibility());
		UserRoute.touchTap(main.findViewById(R.id.main_panel_personal).findViewById(R.id.int_icon_button));
		assertEquals(View.GONE, main.findViewById(R.id.main_panel_personal).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_frontview).getVisibility());
	}

	@Test
	public void aSignatureEditedInTheCentreShowsUnderTheNameAndIsKept() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		UserRoute.tap(main.findViewById(R.id.name_container));
		EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_et);
		edit.setText("读书使人充实");
		UserRoute.tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_tv));
		assertEquals("读书使人充实", ((TextView) main.findViewById(R.id.UserNameTip)).getText().toString());
		assertEquals("读书使人充实", Config.GetString("my_sign", ""));
	}
}
