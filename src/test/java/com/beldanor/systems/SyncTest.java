/*
 * Checks the sync helpers that HomeActivity runs at start, against the stub server. Data another
 * device would have sent goes in as form posts, offline rows are written straight into the local
 * stores, and then a HomeActivity start or direct calls to the helpers run the sync. Each test
 * polls both sides until they agree. Local rows keep their payload as JSON text in a DATA column,
 * read by localInt, and server rows are read through the score and history endpoints by serverDay.
 * SubscriptionTest reuses post.
 */
package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.marker.FeelingSync;
import com.beldanor.systems.data.tables.TimeTestInputStore;
import com.beldanor.systems.data.tables.ToolOutputStore;
import com.beldanor.systems.data.tables.YesNoToolInputOperations;
import com.beldanor.systems.data.tables.YesNoToolInputTable;
import com.beldanor.systems.data.tables.YesNoToolOutputTable;
import com.beldanor.systems.stress.chart.ResultSync;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.yesno.chart.YesNoUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The sync helpers that the hub runs at start, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The application context that the local stores and preferences are opened with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A form post to the stub server, as another device of the user would send it. */
    static JSONObject post(String path, String... keyValues) throws Exception {
        // Builds a urlencoded form body from alternating key and value arguments: keys are
        // appended as given and values are UTF-8 encoded, so ("UserID", "7", "X", "a b") becomes
        // UserID=7&X=a+b. An odd argument count throws on the missing value.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        String text = ToolsUser.call(path, body.toString());
        // Replies that are not a JSON object yield null, so callers that chain on the result need
        // a JSON reply.
        return text.startsWith("{") ? new JSONObject(text) : null;
    }

    static String day(int offset) {
        // Uses the default time zone, unlike SubscriptionTest's UTC daysAgo; day(-1) is
        // yesterday's date in the yyyy-MM-dd form the endpoints take.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static JSONObject input(String user, String date, int feelings, Object... idAnswer) throws Exception {
        // Pairs ids with answers in order, so (1, "yes", 2, "no") gives two entries with question
        // ids 1 and 2.
        JSONArray answers = new JSONArray();
        for (int i = 0; i < idAnswer.length; i += 2)
            answers.put(new JSONObject().put("question_id", idAnswer[i]).put("answer", idAnswer[i + 1]));
        return new JSONObject().put("UserID", user).put("Answer", answers).put("SubmittedDate", date).put("Feelings", feelings);
    }

    private static JSONObject scores(int total, int work, int notWork, int feelings) throws Exception {
        return new JSONObject().put("total_score", total).put("work_related_score", work)
                .put("not_work_related_score", notWork).put("feelings", feelings);
    }

    /** The server's row for a date from a score or history endpoint. */
    private static JSONObject serverDay(String path, String user, String date) throws Exception {
        // FromDate and SubmitDate are both the date, and the last element of data is taken as that
        // date's row.
        JSONArray data = post(path, "UserID", user, "FromDate", date, "SubmitDate", date).getJSONArray("data");
        return data.getJSONObject(data.length() - 1);
    }

    private int localInt(JSONObject row, String key) throws Exception {
        // A missing row gives -1, so polling conditions just read false instead of throwing before
        // the row arrives.
        return row == null ? -1 : new JSONObject(row.getString("DATA")).getInt(key);
    }

    @Test
    public void hubStartPullsServerDaysAndPushesLocalOnes() throws Exception {
        String user = ToolsUser.signIn("sync1", null);
        String yesterday = day(-1), today = day(0);
        // what another device of the user has sent
        post("/v1/api/submit_answers", "input", input(user, yesterday, 3, 1, "yes", 2, "no").toString());
        post("/v1/api/submit_questionnaire_answers", "input", input(user, yesterday, 2, 1, 4).toString());
        post("/v1/api/submit_test", "UserID", user, "Timestamp", "42", "SubmitDate", yesterday, "Feelings", "5");
        post("/v1/daily_tasks/add", "input", new JSONObject().put("UserID", user).put("DailyTaskDate", yesterday)
                .put("DailyTasks", new JSONArray().put(new JSONObject().put("TaskName", "Run").put("TaskTime", "").put("TaskStatus", 1)))
                .put("DailyTaskFeedback", 4).toString());
        // The morning time carries a leading space, which the assertion below expects to survive
        // the sync.
        post("/v1/reminder/set", "UserID", user, "IsReminderActive", "1", "IsReminderInMorning", "1", "IsReminderInEvening", "0",
                "MorningTime", " 08:30:00", "EveningTime", "");
        // what this device saved offline today
        YesNoToolInputTable.saveRow(app, input(user, today, 1, 1, "yes", 2, "yes"), today);
        YesNoToolOutputTable.saveRow(app, scores(4, 2, 2, 1), today, "");
        YesNoToolInputOperations.saveRow(app, input(user, today, 6, 1, 5), today);
        ToolOutputStore.saveRow(app, scores(5, 0, 5, 6), today, "");
        TimeTestInputStore.saveRow(app, new JSONObject().put("SubmitDate", today).put("Timestamp", 30).put("Feelings", 1), today, "");

        // Starting the hub is what runs the pull and push of every store.
        Robolectric.buildActivity(HomeActivity.class).setup();

        TestServer.await(() -> YesNoToolOutputTable.getRow(app, yesterday) != null && ToolOutputStore.getRow(app, yesterday) != null
                && TimeTestInputStore.getRow(app, yesterday) != null && !PreferenceHelper.getString(app, "CORRELATION_DATA").isEmpty()
                && PreferenceHelper.getBoolean(app, "TODAYS_TASK_CAN_ALER")
                && !PreferenceHelper.getString(app, "COMPLETED_TASK_LIST").isEmpty());
        // Yesterday's expected values are the scores the server computed for the answers posted
        // above, now held locally.
        assertEquals(3, localInt(YesNoToolOutputTable.getRow(app, yesterday), "total_score"));
        assertEquals(4, localInt(ToolOutputStore.getRow(app, yesterday), "total_score"));
        assertEquals(42, localInt(TimeTestInputStore.getRow(app, yesterday), "Timestamp"));
        // The seconds are dropped from the stored time while the leading space stays.
        assertEquals(" 08:30", PreferenceHelper.getString(app, "TODAYS_TASK_MORNING_TIME"));
        assertTrue(PreferenceHelper.getBoolean(app, "TODAYS_TASK_CAN_ALER_IN_MORNIG"));
        assertEquals(4, new JSONArray(PreferenceHelper.getString(app, "CORRELATION_DATA")).getJSONObject(0).getInt("feedback"));
        assertEquals("Run", new JSONArray(PreferenceHelper.getString(app, "COMPLETED_TASK_LIST")).getJSONObject(0).getString("TaskName"));

        // Today's offline rows must reach the server: scores 4 and 5 and time 30 come from the
        // rows saved above.
        TestServer.await(() -> serverDay("/v1/api/calculate_work_score", user, today).getInt("total_score") == 4
                && serverDay("/v1/api/calculate_questionnaire_work_score", user, today).getInt("total_score") == 5
                && serverDay("/v1/api/get_history", user, today).getInt("time") == 30);
    }

    @Test
    public void newerSideWinsWhenBothHoldADay() throws Exception {
        String user = ToolsUser.signIn("sync2", null);
        String older = day(-3), newer = day(-2);
        for (String d : new String[]{older, newer}) {
            post("/v1/api/submit_answers", "input", input(user, d, 3, 1, "no").toString());
            post("/v1/api/submit_questionnaire_answers", "input", input(user, d, 3, 1, 1).toString());
            post("/v1/api/submit_test", "UserID", user, "Timestamp", "10", "SubmitDate", d, "Feelings", "3");
        }
        // the day "older" was changed here after the server's copy; the day "newer" was changed on the server since
        YesNoToolInputTable.saveRow(app, input(user, older, 2, 1, "yes"), older);
        // The older day's local change time is far later than the server's copy, so the local row
        // should win and be pushed.
        YesNoToolOutputTable.saveRow(app, scores(2, 2, 0, 2), older, "2099-01-01 00:00:00");
        // The newer day's local change time is far earlier, so the server's copy should win and be
        // pulled.
        YesNoToolOutputTable.saveRow(app, scores(9, 9, 0, 2), newer, "2000-01-01 00:00:00");
        YesNoToolInputOperations.saveRow(app, input(user, older, 2, 1, 6), older);
        ToolOutputStore.saveRow(app, scores(6, 0, 6, 2), older, "2099-01-01 00:00:00");
        ToolOutputStore.saveRow(app, scores(9, 0, 9, 2), newer, "2000-01-01 00:00:00");
        TimeTestInputStore.saveRow(app, new JSONObject().put("SubmitDate", older).put("Timestamp", 77).put("Feelings", 2), older, "2099-01-01 00:00:00");
        TimeTestInputStore.saveRow(app, new JSONObject().put("SubmitDate", newer).put("Timestamp", 99).put("Feelings", 2), newer, "2000-01-01 00:00:00");

        // These helpers are called directly, without a hub start, to test them on their own.
        YesNoUtility.syncResultsFromServer(app);
        ResultSync.syncResults(app);
        FeelingSync.syncFeelings(app);

        // Local winners show up on the server (2, 6, 77) and server winners show up locally (1, 1,
        // 10).
        TestServer.await(() -> serverDay("/v1/api/calculate_work_score", user, older).getInt("total_score") == 2
                && serverDay("/v1/api/calculate_questionnaire_work_score", user, older).getInt("total_score") == 6
                && serverDay("/v1/api/get_history", user, older).getInt("time") == 77
                && localInt(YesNoToolOutputTable.getRow(app, newer), "total_score") == 1
                && localInt(ToolOutputStore.getRow(app, newer), "total_score") == 1
                && localInt(TimeTestInputStore.getRow(app, newer), "Timestamp") == 10);
    }
}
