/*
 * Renders a section header for a bookstore subject: a coloured marker bar, the subject name and an
 * optional follow button. Tapping the button either shows a tip dialog (when interest is 0 and the
 * show_focus_tip flag is set) or flips the icon at once. In the second case, after 500 ms the view
 * runs itself as a Runnable and asks BookStoreDataLoader for the opposite follow state. The answer
 * comes back through OnNewDataArrived with request id 433: success refreshes the home fragment,
 * and failure restores the icon from the unchanged interest value. The button's tag holds the last
 * bound interest so applyLayout can redraw the matching icon.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.BookStoreHomeFragment;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_24_Fragment extends BookStoreStyleBaseFragment implements DataListener, Runnable {
    AutoNightTextView titleView;
    ImageView followButton;
    /**
     * A thin coloured bar that is created in code rather than looked up, and inserted before the
     * title.
     */
    private ShapeBackgroundView ratingView;

    public BookStoreStyle_24_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_24_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_24_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean OnNewDataArrived(int requestId, int resultCode, Object result,
                                    Object... extras) {
        // Only answers for request 433 are acted on; every call still returns true.
        if (requestId == 433) {
            // resultCode 0 counts as success. The icon is left as handleClick set it, and the
            // refresh is skipped when no home fragment instance exists.
            if (resultCode == 0) {
                if (BookStoreHomeFragment.getInstance() != null)
                    BookStoreHomeFragment.getInstance().refreshCurrentFragment();
            } else {
                // restore the icon of the state that was kept
                if (((BookMeta.MBookStoreStyle) data).interest == 1) {
                    followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.focused_bg));
                } else {
                    followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.unfocused_bg));
                }
                Toast.makeText(getContext(), "关注/不关注操作失败", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.home_noicon_hint);
        followButton = findViewById(R.id.home_subject_focus_btn);
        followButton.setOnClickListener(this);
        // The marker is 3 dp wide with a corner value of half that width. Its height is the
        // title's text size minus 2 dp, so it is a little shorter than one line of title text.
        int rvw = AppUtils.dpToPx(3);
        ratingView = new ShapeBackgroundView(getContext(), rvw / 2.0f);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.rightMargin = AppUtils.dpToPx(6);
        // Index 0 puts the marker first in this LinearLayout, ahead of the title, with a 6 dp gap
        // on its right.
        addView(ratingView, 0, llp);
        ratingView.setSize(rvw, (int) titleView.getTextSize() - AppUtils.dpToPx(2));
    }

    @Override
    public final void bind(Object data, int position) {
        super.bind(data, position);
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
        // Only the item at position 0 with layoutFlag -1 gets home_shape_bg; every other item gets
        // home_item_bg. Both branches set 13 dp horizontal padding and keep the existing vertical
        // padding.
        if (position == 0 && style.layoutFlag == -1) {
            setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.home_shape_bg));
            int pad = AppUtils.dpToPx(13);
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        } else {
            setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.home_item_bg));
            int pad = AppUtils.dpToPx(13);
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        titleView.setText(style.name);
        if (style.followable) {
            followButton.setVisibility(View.VISIBLE);
            // The interest value is stored on the button so applyLayout can choose the icon later
            // without reading the data.
            followButton.setTag(Integer.valueOf(style.interest));
            if (style.interest == 1) {
                followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.focused_bg));
            } else {
                followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.unfocused_bg));
            }
        } else {
            // GONE also frees the button's space, so the title can use the full row.
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean handleClick(View view) {
        if (view == followButton) {
            BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
            // first follow: show a one-time hint next to the marker before sending the request
            if (style.interest == 0 && Config.GetBoolean("show_focus_tip", true)) {
                final Dialog dialog = new Dialog(getContext(), R.style.UMMenuDialog);
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setBackgroundResource(R.drawable.subject_focus_bg);
                AutoNightTextView textView = new AutoNightTextView(getContext());
                textView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText("关注后您会优先看到此专题");
                layout.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                dialog.setContentView(layout);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                int[] location = new int[2];
                ratingView.getLocationInWindow(location);
                int y = location[1];
                // The tip is centred vertically on the marker by adding half of (marker height
                // minus 32 dp), then subtracting the status bar height unless the app is
                // fullscreen. For example, with the marker at y 400 px, a height of 30 px, 32 dp =
                // 64 px and a 50 px status bar: 400 + (30 - 64) / 2 - 50 = 400 - 17 - 50 = 333.
                params.y = y + (ratingView.getHeight() - AppUtils.dpToPx(32)) / 2 - (Config.SystemSec.iAppFullscreen ? 0 : AppPaths.statusBarHeight);
                // The tip starts 10 dp to the right of the marker's right edge.
                params.x = location[0] + ratingView.getWidth() + AppUtils.dpToPx(10);
                params.height = AppUtils.dpToPx(33);
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.LEFT | Gravity.TOP;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnShowListener(new DialogShowHider(this));
                // This branch sends no request itself; the style is handed to the dismiss
                // listener.
                dialog.setOnDismissListener(new FocusTipDismissListener(this, style));
                dialog.getWindow().setWindowAnimations(R.style.ummore_anim_style);
                dialog.show();
            } else {
                // The icon flips to the target state at once while interest stays unchanged. run()
                // then asks for the opposite of that interest, and a failed reply redraws the icon
                // from the same unchanged value.
                if (style.interest == 1) {
                    followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.unfocused_bg));
                } else {
                    followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.focused_bg));
                }
                // The request is posted with a 500 ms delay, and run() reads data when it fires.
                postDelayed(this, 500);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void applyLayout() {
        // Skin colour 4 is the default. When an extra array is set, its element 0 replaces that
        // colour, and a false element 1 hides the marker.
        DataMeta.MWrapInt mainColor = SkinManager.getInstance().colors[4];
        if (extra != null) {
            mainColor = (DataMeta.MWrapInt) ((Object[]) extra)[0];
            if (!((boolean) ((Object[]) extra)[1])) {
                ratingView.setVisibility(View.GONE);
            }
        }
        ratingView.setShapeColor(mainColor.iValue);
        // The title uses the same colour for day and night, so it always matches the marker.
        titleView.setColors(mainColor, mainColor);
        if (followButton.getVisibility() == View.VISIBLE) {
            Integer focusFlags = (Integer) followButton.getTag();
            if (focusFlags != null && focusFlags.intValue() == 1) {
                followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.focused_bg));
            } else {
                followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.unfocused_bg));
            }
        }
    }

    @Override
    public void run() {
        // Reads data when the delayed post fires, so the request goes out for whatever style is
        // bound at that moment.
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
        // ask for the opposite of the current follow state
        BookStoreDataLoader.getInstance().requestSubjectLike(style.subjectId, style.interest == 1 ? 0 : 1, this);
    }
}
