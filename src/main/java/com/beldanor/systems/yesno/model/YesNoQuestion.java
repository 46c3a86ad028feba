/*
 * Models one questionnaire statement with its id, text, type and current answer code, and builds
 * statement lists from preferences or app resources. The two loaders work alike: when their
 * preference key is empty they build 25 fixed statements from a string array; otherwise they
 * rebuild the list from a saved JSON array. The adapter's switch sets the answer, and it is read
 * out as yes/no text by toString or as the raw number by toAnswerJson.
 */
package com.beldanor.systems.yesno.model;

import android.content.Context;

import com.beldanor.systems.R;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YesNoQuestion {

    private String description;
    private int answer;
    /**
     * When scores are summed, type 1 counts as work and any other type as non-work; the
     * constructor always overwrites the -1 default.
     */
    private int type = -1, id;

    public YesNoQuestion(int id, String description,int type,int answer){
        this.id = id;
        this.description = description;
        this.type = type;
        this.answer = answer;
    }

    public static ArrayList<YesNoQuestion> loadYesNoQuestions(Context context){
        // An empty YES_NO_STATEMENT preference selects the built-in list.
        if(PreferenceHelper.getString(context,"YES_NO_STATEMENT").equals("")) {
            // The array must hold at least 25 strings, or arr[24] throws
            // ArrayIndexOutOfBoundsException.
            String[] arr = context.getResources().getStringArray(R.array.yes_no_question);
            ArrayList<YesNoQuestion> questions = new ArrayList<>();

            // Arguments are id, text, type and answer. Every default starts at answer 2, which the
            // switch shows as on, and 11 of the 25 are type 1.
            questions.add(new YesNoQuestion(1, arr[0], 1, 2));
            questions.add(new YesNoQuestion(2, arr[1], 2, 2));
            questions.add(new YesNoQuestion(3, arr[2], 2, 2));
            questions.add(new YesNoQuestion(4, arr[3], 2, 2));
            questions.add(new YesNoQuestion(5, arr[4], 2, 2));
            questions.add(new YesNoQuestion(6, arr[5], 1, 2));
            questions.add(new YesNoQuestion(7, arr[6], 1, 2));
            questions.add(new YesNoQuestion(8, arr[7], 1, 2));
            questions.add(new YesNoQuestion(9, arr[8], 1, 2));
            questions.add(new YesNoQuestion(10, arr[9], 2, 2));
            questions.add(new YesNoQuestion(11, arr[10], 2, 2));
            questions.add(new YesNoQuestion(12, arr[11], 2, 2));
            questions.add(new YesNoQuestion(13, arr[12], 1, 2));
            questions.add(new YesNoQuestion(14, arr[13], 2, 2));
            questions.add(new YesNoQuestion(15, arr[14], 1, 2));
            questions.add(new YesNoQuestion(16, arr[15], 2, 2));
            questions.add(new YesNoQuestion(17, arr[16], 1, 2));
            questions.add(new YesNoQuestion(18, arr[17], 2, 2));
            questions.add(new YesNoQuestion(19, arr[18], 1, 2));
            questions.add(new YesNoQuestion(20, arr[19], 1, 2));
            questions.add(new YesNoQuestion(21, arr[20], 2, 2));
            questions.add(new YesNoQuestion(22, arr[21], 2, 2));
            questions.add(new YesNoQuestion(23, arr[22], 1, 2));
            questions.add(new YesNoQuestion(24, arr[23], 2, 2));
            questions.add(new YesNoQuestion(25, arr[24], 2, 2));
            return questions;
        }else{
            ArrayList<YesNoQuestion> questions = new ArrayList<>();
            try{
                // Each record needs question_id, question_description and question_type; saved
                // answers are not read, and every question restarts at 2.
                JSONArray savedArray = new JSONArray(PreferenceHelper.getString(context,"YES_NO_STATEMENT"));
                for(int i = 0 ; i < savedArray.length(); i++) {
                    JSONObject record = savedArray.getJSONObject(i);
                    YesNoQuestion savedQuestion = new YesNoQuestion(record.getInt("question_id"), record.getString("question_description"), record.getInt("question_type"), 2);
                    questions.add(savedQuestion);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return questions;
        }
    }

    public int getAnswer(){
        return answer;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString(){
        try{
            JSONObject object = new JSONObject();
            object.put("question_id",id);
            // Code 1 becomes "no" and every other code, including 2 and 7, becomes "yes". Example:
            // id 3 with answer 1 gives {"question_id":3,"answer":"no"}.
            object.put("answer",answer == 1 ? "no":"yes");
            return object.toString();
        }catch(Exception e){
            return null;
        }
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public static ArrayList<YesNoQuestion> loadSavedQuestions(Context context){
        // Same pattern as loadYesNoQuestions, but with the SAVED_STATEMENT key and the
        // questionary_statement array, and every question starts at answer 7.
        if(PreferenceHelper.getString(context,"SAVED_STATEMENT").equals("")) {
            String[] arr = context.getResources().getStringArray(R.array.questionary_statement);
            ArrayList<YesNoQuestion> questions = new ArrayList<>();

            // Here type 1 marks ids 7, 10 to 14, 16 to 19 and 21. Answer 7 is neither 1 nor 2, so
            // the switch shows off and toString reports yes until an answer is set.
            questions.add(new YesNoQuestion(1, arr[0], 2, 7));
            questions.add(new YesNoQuestion(2, arr[1], 2, 7));
            questions.add(new YesNoQuestion(3, arr[2], 2, 7));
            questions.add(new YesNoQuestion(4, arr[3], 2, 7));
            questions.add(new YesNoQuestion(5, arr[4], 2, 7));
            questions.add(new YesNoQuestion(6, arr[5], 2, 7));
            questions.add(new YesNoQuestion(7, arr[6], 1, 7));
            questions.add(new YesNoQuestion(8, arr[7], 2, 7));
            questions.add(new YesNoQuestion(9, arr[8], 2, 7));
            questions.add(new YesNoQuestion(10, arr[9], 1, 7));
            questions.add(new YesNoQuestion(11, arr[10], 1, 7));
            questions.add(new YesNoQuestion(12, arr[11], 1, 7));
            questions.add(new YesNoQuestion(13, arr[12], 1, 7));
            questions.add(new YesNoQuestion(14, arr[13], 1, 7));
            questions.add(new YesNoQuestion(15, arr[14], 2, 7));
            questions.add(new YesNoQuestion(16, arr[15], 1, 7));
            questions.add(new YesNoQuestion(17, arr[16], 1, 7));
            questions.add(new YesNoQuestion(18, arr[17], 1, 7));
            questions.add(new YesNoQuestion(19, arr[18], 1, 7));
            questions.add(new YesNoQuestion(20, arr[19], 2, 7));
            questions.add(new YesNoQuestion(21, arr[20], 1, 7));
            questions.add(new YesNoQuestion(22, arr[21], 2, 7));
            questions.add(new YesNoQuestion(23, arr[22], 2, 7));
            questions.add(new YesNoQuestion(24, arr[23], 2, 7));
            questions.add(new YesNoQuestion(25, arr[24], 2, 7));
            return questions;
        }else{
            ArrayList<YesNoQuestion> questions = new ArrayList<>();
            try{
                JSONArray savedArray = new JSONArray(PreferenceHelper.getString(context,"SAVED_STATEMENT"));
                for(int i = 0 ; i < savedArray.length(); i++) {
                    JSONObject record = savedArray.getJSONObject(i);
                    // Saved answers are ignored here too; each rebuilt question gets 7.
                    YesNoQuestion savedQuestion = new YesNoQuestion(record.getInt("question_id"), record.getString("question_description"), record.getInt("question_type"), 7);
                    questions.add(savedQuestion);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return questions;
        }
    }

    public String toAnswerJson() {
        try{
            JSONObject object = new JSONObject();
            object.put("question_id",id);
            // Unlike toString, this sends the numeric code unchanged, so 7 stays 7.
            object.put("answer",answer);
            return object.toString();
        }catch(Exception e){
            return null;
        }
    }
}
