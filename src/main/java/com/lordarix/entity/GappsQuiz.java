/*
 * Plain mutable holder for one question-and-answer item: a question title, its answer text and a
 * flag kept as a string, each stored and returned unchanged with no validation.
 */
package com.lordarix.entity;

public class GappsQuiz {
    private String quizTitle ;
    private String quizReplay ;
    private String isMore ;
    public String getQuizTitle() {
        return quizTitle;
    }
    public void setQuizTitle(String quizTitle) {
        this.quizTitle = quizTitle;
    }
    public String getQuizReplay() {
        return quizReplay;
    }
    public void setQuizReplay(String quizReplay) {
        this.quizReplay = quizReplay;
    }
    public String getIsMore() {
        return isMore;
    }
    public void setIsMore(String isMore) {
        this.isMore = isMore;
    }
    
}
