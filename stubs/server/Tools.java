package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.child;
import static server.StubServer.millis;
import static server.StubServer.now;
import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.reply;
import static server.StubServer.str;

/**
 * Part of stubs/server, a stand-in for the app's server written from the app's own calls. The tools: yes/no
 * questions and statements (from stubs/server/questions.json) with their answers and scores, the time test, the
 * balance and "stressed out" words, Today's Task (daily tasks and reminders) and time control (ideal and real weeks).
 */
class Tools {

    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    /** calculate_work_score, calculate_questionnaire_work_score and get_history cover this many days up to the date sent. */
    static final int HISTORY_DAYS = 14;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final StubServer s;
    private Map<String, Object> questions;

    Tools(StubServer s) {
        this.s = s;
        s.route("/v1/api/get_questions", c -> questions("questions"));
        s.route("/v1/api/get_questionnaires", c -> questions("questionnaires"));
        s.route("/v1/api/submit_answers", c -> submitAnswers(c, "yesno"));
        s.route("/v1/api/submit_questionnaire_answers", c -> submitAnswers(c, "questionnaire"));
        s.route("/v1/api/calculate_work_score", c -> scores(c, "yesno", "questions"));
        s.route("/v1/api/calculate_questionnaire_work_score", c -> scores(c, "questionnaire", "questionnaires"));
        s.route("/v1/api/submit_test", this::submitTest);
        s.route("/v1/api/get_history", this::history);
        s.route("/v1/api/set_balance_tool_words", c -> setWords(c, "balance"));
        s.route("/v1/api/get_balance_tool_words", c -> getWords(c, "balance"));
        s.route("/v1/api/set_stressed_out_words", c -> setWords(c, "stressed"));
        s.route("/v1/api/get_stressed_out_words", c -> getWords(c, "stressed"));
        s.route("/v1/daily_tasks/add", this::addDailyTask);
        s.route("/v1/daily_tasks/statics", this::dailyStatistics);
        s.route("/v1/daily_tasks/completed_tasks", this::completedTasks);
        s.route("/v1/reminder/set", this::setReminder);
        s.route("/v1/reminder/get", this::getReminder);
        s.route("/v1/tools/time_control_get_data", this::weekData);
        s.route("/v1/tools/time_control_set_ideal_task", this::setIdeal);
        s.route("/v1/tools/time_control_set_real_task", this::setWeek);
    }

    // ---- yes/no test and statement test

    @SuppressWarnings("unchecked")
    private List<Object> questionList(String kind) {
        if (questions == null) questions = (Map<String, Object>) Json.parse(StubServer.dataFile("questions.json"));
        return (List<Object>) questions.get(kind);
    }

    private Object questions(String kind) {
        Map<String, Object> r = reply(1, "Questions found");
        r.put("data", obj("QuestionsData", questionList(kind)));
        return r;
    }

    /** input = {UserID, Answer[{question_id, answer}], SubmittedDate, Feelings}: kept per account and date. */
    private Object submitAnswers(StubServer.Call c, String table) {
        Map<String, Object> in = Json.object(c.params.get("input"));
        if (in == null || !(in.get("Answer") instanceof List) || str(in.get("SubmittedDate")).isEmpty()) return reply(0, "Invalid input");
        String user = str(in.get("UserID"));
        if (s.user(user) == null) return reply(0, "User not found");
        child(child(s.db, table), user).put(str(in.get("SubmittedDate")),
                obj("Answer", in.get("Answer"), "Feelings", num(in.get("Feelings")), "time", now()));
        return reply(1, "Your answers have been submitted successfully");
    }

    /**
     * One row a day for the HISTORY_DAYS days up to FromDate: the scores computed from that day's stored answers
     * ("yes" 2, "no" 1, a statement its number; question_type 1 counts as work related), time "" when none.
     */
    @SuppressWarnings("unchecked")
    private Object scores(StubServer.Call c, String table, String kind) {
        long from = millis(c.get("FromDate"));
        if (from < 0) return reply(0, "Invalid date");
        Map<String, Object> types = new java.util.HashMap<>();
        for (Object q : questionList(kind))
            types.put(str(((Map<String, Object>) q).get("question_id")), ((Map<String, Object>) q).get("question_type"));
        Map<String, Object> stored = child(child(s.db, table), c.get("UserID"));
        List<Object> data = new ArrayList<>();
        for (String date : days(from)) {
            Map<String, Object> day = (Map<String, Object>) stored.get(date);
            int work = 0, notWork = 0;
            if (day != null) {
                for (Object o : (List<Object>) day.get("Answer")) {
                    Map<String, Object> a = (Map<String, Object>) o;
                    String answer = str(a.get("answer"));
                    int value = "yes".equalsIgnoreCase(answer) ? 2 : "no".equalsIgnoreCase(answer) ? 1 : num(answer);
                    if (num(types.get(str(a.get("question_id")))) == 1) work += value;
                    else notWork += value;
                }
            }
            data.add(obj("date", date, "time", day == null ? "" : day.get("time"), "total_score", work + notWork,
                    "work_related_score", work, "not_work_related_score", notWork, "feelings", day == null ? 0 : num(day.get("Feelings"))));
        }
        Map<String, Object> r = reply(1, "Scores found");
        r.put("data", data);
        return r;
    }

    private static List<String> days(long last) {
        List<String> out = new ArrayList<>();
        for (int i = HISTORY_DAYS - 1; i >= 0; i--) out.add(StubServer.utcFormat("yyyy-MM-dd").format(new java.util.Date(last - i * DAY)));
        return out;
    }

    // ---- time test

    private Object submitTest(StubServer.Call c) {
        if (s.user(c.get("UserID")) == null) return reply(0, "User not found");
        if (millis(c.get("SubmitDate")) < 0) return reply(0, "Invalid date");
        child(child(s.db, "timetests"), c.get("UserID")).put(c.get("SubmitDate"),
                obj("Timestamp", num(c.get("Timestamp")), "Feelings", num(c.get("Feelings")), "updateTime", now()));
        return reply(1, "Your test has been submitted successfully");
    }

    /** One row a day for the HISTORY_DAYS days up to SubmitDate: time (the seconds sent), feelings, updateTime ("" when none). */
    @SuppressWarnings("unchecked")
    private Object history(StubServer.Call c) {
        long last = millis(c.get("SubmitDate"));
        if (last < 0) return reply(0, "Invalid date");
        Map<String, Object> stored = child(child(s.db, "timetests"), c.get("UserID"));
        List<Object> data = new ArrayList<>();
        for (String date : days(last)) {
            Map<String, Object> t = (Map<String, Object>) stored.get(date);
            data.add(obj("date", date, "updateTime", t == null ? "" : t.get("updateTime"), "time", t == null ? 0 : num(t.get("Timestamp")),
                    "feelings", t == null ? 0 : num(t.get("Feelings"))));
        }
        Map<String, Object> r = reply(1, "History found");
        r.put("data", data);
        return r;
    }

    // ---- balance words {important[], worry[]} and stressed-out sentences {sentence[]}

    private Object setWords(StubServer.Call c, String table) {
        Map<String, Object> in = Json.object(c.params.get("input"));
        if (in == null) return reply(0, "Invalid input");
        if (s.user(str(in.get("user_id"))) == null) return reply(0, "User not found");
        if (!"replace".equals(str(in.get("action")))) return reply(0, "Unknown action");
        Map<String, Object> row = "balance".equals(table)
                ? obj("important", listOf(in.get("important")), "worry", listOf(in.get("worry")))
                : obj("sentence", Json.write(listOf(in.get("sentence"))));
        row.put("updated_time", now());
        child(s.db, table).put(str(in.get("user_id")), row);
        return reply(1, "Saved successfully");
    }

    private Object getWords(StubServer.Call c, String table) {
        Object row = child(s.db, table).get(c.get("user_id"));
        if (row == null) return reply(0, "No data found");
        Map<String, Object> r = reply(1, "Data found");
        r.put("data", row);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    // ---- Today's Task

    private Object addDailyTask(StubServer.Call c) {
        Map<String, Object> in = Json.object(c.params.get("input"));
        if (in == null || millis(str(in.get("DailyTaskDate"))) < 0) return reply(0, "Invalid input");
        if (s.user(str(in.get("UserID"))) == null) return reply(0, "User not found");
        in.put("ModifiedDate", now());
        child(child(s.db, "dailytasks"), str(in.get("UserID"))).put(str(in.get("DailyTaskDate")), in);
        return reply(1, "Daily task saved successfully");
    }

    /** Per stored day, newest first: feedback and the number of tasks done; last_modified_date is the newest day. */
    @SuppressWarnings("unchecked")
    private Object dailyStatistics(StubServer.Call c) {
        Map<String, Object> stored = child(child(s.db, "dailytasks"), c.get("UserID"));
        if (stored.isEmpty()) return reply(0, "No data found");
        List<String> dates = new ArrayList<>(stored.keySet());
        dates.sort(java.util.Collections.reverseOrder());
        List<Object> data = new ArrayList<>();
        for (String date : dates) {
            Map<String, Object> day = (Map<String, Object>) stored.get(date);
            int done = 0;
            for (Object t : listOf(day.get("DailyTasks"))) if (num(((Map<String, Object>) t).get("TaskStatus")) == 1) done++;
            data.add(obj("date", date, "feedback", num(day.get("DailyTaskFeedback")), "completed_tasks", done));
        }
        Map<String, Object> r = reply(1, "Statistics found");
        r.put("data", data);
        r.put("last_modified_date", dates.get(0));
        return r;
    }

    /** The tasks marked done (TaskStatus 1) on the days up to CurrentDate, newest day first. */
    @SuppressWarnings("unchecked")
    private Object completedTasks(StubServer.Call c) {
        Map<String, Object> stored = child(child(s.db, "dailytasks"), c.get("UserID"));
        List<String> dates = new ArrayList<>(stored.keySet());
        dates.sort(java.util.Collections.reverseOrder());
        List<Object> data = new ArrayList<>();
        for (String date : dates) {
            if (!c.get("CurrentDate").isEmpty() && date.compareTo(c.get("CurrentDate")) > 0) continue;
            for (Object o : listOf(((Map<String, Object>) stored.get(date)).get("DailyTasks"))) {
                Map<String, Object> t = (Map<String, Object>) o;
                if (num(t.get("TaskStatus")) == 1) data.add(obj("date", date, "TaskName", t.get("TaskName"), "TaskTime", t.get("TaskTime")));
            }
        }
        Map<String, Object> r = reply(1, "Completed tasks found");
        r.put("data", data);
        return r;
    }

    private static final String[] REMINDER = {"IsReminderActive", "IsReminderInEvening", "IsReminderInMorning", "MorningTime", "EveningTime"};

    private Object setReminder(StubServer.Call c) {
        if (s.user(c.get("UserID")) == null) return reply(0, "User not found");
        Map<String, Object> row = obj();
        // Times come as " HH:mm:00" (the app's " HH:mm" and seconds) and go back in the app's own form, which
        // TimeService and ReminderTimeJob compare with the clock.
        for (String k : REMINDER) row.put(k, k.startsWith("Is") ? (Object) num(c.get(k)) : str(c.params.get(k)).replaceAll("^(\\s*\\d\\d:\\d\\d):\\d\\d$", "$1"));
        child(s.db, "reminders").put(c.get("UserID"), row);
        return reply(1, "Reminder saved successfully");
    }

    @SuppressWarnings("unchecked")
    private Object getReminder(StubServer.Call c) {
        Object row = child(s.db, "reminders").get(c.get("UserID"));
        if (row == null) return reply(0, "No reminder found");
        Map<String, Object> r = reply(1, "Reminder found");
        r.putAll((Map<String, Object>) row);
        return r;
    }

    // ---- time control: tasks [{title, hours (minutes), day MON..SUN}] per account and week (its Monday)

    private static Map<String, Object> tcReply(int code, int status, String message) {
        return obj("code", code, "status", status, "Message", message);
    }

    /**
     * ideal_task: the ideal week saved for this week or the latest one before it; real_task: the week's own.
     * Both as arrays of {title, hours, day}, the form that the dashboard, the week screens and statistics read;
     * ideal_task_setup: {type DAILY/WEEKLY, Daily{week_day_task, weekend_task, week_days_data} or Weekly{weekly_task}}
     * as last sent to time_control_set_ideal_task ({type ""} when none).
     */
    @SuppressWarnings("unchecked")
    private Object weekData(StubServer.Call c) {
        if (s.user(c.get("user_id")) == null) return tcReply(400, 0, "User not found");
        String week = c.get("week_start_date");
        if (millis(week) < 0) return tcReply(400, 0, "Invalid week_start_date");
        Map<String, Object> ideals = child(child(s.db, "ideal"), c.get("user_id"));
        String best = null;
        for (String k : ideals.keySet()) if (k.compareTo(week) <= 0 && (best == null || k.compareTo(best) > 0)) best = k;
        List<Object> ideal = best == null ? new ArrayList<>() : listOf(ideals.get(best));
        List<Object> real = listOf(child(child(s.db, "real"), c.get("user_id")).get(week));
        Map<String, Object> r = tcReply(200, 1, "Data found");
        r.put("ideal_task_status", ideal.isEmpty() ? 0 : 1);
        r.put("ideal_task", ideal);
        // How the ideal week was set up (the daily and weekly screens read it): the last setup up to this week.
        Map<String, Object> setups = child(child(s.db, "idealsetup"), c.get("user_id"));
        best = null;
        for (String k : setups.keySet()) if (k.compareTo(week) <= 0 && (best == null || k.compareTo(best) > 0)) best = k;
        r.put("ideal_task_setup", best == null ? obj("type", "") : setups.get(best));
        r.put("real_task_status", real.isEmpty() ? 0 : 1);
        r.put("real_task", real);
        return r;
    }

    /**
     * type DAILY: weekdaysData and weekenddaysData, each {task[{title, hours}], days[...]}, every task on each of its
     * days; type WEEKLY: data [{title, hours}] a week, each spread over the seven days (minutes left over go to the
     * first days), so that the week's total per task stays as sent.
     */
    @SuppressWarnings("unchecked")
    private Object setIdeal(StubServer.Call c) {
        if (s.user(c.get("user_id")) == null) return tcReply(200, 0, "User not found");
        String week = c.get("weekStartDate");
        if (millis(week) < 0) return tcReply(200, 0, "Invalid weekStartDate");
        List<Object> items = new ArrayList<>();
        Map<String, Object> setup = obj("type", c.get("type"));
        if ("DAILY".equals(c.get("type"))) {
            Map<String, Object> work = Json.object(c.params.get("weekdaysData")), off = Json.object(c.params.get("weekenddaysData"));
            if (work != null && off != null)
                setup.put("Daily", obj("week_day_task", listOf(work.get("task")), "weekend_task", listOf(off.get("task")), "week_days_data", listOf(work.get("days"))));
            for (String part : new String[]{"weekdaysData", "weekenddaysData"}) {
                Map<String, Object> d = Json.object(c.params.get(part));
                if (d == null) return tcReply(200, 0, "Invalid " + part);
                for (Object day : listOf(d.get("days")))
                    for (Object t : listOf(d.get("task")))
                        items.add(obj("title", ((Map<String, Object>) t).get("title"), "hours", num(((Map<String, Object>) t).get("hours")), "day", str(day)));
            }
        } else if ("WEEKLY".equals(c.get("type"))) {
            List<Object> tasks = Json.array(c.params.get("data"));
            if (tasks == null) return tcReply(200, 0, "Invalid data");
            setup.put("Weekly", obj("weekly_task", tasks));
            for (Object o : tasks) {
                Map<String, Object> t = (Map<String, Object>) o;
                int total = num(t.get("hours"));
                for (int i = 0; i < 7; i++)
                    items.add(obj("title", t.get("title"), "hours", total / 7 + (i < total % 7 ? 1 : 0), "day", DAYS[i]));
            }
        } else {
            return tcReply(200, 0, "Invalid type");
        }
        child(child(s.db, "ideal"), c.get("user_id")).put(week, items);
        child(child(s.db, "idealsetup"), c.get("user_id")).put(week, setup);
        return tcReply(200, 1, "Your ideal week has been saved successfully");
    }

    /** MON..SUN each [{title, hours}]; type REAL_TASK keeps the week's real tasks, IDEAL_TASK its ideal week. */
    @SuppressWarnings("unchecked")
    private Object setWeek(StubServer.Call c) {
        if (s.user(c.get("user_id")) == null) return tcReply(200, 0, "User not found");
        String week = c.get("week_start_date");
        if (millis(week) < 0) return tcReply(200, 0, "Invalid week_start_date");
        String table = "REAL_TASK".equals(c.get("type")) ? "real" : "IDEAL_TASK".equals(c.get("type")) ? "ideal" : null;
        if (table == null) return tcReply(200, 0, "Invalid type");
        List<Object> items = new ArrayList<>();
        for (String day : DAYS) {
            List<Object> tasks = Json.array(c.params.get(day));
            if (tasks == null) continue;
            for (Object o : tasks)
                items.add(obj("title", ((Map<String, Object>) o).get("title"), "hours", num(((Map<String, Object>) o).get("hours")), "day", day));
        }
        child(child(s.db, table), c.get("user_id")).put(week, items);
        return tcReply(200, 1, "Your week has been saved successfully");
    }
}
