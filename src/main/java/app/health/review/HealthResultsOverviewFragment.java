/*
 * Shows health results as a round zone control above a list of indicators. The results come in the
 * arguments set by newInstance and are read in onCreateView. setResults replaces them later, and
 * each change refreshes the zone's vitality age and the list adapter. Tapping a list item opens a
 * list dialog with the item's name and description, or those of its inline items. Touching a zone
 * opens a dialog whose text depends on the touch angle and on whether the adapter holds items in
 * the matching range.
 */
package app.health.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.auth.ui.TitledFragment;
import app.core.ui.fragments.dialogs.ListDialog;

import com.dalsanor.dto.healthresult.HealthRange;
import com.dalsanor.dto.healthresult.HealthResultDataDto;
import com.dalsanor.dto.healthresult.HealthResultsDto;
import com.dalsanor.ui.fragments.dialogs.MultiTitledEntity;
import com.dalsanor.ui.widget.RoundZoneController;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;

public class HealthResultsOverviewFragment extends TitledFragment implements
        RoundZoneController.ZoneTouchListener, AdapterView.OnItemClickListener {

    public RoundZoneController zoneController;
    public ListView listView;
    public HealthIndicatorAdapter rangeAdapter;
    /** Required parameter. */
    public HealthResultsDto results;

    public HealthResultsOverviewFragment() {}

    public static HealthResultsOverviewFragment newInstance(HealthResultsDto results) {
        HealthResultsOverviewFragment instance = new HealthResultsOverviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_health_results", results);
        instance.setArguments(args);
        return instance;
    }
    
    /**
     * When inlines exist, only they are listed and the parent entry is dropped; entries without
     * both a name and a description are skipped, and an empty result makes showDialog do nothing.
     */
    public final ArrayList<MultiTitledEntity> toEntities(HealthResultDataDto indicator) {
        ArrayList<MultiTitledEntity> entityList = new ArrayList<MultiTitledEntity>();
        MultiTitledEntity entity = toEntity(indicator);
        if (indicator.getInlines() != null) {
            for (HealthResultDataDto inline : indicator.getInlines()) {
                MultiTitledEntity inlineEntity = toEntity(inline);
                if (null != inlineEntity) {
                    entityList.add(inlineEntity);
                }
            }
        } else if (entity != null) {
            entityList.add(entity);
        }
        return entityList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_healthreview_overall, container, false);
        zoneController = (RoundZoneController) rootView.findViewById(R.id.rouncontroller);
        zoneController.setOnTouchListener(this);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setFocusable(false);
        // Must be read before refreshContent, which dereferences results.
        results = (HealthResultsDto) getArguments().getSerializable("extra_health_results");
        refreshContent();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HealthResultDataDto item = (HealthResultDataDto) rangeAdapter.getItem(position);
        showDialog(toEntities(item));
    }

    @Override
    public boolean isImportantForAnalytics() {
        return false;
    }

    @Override
    public String getAnalyticsName() {
        return "not_mapped_screen";
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_health_results;
    }

    public final void refreshContent() {
        // zoneController is null before onCreateView, so a setResults call made earlier only
        // updates the arguments.
        if (zoneController != null) {
            zoneController.setVitalityAge(results.getVitalityAge());
            // The adapter is created once and then reused; it is reattached only when the list
            // holds a different adapter.
            if (null == rangeAdapter) {
                rangeAdapter = new HealthIndicatorAdapter(getActivity(), results.getItems());
                listView.setAdapter(rangeAdapter);
            } else {
                rangeAdapter.setItems(results.getItems());
                if (listView.getAdapter() != rangeAdapter) {
                    listView.setAdapter(rangeAdapter);
                }
            }
        }
    }

    public final MultiTitledEntity toEntity(HealthResultDataDto dto) {
        MultiTitledEntity entity = new MultiTitledEntity();
        // Both name and description must be non-empty; otherwise no entity is returned.
        if (!TextUtils.isEmpty(dto.getDescription()) && !TextUtils.isEmpty(dto.getName())) {
            entity.setTitle(dto.getName().trim());
            entity.setSubtitle(dto.getDescription().trim());
            return entity;
        }
        return null;
    }

    @Override
    public void onZoneSelected(View view, double angle) {
        if (null == rangeAdapter) {
            return;
        }
        int title = R.string.hr_title_well;
        int subtitle = R.string.hr_well_item;
        // Angles strictly between 90 and 150 use the in-range text, 150 to 210 the out-of-range
        // text and 210 to 270 the unknown-range text; any other angle, including exactly 150 or
        // 210, keeps the default well title. At 180 with no OUT_OF_RANGE items, the subtitle is
        // hr_impr_empty.
        if ((90 < angle && angle < 150)) {
            if (!rangeAdapter.hasRange(HealthRange.IN_RANGE)) {
                subtitle = R.string.hr_well_empty;
            }
        } else if ((150 < angle && angle < 210)) {
            title = R.string.hr_title_impr;
            subtitle = rangeAdapter.hasRange(HealthRange.OUT_OF_RANGE) ? R.string.hr_impr_item : R.string.hr_impr_empty;
        } else if ((210 < angle && angle < 270)) {
            title = R.string.hr_title_more_info;
            subtitle = rangeAdapter.hasRange(HealthRange.UNKNOWN) ? R.string.hr_more_info_item : R.string.hr_more_info_empty;
        }
        MultiTitledEntity entity = new MultiTitledEntity(getString(title).trim(), getString(subtitle).trim());
        ArrayList<MultiTitledEntity> entities = new ArrayList<MultiTitledEntity>();
        entities.add(entity);
        showDialog(entities);
    }
    
    public final void showDialog(ArrayList<MultiTitledEntity> entities) {
        if (entities.size() == 0) {
            return;
        }
        FragmentActivity act = getActivity();
        // Showing a dialog after the state has been saved would throw, so in that case, or with no
        // activity, the dialog is skipped.
        if (act != null && !act.isFinishing() && !act.getSupportFragmentManager().isStateSaved()) {
            ListDialog.Builder builder = new ListDialog.Builder();
            builder.setItems(entities);
            builder.build().show(act.getSupportFragmentManager(), null);
        }
    }

    public void setResults (HealthResultsDto results) {
        this.results = results;
        // The arguments are updated too, so a recreated fragment reads the latest results in
        // onCreateView.
        getArguments().putSerializable("extra_health_results", results);
        refreshContent();
    }
}
