package app.learnmore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.auth.ui.TitledFragment;

import c.k.w.adapters.LearnMoreAdapter;

import com.dalsanor.dto.common.LearnMoreItemDto;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Learn more: the program's topics as an expanding list. Each row opens to its HTML text, whose
 * links open through single sign-on (LearnMoreAdapter).
 */
public class LearnMoreFragment extends TitledFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public LearnMoreAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new LearnMoreAdapter(getActivity(), R.layout.list_learn_more, loadItems());
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Topics and their texts come from two parallel resource arrays; extra entries of the longer
     * one are left out.
     */
    public final List<LearnMoreItemDto> loadItems() {
        String[] topics = getResources().getStringArray(R.array.learn_more_title_array);
        String[] contents = getResources().getStringArray(R.array.learn_more_text_array);
        List<LearnMoreItemDto> items = new ArrayList<>();
        for (int i = 0; i < Math.min(topics.length, contents.length); i++) {
            LearnMoreItemDto item = new LearnMoreItemDto();
            item.setTopic(topics[i]);
            item.setContent(contents[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter expands the row; the list brings it into view.
        listView.smoothScrollToPosition(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.title_learnmore);
    }

    @Override
    public int getNavigationItemId() {
        return R.id.item_learn_more;
    }

    @Override
    public String getAnalyticsName() {
        return "LEARN_MORE";
    }
}
