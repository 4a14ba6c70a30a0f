/*
 * Lists meditation apps from a fixed array, binding each app's icon, name and a second line of
 * text into a recycled row. In one build flavor the second line is the app's description string,
 * and in every other flavor it is the category string. The flavor is checked on each bind. Row
 * views are looked up once per inflated row and kept in a ViewHolder stored as the view tag.
 */
package app.meditation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsanor.flavors.Flavor;
import com.dalsanor.healthymind.entity.MeditationApp;
import com.dalsanor.vitalitytoday.R;

public class MeditationAppAdapter extends ArrayAdapter<MeditationApp> {
    private final LayoutInflater inflater;
    private final Context context;

    public MeditationAppAdapter(Context context, @LayoutRes int resource, @NonNull MeditationApp[] objects) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_supported_app, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeditationApp app = getItem(position);
        // The icon and name are resource ids held by the app entry and resolved against the
        // adapter's context.
        viewHolder.getIconView().setImageResource(app.getIconId());
        viewHolder.getNameView().setText(context.getString(app.getNameStringId()));

        // In this flavor the category text view shows the description instead, so one layout slot
        // carries different text depending on the build.
        if (Flavor.currentFlavor() == Flavor.MANULIFE) {
            viewHolder.getCategoryView().setText(context.getString(app.getDescriptionStringId()));
        } else {
            viewHolder.getCategoryView().setText(context.getString(app.getCategoryStringId()));
        }

        return convertView;

    }

    class ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView categoryView;


        public ViewHolder(View view) {
            iconView = view.findViewById(R.id.supported_app_icon_view);
            nameView = view.findViewById(R.id.supported_app_name_text_view);
            categoryView = view.findViewById(R.id.supported_app_category_text_view);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getCategoryView() {
            return categoryView;
        }
    }
}
