/*
 * Renders one survey item in the news feed, either as selectable answers with a submit button or,
 * once the survey is completed, as results. setupListeners looks up the subviews and wires the
 * submit button, and updateContent then picks a mode from the item's state and its
 * isDisplayResults flag: radio answers, a not-enough-data message, or a bar or pie chart built
 * inside resultsContainer. The results container's tag records which result layout is currently
 * built (a TextView for bars, a ChartViewHolder for the pie), so its views are reused on rebind
 * and cleared when the mode switches. Choosing an answer enables submit, and submit passes the
 * item, answer and adapter position to the AnswerClickListener.
 */
package com.dalsanor.ui.fragments.home.adapter.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.newsfeed.view.NewsFeedItemView;
import app.navigation.DimensionUtils;
import app.common.InAppLinkMovement;
import app.common.NetworkUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.dalsanor.Application;
import com.dalsanor.core.typefacewidget.TypefacedTextView;
import com.dalsanor.dto.newsfeed.AnswerDto;
import com.dalsanor.dto.newsfeed.NewsFeedDto;
import com.dalsanor.dto.newsfeed.SurveyResultDto;
import com.dalsanor.ui.widget.AnimateProgressBar;
import com.dalsanor.vitalitytoday.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyView extends NewsFeedItemView implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so it is shared by every SurveyView. Keys are answer ids (put by showBarChart) and
     * news feed ids (put by showPieChart) in the same map, and only the presence of a key is ever
     * checked, to skip or shorten result animations on later binds.
     */
    public static Map<Long, Boolean> answeredSurveys = new HashMap<>();

    public TextView questionText;
    public TextView notEnoughDataText;
    public RadioGroup answersGroup;
    public ViewGroup resultsContainer;
    public Button submitButton;

    /**
     * Set in onCheckedChanged from the checked button's tag. showAnswers does not reset it, but it
     * does disable submit until the user checks a button again.
     */
    public AnswerDto selectedAnswer;
    public AnswerClickListener answerClickDelegate;

    public SurveyView(Context context) {
        super(context);
    }

    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static void clearAnsweredSurveys() {
        // Replaced with a new map, so every result shown after this call animates again.
        SurveyView.answeredSurveys = new HashMap<>();
    }

    @Override
    public void bindSubviews() {

        // title
        if (this.newsFeed.getQuestion() != null) {
            // The question is treated as HTML; web links are linkified only when
            // isPlainTextEnabled is true.
            questionText.setText(Html.fromHtml(newsFeed.getQuestion()));

            if (isPlainTextEnabled())
                Linkify.addLinks(questionText, Linkify.WEB_URLS);
        }

    }

    @Override
    public void updateLayout() {
        // nothing
    }

    @Override
    public void setupListeners() {
        // questionText and the other subview fields are assigned only here, so this must run
        // before bindSubviews, showAnswers or updateContent touch them.
        this.questionText = ((TextView) findViewById(R.id.news_feed_survey_question_title));

        this.notEnoughDataText = ((TextView) findViewById(R.id.news_feed_survey_not_enough_data));

        this.answersGroup = ((RadioGroup) findViewById(R.id.news_feed_survey_question_answers));

        this.resultsContainer = ((ViewGroup) findViewById(R.id.news_feed_survey_answered));

        this.submitButton = ((Button) findViewById(R.id.news_feed_survey_submit));
        // Does nothing until both a delegate and a selection exist. The group, every answer button
        // and submit are disabled only when the network is available, so offline the user can
        // still change the answer and press again; the delegate is called either way.
        this.submitButton.setOnClickListener(view -> {
            if (answerClickDelegate != null && selectedAnswer != null) {
                if (NetworkUtils.isNetworkAvailable()) {
                    SurveyView.this.answersGroup.setEnabled(false);
                    for (int index = 0; index < answersGroup.getChildCount(); index++) {
                        answersGroup.getChildAt(index).setEnabled(false);
                    }
                    SurveyView.this.submitButton.setEnabled(false);
                }
                answerClickDelegate.onAnswerSelected(newsFeed, selectedAnswer, getPosition());
            }
        });

        this.questionText.setMovementMethod(InAppLinkMovement.getInstance());
        this.questionText.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
    }

    public final void showAnswers(List<AnswerDto> answers) {
        // The listener is detached while the buttons are reset, so the setChecked(false) and
        // clearCheck calls below do not reach onCheckedChanged and enable submit.
        this.answersGroup.setOnCheckedChangeListener(null);

        for (int index = 0; index < answers.size(); index++) {
            final RadioButton radioBtn;
            // Existing radio buttons are reused by index, and a new one is inflated only when
            // there are more answers than children. Each button's tag holds its AnswerDto, which
            // onCheckedChanged reads back.
            if (index < answersGroup.getChildCount()) {
                radioBtn = (RadioButton) answersGroup.getChildAt(index);
            } else {
                radioBtn = (RadioButton) inflater.inflate(R.layout.item_news_feed_survey_answer, this.answersGroup, false);
                answersGroup.addView(radioBtn, index);
            }

            radioBtn.setText(Html.fromHtml(answers.get(index).getAnswer()));
            if (isPlainTextEnabled())
                Linkify.addLinks(radioBtn, Linkify.WEB_URLS);

            radioBtn.setMovementMethod(InAppLinkMovement.getInstance());
            radioBtn.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
            radioBtn.setTag(answers.get(index));
            radioBtn.setChecked(false);
            radioBtn.setEnabled(true);

        }

        // remove extra buttons, which don't have to be visible
        for (int index = answersGroup.getChildCount() - 1; index > answers.size() - 1; index--) {
            answersGroup.removeViewAt(index);
        }

        this.answersGroup.clearCheck();
        this.answersGroup.setEnabled(true);
        // Submit stays disabled until onCheckedChanged records a choice.
        this.submitButton.setEnabled(false);

        this.answersGroup.setOnCheckedChangeListener(SurveyView.this);
    }

    @Override
    public void updateContent() {

        // With no answers, the views keep whatever the previous bind left in them.
        if (newsFeed.getAnswers() == null) {
            return;
        }

        // Any state other than COMPLETED shows the question with answers and submit, and hides
        // both results and the not-enough-data text.
        if (newsFeed.getState() != NewsFeedDto.SurveyState.COMPLETED) {

            this.answersGroup.setVisibility(VISIBLE);
            this.submitButton.setVisibility(VISIBLE);
            this.resultsContainer.setVisibility(GONE);
            this.notEnoughDataText.setVisibility(GONE);

            this.answersGroup.setEnabled(true);
            showAnswers(newsFeed.getAnswers());

        } else {

            if (!newsFeed.isDisplayResults()) {

                this.answersGroup.setVisibility(GONE);
                this.resultsContainer.setVisibility(GONE);
                this.notEnoughDataText.setVisibility(VISIBLE);
                this.notEnoughDataText.setFocusable(true);
                this.submitButton.setVisibility(GONE);

            } else {
                this.notEnoughDataText.setVisibility(GONE);
                this.answersGroup.setVisibility(GONE);
                this.submitButton.setVisibility(GONE);
                this.resultsContainer.setVisibility(VISIBLE);

                List<AnswerDto> answers = newsFeed.getAnswers();
                SurveyResultDto.ChartOption chartOption;

                // A present survey result takes precedence: its stats replace the item's answers
                // and its chart option is used. Without one, the item's own chart option is used,
                // defaulting to bar when null.
                if (newsFeed.getSurveyResult() == null) {
                    if (newsFeed.getChartOption() == null) {
                        chartOption = SurveyResultDto.ChartOption.bar;
                    } else {
                        chartOption = newsFeed.getChartOption();
                    }
                } else {
                    answers = newsFeed.getSurveyResult().getStats();
                    chartOption = newsFeed.getSurveyResult().getChartOption();
                }

                // The none option is drawn the same way as bar.
                switch (chartOption) {
                    case bar:
                        showBarChart(answers);
                        break;
                    case pie:
                        showPieChart(answers);
                        break;
                    case none:
                        showBarChart(answers);
                        break;
                }
            }
        }
    }

    @NonNull
    public final TypefacedTextView createTotalView() {
        // The text is left empty here; both chart builders fill it with the total response count.
        TypefacedTextView totalTextView = new TypefacedTextView(getContext());
        totalTextView.setTextColor(getContext().getResources().getColor(R.color.new_dark_grey_2));
        totalTextView.setTextSize(13);
        totalTextView.setPadding(0, dpToPx(5), 0, 0);
        return totalTextView;
    }

    /**
     * Converts using the display density and truncates to int, so 5 dp at density 2.0 gives 10 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public final void showBarChart(List<AnswerDto> answers) {
        // Percentages below are rounded per answer, so they may not sum to 100: counters 1, 1 and
        // 1 give 33% each. When total is 0, the float division 0/0 yields NaN, which Math.round
        // turns into 0%.
        final int total = countResponses(answers);

        // A TextView tag means a bar layout is already built. Any other non-null tag, such as the
        // pie chart's ChartViewHolder, means the container holds pie views, so they are all
        // removed before bars are built.
        Object tag = resultsContainer.getTag();
        TextView totalTextView = tag instanceof TextView ? (TextView) tag : null;
        if (totalTextView == null) {
            if (tag != null) {
                resultsContainer.removeAllViews();
            }
            totalTextView = createTotalView();
            resultsContainer.setTag(totalTextView);
        }

        AnswerViewHolder answerViewHolder = null;

        totalTextView.setText(String.format(getContext().getString(R.string.news_feed_survey_total_responses), total));

        final StringBuilder resultContentDescription = new StringBuilder(totalTextView.getText());
        resultContentDescription.append(". ");
        resultContentDescription.append(getContext().getString(R.string.news_feed_survey_content_description));
        resultContentDescription.append("\n");

        for (int index = 0; index < answers.size(); index++) {
            AnswerDto answer = answers.get(index);

            final int answerCount = answer.getCounter();
            final int percents = Math.round((float) answerCount / total * 100);

            View answerView;
            // The total view sits last in the container, so only the first childCount - 1 children
            // are treated as reusable answer rows.
            if (index < resultsContainer.getChildCount() - 1) {
                answerView = resultsContainer.getChildAt(index);
                answerViewHolder = (AnswerViewHolder) answerView.getTag();
            } else {
                answerView = null;
            }

            // A row is inflated for an index without a reusable row. A reused row whose tag holds
            // no holder gets a new holder built over it.
            if (answerView == null) {
                answerView = inflater.inflate(R.layout.item_news_feed_survey_answer_answered, this.resultsContainer, false);
                answerViewHolder = new AnswerViewHolder(answerView);
                resultsContainer.addView(answerView, index);
            } else if (answerViewHolder == null) {
                answerViewHolder = new AnswerViewHolder(answerView);
            }

            // An answer id already in the map has been drawn before, so its bar is set without
            // animation.
            if (answeredSurveys.containsKey(answer.getId())) {
                answerViewHolder.getProgressBar().setAnimate(false);
            }

            answerViewHolder.getAnswerText().setText(Html.fromHtml(answer.getAnswer()));
            if (isPlainTextEnabled())
                Linkify.addLinks(answerViewHolder.getAnswerText(), Linkify.WEB_URLS);
            answerViewHolder.getAnswerText().setMovementMethod(InAppLinkMovement.getInstance());
            answerViewHolder.getAnswerText().setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
            answerViewHolder.getPercentText().setText(String.valueOf(percents) + "%");
            answerViewHolder.getProgressBar().setProgress(percents);

            // The answer text is hidden from accessibility; the container's combined description
            // below reads every percent and answer instead.
            ViewCompat.setImportantForAccessibility(answerViewHolder.getAnswerText(), ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            resultContentDescription.append(answerViewHolder.getPercentText().getText());
            resultContentDescription.append(" ");
            resultContentDescription.append(answerViewHolder.getAnswerText().getText());
            resultContentDescription.append(";\n");

            answeredSurveys.put(answer.getId(), true);
        }

        // remove extra views, which don't have to be visible
        for (int index = answers.size(); index < resultsContainer.getChildCount(); index++) {
            resultsContainer.removeViewAt(index--);
        }

        // Detaching first lets the total view be appended whether or not it is still attached, so
        // it always ends up last.
        if (totalTextView.getParent() != null) {
            ((ViewGroup) totalTextView.getParent()).removeView(totalTextView);
        }

        resultsContainer.addView(totalTextView);

        resultsContainer.setContentDescription(resultContentDescription.toString());
        resultsContainer.setFocusable(true);
    }

    /**
     * Returns the ChartViewHolder kept in the container's tag, or builds one if absent. It first
     * clears views left by the bar layout, then inflates the chart with a height of 30 dp per
     * answer (4 answers at density 2.0 give 240 px). The height is fixed when the holder is
     * created and is not recomputed on later binds.
     */
    private ChartViewHolder createChartViewHolderIfNeed(List<AnswerDto> answers) {
        Object tag = this.resultsContainer.getTag();
        ChartViewHolder viewHolder = tag instanceof ChartViewHolder ? (ChartViewHolder) tag : null;
        if (viewHolder == null) {
            if (tag != null) {
                resultsContainer.removeAllViews();
            }
            viewHolder = new ChartViewHolder(resultsContainer);
            viewHolder.setPieChart((PieChart) inflater.inflate(R.layout.item_survey_answered_pei_chart, this.resultsContainer, false));
            ViewGroup.LayoutParams layoutParams = viewHolder.getPieChart().getLayoutParams();
            float r = DimensionUtils.convertDpToPixel(30, Application.getAppContext());
            layoutParams.height = (int) (answers.size() * r);
            viewHolder.getPieChart().setLayoutParams(layoutParams);
            resultsContainer.setTag(viewHolder);
        }
        return viewHolder;
    }

    public final void showPieChart(final List<AnswerDto> answers) {
        ChartViewHolder viewHolder = createChartViewHolderIfNeed(answers);

        viewHolder.getPieChart().setUsePercentValues(false);
        viewHolder.getPieChart().setDrawSliceText(false);
        viewHolder.getPieChart().setDescription("");
        viewHolder.getPieChart().setDrawHoleEnabled(false);
        viewHolder.getPieChart().setRotationAngle(0);
        viewHolder.getPieChart().setRotationEnabled(false);
        setupPieChart(viewHolder.getPieChart(), answers, 100);
        // Animates for 5 ms when this feed id has already been shown, and for 1000 ms otherwise.
        viewHolder.getPieChart().animateY(answeredSurveys.containsKey(newsFeed.getId()) ? 5 : 1000, Easing.EasingOption.EaseInOutQuad);
        Legend l = viewHolder.getPieChart().getLegend();
        l.setEnabled(false);
        // The chart is kept at index 0, so the layout is: chart, then one label row per answer at
        // indexes 1 to n, then the total view last.
        if (viewHolder.getPieChart().getParent() == null) {
            resultsContainer.addView(viewHolder.getPieChart(), 0);
        }

        // Read after setupPieChart has set the data. Each label's swatch and percent use the same
        // index modulo the palette length, so colors repeat when there are more answers than
        // colors.
        final int[] colors = l.getColors();
        final int totalCount = countResponses(answers);

        if (viewHolder.getTotalText() == null) {
            viewHolder.setTotalText(createTotalView());
        }

        viewHolder.getTotalText().setText(String.format(getContext().getString(R.string.news_feed_survey_total_responses), totalCount));

        //--- content description ---//
        final StringBuilder resultContentDescription = new StringBuilder(viewHolder.getTotalText().getText());
        resultContentDescription.append(". ");
        resultContentDescription.append(getContext().getString(R.string.news_feed_survey_content_description));
        resultContentDescription.append("\n");
        //---------------------------//

        //--- answers labels ---//
        for (int index = 0; index < answers.size(); index++) {

            final int answerCount = answers.get(index).getCounter();
            final int percent = Math.round((float) answerCount / totalCount * 100);

            LinearLayout container;
            // Rows start at index 1 because the chart occupies index 0. The total view is not a
            // LinearLayout, so it is never reused as a row; a new row is built and inserted before
            // it.
            View child = resultsContainer.getChildAt(index + 1);
            if (child != null && child instanceof LinearLayout) {
                container = (LinearLayout) child;
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.item_margin);
                container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER | Gravity.LEFT);
                container.setLayoutParams(params);
            }

            // Each row holds a 20×20 raw-pixel color swatch at child 0 and the label text at child
            // 1; both are created only when missing.
            LinearLayout colorView = (LinearLayout) container.getChildAt(0);
            if (colorView == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(0, 0, 20, 0);
                colorView = new LinearLayout(getContext());
                colorView.setLayoutParams(params);
                colorView.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(colorView);
            }

            colorView.setBackgroundColor(colors[index % colors.length]);

            TypefacedTextView textView = (TypefacedTextView) container.getChildAt(1);
            if (textView == null) {
                textView = new TypefacedTextView(getContext());
                textView.setTextSize(13);
                textView.setTextColor(getContext().getResources().getColor(R.color.new_dark_grey_1));
                textView.setMovementMethod(InAppLinkMovement.getInstance());
                textView.setLinkTextColor(getContext().getResources().getColor(R.color.url_color));
                container.addView(textView);
                if (isPlainTextEnabled())
                    Linkify.addLinks(textView, Linkify.WEB_URLS);
            }

            // The "NN% " prefix is colored with the slice's color; the answer text follows it.
            String boldString = percent + "% ";
            Spannable boldSpannable = new SpannableString(boldString + Html.fromHtml(answers.get(index).getAnswer()));

            boldSpannable.setSpan(new ForegroundColorSpan(colors[index % colors.length]), 0, boldString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(boldSpannable);

            resultContentDescription.append(textView.getText());
            resultContentDescription.append(";\n");
            ViewCompat.setImportantForAccessibility(textView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

            if (container.getParent() == null) {
                resultsContainer.addView(container, index + 1);
            }
        }

        //--- text view with amount of answers ---//
        if (viewHolder.getTotalText().getParent() == null) {
            resultsContainer.addView(viewHolder.getTotalText());
        }

        // remove extra views, which don't have to be visible
        for (int index = resultsContainer.getChildCount() - 2; index > answers.size(); index--) {
            resultsContainer.removeViewAt(index);
        }

        resultsContainer.setContentDescription(resultContentDescription.toString());
        resultsContainer.setFocusable(true);
        // Marks this feed id as shown, so the next bind uses the short animation.
        answeredSurveys.put(newsFeed.getId(), true);
    }

    /**
     * Sums every answer's counter; an empty list gives 0.
     */
    public final int countResponses(List<AnswerDto> answers) {
        int total = 0;

        for (AnswerDto answer : answers) {
            total += answer.getCounter();
        }

        return total;
    }

    /**
     * Each entry's value is the answer's counter and its x index is the list position. Labels are
     * the raw answer strings, and colors come from the pie_chart_colors resource array.
     */
    public final void setupPieChart(PieChart pieChart, List<AnswerDto> dataList, float range) {

        ArrayList<Entry> xVals = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();

        for (int index = 0; index < dataList.size(); index++) {
            xVals.add(new Entry(dataList.get(index).getCounter(), index));
            labels.add(dataList.get(index).getAnswer());
        }

        PieDataSet dataSet = new PieDataSet(xVals, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);

        int[] rawColors = getResources().getIntArray(R.array.pie_chart_colors);
        ArrayList<Integer> colors = new ArrayList<>(rawColors.length);
        for (int color : rawColors) {
            colors.add(color);
        }
        dataSet.setColors(colors);

        PieData data = new PieData(labels, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // Clears any highlighted slice left from earlier data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    @Override
    public String getContentDescriptionText() {
        // Combines the base item's title, date and like count with this survey's question.
        return getContext().getString(R.string.feed_content_description,
                titleView.getText(),
                questionText.getText(),
                dateView.getText(),
                likeCountView.getText());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener is detached so that clearCheck and the setChecked calls below do not
        // re-enter this method. Only the button whose id matches checkedId ends up checked, and
        // its tagged AnswerDto becomes the selection.
        this.answersGroup.setOnCheckedChangeListener(null);

        group.clearCheck();
        for (int index = 0; index < group.getChildCount(); index++) {
            RadioButton rb = (RadioButton) group.getChildAt(index);
            if (rb.getId() == checkedId) {
                rb.setChecked(true);

                RadioButton buttonId = (RadioButton) group.findViewById(checkedId);
                selectedAnswer = (AnswerDto) buttonId.getTag();
            } else {
                rb.setChecked(false);
            }
        }

        this.answersGroup.setOnCheckedChangeListener(SurveyView.this);
        // Any check, even one repeating the current choice, enables submit.
        this.submitButton.setEnabled(true);
    }

    public void setAnswerClickDelegate(AnswerClickListener answerClickDelegate) {
        this.answerClickDelegate = answerClickDelegate;
    }

    /**
     * Receives the feed item, the chosen answer and the adapter position when submit is pressed.
     */
    public interface AnswerClickListener {
        void onAnswerSelected(NewsFeedDto newsFeed, AnswerDto answer, int position);
    }

    public static class SurveyItemHolder extends NewsFeedViewHolder {

        public SurveyView surveyView;

        public SurveyItemHolder(View itemView) {
            super(itemView);
            // The item view itself must be a SurveyView; this cast fails otherwise.
            this.surveyView = (SurveyView) itemView;
        }
    }

    /**
     * Wraps the views of one bar-chart row: answer text, percent text and animated progress bar.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        public final TextView answerText;
        public final TextView percentText;
        public final AnimateProgressBar progressBar;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            this.answerText = (TextView) itemView.findViewById(R.id.news_feed_survey_answer_answered_text);
            this.percentText = (TextView) itemView.findViewById(R.id.news_feed_survey_answer_answered_per);
            this.progressBar = (AnimateProgressBar) itemView.findViewById(R.id.news_feed_survey_answer_answered);
        }

        public AnimateProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getAnswerText() {
            return answerText;
        }

        public TextView getPercentText() {
            return percentText;
        }

    }

    /**
     * Stored as resultsContainer's tag to mark the pie layout. Its item view is the container
     * itself, its fields are filled through setters that return their argument, and it keeps the
     * same chart and total view across binds.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public TextView totalText;
        public PieChart pieChart;

        public ChartViewHolder(View itemView) {
            super(itemView);
        }

        public PieChart getPieChart() {
            return pieChart;
        }

        public PieChart setPieChart(PieChart pieChart) {
            this.pieChart = pieChart;
            return pieChart;
        }

        public TextView getTotalText() {
            return totalText;
        }

        public TextView setTotalText(TextView totalText) {
            this.totalText = totalText;
            return totalText;
        }

    }
}
