package com.fenneLin.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group that shows the items of an adapter and keeps one of them selected. It tells its
 * OnAdapterItemListener when an item is picked (tapped) and its OnIndexChangeListener when the
 * selection moves to another item.
 */
public abstract class MyAdapterView<T extends Adapter> extends ViewGroup {
	int firstPosition;
	boolean dataChanged;
	int oldItemCount;
	int itemCount;
	int selectedPosition = -1;
	/**
	 * Long.MIN_VALUE stands for no row id: no adapter, or a position out of range.
	 */
	long selectedRowId = Long.MIN_VALUE;
	int nextSelectedPosition = -1;
	long nextSelectedRowId = Long.MIN_VALUE;
	boolean needSync;
	int syncPosition;
	long syncRowId = Long.MIN_VALUE;
	private int oldSelectedPosition = -1;
	private long oldSelectedRowId = Long.MIN_VALUE;
	private OnAdapterItemListener itemPickedListener;
	private OnIndexChangeListener indexChangeListener;
	private AdapterLayoutRunnable selectionNotifier;

	public MyAdapterView(Context context) {
		super(context);
	}

	public MyAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public int getCount() {
		return itemCount;
	}

	public final int getSelectedPosition() {
		// Returns the pending selection, which can differ from the laid-out selectedPosition until
		// the next layout.
		return nextSelectedPosition;
	}

	public final void setOnItemPickedListener(OnAdapterItemListener listener) {
		itemPickedListener = listener;
	}

	public final void setOnIndexChangeListener(OnIndexChangeListener listener) {
		indexChangeListener = listener;
	}

	final boolean performItemPick(int position) {
		if (itemPickedListener == null) {
			return false;
		}
		itemPickedListener.onItemPicked(this, position);
		return true;
	}

	final void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	final void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
		// While a restore is pending, a newly chosen position replaces the remembered one, so the
		// restore does not undo it.
		if (needSync && syncPosition >= 0 && position >= 0) {
			syncPosition = position;
			syncRowId = nextSelectedRowId;
		}
	}

	private long getItemIdAtPosition(int position) {
		T adapter = getAdapter();
		return adapter == null || position < 0 || position >= adapter.getCount() ? Long.MIN_VALUE : adapter.getItemId(position);
	}

	void checkFocus() {
		// An empty view cannot take focus.
		setFocusable(itemCount > 0);
	}

	void checkSelectionChanged() {
		// The listener fires only when the position or the id actually changed since the last
		// report.
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	/**
	 * The index listener is told after pending data changes have been laid out.
	 */
	void selectionChanged() {
		if (indexChangeListener == null) {
			return;
		}
		// The runnable is made once and reused for every posted notification.
		if (dataChanged) {
			if (selectionNotifier == null) {
				selectionNotifier = new AdapterLayoutRunnable(this, (byte)0);
			}
			post(selectionNotifier);
		} else {
			fireOnSelected();
		}
	}

	final void fireOnSelected() {
		// Nothing is reported while no item is selected (-1).
		if (indexChangeListener != null && selectedPosition >= 0) {
			indexChangeListener.onIndexChanged(selectedPosition);
		}
	}

	/**
	 * Remembers the selected item so the next layout after a data change can keep it.
	 */
	void rememberSyncState() {
		// With no children there is nothing laid out to keep, so no sync is requested.
		if (getChildCount() > 0) {
			needSync = true;
			syncPosition = selectedPosition;
			syncRowId = selectedRowId;
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
}
