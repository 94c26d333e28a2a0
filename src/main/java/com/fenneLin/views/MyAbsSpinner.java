package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

/**
 * Adapter view over a SpinnerAdapter that keeps the views it lays out for reuse and remembers its
 * selection across saved state. The entries attribute fills it with a list of texts.
 */
public abstract class MyAbsSpinner extends MyAdapterView<SpinnerAdapter> {
	SpinnerAdapter adapter;
	int widthMeasureSpec;
	int heightMeasureSpec;
	final Rect spinnerPadding = new Rect();
	final RecycleBin recycler = new RecycleBin(this);
	private DataSetObserver dataSetObserver;

	public MyAbsSpinner(Context context) {
		super(context);
		setFocusable(true);
		setWillNotDraw(false);
	}

	public MyAbsSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyAbsSpinner, defStyle, 0);
		CharSequence[] entries = a.getTextArray(R.styleable.MyAbsSpinner_entries);
		a.recycle();
		if (entries != null) {
			ArrayAdapter<CharSequence> entriesAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, entries);
			entriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(entriesAdapter);
		}
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter newAdapter) {
		// Unregisters from the old adapter first, so it no longer reports its changes to this
		// view.
		if (adapter != null && dataSetObserver != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		resetList();
		adapter = newAdapter;
		// Keeps the count of the old adapter before it is replaced.
		oldItemCount = itemCount;
		if (adapter != null) {
			itemCount = adapter.getCount();
			if (dataSetObserver == null) {
				// One observer is made and reused for every adapter set later.
				dataSetObserver = new AdapterDataObserver(this);
			}
			adapter.registerDataSetObserver(dataSetObserver);
			// Selects the first item, or nothing (-1) when the adapter is empty.
			int position = itemCount > 0 ? 0 : -1;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
		} else {
			itemCount = 0;
		}
		checkFocus();
		checkSelectionChanged();
		requestLayout();
	}

	/**
	 * Drops every laid-out and kept view; the next layout builds them again from the adapter.
	 */
	void resetList() {
		// Clears any pending restore, so the next layout does not bring back the old selection.
		dataChanged = false;
		needSync = false;
		removeAllViewsInLayout();
		recycler.clearScrapViews();
		setSelectedPositionInt(-1);
		setNextSelectedPositionInt(-1);
		invalidate();
	}

	public void setSelection(int position) {
		// Out-of-range positions are ignored; a valid one only sets the pending selection, which
		// the next layout applies.
		if (position < 0 || position >= itemCount) {
			return;
		}
		setNextSelectedPositionInt(position);
		requestLayout();
		invalidate();
	}

	public final View getSelectedView() {
		// Child index is position minus firstPosition; null when the selected item is not among
		// the laid-out children.
		return itemCount > 0 && selectedPosition >= 0 ? getChildAt(selectedPosition - firstPosition) : null;
	}

	final void removeScrap(View view) {
		removeDetachedView(view, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Kept so that children can be measured later during layout with the same specs.
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
		spinnerPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		int preferredHeight = 0;
		int preferredWidth = 0;
		// The size follows only the selected item, or the first one when nothing is selected, not
		// the largest item.
		int position = selectedPosition >= 0 ? selectedPosition : 0;
		if (adapter != null && position < adapter.getCount()) {
			View view = recycler.getScrapView(position);
			if (view == null) {
				view = adapter.getView(position, null, this);
			}
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(generateDefaultLayoutParams());
			}
			measureChild(view, widthMeasureSpec, heightMeasureSpec);
			preferredHeight = view.getMeasuredHeight();
			preferredWidth = view.getMeasuredWidth();
			// Kept as scrap so the next layout reuses this view instead of asking the adapter
			// again.
			recycler.addScrapView(position, view);
		}
		preferredHeight = Math.max(preferredHeight + spinnerPadding.top + spinnerPadding.bottom, getSuggestedMinimumHeight());
		preferredWidth = Math.max(preferredWidth + spinnerPadding.left + spinnerPadding.right, getSuggestedMinimumWidth());
		setMeasuredDimension(resolveSize(preferredWidth, widthMeasureSpec), resolveSize(preferredHeight, heightMeasureSpec));
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.selectedId = selectedRowId;
		// A position is saved only with a valid row id; restoring does nothing when the id is
		// negative.
		state.position = selectedRowId >= 0 ? selectedPosition : -1;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState)state;
		super.onRestoreInstanceState(saved.getSuperState());
		if (saved.selectedId >= 0) {
			// Marks a data change with a pending sync, so the next layout selects the saved
			// position, clamped to the item count.
			dataChanged = true;
			needSync = true;
			syncRowId = saved.selectedId;
			syncPosition = saved.position;
			requestLayout();
		}
	}

	/**
	 * The selected item's id and position.
	 */
	static class SavedState extends View.BaseSavedState {
		long selectedId;
		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * The byte only tells this constructor apart; fields must be read in the same order
		 * writeToParcel writes them.
		 */
		SavedState(Parcel in, byte unused) {
			super(in);
			selectedId = in.readLong();
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Written long first, then int, matching the Parcel constructor.
			out.writeLong(selectedId);
			out.writeInt(position);
		}

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
