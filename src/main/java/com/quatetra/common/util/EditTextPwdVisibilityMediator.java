/*
 * Links a password field to a show/hide toggle. A text watcher shows the toggle only while the
 * field holds text, and the toggle's checked state switches the field between revealed and masked.
 * When the field's input type equals one of the two constants, the toggle swaps input types;
 * otherwise it swaps the transformation method.
 */
package com.quatetra.common.util;

import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

public class EditTextPwdVisibilityMediator {
    /**
     * Compared by exact equality with the field's whole input type, so a type with any other flag
     * takes the transformation-method path.
     */
    private static final int InputType_PSW_Hide = 0x81;
    private static final int InputType_PSW_Visible = 0x91;

    public static void mediate(EditText editText, CompoundButton checkBox) {
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && s.length() > 0) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (null == editText.getText()) return;
                if (editText.getInputType() == InputType_PSW_Hide || editText.getInputType() == InputType_PSW_Visible) {
                    editText.setInputType(isChecked ? InputType_PSW_Visible : InputType_PSW_Hide);
                } else {
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them.
                    editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Sets the starting visibility, since the watcher fires only on later edits.
        if (null != editText.getText()) {
            checkBox.setVisibility(editText.getText().length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
