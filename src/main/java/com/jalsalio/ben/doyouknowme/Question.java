/*
 * Holds one question's text, the correct answer and four options. Only the answer can change after
 * construction. Nothing here checks that the answer equals one of the options.
 */
package com.jalsalio.ben.doyouknowme;

/**
 * One quiz question: its text, the correct answer and the four options shown.
 */
public class Question {
    private String question, answer, option1, option2, option3, option4;

    public Question(String question, String answer, String option1, String option2, String option3, String option4) {
        this.question = question;
        this.answer = answer;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * The only setter. It lets an already listed question show a newly chosen answer without
     * reloading the list.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }
}
