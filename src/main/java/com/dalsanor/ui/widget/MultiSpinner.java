package com.dalsanor.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dalsanor.vitalitytoday.R;
import app.dialogs.MultiChoiceDialogFragment;
import app.navigation.FontManager;

import com.dalsanor.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiSpinner widget. Supports selecting multiple items from a list,
 * which are picked in a multi-choice dialog.
 */
public class MultiSpinner
        extends AppCompatSpinner
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {

    /**
     * items holds the choice labels. selectedItems holds indices into items in the order they were
     * picked.
     */
    public CharSequence[]       items;
    public CharSequence         emptyText;
    public List<Integer> selectedItems;
    public OnSelectionChangedListener selectionListener;

    public MultiSpinner(final Context context) {
        super(context);
    }

    public MultiSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiSpinner, 0, 0);
        final CharSequence[] items = ta.getTextArray(1);
        final CharSequence t = ta.getText(0);
        // Null or empty text becomes "", so emptyText is never null for the later toString calls.
        setItems(items, TextUtils.isEmpty(t) ? "" : t);
        ta.recycle();
    }

    public MultiSpinner(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiSpinner, defStyle, 0);
        final CharSequence[] items = ta.getTextArray(1);
        final CharSequence t = ta.getText(0);
        setItems(items, TextUtils.isEmpty(t) ? "" : t);
        ta.recycle();
    }

    private void setButtonStyle(final Button b) {
        b.setTypeface(FontManager.getTypeface(getContext().getAssets(), 8), Typeface.NORMAL);
        b.setTextSize(18);
    }

    /**
     * Convert a List<Integer> of selected indices to a boolean[] with one
     * entry per item, as used by the multi-choice dialog.
     *
     * @param selection The list to convert.
     *
     * @return The resultant boolean[].
     */
    public final boolean[] toBooleanArray(final List<Integer> selection) {
        // There is one flag per item. Every selected index must be within items, or the array
        // access throws.
        final boolean[] res = new boolean[items.length];
        for (final Integer integer : selection) {
            res[integer] = true;
        }
        return res;
    }

    /**
     * Get a list containing the indices of the elements selected in this
     * <code>MultiSpinner</code>.
     *
     * @return list of indices of selected items in the initial array
     */
    public List<Integer> getSelection() {
        return this.selectedItems;
    }

    /* Dialog.OnMultiChoiceClickListener Interface methods
     ************************************************************************************************/

    /**
     * Callback method to be invoked when an item in this
     * <code>{@link android.content.DialogInterface.OnMultiChoiceClickListener}</code> has
     * been selected or deselected.
     *
     * @param dialog
     *         The dialog on which this callback is expected.
     * @param which
     *         The index of the item in the <code>MultiSpinner</code>'s
     *         array that was selected or deselected.
     * @param isChecked
     *         True if <code>which</code> is now selected, false if it
     *         has been deselected.
     */
    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // The selection is toggled by membership and isChecked is ignored. Passing Integer.valueOf
        // removes by value; remove(int) would remove by position.
        if (this.selectedItems.contains(which)) {
            this.selectedItems.remove(Integer.valueOf(which));
        } else {
            this.selectedItems.add(which);
        }
        setSelection(this.selectedItems);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems);
        }
    }

    /* Spinner Override Methods
     ************************************************************************************************/

    @Override
    public boolean performClick() {
        // Shows the multi-choice dialog instead of the spinner dropdown. This needs a current
        // activity with a support fragment manager. Always returns true, consuming the click.
        final MultiChoiceDialogFragment dialog = MultiChoiceDialogFragment.newInstance(toBooleanArray(selectedItems), items);
        dialog.setPositiveListener(this);
        dialog.setChoiceListener(this);
        dialog.show(Application.getCurrentActivity()
                .getSupportFragmentManager(), MultiChoiceDialogFragment.class.getCanonicalName());
        return true;
    }

    public void setItems(final CharSequence[] items, final CharSequence emptyText) {
        this.items = items;
        this.emptyText = emptyText;
        // Replacing the items clears the selection.
        this.selectedItems = new ArrayList<>();
        final List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(emptyText.toString());
        // The adapter holds a single entry, the display text, so the spinner never lists the items
        // itself.
        this.setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerItems.toArray(new String[spinnerItems.size()])));
    }

    public void setSelection(final List<Integer> selectedItems) {
        // Stores the given list itself, not a copy; later toggles in onClick change it.
        this.selectedItems = selectedItems;
        final StringBuilder spinnerBuffer = new StringBuilder();
        // Labels are joined in selection order with ", ", and the trailing separator is cut. With
        // items A, B, C and a selection of [2, 0], the text is "C, A"; an empty selection shows
        // emptyText.
        for (final int i : this.selectedItems) {
            spinnerBuffer.append(items[i]);
            spinnerBuffer.append(", ");
        }
        String spinnerText = emptyText.toString();
        if (!TextUtils.isEmpty(spinnerBuffer.toString())) {
            spinnerText = spinnerBuffer.toString();
            if (spinnerText.length() > 2) {
                spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
            }
        }
        final List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(spinnerText);
        this.setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerItems.toArray(new String[spinnerItems.size()])));
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(final List<Integer> selections);
    }
}
