/*
 * Holds one day's values for the statistics charts: an answer flag, overall and non-work scores, a
 * mood number and a description. The marker views treat answer 0 as no data and map moods 1 to 6
 * to labels.
 */
package com.beldanor.systems.yesno.model;

public class MoodEntry {

    String description;
    int score, notWorkScore, answer ,mood;

    public String getDescription() {
        return description;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getAnswer() {
        return answer;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setNotWorkScore(int notWorkScore) {
        this.notWorkScore = notWorkScore;
    }

    public int getNotWorkScore() {
        return notWorkScore;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }
}
