/*
 * Holds a self-assessment response: a response code, a status, a message and a nested DataBean of
 * scores. The scores cover six life areas, each with a current value and an older value beside it.
 * The outer class exposes only getters, so its fields are read here but set elsewhere. DataBean
 * adds setters for the current scores and the last-updated text, which callers can change in
 * place.
 */
package com.beldanor.systems.model;

public class SelfAssessmentData {

    private int ResponseCode;
    private int status;

    /**
     * No default is given, so getData returns null until data is assigned; callers must check
     * before reading scores.
     */
    private DataBean data;

    private String Message;

    public DataBean getData() {
        return data;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Each int score defaults to 0, so an absent score cannot be told apart from a real score of
     * zero.
     */
    public static class DataBean {
        private int personalDevelopmentEvaluation;
        private int familyEvaluation;
        private int friendEvaluation;
        private int financeEvaluation;
        /**
         * Despite its position among the current scores, this is the older finance value, returned
         * by getFinanceEvaluationOld.
         */
        private int financeEvaluationOld;
        private int careerEvaluation;
        private int healthEvaluation;
        /**
         * Kept as the raw string with no parsing or format check; it is null until set.
         */
        private String SelfAssessementLastUpdatedDateTime;
        /**
         * The older values have getters only, so nothing in this class can change them once the
         * object holds them.
         */
        private int personalDevelopmentEvaluationOld;
        private int familyEvaluationOld;
        private int friendEvaluationOld;
        private int careerEvaluationOld;
        private int healthEvaluationOld;


        public int getCareerEvaluation() {
            return careerEvaluation;
        }

        public int getCareerEvaluationOld() {
            return careerEvaluationOld;
        }

        public int getFamilyEvaluation() {
            return familyEvaluation;
        }

        public int getFamilyEvaluationOld() {
            return familyEvaluationOld;
        }

        public void setHealthEvaluation(int healthEvaluation) {
            this.healthEvaluation = healthEvaluation;
        }

        public int getFinanceEvaluationOld() {
            return financeEvaluationOld;
        }

        public int getFriendEvaluation() {
            return friendEvaluation;
        }

        public int getFriendEvaluationOld() {
            return friendEvaluationOld;
        }

        public int getHealthEvaluation() {
            return healthEvaluation;
        }

        public int getHealthEvaluationOld() {
            return healthEvaluationOld;
        }

        public int getPersonalDevelopmentEvaluation() {
            return personalDevelopmentEvaluation;
        }

        public int getPersonalDevelopmentEvaluationOld() {
            return personalDevelopmentEvaluationOld;
        }

        public String getSelfAssessementLastUpdatedDateTime() {
            return SelfAssessementLastUpdatedDateTime;
        }

        /**
         * The current-score setters store the given int as-is, with no range check.
         */
        public void setCareerEvaluation(int careerEvaluation) {
            this.careerEvaluation = careerEvaluation;
        }

        public void setFamilyEvaluation(int familyEvaluation) {
            this.familyEvaluation = familyEvaluation;
        }

        public void setFinanceEvaluation(int financeEvaluation) {
            this.financeEvaluation = financeEvaluation;
        }

        public void setFriendEvaluation(int friendEvaluation) {
            this.friendEvaluation = friendEvaluation;
        }

        public int getFinanceEvaluation() {
            return financeEvaluation;
        }

        public void setPersonalDevelopmentEvaluation(int personalDevelopmentEvaluation) {
            this.personalDevelopmentEvaluation = personalDevelopmentEvaluation;
        }

        public void setSelfAssessementLastUpdatedDateTime(String SelfAssessementLastUpdatedDateTime) {
            this.SelfAssessementLastUpdatedDateTime = SelfAssessementLastUpdatedDateTime;
        }
    }
}
