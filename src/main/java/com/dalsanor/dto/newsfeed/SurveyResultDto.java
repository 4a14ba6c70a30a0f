package com.dalsanor.dto.newsfeed;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyResultDto  implements Serializable {
    public long id;
    /**
     * When present, this value takes precedence over NewsFeedDto.chartOption in
     * NewsFeedDto.getContentType, even when it is null.
     */
    public ChartOption chartOption;
    /**
     * Reuses AnswerDto, so each entry carries an id, an answer and a counter.
     */
    public ArrayList<AnswerDto> stats;

    public enum ChartOption{bar, pie, none}

    public ChartOption getChartOption() {
        return chartOption;
    }

    public long getId() {
        return id;
    }

    public ArrayList<AnswerDto> getStats() {
        return stats;
    }

    public void setChartOption(ChartOption chartOption) {
        this.chartOption = chartOption;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStats(ArrayList<AnswerDto> stats) {
        this.stats = stats;
    }
}
