package com.lordarix.entity;

/**
 * One Q&A entry of the custom quiz data file, shown by CustomQuizAdpter.
 */
public class CustomQuiz {
    /**
     * CustomQuizAdpter shows only the title; the reply is kept alongside it.
     */
    private String quizTitle ;
    private String quizReply ;
    public String getQuizTitle() {
        return quizTitle;
    }
    public void setQuizTitle(String quizTitle) {
        this.quizTitle = quizTitle;
    }
    public String getQuizReply() {
        return quizReply;
    }
    public void setQuizReply(String quizReply) {
        this.quizReply = quizReply;
    }

}
