package com.dalsanor.dto.newsfeed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public class NewsFeedDto implements Serializable
{
    @SerializedName("feedId") public long feedId;
    public long id;
    public long offset;
    @SerializedName("displayResults") public boolean displayResults;
    // Fallback chart choice, consulted only when surveyResult is null.
    @SerializedName("chart_option") public SurveyResultDto.ChartOption chartOption;
    public long timestamp;
    public Date date;

    public String question;
    public String title;
    public String content;
    public String video;
    @SerializedName("inline_img") public String inlineImage;
    @SerializedName("tag_img") public String tagImage;
    public SocialDto social;
    public ArrayList<AnswerDto> answers;
    // Raw stored type. getContentType can replace SURVEY with a chart type, so read this field
    // directly only when the raw value is wanted.
    public ContentType contentType;
    public SurveyState state;
    public SurveyResultDto surveyResult;
    public boolean seen;

    // Only TITLE and POINTS_HEADER override hasProgress and isHeader to return true; every other
    // constant keeps the false defaults below.
    public enum ContentType
    {
        STATIC,
        SURVEY,
        TITLE
        {
            @Override
            public boolean hasProgress() {
                return true;
            }

            @Override
            public boolean isHeader() {
                return true;
            }
        },
        ACTIVE_REWARDS_HOME,
        ERROR,
        POINTS_HEADER
        {
            @Override
            public boolean hasProgress() {
                return true;
            }

            @Override
            public boolean isHeader() {
                return true;
            }
        },
        BANNERS,
        WIDGETS_DRAWER,
        SURVEY_BAR,
        SURVEY_PIE,
        ACT_NOW,
        NEWS_FEED_HEADER,
        STICKY,
        OFFERS;

        public boolean hasProgress() {
           return false;
        }

        public boolean isHeader() {
             return false;
        }
    }

    public enum SurveyState {
        /**
         * The JSON values are capitalised, so "Active" and "Completed" map here rather than the
         * constant names.
         */
        @SerializedName("Active") ACTIVE,
        @SerializedName("Completed") COMPLETED;
    }

    // Returns the stored list itself, typed as List although the setter takes an ArrayList.
    public List<AnswerDto> getAnswers()
    {
        return answers;
    }

    public SurveyResultDto.ChartOption getChartOption(){
        return chartOption;
    }

    public String getContent()
    {
        return content;
    }

    // Completed surveys are reported as SURVEY_BAR or SURVEY_PIE instead of SURVEY. Every other
    // combination, including a null state, returns the stored contentType.
    public ContentType getContentType()
    {
        if(contentType == ContentType.SURVEY && getState() == SurveyState.COMPLETED) {
            // When surveyResult is present, its chart option wins even if that option is null.
            // Otherwise chartOption is used, and bar when both are missing.
            SurveyResultDto.ChartOption type = getSurveyResult() == null ? (getChartOption() == null ? SurveyResultDto.ChartOption.bar : getChartOption()) : getSurveyResult().getChartOption();
            return type == SurveyResultDto.ChartOption.pie ? ContentType.SURVEY_PIE: ContentType.SURVEY_BAR;
        }else {
            return contentType;
        }
    }

    public Date getDate() {
        return date;
    }

    public long getFeedId() {
        return feedId;
    }

    public long getId()
    {
        return id;
    }

    public String getInlineImage()
    {
        return inlineImage;
    }

    public long getOffset()
    {
        return offset;
    }

    public String getQuestion()
    {
        return question;
    }

    public SocialDto getSocial()
    {
        return social;
    }

    public SurveyState getState() {
        return state;
    }

    public SurveyResultDto getSurveyResult() {
        return surveyResult;
    }

    public String getTagImage(){
        return tagImage;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getTitle()
    {
        return title;
    }

    public String getVideo()
    {
        return video;
    }

    public boolean isDisplayResults() {
        return displayResults;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setAnswers(ArrayList<AnswerDto> answers)
    {
        this.answers = answers;
    }

    public void setChartOption(SurveyResultDto.ChartOption chartOption) {
        this.chartOption = chartOption;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    // The getter may not return this value: SURVEY with a COMPLETED state is reported as a chart
    // type.
    public void setContentType(ContentType contentType)
    {
        this.contentType = contentType;
    }

    public void setDate(Date date){
        this.date = date;
    }

    public void setDisplayResults(boolean displayResults) {
        this.displayResults = displayResults;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setInlineImage(String inlineImage)
    {
        this.inlineImage = inlineImage;
    }

    public void setOffset(long offset)
    {
        this.offset = offset;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setSocial(SocialDto social)
    {
        this.social = social;
    }

    public void setState(SurveyState state) {
        this.state = state;
    }

    public void setSurveyResult(SurveyResultDto surveyResult) {
        this.surveyResult = surveyResult;
    }

    public void setTagImage(String tagImage){
        this.tagImage = tagImage;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setVideo(String video)
    {
        this.video = video;
    }

}
