package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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

	/**
	 * Takes the start off the queue, so each check sees only the start caused by its own tap.
	 */
	private static String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachItemOfTheCentreStartsItsScreen() throws Exception {
		MainSlidingActivity main = UserRoute.centre();
		// Each centre title with the simple class name it should start in this package. 私人收藏 and
		// 小星互动 share a screen.
		String[][] items = { { "我的笔记", "MyBookRemark" }, { "我的阅历", "MyReadHistory" }, { "资源管理", "Fileman" },
				{ "任务列表", "Activity_StarShareTopicTask" }, { "私密阅读", "SetPasswordActivity" },
				{ "私人收藏", "Activity_ShuBar_Active_Detail" }, { "小星课堂", "Activity_Subject" },
				{ "小星助手", "Activity_AssistantEntry" }, { "问卷调查", "SurveyWebView" }, { "积分商城", "ShoppingMallWebView" },
				{ "我的订单", "Activity_MyOrder" }, { "我的动态", "MyDynamicActivity" }, { "小星互动", "Activity_ShuBar_Active_Detail" },
				{ "升级版本", "AboutiBook" } };
		for (String[] item : items) {
			UserRoute.centreItem(main, item[0]);
			// The title is the assertion message, so a failure names the item.
			assertEquals(item[0], "com.fenneLin.activityComm." + item[1], started());
		}
		int[] buttons = { R.id.toolbar_left_btn, R.id.toolbar_right_btn, R.id.msg_rl };
		// Indexed in step with buttons.
		Class<?>[] screens = { ExtraReader.class, SystemSetting.class, Activity_StarShareTopicPersonalNotifies.class };
		for (int i = 0; i < buttons.length; i++) {
			UserRoute.tap(main.findViewById(R.id.main_panel_personal).findViewById(buttons[i]));
			assertEquals(screens[i].getName(), started());
		}
	}

	@Test
	public void theClassroomListsItsSubjectsBooksAndABookOpensItsPage() throws Exception {
		UserRoute.centreItem(UserRoute.centre(), "小星课堂");
		Activity_Subject subject = UserRoute.next(Activity_Subject.class);
		// The list is the first child of the header container.
		ListView list = (ListView) ((ViewGroup) subject.findViewById(R.id.rl_header__bookstore_type)).getChildAt(0);
		assertEquals(List.of("星河彼岸", "长安夜雨", "剑起江南", "灯塔来信"), StoreScreensTest.names(StoreScreensTest.rows(list)));
		StoreScreensTest.tapRow(list, "剑起江南");
		AlignedTextView title = UserRoute.next(Ydx_BsBookDetail_v2.class).findViewById(R.id.name);
		// The detail title fills in later, so the test waits for it.
		UserRoute.waitFor(() -> "剑起江南".equals(title.getText()), 20);
	}

	@Test
	public void theBookBarsFloatButtonStepsOnToTheCentreAndTheCentresBackToTheShelf() throws Exception {
		// A last index of 2 makes the launch open on the book bar.
		Config.PutInt("last_index", 2);
		MainSlidingActivity main = UserRoute.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_bookbar).getVisibility());
		UserRoute.touchTap(main.findViewById(R.id.main_panel_bookbar).findViewById(R.id.int_icon_button));
		assertEquals(View.GONE, main.findViewById(R.id.main_panel_bookbar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_panel_personal).getVisibility());
		// The centre's float button goes to the front view, where the shelf is.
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

	@Test
	public void aBookReadShowsInTheReadHistoryItsStatisticsAndItsReadingTab() throws Exception {
		UserRoute.addBook("三体.txt", "第一章\n汪淼觉得，来找他的这四个人是一个奇怪的组合。\n", "UTF-8");
		UserRoute.launch();
		UserRoute.press(UserRoute.openBook("三体"), KeyEvent.KEYCODE_BACK);
		// the reader's record of the book and its reading time go to the sync server
		UserRoute.waitFor(() -> Config.GetReadRecord(-1) == null && Config.GetReadTime(-1) == null, 10);

		UserRoute.centreItem(UserRoute.centre(), "我的阅历");
		MyReadHistory history = UserRoute.next(MyReadHistory.class);
		// The history loads in the background, so the test waits until experience is set.
		UserRoute.waitFor(() -> history.experience != null, 10);
		assertEquals("1天", ((TextView) history.findViewById(R.id.reading_day_num)).getText().toString());
		assertEquals("分类 (1)", ((TextView) history.indicator.getChildAt(0)).getText().toString());
		View lineChart = ((ViewGroup) history.pages.get(0).findViewById(R.id.readTimeForcast)).getChildAt(0);
		assertTrue(lineChart.getHeight() > 0);

		UserRoute.tap(history.indicator.getChildAt(1));
		PullToRefreshListView reading = (PullToRefreshListView) history.pages.get(1);
		UserRoute.waitFor(() -> reading.getDataAdapter() != null, 10);
		assertEquals("在读 (1)", ((TextView) history.indicator.getChildAt(1)).getText().toString());
		assertEquals("三体", ((TextView) reading.findViewById(R.id.txtName)).getText().toString());

		// a book not read to the end is not among the read ones
		UserRoute.tap(history.indicator.getChildAt(2));
		ViewGroup empty = (ViewGroup) history.findViewById(R.id.layout_empty);
		UserRoute.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10);
		// The empty layout's second child holds its text.
		assertEquals("(空)", ((TextView) empty.getChildAt(1)).getText().toString());
	}

	@Test
	public void aNoteIsDeletedWithMyNotesEditMenu() throws Exception {
		UserRoute.addBook("白鹤.txt", "白鹤亮翅。\n", "UTF-8");
		MainSlidingActivity main = UserRoute.centre();
		BookRemark remark = new BookRemark();
		// The note's bookId is looked up by shelf name. If no book matches, it keeps its default.
		for (BookShelfItem book : BookshelfFragment.getInstance().shelfItems)
			if ("白鹤".equals(book.iName))
				remark.bookId = book.iId;
		remark.content = "白鹤";
		remark.comment = "一鸣惊人";
		Config.AddBookRemark(remark);

		UserRoute.centreItem(main, "我的笔记");
		MyBookRemark myNotes = UserRoute.next(MyBookRemark.class);
		BookRemarkFragment notes = (BookRemarkFragment) myNotes.getSupportFragmentManager().findFragmentById(R.id.content_fl);
		assertTrue(notes.remarkListView.getHeight() > 0);
		// Exactly one note under the first group.
		assertEquals(1, notes.remarkListView.getExpandableListAdapter().getChildrenCount(0));
		// the menu opens the selection bar: 全选, then its 删除
		UserRoute.tap(myNotes.findViewById(R.id.imenu));
		View bar = myNotes.getWindow().getDecorView();
		UserRoute.tap(bar.findViewById(R.id.selection_select_all));
		GridView actions = (GridView) bar.findViewById(R.id.selection_grid);
		// The first action in the selection grid deletes.
		actions.performItemClick(actions.getChildAt(0), 0, 0);
		UserRoute.idle(500);
		// Null, not an empty list, once no note is left.
		assertNull(Config.GetAllBookRemarksData());
	}
}
