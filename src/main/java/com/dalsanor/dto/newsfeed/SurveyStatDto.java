package com.dalsanor.dto.newsfeed;

public class SurveyStatDto {
    public String answer;
    public int counter;

    public SurveyStatDto() {
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * The accessors are named count but read and write the counter field.
     */
    public int getCount() {
        return counter;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCount(int counter) {
        this.counter = counter;
    }
}
