/*
 * A compact meditation header that shows earned points against the available total and fills a
 * progress bar with the same numbers. The constructor calls the overridable initViews, so a
 * subclass can inflate a different layout. setupProgress does nothing when given a null status.
 */
package app.vitality.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsanor.dto.meditation.MeditationStatusDto;
import com.dalsanor.vitalitytoday.R;

/**
 * View for Meditation progress (Points)
 */
public class MeditationHeaderView extends LinearLayout {

    public TextView pointsText;
    public TextView pointsTotalText;
    public ProgressBar progressBar;

    public MeditationHeaderView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.meditation_header, this);

        pointsText = findViewById(R.id.meditation_header_points_text_view);
        pointsTotalText = findViewById(R.id.meditation_header_points_total_text_view);
        progressBar = findViewById(R.id.meditation_progress_bar);
    }

    public void setupProgress(MeditationStatusDto meditationStatusDto) {
        if (meditationStatusDto == null) {
            return;
        }

        int currentPoints = meditationStatusDto.getProgramYearProgress().getPointsEarned();
        int availablePoints = meditationStatusDto.getProgramYearProgress().getPointsAvailable();

        // Shown as earned over total, for example 150 in pointsText with "/600" beside it.
        pointsTotalText.setText("/" + availablePoints);
        pointsText.setText(String.valueOf(currentPoints));

        // Any earned points, even 1, turn the number green; zero keeps it grey.
        if (currentPoints > 0) {
            pointsText.setTextColor(getResources().getColor(R.color.light_green));
        } else {
            pointsText.setTextColor(getResources().getColor(R.color.new_dark_grey_1));
        }

        // The max is set before the progress so the value is clamped to the right range; 150 of
        // 600 fills a quarter.
        progressBar.setMax(availablePoints);
        progressBar.setProgress(currentPoints);
    }

    /**
     * Empty because this layout has no connection status; the extended header overrides it.
     */
    public void setGoogleFitConnected(boolean connected) {
    }
}
