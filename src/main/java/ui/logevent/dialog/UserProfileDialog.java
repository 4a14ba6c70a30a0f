/*
 * Lets the user choose which profile a submission is for and reports the choice to the fragment
 * registered under the owner tag. onCreate unparcels the profiles and the preselected profile from
 * the arguments. onPrepareDialog filters them into the visible list that backs the adapter.
 * onResume checks the preselected row. A tap notifies the listener and dismisses, with no OK
 * button. Row text marks the current session's own profile differently from other profiles.
 */
package ui.logevent.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.common.ProfileSession;
import app.dialogs.BaseDialog;

import com.dalsanor.dto.common.ParticipationStatus;
import com.dalsanor.dto.common.ProfileDto;
import com.dalsanor.ui.fragments.logevent.entity.UserProfile;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a dialog for selecting user profile.
 * <p>
 * <p>
 * Usage:
 * The fragment with the owner tag should implement UserProfileListener.
 */
public class UserProfileDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys for the parcelled profile list, the preselected profile and the listener's
     * fragment tag.
     */
    private static final String PROFILES_KEY = "user_profiles_key";
    private static final String SELECTED_PROFILE_KEY = "user_profile_key";
    private static final String OWNER_TAG_KEY = "owner_fragment_tag_key";
    /**
     * Full unfiltered list and the preselection, both set in onCreate before onPrepareDialog
     * filters them.
     */
    public List<UserProfile> profiles;
    public UserProfile selectedProfile;

    /**
     * Creates the dialog; its listener is the fragment found by the given owner tag.
     */
    public static UserProfileDialog newInstance(ArrayList<UserProfile> profiles, UserProfile selectedProfile, String tag) {
        UserProfileDialog dialog = new UserProfileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PROFILES_KEY, profiles);
        bundle.putParcelable(SELECTED_PROFILE_KEY, selectedProfile);
        bundle.putString(OWNER_TAG_KEY, tag);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profiles = getArguments().getParcelableArrayList(PROFILES_KEY);
        selectedProfile = getArguments().getParcelable(SELECTED_PROFILE_KEY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final UserProfileListener listener = getListener();
        if (listener != null) {
            // position indexes the filtered adapter list, not profiles, so the item is taken from
            // the adapter. The dialog is dismissed even when no listener is found.
            listener.onProfileSelected(adapter.getItem(position));
        }
        dismiss();
    }

    @Override
    public void onPrepareDialog(Bundle savedInstanceState, AlertDialog.Builder builder) {
        // Inflates with the dialog theme, so the list rows pick up its styling.
        Context context = new ContextThemeWrapper(builder.getContext(), R.style.Theme_Vitality_Dialog);
        @SuppressLint("InflateParams") final View contentView = LayoutInflater.from(context).inflate(R.layout.submission_for_dialog_layout, null);
        builder.setTitle(R.string.submission_for)
                .setView(contentView);

        listView = contentView.findViewById(R.id.list_view);
        // The adapter holds only the visible profiles.
        adapter = new UserProfileAdapter(context, getVisibleProfiles());

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getPosition uses UserProfile.equals. It gives -1 for a null preselection, or for one
        // that was filtered out or is missing, and setSelection then checks nothing.
        setSelection(adapter.getPosition(selectedProfile));
    }

    /**
     * Checks the row in the list's choice mode and scrolls to it. Negative positions are ignored.
     */
    public final void setSelection(int position) {
        if (position > -1) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    /**
     * Drops only profiles that are both of product type ACTIVATE and of status Child. Everything
     * else keeps its original order.
     */
    public final List<UserProfile> getVisibleProfiles() {
        ArrayList<UserProfile> visibleProfile = new ArrayList<>();
        for (UserProfile item : profiles) {
            if (item.getProductType() == ProfileDto.ProductType.ACTIVATE && item.getParticipationStatus() == ParticipationStatus.Child) {
                continue;
            }
            visibleProfile.add(item);
        }
        return visibleProfile;
    }

    /**
     * Returns null when no fragment has the owner tag. It throws ClassCastException if that
     * fragment does not implement UserProfileListener.
     */
    public final UserProfileListener getListener() {
        return (UserProfileListener) getActivity().getSupportFragmentManager().findFragmentByTag(getArguments().getString(OWNER_TAG_KEY));
    }

    public ListView listView;
    public UserProfileAdapter adapter;

    /**
     * Renders each profile in the single-choice row layout. A view holder in the row's tag caches
     * text1.
     */
    public class UserProfileAdapter extends ArrayAdapter<UserProfile> {

        public UserProfileAdapter(Context context, List<UserProfile> data) {
            super(context, R.layout.select_dialog_singlechoice_material_port, data);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            UserProfileViewHolder holder = (UserProfileViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new UserProfileViewHolder(convertView);
                convertView.setTag(holder);
            }
            UserProfile profile = getItem(position);
            // The participation status title is localized through the hosting activity.
            String participationTitle = profile.getParticipationStatus().getTitle(getActivity());
            // A profile whose user id equals the session profile's entity number is the current
            // user's own. Its row shows just the status title, while other rows show "display name
            // (status title)".
            boolean isCurrentUserProfile = profile.getUserId() == ProfileSession.getInstance().getProfile().getEntityNo();
            String text = isCurrentUserProfile ? participationTitle : profile.getDisplayName() + " (" + participationTitle + ")";
            // Each row's view id comes from the profile's participation status.
            convertView.setId(profile.getParticipationStatus().getCellId());

            holder.textView.setText(text);
            return convertView;
        }

        /**
         * Ids are the positions, which stay stable because the visible list is fixed once built.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public class UserProfileViewHolder {

            public TextView textView;

            public UserProfileViewHolder(View view) {
                textView = (TextView) view.findViewById(android.R.id.text1);
            }


        }
    }

    /**
     * Classes that want to see user selects profile should implement this listener.
     */
    public interface UserProfileListener {
        /**
         * Invoked when user selects profile
         */
        void onProfileSelected(UserProfile profile);
    }
}
