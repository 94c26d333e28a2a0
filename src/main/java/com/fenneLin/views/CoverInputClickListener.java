/*
 * Handles the two buttons of the name-input section opened by showCoverInput. editorView is the
 * input section and resultView is the detail section it replaced. Submitting non-empty text swaps
 * the detail section back in and schedules CoverApplyRunnable to start the search. Any other click
 * swaps back and hides the keyboard.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.free.xsw.reader.R;

final class CoverInputClickListener implements View.OnClickListener {
	
	final BookCoverManager manager;
	private final EditText inputText;
	private final View editorView;
	private final View resultView;
	private final String originalText;

	CoverInputClickListener(BookCoverManager manager, EditText inputText, View editorView, View resultView,
			String originalText) {
		this.manager = manager;
		this.inputText = inputText;
		this.editorView = editorView;
		this.resultView = resultView;
		this.originalText = originalText;
	}

	@Override
	public final void onClick(View v) {
		String keyword;
		if (v.getId() == R.id.user_input_can_temp_search) {
			keyword = inputText.getText().toString();
			// Empty text is ignored and the input section stays open.
			if (keyword == null || keyword.length() <= 0) {
				return;
			}
			Animation outanim = AnimationUtils.loadAnimation(manager.context, R.anim.pop_p_out);
			editorView.setAnimation(outanim);
			editorView.setVisibility(View.INVISIBLE);

			Animation inanim = AnimationUtils.loadAnimation(manager.context, R.anim.pop_p_in);
			resultView.setAnimation(inanim);
			resultView.setVisibility(View.VISIBLE);
			// The search starts 300 ms later on the result view's handler. It restores the
			// original name rather than the typed keyword, so the pending-name comparison still
			// uses the book's own name.
			resultView.postDelayed(new CoverApplyRunnable(this, originalText, keyword), 300);
		}
		else{
			// Cancel does not restore the name. currentBookName stays empty, as set by
			// showCoverInput, so no search is pending.
			Animation outanim = AnimationUtils.loadAnimation(manager.context, R.anim.pop_p_out);
			editorView.setAnimation(outanim);
			editorView.setVisibility(View.INVISIBLE);

			Animation inanim = AnimationUtils.loadAnimation(manager.context, R.anim.pop_p_in);
			resultView.setAnimation(inanim);
			resultView.setVisibility(View.VISIBLE);
			
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager)manager.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		 	imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}
}
