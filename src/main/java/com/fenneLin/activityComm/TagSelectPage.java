/*
 * Wizard page that loads tag categories, shows their tags as a tappable keyword cloud and, on the
 * skip button, stores the chosen tags and asks ActivityStack to finish MainSlidingActivity.
 * Results come in through OnNewDataArrived: message 431 fills the tag list and cloud, while 442
 * and 443 report other results. Taps on keywords toggle their selected state and keep a count.
 * With three or more selected, skip saves the selection; with fewer, it only proceeds when
 * tagsReady is true.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookListResult;
import com.fenneLin.bookstore.StoreItem;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.KeywordsFlow;

import java.util.ArrayList;
import java.util.List;

final class TagSelectPage implements View.OnClickListener, DataListener {
	private View view;

	private TextView hintView;

	private KeywordsFlow keywordsFlow;

	/**
	 * Number of keywords currently selected; changed in onClick and zeroed by reset.
	 */
	private int selectedCount;

	final WizardLocal wizard;

	/**
	 * When true, the skip button may leave with fewer than three tags selected.
	 */
	private boolean tagsReady;

	private boolean dataLoaded;

	List<BookListResult> categories;

	List<StoreItem> tags;

	/**
	 * First collected tag; it is removed from tags, so it never appears in the cloud, and is put
	 * at the head of any saved selection.
	 */
	StoreItem firstTag;

	public TagSelectPage(WizardLocal wizard, View view) {
		this.wizard = wizard;
		this.tagsReady = false;
		this.dataLoaded = false;
		this.tags = new ArrayList<StoreItem>();
		this.selectedCount = 0;
		this.view = view;
		hintView = (TextView) view.findViewById(R.id.hint);
		keywordsFlow = (KeywordsFlow) view.findViewById(R.id.tags_panel);
		keywordsFlow.setFastDuration();
		keywordsFlow.setOnKeywordClickListener(this);

		view.setBackgroundResource(R.drawable.iphone_bg_vertical);
		hintView.setTextColor(SkinManager.getInstance().colors[4].iValue);
	}

	/**
	 * Linear, case-insensitive title match; with repeated titles the first wins, and null means no
	 * match.
	 */
	private StoreItem findTag(String name) {
		StoreItem tag = null;
		for (int i = 0; i < tags.size(); i++) {
			tag = tags.get(i);
			if (tag.title.equalsIgnoreCase(name))
				return tag;
		}
		return null;
	}

	void refreshKeywords() {
		if (tags != null) {
			for (StoreItem tag : tags) {
				keywordsFlow.addKeyword(tag.title);
			}
		}
		// Only on the last wizard page
		if (wizard.currentPage == wizard.viewPager.getAdapter().getCount() - 1) {
			wizard.skipButton.setText("开启阅读之旅");
			
			if (wizard.skipButton.getVisibility() == View.GONE) {
				wizard.skipButton.setVisibility(View.VISIBLE);
				wizard.skipButton.startAnimation(AnimationUtils.loadAnimation(wizard, R.anim.tag_select_hint));
			}

			wizard.tagsPanel.clearKeywords();
		}
	}

	private void collectTags() {
		for (BookListResult category : categories) {
			int count = category.items.size();
			for (int i = 0; i < count; i++) {
				tags.add(category.items.get(i));
			}
		}
		// With no tags at all, nothing is removed and firstTag stays null.
		if (tags.size() > 0) {
			firstTag = tags.remove(0);
		}
	}

	@Override
	public final boolean OnNewDataArrived(int msgId, int result, Object data, Object... params) {
		if (msgId == 442) {
			if (result == 0) {
				// On success, params[0] equal to 1 allows leaving early and any other value does
				// not; on failure, leaving is allowed.
				tagsReady = (Integer) params[0] == 1;
			} else {
				tagsReady = true;
			}
		} else if (msgId == 443) {
			DebugLog.logWithCaller("postuserTag is " + result);
			if (result == 0) {
				// The tags-selected flag is stored only when posting the user's tags succeeded.
				Config.PutBoolean("select_user_tags", true);
			}
		} else if (msgId == 431) {
			if (result == 0) {
				categories = (List<BookListResult>) data;
				collectTags();
				// Loaded tags mean at least three must be picked, while a failed load sets
				// tagsReady so skip can leave without a selection.
				tagsReady = false;
			} else {
				tagsReady = true;
			}
			// The cloud refresh and dataLoaded flag happen for both a successful and a failed
			// load.
			refreshKeywords();
			dataLoaded = true;
		}
		return false;
	}

	public final void clearKeywords() {
		keywordsFlow.startExitAnimation();
	}

	public final boolean isDataLoaded() {
		return dataLoaded;
	}

	public final boolean isReady() {
		return tagsReady;
	}

	public final void reset() {
		selectedCount = 0;
	}

	@Override
	public final void onClick(View v) {
		if (v == wizard.skipButton) {
			// Below three, skip leaves only when tagsReady, storing the flag and version code but
			// no tags; otherwise a toast asks for at least three.
			if (selectedCount < 3) {
				if (tagsReady) {
					Config.PutBoolean("select_user_tags", true);
					Config.PutInt("sys_newversion_func", MyApplication.appVersionCode);
					ActivityStack.getInstance().finishActivityOfClass(MainSlidingActivity.class);
				} else {
					Toast.makeText(wizard, "请至少选择3个频道", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Every child of the cloud is cast to TextView, and selected ones are matched back
				// to tags by their text; a child with no matching tag is dropped.
				int count = keywordsFlow.getChildCount();
				List<StoreItem> mytags = new ArrayList<StoreItem>();
				for (int i = 0; i < count; i++) {
					TextView child = (TextView) keywordsFlow.getChildAt(i);
					if (child.isSelected()) {
						StoreItem tag = findTag(child.getText().toString());
						if (tag != null)
							mytags.add(tag);
					}
				}
				// Tags are saved only if at least one matched, with firstTag first when present,
				// and the version code is stored either way.
				if (mytags.size() > 0) {
					if (firstTag != null)
						mytags.add(0, firstTag);
					Config.PutBoolean("select_user_tags", true);
					Config.SaveMyTags(mytags);
				}
				Config.PutInt("sys_newversion_func", MyApplication.appVersionCode);
				ActivityStack.getInstance().finishActivityOfClass(MainSlidingActivity.class);
			}
		} else {
			// Any other clicked view is a keyword, and toggling it keeps selectedCount equal to
			// the number of selected keywords.
			v.setSelected(!v.isSelected());
			if (v.isSelected()) {
				selectedCount++;
			} else {
				selectedCount--;
			}
			if (tagsReady) {
				wizard.skipButton.setText("开启阅读之旅");
			}
		}
	}
}
