/*
 * Shows a dialog for choosing point-history categories and a year, and reports the choice back to
 * the fragment that opened it. The category list and the opener's fragment tag travel in the
 * dialog's arguments, which onPrepareDialog reads to fill the spinners. OK and Clear write the new
 * selection flags and year position back into those same arguments, then call the opener's
 * onFiltersChanged, which reads them from there.
 */
package points.history.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialogs.BaseDialog;

import com.dalsanor.dto.common.FilterDto;
import com.dalsanor.ui.widget.MultiSpinner;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

public class PointsFilterDialog extends BaseDialog implements DialogInterface.OnClickListener {
    public ArrayList<FilterDto> filters;
    public ArrayList<String> filterNames;
    public MultiSpinner categorySpinner;
    public Spinner yearSpinner;

    /**
     * The opener implements this and is found through the tag stored in the arguments; it receives
     * no parameters, so it must read the dialog's arguments itself.
     */
    public interface FilterChangeListener {
         void onFiltersChanged();
    }

    public static PointsFilterDialog newInstance(String ownerTag, ArrayList<FilterDto> filters) {
        PointsFilterDialog dialog = new PointsFilterDialog();

        Bundle arguments = new Bundle();
        arguments.putString("owner_fragment_tag_key", ownerTag);
        arguments.putSerializable("filters_extra", filters);
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK and Clear have cases, so Cancel closes the dialog and leaves the arguments
        // unchanged.
        switch (which) {

            // apply filters
            case DialogInterface.BUTTON_POSITIVE:
                List<Integer> selection = categorySpinner.getSelection();
                // Every flag is reset first so that categories left unticked end up unselected;
                // spinner indices match filters because the spinner items were built from
                // filterNames in list order.
                for (FilterDto f : filters) {
                    f.setSelected(false);
                }
                if(selection != null)
                    for (Integer idx : selection) {
                        filters.get(idx).setSelected(true);
                    }
                getArguments().putSerializable("filters_extra", filters);
                // The owner treats position 1 as the previous year and any other value as the
                // current year.
                getArguments().putInt("current_year", yearSpinner.getSelectedItemPosition());

                FilterChangeListener listener = getOwnerListener();
                if (listener != null) {
                    listener.onFiltersChanged();
                }
                dismiss();
                break;

            // clear filters
            case DialogInterface.BUTTON_NEUTRAL: {
                clearFilters();
            }
            break;
        }
    }

    @Override
    public void onPrepareDialog(final Bundle savedInstanceState, AlertDialog.Builder builder) {
        // inflates view
        final View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.fragment_dialog_points_history_filter, null);

        // loadFilters must run first, because the spinner items below and the selection loop both
        // depend on filters and filterNames.
        loadFilters();
        categorySpinner = (MultiSpinner)view.findViewById(R.id.history_filter);
        categorySpinner.setItems(filterNames.toArray(new String[filterNames.size()]), getString(R.string.no_filter));

        yearSpinner = (Spinner)view.findViewById(R.id.current_year);
        // newInstance always stores entries, so this branch runs for dialogs made there; a missing
        // year reads as 0.
        if(!getArguments().isEmpty() ) {
            int selectedYear = getArguments().getInt("current_year");
            // clearFilters stores -1, so a dialog reopened after Clear starts on position 0.
            selectedYear = selectedYear < 0 ? 0 : selectedYear;

            yearSpinner.setSelection(selectedYear);

            // Rebuilds the spinner's ticked indices from the selected flags, e.g. flags false,
            // true, true give indices 1 and 2.
            List<Integer> selection = new ArrayList<>();
           for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).isSelected()) {
                    selection.add(i);
                }
            }
            categorySpinner.setSelection(selection);
        }

        builder.setView(view);
        builder.setTitle(R.string.filter);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNeutralButton(R.string.clear, this);
        builder.setNegativeButton(android.R.string.cancel, this);
    }

    public void clearFilters() {
        for (FilterDto f : filters) {
            f.setSelected(false);
        }
        // -1 means no year was chosen; the owner only checks for 1, so it falls back to the
        // current year.
        getArguments().putInt("current_year", -1);
        getArguments().putSerializable("filters_extra", filters);
        FilterChangeListener listener = getOwnerListener();
        if (listener != null) {
            listener.onFiltersChanged();
        }
    }

    public final FilterChangeListener getOwnerListener() {
        FilterChangeListener listener = null;
        // With no attached activity, null is returned and callers skip the notification; a
        // fragment under that tag that does not implement the interface would make the cast throw.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            listener = (FilterChangeListener) fm.findFragmentByTag(getArguments().getString("owner_fragment_tag_key"));
        }
        return listener;
    }

    public final void loadFilters() {
        // A missing filter list makes the loop below throw a NullPointerException.
        filters = (ArrayList<FilterDto>) getArguments().getSerializable("filters_extra");
        filterNames = new ArrayList<>();
        for(FilterDto filter:filters) {
            filterNames.add(filter.getDescription());
        }
    }
}
