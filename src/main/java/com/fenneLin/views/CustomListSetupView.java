/*
 * Shows a settings entry with a subtitle, the name of the selected item and a grid of choices,
 * built from a SettingListModel.listContent. Picking a grid item stores its index, updates the
 * name and starts a collapse animation on the animated layer. During the animation, frame
 * listeners fade the name and set state, which blocks new toggles after the halfway point. When
 * the animation ends, the view hides itself and reports the selected index, but only if the name
 * was visible at the start.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.anim.AnimationFrameListener;
import com.fenneLin.anim.CollapseAnimation;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.util.SkinManager;

public class CustomListSetupView extends RelativeLayout {

    boolean expanded;
    boolean collapsed;
    /**
     * 0 or 1 depending on whether the running collapse animation passed halfway; set by
     * ListSetupStateUpdater and reset to 0 when the animation ends.
     */
    int state;
    ViewIndexListener listener;
    ViewPositionListener closeListener;
    SettingListModel.listContent listContent;
    AutoNightTextView subTitleView;
    AutoNightTextView selectedNameView;
    CustomSetupContentGridView contentGrid;
    View animatedView;
    SelectionListener gridListener;

    public CustomListSetupView(Context context) {
        super(context);
        this.expanded = false;
        this.collapsed = false;
        this.state = 0;
        this.gridListener = new ListSetupSelectionHandler();
    }

    public CustomListSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.expanded = false;
        this.collapsed = false;
        this.state = 0;
        this.gridListener = new ListSetupSelectionHandler();
        // Only this constructor inflates the child layout; the lookups in onFinishInflate expect
        // those children.
        LayoutInflater.from(context).inflate(R.layout.custom_set_list, this);
    }

    public CustomListSetupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.expanded = false;
        this.collapsed = false;
        this.state = 0;
        this.gridListener = new ListSetupSelectionHandler();
    }

    private void setSelectedName(String selected) {
        this.selectedNameView.setText(selected);
    }

    public final void animateToggle() {
        // Ignores calls while a running animation is past its halfway point.
        if(this.state == 1) {
            return;
        }
        CollapseAnimation animation = new CollapseAnimation(this.animatedView, 200);
        // Visibility is read once here, so the listeners act on the name's state at the start, not
        // as it changes.
        final int visibity = this.selectedNameView.getVisibility();
        animation.addFrameListener(new ListSetupStateUpdater());
        animation.addFrameListener(new FadeAnimationListener(visibity));
        animation.setAnimationListener(new ListSetupVisibilityListener(visibity));
        this.startAnimation(animation);
    }

    public final void setListContent(SettingListModel.listContent content) {
        this.listContent = content;
        // Needs onFinishInflate to have found the child views, and selectedPosition must index
        // list or get throws.
        String e = this.listContent.subTitle;
        this.subTitleView.setText(e);
        final int selected = this.listContent.selectedPosition;
        this.setSelectedName(this.listContent.list.get(selected).name);
        this.contentGrid.hideTitle();
        this.contentGrid.setListModel(this.listContent);
    }

    public final void setListener(ViewIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.subTitleView = (AutoNightTextView)this.findViewById(R.id.subTitleTxt);
        this.selectedNameView = (AutoNightTextView)this.findViewById(R.id.selectedName);
        this.contentGrid = (CustomSetupContentGridView)this.findViewById(R.id.list);
        this.animatedView = this.findViewById(R.id.animatedLayer);
        // Grid selections go to ListSetupSelectionHandler.
        this.contentGrid.setItemListener(this.gridListener);
        // Each text view gets the same skin color for both arguments of setColors.
        this.subTitleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().colors[2]);
        this.selectedNameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().colors[3]);
    }

    private class ListSetupStateUpdater implements AnimationFrameListener {

        private ListSetupStateUpdater() {
        }

        public final void onAnimationFrame(Animation ani, float position) {
            // Example: a frame at position 0.3 leaves state 0; one at 0.6 sets it to 1, and from
            // then on animateToggle returns early until onAnimationEnd resets it.
            if(position < 0.5f) {
                CustomListSetupView.this.state = 0;
            } else {
                CustomListSetupView.this.state = 1;
            }

        }
    }

    private class ListSetupVisibilityListener implements Animation.AnimationListener {
        private final int visibilityOnStart;

        public ListSetupVisibilityListener(int visibility) {
            this.visibilityOnStart = visibility;
        }

        public final void onAnimationEnd(Animation animation) {
            // Resetting state first lets the next toggle start even when the name was not visible.
            CustomListSetupView.this.state = 0;
            // The whole view hides itself when the animation ends, then reports
            // the selected index to the listener.
            if(this.visibilityOnStart == View.VISIBLE) {
                CustomListSetupView.this.selectedNameView.setVisibility(View.VISIBLE);
                CustomListSetupView.this.setVisibility(View.GONE);
                if(listener != null) {
                    listener.onIndexChanged(CustomListSetupView.this, listContent.selectedPosition);
                }
            }

        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationStart(Animation animation) {
        }
    }

    private class FadeAnimationListener implements AnimationFrameListener {
        private final int visibilityOnStart;

        public FadeAnimationListener(int visibility) {
            this.visibilityOnStart = visibility;
        }

        public final void onAnimationFrame(Animation animation, float position) {
            if(this.visibilityOnStart == View.VISIBLE) {
                // Alpha falls linearly with progress: 1 at the start, 0.5 halfway, 0 at the end.
                CustomListSetupView.this.selectedNameView.setAlpha(1.0f - position);
            }

        }
    }

    private class ListSetupSelectionHandler implements SelectionListener {
        private ListSetupSelectionHandler() {
        }

        /**
         * Writes the index back into the shared listContent, so the index reported when the
         * animation ends is this one.
         */
        public final void onSelected(int position) {
            listContent.selectedPosition = position;
            CustomListSetupView.this.setSelectedName(listContent.list.get(listContent.selectedPosition).name);
            animateToggle();
        }
    }
}
