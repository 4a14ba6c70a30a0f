/*
 * Shows one benefit passed in as a serialized argument: its name, an HTML description with
 * clickable links, reward bullets, a visit button and a download link. newInstance stores the
 * benefit, onCreate reads it back, and onViewCreated binds the views before filling them. The
 * visit button opens a confirm dialog; confirming shows a progress dialog and requests a single
 * sign-on web URL for the benefit, and the response handler dismisses that progress. The download
 * link first asks for storage permission and, if it is granted, queues the attachment with the
 * system DownloadManager.
 */
package app.benefits.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.network.tls.SecureRequestManager;
import app.api.callback.ActivityErrorHandler2;
import app.auth.ui.TitledFragment;
import app.dialogs.BaseDialog;
import app.dialogs.InfoDialog;
import app.core.util.ClickableLinkMovementMethod;
import app.common.ProgressDialogManager;

import com.android.volley.Request;
import com.dalsanor.dto.flex.BenefitDto;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.ui.widget.flex.BulletTextView;
import com.dalsanor.utils.PermissionsManager;
import com.dalsanor.vitalitytoday.R;

public class BenefitDetailFragment extends TitledFragment implements InfoDialog.ConfirmDialogListener {

    public BenefitDto benefit;
    public TextView titleView;
    public TextView descriptionView;
    public Button visitButton;
    public TextView downloadView;
    public ViewGroup rewardsList;
    public ViewGroup rewardsContainer;

    public static BenefitDetailFragment newInstance(BenefitDto benefit) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putSerializable("fragment_data", benefit);
        BenefitDetailFragment fragment = new BenefitDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument, benefit stays null, and populateViews dereferences it with no
        // check, so the fragment has to be created through newInstance.
        if (getArguments() != null && getArguments().containsKey("fragment_data")) {
            benefit = (BenefitDto) getArguments().getSerializable("fragment_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefits_and_services_details, container, false);
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the action bar title every time the fragment resumes.
        setActionBarTitle("", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because populateViews writes into the fields that bindViews
        // assigns.
        bindViews(view);
        populateViews();
    }

    public final void populateViews() {
        titleView.setText(benefit.getName());
        descriptionView.setText(Html.fromHtml(benefit.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        descriptionView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        // The button is enabled only when a URL exists and the status is not IN_PROGRESS. For
        // example, a benefit that has a URL but is IN_PROGRESS shows the button disabled, since
        // visibility is set to VISIBLE either way.
        visitButton.setEnabled(!TextUtils.isEmpty(benefit.getBenefitUrl()) && benefit.getStatus() != BenefitDto.Status.IN_PROGRESS);
        visitButton.setVisibility(View.VISIBLE);
        downloadView.setText(getString(R.string.benefit_and_services_details_download));
        // TextUtils.isEmpty treats null and "" alike, so the link is hidden when there is no
        // attachment URL.
        downloadView.setVisibility(TextUtils.isEmpty(benefit.getAttachmentUrl()) ? View.GONE : View.VISIBLE);

        // A null or empty rewards list hides the whole section. Otherwise the container is cleared
        // first so that a repeated populate does not duplicate bullets. Each row is inflated
        // against rewardsList for its layout params but added to rewardsContainer.
        if (benefit.getRewards() != null && benefit.getRewards().size() > 0) {
            rewardsContainer.removeAllViews();
            for (BenefitDto.Reward reward : benefit.getRewards()) {
                BulletTextView bulletTextView = (BulletTextView) LayoutInflater.from(requireContext())
                        .inflate(R.layout.list_item_bullet_text, rewardsList, false);
                bulletTextView.bindReward(reward);
                rewardsContainer.addView(bulletTextView);
            }
            rewardsList.setVisibility(View.VISIBLE);
        } else {
            rewardsList.setVisibility(View.GONE);
        }
    }

    public final void showVisitDialog() {
        // Substitutes an empty string for a null name so the formatted title never shows the text
        // "null".
        String benefitName = benefit.getName() != null ? benefit.getName() : "";

        BaseDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitle(getString(R.string.benefit_and_services_go_to_title, benefitName));
        builder.setMessage(getString(R.string.benefit_and_services_go_to_message));
        builder.setAutoDismissOnPause(true);
        builder.setNegativeButtonName(getString(android.R.string.cancel));
        builder.setPositiveButtonName(getString(R.string.continue_text));

        InfoDialog infoDialog = (InfoDialog) builder.build();
        // This fragment receives onConfirmed when the dialog is confirmed.
        infoDialog.setListener(this);
        // Needs an attached activity, since getActivity() is dereferenced directly; the dialog is
        // tagged with its class name.
        infoDialog.show(getActivity().getSupportFragmentManager(), InfoDialog.class.getCanonicalName());
    }

    public final void downloadAttachment() {
        DownloadManager downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // If the system download service is unavailable, the click does nothing.
        if (downloadManager == null) {
            return;
        }
        Uri uri = Uri.parse(benefit.getAttachmentUrl());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        // The request allows Wi-Fi or mobile data, keeps its notification visible after
        // completion, and saves under the app's external files Downloads directory, using the
        // attachment title as the file name.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setTitle(benefit.getAttachmentTitle())
                .setDescription("")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(requireContext(), Environment.DIRECTORY_DOWNLOADS, benefit.getAttachmentTitle());

        downloadManager.enqueue(request);
    }

    @Override
    public void onConfirmed(InfoDialog dialog) {
        // The progress dialog opened here is dismissed only in handleResponse below, before the
        // superclass handles the response.
        ProgressDialogManager.forActivity(getActivity()).showProgress();
        Request<String> request = CommonRequestFactory.getSsoWebUrl(getActivity(), benefit.getBenefitUrl(), false);
        SecureRequestManager.getInstance().enqueue(request, null, new ActivityErrorHandler2(getActivity()) {
            @Override
            public boolean handleResponse(String entity, String error) {
                ProgressDialogManager.forActivity(BenefitDetailFragment.this.getActivity()).dismissProgress();
                return super.handleResponse(entity, error);
            }
        }, getActivity());
    }

    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.benefit_title);
        descriptionView = view.findViewById(R.id.benefit_description);
        visitButton = view.findViewById(R.id.benefit_visit_button);
        visitButton.setOnClickListener(view1 -> showVisitDialog());
        downloadView = view.findViewById(R.id.benefit_download_information);
        downloadView.setOnClickListener(view12 -> {
            PermissionsManager permissionManager = PermissionsManager.getInstance();
            // The download starts only when requestPermission returns true; otherwise this click
            // queues nothing. The cast requires the host context to be an AppCompatActivity.
            if (permissionManager.requestPermission((AppCompatActivity) getContext(), PermissionsManager.PermissionInfo.STORAGE)) {
                downloadAttachment();
            }
        });

        rewardsList = view.findViewById(R.id.benefit_rewards_list);
        rewardsContainer = view.findViewById(R.id.benefit_rewards_list_container);
    }
}
