/*
 * Builds titled entities by pairing two string-array resources by index. If the arrays differ in
 * length, no pairing is done and an empty list is returned.
 */
package app.dialogs;

import androidx.fragment.app.FragmentActivity;

import com.dalsanor.ui.fragments.dialogs.MultiTitledEntity;

import java.util.ArrayList;

public class TitledEntityLoader {

    static {
        new TitledEntityLoader();
    }

    public static ArrayList<MultiTitledEntity> loadEntities(FragmentActivity activity, int titlesArrRes, int bodiesArrRes) {
        final String[] titles = activity.getResources().getStringArray(titlesArrRes);
        final String[] bodies = activity.getResources().getStringArray(bodiesArrRes);

        ArrayList<MultiTitledEntity> entities = new ArrayList<>();

        // For example, three titles and two bodies give an empty list, not two entities.
        if (titles.length == bodies.length) {
            for (int i = 0; i < titles.length; i++) {
                final MultiTitledEntity entity = new MultiTitledEntity();
                entity.setTitle(titles[i]);
                entity.setBody(bodies[i]);
                entities.add(entity);
            }
        }
        return entities;
    }
}
