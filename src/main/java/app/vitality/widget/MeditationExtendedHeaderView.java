/*
 * An extended meditation header that adds the percentage of points earned, total minutes, earned
 * points and the Google Fit connection state to the progress bar. It replaces the base initViews,
 * which the base constructor calls, so it can inflate its own layout and fill both its own fields
 * and the inherited pointsText and progressBar. Its fields have no initializers, so the values
 * assigned while the super constructor runs stay in place.
 */
package app.vitality.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalsanor.dto.meditation.MeditationStatusDto;
import com.dalsanor.vitalitytoday.R;

/**
 * View for Meditation progress (Points) with extra info
 */
public class MeditationExtendedHeaderView extends MeditationHeaderView {

    public TextView percentText;
    public TextView minutesText;
    public TextView pointsAmountText;
    public TextView pointsStatusText;
    public TextView googleFitStatusText;
    public View dividerView;
    public View pointsContainer;

    public MeditationExtendedHeaderView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.meditation_extended_header, this);

        // The inherited fields are set here because the base initViews never runs for this class.
        pointsText = findViewById(R.id.meditation_header_points_text_view);
        pointsStatusText = findViewById(R.id.meditation_header_points_status_text_view);
        dividerView = findViewById(R.id.meditation_header_divider);
        pointsContainer = findViewById(R.id.meditation_points_container);
        googleFitStatusText = findViewById(R.id.meditation_header_googlefit_status_text_view);
        percentText = findViewById(R.id.meditation_percent_text_view);
        minutesText = findViewById(R.id.meditation_minutes_amount_text_view);
        pointsAmountText = findViewById(R.id.meditation_points_amount_text_view);
        progressBar = findViewById(R.id.meditation_progress_bar);
    }

    @Override
    public void setupProgress(MeditationStatusDto meditationStatusDto) {
        if (meditationStatusDto == null) {
            return;
        }

        int minutes = meditationStatusDto.getProgramYearProgress().getMinutesTotal();
        int currentPoints = meditationStatusDto.getProgramYearProgress().getPointsEarned();
        int availablePoints = meditationStatusDto.getProgramYearProgress().getPointsAvailable();

        // Here pointsText shows the points available, not the points earned; earned points go to
        // pointsAmountText.
        pointsText.setText(String.valueOf(availablePoints));

        // Once earned points reach the available points, for example 600 of 600, the divider and
        // points container are hidden and the total turns the achieved colour.
        if (currentPoints >= availablePoints) {
            pointsStatusText.setText(R.string.meditation_points_achieved);
            pointsText.setTextColor(getResources().getColor(R.color.achieved));
            dividerView.setVisibility(GONE);
            pointsContainer.setVisibility(GONE);
        } else {
            pointsStatusText.setText(R.string.meditation_points_available);
            pointsText.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
            dividerView.setVisibility(VISIBLE);
            pointsContainer.setVisibility(VISIBLE);
        }

        progressBar.setMax(availablePoints);
        progressBar.setProgress(currentPoints);

        // Float division keeps the fraction before scaling: 150 of 600 gives 0.25, times 100,
        // shown as 25 followed by the percent string. The cast truncates, so 199 of 600 shows 33.
        // With 0 available points the division gives NaN or infinity, which the cast turns into 0
        // or Integer.MAX_VALUE.
        percentText.setText(String.format("%d %s", (int) (((float) currentPoints / (float) availablePoints) * 100),
                getContext().getString(R.string.percent)));

        pointsAmountText.setText(String.valueOf(currentPoints));

        minutesText.setText(String.valueOf(minutes));
    }

    @Override
    public void setGoogleFitConnected(boolean connected) {
        // Overrides the empty base method, so only this header shows the connection state.
        if (connected) {
            googleFitStatusText.setText(getContext().getString(R.string.connected));
            googleFitStatusText.setTextColor(getResources().getColor(R.color.achieved));
        } else {
            googleFitStatusText.setText(getContext().getString(R.string.not_connected));
            googleFitStatusText.setTextColor(getResources().getColor(R.color.not_achieved));
        }
    }
}
