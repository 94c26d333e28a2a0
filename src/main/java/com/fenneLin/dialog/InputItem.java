/*
 * One text input: key names it in getResult's map, value is the label shown when checked, and
 * editText is filled in by setupView.
 */
package com.fenneLin.dialog;

import android.widget.EditText;

public final class InputItem {
    public String key;
    public String value;
    public boolean checked;
    public String hint;
    public EditText editText;
}
