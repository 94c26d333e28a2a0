/*
 * Holds every setting of a BookDialog and turns them into views. Setters called before onCreate
 * only store values; setupView, run from onCreate, sets the content layout, window size and
 * placement, picks day or night backgrounds, then fills the header, input fields, list, message
 * and custom view, and lays out the button row last. Button clicks travel as Messages to a
 * DialogHandler, while list clicks go through the row listeners straight to the DialogCallback;
 * those adapters and listeners read and write the package-visible checkedItems, lastChecked, items
 * and listView fields. getResult later reads typed text back from the EditTexts created for each
 * InputItem.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StatusBarDarkIcon;
import com.fenneLin.views.MyEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DialogController {
    private Context context;
    /**
     * When true, a button click also queues a dismiss after its callback message.
     */
    boolean autoDismiss;
    private Drawable icon;
    private int iconRes;
    private int gravity;
    private View customView;
    private CharSequence title;
    private CharSequence message;
    private ListAdapter adapter;
    private Window window;
    /**
     * Bound to the dialog through a weak reference; it delivers button messages and the dismiss
     * message (what -1).
     */
    DialogHandler handler;
    View.OnClickListener buttonListener = new ButtonClickListener2(this);
    /**
     * Background resources start at 0, meaning unset; setupView fills only the zero ones, so
     * values from useAlternateBackgrounds are kept.
     */
    private int panelBgRes;
    private int contentBgRes;
    private int layoutRes;
    private int buttonTextColorRes;
    private int buttonBgRes;
    private int bottomBgRes;
    private int titleColorRes;
    /**
     * Rows for the built-in list adapters; the click listeners index it by row position.
     */
    String[] items;
    /**
     * List-mode code read in setupView: 400/405 plain, 401/403 single choice, 402/404 multiple
     * choice; any other value installs a null adapter.
     */
    private int listMode;
    /**
     * Per-row checked flags, held by reference and changed in place by the choice adapters and
     * listeners; it may be shorter than items, so the row index is checked against its length.
     */
    boolean[] checkedItems;
    /**
     * Keyed by button index; each value is an Object[] of {label String, Message or null}, the
     * Message being the template sent on click.
     */
    private SparseArray<Object> buttons;
    private TextView messageView;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Window size, WRAP_CONTENT by default; applied only in setupView.
     */
    private int width;
    private int height;
    ListView listView;
    private Object resultTag;
    /**
     * Row last checked in single-choice mode, starting at 0; it is used as an index into
     * checkedItems without a bounds check.
     */
    int lastChecked;
    DialogCallback listener;
    private List<InputItem> inputItems;
    /**
     * Pixel offset of the window from the edge given by gravity.
     */
    private int yOffset;

    public DialogController(Context context, BookDialog dialog, Window window) {
        this.gravity = Gravity.CENTER;
        this.lastChecked = 0;
        this.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.height = WindowManager.LayoutParams.WRAP_CONTENT;
        StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode, window);
        this.context = context;
        this.window = window;
        this.handler = new DialogHandler(dialog);
        this.buttons = new SparseArray<>();
        this.iconRes = -1;
        this.layoutRes = R.layout.mydialog;
        this.autoDismiss = false;
        // BOTTOM replaces the CENTER set above, so dialogs start at the bottom unless setGravity is
        // called.
        this.gravity = Gravity.BOTTOM;
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Screens wider than tall get a 30dp offset; portrait and square screens (width equal to
        // height) fall to the else branch and get 93dp.
        if (metrics.widthPixels > metrics.heightPixels) {
            this.yOffset = AppUtils.dpToPx(this.context, 30.0F);
        } else {
            this.yOffset = AppUtils.dpToPx(this.context, 93.0F);
        }
    }

    /**
     * Rebuilds the bottom panel with one equal-weight Button per entry of buttons in ascending key
     * order, or hides it when there are none; does nothing when the layout has no bottom_panel.
     */
    private void layoutButtons() {
        LinearLayout bottomPanel = (LinearLayout) this.window.findViewById(R.id.bottom_panel);
        if (bottomPanel != null) {
            // Padding is saved and restored because setBackgroundResource replaces it with the
            // drawable's own padding.
            int paddingLeft = bottomPanel.getPaddingLeft();
            int paddingRight = bottomPanel.getPaddingRight();
            int paddingTop = bottomPanel.getPaddingTop();
            int paddingBottom = bottomPanel.getPaddingBottom();
            bottomPanel.setBackgroundResource(this.bottomBgRes);
            bottomPanel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (this.buttons.size() > 0) {
                int size = this.buttons.size();
                // Equal share per button: three buttons each get weight 1/3 and so equal widths,
                // apart from the gaps below.
                float weight = 1.0F / (float) size;
                bottomPanel.removeAllViews();

                for (int i = 0; i < size; ++i) {
                    Object[] arr = (Object[]) this.buttons.get(this.buttons.keyAt(i));
                    String key = (String) arr[0];
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = weight;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // Every button after the first gets a 5dp gap on its left.
                    if (i > 0) {
                        params.leftMargin = AppUtils.dpToPx(this.context, 5.0F);
                    }

                    Button button = new Button(this.context);
                    button.setText(key);
                    button.setSingleLine(true);
                    button.setTextColor(this.context.getResources().getColor(this.buttonTextColorRes));
                    button.setOnClickListener(this.buttonListener);
                    // The tag is the Message template from setButtons, or null when no listener
                    // was set; ButtonClickListener2 reads it on click.
                    button.setTag(arr[1]);
                    button.setBackgroundResource(this.buttonBgRes);
                    // The size is given in pixels because getDimension already returns a pixel
                    // value.
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.text_size_normal));
                    button.setLayoutParams(params);
                    bottomPanel.addView(button);
                }

                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
            }

        }
    }

    public final void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public final void setCustomView(View customView) {
        this.customView = customView;
    }

    public final void setFullWidth() {
        // Full width at natural height.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Must be called before setupView; yOffset is in pixels and replaces the orientation-based
     * default.
     */
    public final void setGravity(int gravity, int yOffset) {
        this.gravity = gravity;
        this.yOffset = yOffset;
    }

    public final void setInputItems(List<InputItem> inputItems) {
        this.inputItems = inputItems;
    }

    public final void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The error-indicator resource is ignored outright. Before setupView only the id is stored;
     * afterwards a positive id updates the image, 0 hides the icon and a negative id is stored
     * without changing the screen.
     */
    public final void setIcon(int iconRes) {
        if (R.drawable.indicator_input_error == iconRes) {
            return;
        } else {
            this.iconRes = iconRes;
            if (this.iconView != null) {
                if (iconRes > 0) {
                    this.iconView.setImageResource(this.iconRes);
                } else if (iconRes == 0) {
                    this.iconView.setVisibility(View.GONE);
                }

            }
        }
    }

    public final void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public final void setListMode(int listMode) {
        this.listMode = listMode;
    }

    /**
     * Before setupView only the text is stored for the header; afterwards the title view updates
     * directly.
     */
    public final void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * messageView is bound in setupView only when a message was already set, so a message set
     * later on a dialog built without one is stored but not shown.
     */
    public final void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(message);
        }
    }

    /**
     * A null drawable is stored but leaves the current image in place.
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
        if (this.iconView != null && this.icon != null) {
            this.iconView.setImageDrawable(icon);
        }
    }

    /**
     * Label i gets a Message with what = i and the listener as obj, which DialogHandler turns into
     * listener.onClick(i). Entries are keyed by index, so a later call overwrites the same keys;
     * it must run before setupView, where the buttons are laid out.
     */
    public final void setButtons(String[] items, DialogCallback listener) {
        this.listener = listener;
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                Object[] objs = new Object[2];
                Message m = null;
                if (listener != null) {
                    m = this.handler.obtainMessage(i, listener);
                }

                objs[0] = items[i];
                objs[1] = m;
                this.buttons.put(i, objs);
            }
        }

    }

    /**
     * listMode is the same code as setListMode takes; the checkedItems array is kept by reference.
     */
    public final void setItems(String[] items, boolean[] checkedItems, int listMode) {
        this.items = items;
        this.listMode = listMode;
        this.checkedItems = checkedItems;
    }

    // Switches the panel, header and bottom backgrounds to the alternate set
    public final void useAlternateBackgrounds() {
        // The night-mode flag is read at this call, not when the dialog is shown; call before
        // setupView so the defaults do not apply.
        if (Config.ReaderSec.iNightmode) {
            this.panelBgRes = R.drawable.alert_dlg_bg_noround_top_night;
            this.contentBgRes = R.drawable.alert_dlg_titlebg_noround_night;
            this.bottomBgRes = R.drawable.alert_dlg_cbabg_noround_night;
        } else {
            this.panelBgRes = R.drawable.alert_dlg_bg_noround_top;
            this.contentBgRes = R.drawable.alert_dlg_titlebg_noround;
            this.bottomBgRes = R.drawable.alert_dlg_cbabg_noround;
        }
    }

    public final void setupView() {
        // requestFeature must come before setContentView or Android throws, so setupView can run
        // only once per dialog, from onCreate.
        this.window.requestFeature(Window.FEATURE_NO_TITLE);
        this.window.setContentView(this.layoutRes);
        this.window.setLayout(this.width, this.height);
        WindowManager.LayoutParams attributes = this.window.getAttributes();
        attributes.gravity = this.gravity;
        attributes.y = this.yOffset;
        // Top-anchored dialogs get their own window animation; other gravities keep the theme's.
        if (this.gravity == Gravity.TOP) {
            this.window.setWindowAnimations(R.style.dialogwindowtopanim);
        }

        this.iconRes = R.drawable.indicator_input_error;
        this.titleColorRes = R.color.title_text_color_dialog;
        this.buttonTextColorRes = R.color.button_text_color_dialog;
        // Only backgrounds still at 0 get the night or day default, while the button background is
        // always replaced.
        if (Config.ReaderSec.iNightmode) {
            if (this.panelBgRes == 0) {
                this.panelBgRes = R.drawable.menuframenight;
            }

            if (this.contentBgRes == 0) {
                this.contentBgRes = R.drawable.popupnight;
            }

            if (this.bottomBgRes == 0) {
                this.bottomBgRes = R.drawable.menudividnight;
            }

            this.buttonBgRes = R.drawable.butnightbg;
        } else {
            if (this.panelBgRes == 0) {
                this.panelBgRes = R.drawable.menuframe;
            }

            if (this.contentBgRes == 0) {
                this.contentBgRes = R.drawable.popup;
            }

            if (this.bottomBgRes == 0) {
                this.bottomBgRes = R.drawable.menudivid;
            }

            this.buttonBgRes = R.drawable.butbg;
        }

        RelativeLayout panel = (RelativeLayout) this.window.findViewById(R.id.the_panel);
        panel.setBackgroundResource(this.panelBgRes);
        View header = this.window.findViewById(R.id.content_header);
        // Header padding is saved and restored around setBackgroundResource, as in layoutButtons.
        int paddingLeft = header.getPaddingLeft();
        int paddingRight = header.getPaddingRight();
        int paddingTop = header.getPaddingTop();
        int paddingBottom = header.getPaddingBottom();
        header.setBackgroundResource(this.contentBgRes);
        header.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.titleView = (TextView) this.window.findViewById(R.id.alertTitle);
        this.titleView.setTextColor(this.context.getResources().getColor(this.titleColorRes));
        this.iconView = (ImageView) this.window.findViewById(R.id.iconImageView);
        boolean hasHeader = false;
        if (this.title != null) {
            hasHeader = true;
            this.titleView.setText(this.title);
        } else if (this.titleView != null) {
            this.titleView.setVisibility(View.GONE);
        }

        if (this.iconRes > 0) {
            hasHeader = true;
            this.iconView.setImageResource(this.iconRes);
        } else if (this.icon != null) {
            hasHeader = true;
            this.iconView.setImageDrawable(this.icon);
        } else if (this.iconView != null) {
            this.iconView.setVisibility(View.GONE);
        }

        // neither title nor icon: hide the whole header
        if (!hasHeader) {
            View headerView = this.window.findViewById(R.id.content_header);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }

        // Each input item adds a centered label showing value when checked, then a single-line
        // EditText that is stored on the item so getResult can read it.
        if (this.inputItems != null && this.inputItems.size() > 0) {
            LinearLayout inputsPanel = (LinearLayout) this.window.findViewById(R.id.inputspanel);
            if (this.inputItems.size() > 0) {
                int count = this.inputItems.size();
                inputsPanel.removeAllViews();

                for (int index = 0; index < count; ++index) {
                    InputItem item = this.inputItems.get(index);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    if (item.checked) {
                        TextView label = new TextView(this.context);
                        label.setText(item.value);
                        label.setLayoutParams(params);
                        inputsPanel.addView(label);
                    }

                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = this.context.getResources()
                            .getDimensionPixelSize(R.dimen.high_small);
                    params.leftMargin = AppUtils.dpToPx(this.context, 5.0F);
                    params.rightMargin = AppUtils.dpToPx(this.context, 5.0F);
                    EditText editText = new MyEditText(this.context);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources()
                            .getDimension(R.dimen.text_size_large));
                    editText.setSingleLine(true);
                    // The hint is set only when non-empty; TextUtils.isEmpty treats null and zero
                    // length alike.
                    if (!TextUtils.isEmpty(item.hint)) {
                        editText.setHint(item.hint);
                    }

                    editText.setLayoutParams(params);
                    item.editText = editText;
                    inputsPanel.addView(editText);
                }

                inputsPanel.setVisibility(View.VISIBLE);
            } else {
                inputsPanel.setVisibility(View.GONE);
            }
        }

        // A list is shown when there are items or an adapter; the ListView lookup is cached in
        // listView so the choice adapters can reach it.
        if ((this.items != null && this.items.length > 0) || this.adapter != null) {
            if (this.listView == null) {
                this.listView = (ListView) this.window.findViewById(R.id.scrollView);
            }

            if (this.listView != null) {
                this.listView.setSelector(R.drawable.list_selector);
                ArrayAdapter itemAdapter = null;
                AdapterView.OnItemClickListener itemListener = null;
                // Codes pick the choice mode: 402/404 multiple (2), 401/403 single (1), 400/405
                // none (0). A caller-supplied adapter replaces the built-in one and gets no click
                // listener here.
                if (402 == this.listMode || 404 == this.listMode) {
                    // multiple choice
                    this.listView.setChoiceMode(2);
                    if (this.adapter != null) {
                        this.listView.setAdapter(this.adapter);
                    } else {
                        itemAdapter = new MultiChoiceAdapter(this, this.context, this.items);
                        itemListener = new MultiChoiceClickListener(this);
                        this.listView.setAdapter(itemAdapter);
                        this.listView.setOnItemClickListener(itemListener);
                    }
                } else if (401 == this.listMode || 403 == this.listMode) {
                    // single choice
                    this.listView.setChoiceMode(1);
                    if (this.adapter != null) {
                        this.listView.setAdapter(this.adapter);
                    } else {
                        itemAdapter = new SingleChoiceAdapter(this, this.context, this.items);
                        itemListener = new SingleChoiceClickListener(this);
                        this.listView.setAdapter(itemAdapter);
                        this.listView.setOnItemClickListener(itemListener);
                    }
                } else if (400 == this.listMode || 405 == this.listMode) {
                    // plain list
                    this.listView.setChoiceMode(0);
                    if (this.adapter != null) {
                        this.listView.setAdapter(this.adapter);
                    } else {
                        // Plain rows use the app's select_dialog_item layout with text in
                        // android.R.id.text1, and clicks go to ItemClickListener.
                        itemAdapter = new ArrayAdapter<>(this.context, R.layout.select_dialog_item,
                                android.R.id.text1, this.items);
                        itemListener = new ItemClickListener(this);
                        this.listView.setAdapter(itemAdapter);
                        this.listView.setOnItemClickListener(itemListener);
                    }
                } else {
                    this.listView.setAdapter(itemAdapter);
                    this.listView.setOnItemClickListener(itemListener);
                }
            }
        }

        if (this.message != null) {
            this.messageView = (TextView) this.window.findViewById(R.id.message);
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.message);
        }

        if (this.customView != null) {
            // A view can have only one parent, so it is detached from any previous one before
            // being added here.
            ViewParent parent = this.customView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.customView);
            }

            LinearLayout inputsPanel = (LinearLayout) this.window.findViewById(R.id.inputspanel);
            // The custom view takes over the inputs panel, removing any input fields built above.
            inputsPanel.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            inputsPanel.addView(this.customView, params);
        }

        // Buttons come last, once bottomBgRes and buttonBgRes have their final values.
        this.layoutButtons();
    }

    public final void clearHandlerRef() {
        this.handler.clearResult();
    }

    /**
     * Returns resultTag when set; otherwise, with input items, a map from each item's key to its
     * field's current text, e.g. key "path" with typed "books" gives {path=books}, and duplicate
     * keys keep the last field. Without input items it returns null. setupView must have run so
     * each item has its EditText.
     */
    public final Object getResult() {
        if (resultTag != null) {
            return resultTag;
        } else {
            if (inputItems != null) {
                Map<String, String> map = new HashMap<String, String>();
                for (InputItem item : inputItems) {
                    map.put(item.key, item.editText.getText().toString());
                }
                return map;
            }
            return null;
        }
    }
}
