/*
 * A text box with a live remaining-characters counter, inflated from edit_box. setupView finds the
 * EditText and the counter, registers this as the EditText's TextWatcher and reads the hint and
 * limit from XML. afterTextChanged rewrites the counter after each edit, and the other public
 * methods pass through to the inner EditText.
 */
package com.dalsanor.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.dalsanor.vitalitytoday.R;

public class EditBox extends LinearLayout implements TextWatcher {

    public TextView counterView;
    public EditText editText;

    /**
     * The limit is used only in the counter arithmetic; 250 also serves as the default when the
     * XML attribute is absent.
     */
    public int maxLength = 250;

    public EditBox(Context context) {
        super(context);
        setupView(null);
    }

    public EditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public EditBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_box, this);
        counterView = (TextView) findViewById(R.id.counter);
        editText = (EditText) findViewById(R.id.comments_edit);
        // Registering this view as the watcher is what keeps the counter in step with every edit.
        editText.addTextChangedListener(this);
        if (attrs != null){
            // Index 0 of R.styleable.EditBox is read as the hint and index 1 as the max length.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditBox);
            maxLength = typedArray.getInteger(1, 250);
            String hint = typedArray.getString(0);
            editText.setHint(hint);
            // The TypedArray is recycled once both values are read.
            typedArray.recycle();
        }

        // The counter is hidden from accessibility, so screen readers skip the number.
        ViewCompat.setImportantForAccessibility(counterView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the limit minus the current length: with 250 and 40 characters typed
        // it shows "210"; the "" prefix turns the int into text.
        counterView.setText("" + (maxLength - editText.getText().length()));
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener){
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setImeAction(String label, int imeActionId){
        editText.setImeActionLabel(label, imeActionId);
    }

    public CharSequence getText(){
        return editText.getText();
    }

    public void setText(String text){
        editText.setText(text);
    }
}
