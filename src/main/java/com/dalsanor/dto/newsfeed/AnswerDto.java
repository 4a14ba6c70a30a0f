package com.dalsanor.dto.newsfeed;

import java.io.Serializable;

/**
 * One survey answer with its counter; NewsFeedDto keeps these in answers and SurveyResultDto
 * reuses them as stats.
 */
public class AnswerDto implements Serializable
{
    public long id;
    public int counter;
    public String answer;

    public String getAnswer()
    {
        return answer;
    }

    public int getCounter()
    {
        return counter;
    }

    public long getId()
    {
        return id;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    public void setCounter(int counter)
    {
        this.counter = counter;
    }

    public void setId(long id)
    {
        this.id = id;
    }
}
