/*
 * Runs a sticky background service that wakes at the start of every minute and raises reminder
 * notifications. A java.util.Timer chain fires ReminderTask, which hands the work to a main-thread
 * Handler. Each pass formats the current minute as "dd/MM/yyyy HH:mm" and compares stored times
 * against that string. A pass checks the today's-task alerts and due daily tasks, may start
 * MorningAlertService, then walks the stored goals and notifies for tasks and milestones that fall
 * on this minute. The user id, the alert switches and times, and the running notification counter
 * all live in PreferenceHelper.
 */
package com.beldanor.systems.reminderUtility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility.MorningAlertService;
import com.beldanor.systems.model.EventModel;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeService extends Service {
    /**
     * The service object is created on the main thread, so this Handler is bound to the main
     * looper. ReminderTask posts its work here, so the checks and notifications run on that thread
     * rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    /**
     * Drives the chain of one-shot minute ticks; onDestroy cancels it, which drops every
     * ReminderTask still pending.
     */
    private Timer timer = null;
    /**
     * Fixed negative request codes and notification ids for the two today's-task alerts. Goal
     * alerts use a counter that starts at 1, so their PendingIntents and notifications never share
     * these slots.
     */
    private static final int REQ_CODE_DUE_TODAYS_TASK_MORNING_ALERT = -3;
    private static final int REQ_CODE_DUE_TODAYS_TASK_EVENING_ALERT = -4;

    static {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance restarts the minute chain in onCreate.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Run in the foreground on Android O and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setContentTitle("");
            notificationBuilder.setContentText("");
            Notification notification = notificationBuilder.build();
            // On O and later a started background service must go foreground promptly, so it shows
            // an empty-text notification on the default channel. The id is the current
            // milliseconds modulo 10000, so a clock ending in ...123456 gives 3456.
            startForeground((int) (System.currentTimeMillis() % 10000), notification);
        }

        if (timer != null) {
            timer.cancel();
        } else this.timer = new Timer();
        // The first check runs at once. Each tick schedules a single follow-up at the start of the
        // next minute, so the
        // checks form a chain of one-shot tasks rather than a fixed-rate schedule.
        this.timer.schedule(new ReminderTask(), 0L);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks that the Timer already posted to the Handler but that have not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * One tick of the minute chain. Its context field is refreshed on every tick and read by
     * getEventLabel and showNotification, so those two may only be called after run has set it.
     */
    class ReminderTask extends TimerTask {
        private Context context;

        @Override
        public void run() {
            // run executes on the Timer thread; posting moves the whole check onto the Handler's
            // thread.
            TimeService.this.handler.post(new Runnable() {
                public void run() {
                    try {
                        // The next tick is scheduled first, so the chain stays alive even if a
                        // later step throws, because the catch below swallows the exception. The
                        // delay lands on the next whole minute: at 15,400 ms into a minute it is
                        // 60000 − 15400 = 44600 ms.
                        timer.schedule(new ReminderTask(), 60000L - (System.currentTimeMillis() % 60000L));
                        context = getBaseContext();
                        String dateFormatS = "dd/MM/yyyy HH:mm";
                        Date sysDate = new Date();
                        // This is the minute-precision match key, 16 characters long. Index 0 to 9
                        // is the date, index 10 is a space and 11 to 15 are HH:mm. Every
                        // comparison below slices this string rather than comparing Date values.
                        String timestamp = DateFormat.format(dateFormatS, sysDate).toString();
                        Log.d("TimeDisplayTimerTask", "run: asubiafsbiasjbhiuasb+>" + timestamp);
                        String device_id = PreferenceHelper.getString(context, PreferenceHelper.userId);
                        // With no user id nothing is checked this tick, but the next tick is
                        // already scheduled.
                        if (device_id.equals("")) {
                            return;
                        }
                        // ===================Check Today's Tasks for notifications=====================
                        checkDueTasks(timestamp);
                        //====================Check Morning Excercise Alert============================
                        startMorningAlert();

                        Log.d("TimeDisplayTimerTask", "run: asubiafsbiasjbhiuasb+>1111111111111111111111111111111111111");
                        // Alert for goal tasks and milestones due at this minute
                        String is_random_notification_can_alert = PreferenceHelper.getString(context, PreferenceHelper.RANDOM_NOTIFICATION_CAN_ALERT);
                        // An empty value turns goal alerts on; any non-empty stored value skips
                        // the whole goal scan for this tick.
                        if (is_random_notification_can_alert.equals("")) {
                            // Each row holds the goal's JSON as a string in DATA and its image as
                            // base64 in GOAL_IMAGE; both are parsed fresh on every tick.
                            ArrayList<JSONObject> rows = GoalOperations.getRows(context);
                            if (rows != null) {

                                for (int i = 0; i < rows.size(); i++) {
                                    JSONObject jsonObject = new JSONObject(rows.get(i).getString("DATA"));
                                    String base64string = rows.get(i).getString("GOAL_IMAGE");
                                    // A goal whose JSON has status true is skipped before parsing;
                                    // a missing status key counts as not done.
                                    if (jsonObject.has("status")) {
                                        boolean status = jsonObject.getBoolean("status");
                                        if (status) {
                                            continue;
                                        }
                                    }

                                    GoalModel goalModel = GoalModel.fromJson(jsonObject, base64string);
                                    if (goalModel != null) {

                                        // Only events that match the current minute come back.
                                        // Null means the goal is done or one of its items failed
                                        // to parse.
                                        ArrayList<EventModel> events = getEventsForDate(new Date(), goalModel);
                                        if (events != null) {
                                            for (int i1 = 0; i1 < events.size(); i1++) {
                                                EventModel eventModel = events.get(i1);
                                                // Events already marked done raise no alert.
                                                if (!(eventModel.getStatus())) {
                                                    // The counter in preferences gives each goal alert
                                                    // its own notification id and request code. A stored
                                                    // 0 is bumped to 1, so with 0 stored the alert uses
                                                    // id 1 and 2 is saved; with 5 stored it uses 5 and
                                                    // saves 6.
                                                    int notId = PreferenceHelper.getInt(context, PreferenceHelper.notificationId);
                                                    if (notId == 0)
                                                        notId = notId + 1;
                                                    // The notification text is the event's data, which
                                                    // getEventsForDate sets last from the item title.
                                                    showNotification(getEventLabel(eventModel) + " overdue", eventModel.getData(), notId);
                                                    PreferenceHelper.saveInt(context, PreferenceHelper.notificationId, notId + 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure, such as a JSON or date parse error, ends this tick's checks
                        // silently; the next tick is already queued.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Returns the goal's items that fall due at the minute of date, or null for a done goal or
         * on any exception. Repeating tasks (type 1) are first rolled forward to the current
         * period, while one-time milestones (type 2) are matched as stored. subType is the
         * category index 1 to 6 and position is the item's index in its list. Items with no time
         * match only at the 10:00 tick on their own day.
         */
        public ArrayList<EventModel> getEventsForDate(Date date, GoalModel goalModel) {
            try {
                Log.d("TimeDisplayTimerTask", "getEvent: $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

                Log.d("TimeDisplayTimerTask", "getEvent: date==>" + date.toString());
                String dateFormatS = "dd/MM/yyyy HH:mm";
                // timestamp is the match key; the rolling below compares against the real current
                // time, not against date.
                String timestamp = DateFormat.format(dateFormatS, date).toString();
                Log.d("TimeDisplayTimerTask", "getEvent: d==>" + timestamp);
                ArrayList<EventModel> events = new ArrayList<>();
                // A finished goal yields null rather than an empty list; the caller treats both as
                // nothing to alert.
                if (goalModel.isStatus()) {
                    Log.d("TimeDisplayTimerTask", "getEventsffssfsf: Delete" + goalModel.getGoalId());
                    return null;
                }
                // i runs from 1 to 6, one pass per category list from getRepeatingItems; the same
                // numbering drives getEventLabel.
                for (int i = 1; i < 7; i++) {
                    JSONArray jsonArray = getRepeatingItems(i, goalModel);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject json = jsonArray.getJSONObject(j);

                        // A missing repetition matches none of the roll branches below, so such an
                        // item keeps its stored date.
                        String repetition = "n";
                        if (json.has("repetition")) {
                            repetition = json.getString("repetition");
                        }
                        // repeat_days is searched as text for weekday digits, Monday 1 through
                        // Sunday 7; any value containing "3" matches on Wednesdays.
                        String repeat_days = "";
                        if (json.has("repeat_days")) {
                            repeat_days = json.getString("repeat_days");
                        }

                        if (json.getString("time").equals("")) {
                            // Untimed items are checked only at the 10:00 tick, since that is the
                            // only minute whose "dd/MM/yyyy HH:mm" string ends in "10:00".
                            boolean v = timestamp.endsWith("10:00");
                            Log.d("TimeDisplayTimerTask", "getEvent: v" + v);
                            if (v) {
                                Date currentDate = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                // The date is parsed with no time, so reportDate is midnight of
                                // the stored day. For today that is already before the 10:00 tick,
                                // so it goes through the roll too and lands on the same day.
                                Date reportDate = simpleDateFormat.parse(json.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(currentDate);

                                // Only past dates are rolled; a future date stays as it is and
                                // cannot match today.
                                if (reportDate.before(currentDate)) {
                                    if (repetition.equals("d")) {
                                        Log.d("TimeDisplayTimerTask", "getEvent: daily");
                                        // Daily: move the date to today's day, month and year.
                                        reportDate.setDate(currentDate.getDate());
                                        reportDate.setMonth(currentDate.getMonth());
                                        reportDate.setYear(currentDate.getYear());
                                    } else if (repetition.equals("m")) {
                                        Log.d("TimeDisplayTimerTask", "getEvent: monthly");
                                        // Monthly keeps the stored day of month and moves it into
                                        // this month and year, so an item on the 15th matches on
                                        // the 15th of each month.
                                        reportDate.setMonth(currentDate.getMonth());
                                        reportDate.setYear(currentDate.getYear());
                                    } else if (repetition.equals("y")) {
                                        Log.d("TimeDisplayTimerTask", "getEvent: yearly");
                                        // Yearly keeps the day and month and moves only the year.
                                        reportDate.setYear(currentDate.getYear());
                                    } else if (repetition.equals("w")) {
                                        Log.d("TimeDisplayTimerTask", "getEvent: weekly");
                                        // Calendar counts Sunday 1 to Saturday 7. Subtracting 1
                                        // and mapping 0 to 7 gives Monday 1 to Sunday 7; for
                                        // Sunday, 1 − 1 = 0 becomes 7.
                                        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                        if (day == 0)
                                            day = 7;
                                        Log.d("TimeDisplayTimerTask", "getEvent: day==>" + day);
                                        // If today's digit is absent, the date stays in the past
                                        // and the item does not match.
                                        if (repeat_days.contains(day + "")) {
                                            reportDate.setDate(currentDate.getDate());
                                            reportDate.setMonth(currentDate.getMonth());
                                            reportDate.setYear(currentDate.getYear());
                                        }
                                    }
                                }
                                String reportDateS = simpleDateFormat.format(reportDate);
                                // The rolled date is written back into the item's JSON object,
                                // which belongs to the goal model's list.
                                json.put("date", reportDateS);
                                json.put("time", "");
                                Log.d("TimeDisplayTimerTask", "getEvent: reportDate==>" + reportDateS);
                                Log.d("TimeDisplayTimerTask", "getEvent: updatedJson==>" + json.toString());
                                // Only the date part, "dd/MM/yyyy", is compared with today's.
                                if (json.getString("date").equals(timestamp.substring(0, 10))) {
                                    EventModel eventModelOnj = new EventModel();
                                    eventModelOnj.setType(1);
                                    eventModelOnj.setSubType(i);
                                    eventModelOnj.setPosition(j);
                                    eventModelOnj.setData(json.getString("date"));
                                    eventModelOnj.setTime(json.getString("time"));
                                    // This second setData replaces the date with the title, and
                                    // that title is what the notification shows as its text.
                                    eventModelOnj.setData(json.getString("title"));
                                    // getBoolean throws if the item has no status key, which ends
                                    // the whole method with null.
                                    eventModelOnj.setStatus(json.getBoolean("status"));
                                    events.add(eventModelOnj);
                                }
                            }
                        } else {
                            Log.d("TimeDisplayTimerTask", "getEvent:===========================================================================");
                            String actual_task_date = json.getString("date") + " " + json.getString("time");
                            Log.d("TimeDisplayTimerTask", "getEvent: actual_task_date>" + actual_task_date);
                            Date currentDate = new Date();
                            Log.d("TimeDisplayTimerTask", "getEvent: currentDate==>" + currentDate.toString());


                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            // Timed items parse as "dd/MM/yyyy HH:mm", so reportDate carries the
                            // minute and the roll below changes only its date fields.
                            Date reportDate = simpleDateFormat.parse(json.getString("date") + " " + json.getString("time"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(currentDate);

                            // Take a daily item stored for an earlier day at 09:07. At the 09:07
                            // tick it is before now, is moved to today at 09:07 and then equals
                            // the timestamp.
                            if (reportDate.before(currentDate)) {
                                if (repetition.equals("d")) {
                                    Log.d("TimeDisplayTimerTask", "getEvent: daily");
                                    reportDate.setDate(currentDate.getDate());
                                    reportDate.setMonth(currentDate.getMonth());
                                    reportDate.setYear(currentDate.getYear());
                                } else if (repetition.equals("m")) {
                                    Log.d("TimeDisplayTimerTask", "getEvent: monthly");
                                    reportDate.setMonth(currentDate.getMonth());
                                    reportDate.setYear(currentDate.getYear());
                                } else if (repetition.equals("y")) {
                                    Log.d("TimeDisplayTimerTask", "getEvent: yearly");
                                    reportDate.setYear(currentDate.getYear());
                                } else if (repetition.equals("w")) {
                                    Log.d("TimeDisplayTimerTask", "getEvent: weekly");
                                    int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                    if (day == 0)
                                        day = 7;
                                    Log.d("TimeDisplayTimerTask", "getEvent: day==>" + day);
                                    if (repeat_days.contains(day + "")) {
                                        reportDate.setDate(currentDate.getDate());
                                        reportDate.setMonth(currentDate.getMonth());
                                        reportDate.setYear(currentDate.getYear());
                                    }
                                }
                            }
                            // The formatted value has the same 16-character layout as timestamp.
                            String reportDateS = simpleDateFormat.format(reportDate);
                            // Splitting at index 10 stores the date without the space and the time
                            // with a leading space, such as " 09:07".
                            json.put("date", reportDateS.substring(0, 10));
                            json.put("time", reportDateS.substring(10));
                            Log.d("TimeDisplayTimerTask", "getEvent: reportDate==>" + reportDateS);
                            Log.d("TimeDisplayTimerTask", "getEvent: updatedJson==>" + json.toString());
                            // An alert fires only when the rolled value equals the current minute
                            // exactly; an item rolled to an earlier minute of today does not match
                            // this tick.
                            if (reportDateS.trim().equals(timestamp)) {
                                Log.d("TimeDisplayTimerTask", "getEvent: evene");

                                EventModel eventModelOnj = new EventModel();
                                eventModelOnj.setType(1);
                                eventModelOnj.setSubType(i);
                                eventModelOnj.setPosition(j);
                                eventModelOnj.setData(json.getString("date"));
                                eventModelOnj.setTime(json.getString("time"));
                                eventModelOnj.setData(json.getString("title"));
                                eventModelOnj.setStatus(json.getBoolean("status"));
                                events.add(eventModelOnj);
                            }
                        }
                    }
                }
                // Milestones are one-time: there is no rolling, and the stored date and time must
                // equal this minute.
                for (int i = 1; i < 7; i++) {
                    JSONArray jsonArray = getOneTimeItems(i, goalModel);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject json = jsonArray.getJSONObject(j);
                        if (json.getString("time").equals("")) {
                            boolean v = timestamp.endsWith("10:00");
                            Log.d("TimeDisplayTimerTask", "getEvent: v" + v);
                            // An untimed milestone alerts once, at the 10:00 tick on its own day.
                            if (v && json.getString("date").equals(timestamp.substring(0, 10))) {
                                EventModel eventModelOnj = new EventModel();
                                eventModelOnj.setType(2);
                                eventModelOnj.setSubType(i);
                                eventModelOnj.setPosition(j);
                                eventModelOnj.setData(json.getString("date"));
                                eventModelOnj.setTime(json.getString("time"));
                                eventModelOnj.setData(json.getString("title"));
                                eventModelOnj.setStatus(json.getBoolean("status"));
                                events.add(eventModelOnj);
                            }
                        } else {
                            String eventDateTime = json.getString("date") + " " + json.getString("time");
                            // Trimming drops only outer spaces; the inner form must be exactly
                            // "dd/MM/yyyy HH:mm" to match.
                            eventDateTime = eventDateTime.trim();
                            Log.d("TimeDisplayTimerTask", "getEvent: j==>" + eventDateTime);
                            if (eventDateTime.equals(timestamp)) {
                                EventModel eventModelOnj = new EventModel();
                                eventModelOnj.setType(2);
                                eventModelOnj.setSubType(i);
                                eventModelOnj.setPosition(j);
                                eventModelOnj.setData(json.getString("date"));
                                eventModelOnj.setTime(json.getString("time"));
                                eventModelOnj.setData(json.getString("title"));
                                eventModelOnj.setStatus(json.getBoolean("status"));
                                events.add(eventModelOnj);
                            }
                        }
                    }
                }
                return events;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Maps category index 1 to 6 to the goal's task list; any other index returns null, which
         * the loops in getEventsForDate never request.
         */
        private JSONArray getRepeatingItems(int i, GoalModel goalModel) {
            if (i == 1) {
                return goalModel.getPersonalDevelopmentTaskList();
            } else if (i == 2) {
                return goalModel.getFamilyTaskList();
            } else if (i == 3) {
                return goalModel.getFriendTaskList();
            } else if (i == 4) {
                return goalModel.getFinanceTaskList();
            } else if (i == 5) {
                return goalModel.getCareerTaskList();
            } else if (i == 6) {
                return goalModel.getHealthTaskList();
            }
            return null;
        }

        /**
         * Uses the same category order as getRepeatingItems but returns the milestone lists.
         */
        private JSONArray getOneTimeItems(int i, GoalModel goalModel) {
            if (i == 1) {
                return goalModel.getPersonalDevelopmentMileStoneList();
            } else if (i == 2) {
                return goalModel.getFamilyMileStoneList();
            } else if (i == 3) {
                return goalModel.getFriendMileStoneList();
            } else if (i == 4) {
                return goalModel.getFinanceMileStoneList();
            } else if (i == 5) {
                return goalModel.getCareerMileStoneList();
            } else if (i == 6) {
                return goalModel.getHealthMileStoneList();
            }
            return null;
        }


        /**
         * Builds the alert title prefix: the category name comes from subType, then the task or
         * milestone word from type, where any type other than 1 counts as a milestone. An unknown
         * subType leaves the category empty, so the label starts with a space.
         */
        public String getEventLabel(EventModel eventModel) {
            String label = "";
            switch (eventModel.getSubType()) {
                case 1:
                    label = context.getString(R.string.PersonalDevelopment);
                    break;
                case 2:
                    label = context.getString(R.string.Family);
                    break;
                case 3:
                    label = context.getString(R.string.Friends);
                    break;
                case 4:
                    label = context.getString(R.string.Finance);
                    break;
                case 5:
                    label = context.getString(R.string.Career);
                    break;
                case 6:
                    label = context.getString(R.string.Health);
                    break;
            }
            if (eventModel.getType() == 1) {
                label = label + " " + context.getString(R.string.task);
            } else {
                label = label + " " + context.getString(R.string.mileston);
            }
            return label;
        }

        /**
         * Tapping the notification opens HomeActivity with FLAG "NOTIFICATION". reqCode is used as
         * the notification id and as the request code, so each alert's intent keeps its own extras.
         */
        private void showNotification(String title, String notificationData, int reqCode) {
            Intent i = new Intent(context, HomeActivity.class);
            i.putExtra("FLAG", "NOTIFICATION");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the tap intent be used once; FLAG_IMMUTABLE keeps its extras
            // fixed.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);

            Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(notificationData);
            notificationBuilder.setVibrate(new long[]{1});
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            notificationBuilder.setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.stopwatch);   //a resource for your custom small icon
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
            }
            notificationBuilder.setSound(notificationSoundUri);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel is created before notify so it exists on O and later; creating a
                // channel with an existing id does not reset the user's settings for it.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // reqCode doubles as the notification id, so two alerts with the same counter value
            // would replace each other.
            notificationManager.notify(reqCode, notificationBuilder.build());
        }
    }


    /**
     * Starts MorningAlertService on every tick while the exercise window is open, that is while
     * start time plus counter, both in milliseconds, is still ahead of now. For example, a start
     * of 1,000,000 and a counter of 600,000 keep it starting until the clock reaches 1,600,000. A
     * start time of 0 means no session.
     */
    private void startMorningAlert() {
        Context context = getBaseContext();
        long currentTime = new Date().getTime();
        long morningExcerciseStartTime = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CURRENT_START_TIME");
        long morningExcerciseCounter = PreferenceHelper.getLong(context, "MORNING_EXCERCISE_CONTER");

        if (morningExcerciseStartTime != 0 && (morningExcerciseStartTime + morningExcerciseCounter) > currentTime) {
            Intent intent = new Intent(context, MorningAlertService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later a service started from the background must use
                // startForegroundService, and MorningAlertService then has to call startForeground
                // itself.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }


    /**
     * Raises the morning and evening today's-task alerts, then counts today's undone tasks whose
     * time equals this minute and shows one summary notification if any are found.
     */
    private void checkDueTasks(String timestamp) {
        checkTodaysTaskAlerts(timestamp);
        DailyTaskRecord dailyTaskRecord = DailyTaskRecord.loadToday(getBaseContext());
        int counts = 0;
        for (int i = 0; i < dailyTaskRecord.getTasks().size(); i++) {
            TaskItem item = dailyTaskRecord.getTasks().get(i);
            // Task times are HH:mm:ss. The timestamp's " 09:07" is trimmed and given ":00", so an
            // item stored as "09:07:00" matches.
            if (item.getTime().trim().equals(timestamp.substring(10).trim() + ":00") && !
                    item.isStatus()) {
                counts++;
            }
        }
        if (counts != 0) {
            showDueTasksNotification(counts + "");
        }
    }

    /**
     * Both alerts sit behind the master switch, and each also has its own switch and time.
     */
    private void checkTodaysTaskAlerts(String timestamp) {
        if (PreferenceHelper.getBoolean(getBaseContext(), "TODAYS_TASK_CAN_ALER")) {
            if (PreferenceHelper.getBoolean(getBaseContext(), "TODAYS_TASK_CAN_ALER_IN_MORNIG")) {
                String todatstask_time = PreferenceHelper.getString(getBaseContext(), "TODAYS_TASK_MORNING_TIME");
                if (!todatstask_time.equals("")) {
                    // substring(10) keeps the leading space, so the stored time must look like "
                    // 08:30" to match.
                    if (timestamp.substring(10).equals(todatstask_time)) {
                        showAlertNotification(getString(R.string.app_name), getString(R.string.todaystaskMoringAlert), REQ_CODE_DUE_TODAYS_TASK_MORNING_ALERT);
                    }
                }
            }
            if (PreferenceHelper.getBoolean(getBaseContext(), "TODAYS_TASK_CAN_ALER_IN_EVENING")) {
                String todatstask_time = PreferenceHelper.getString(getBaseContext(), "TODAYS_TASK_EVENING_TIME");
                if (!todatstask_time.equals("")) {
                    if (timestamp.substring(10).equals(todatstask_time)) {
                        showAlertNotification(getString(R.string.app_name), getString(R.string.todaystaskEveningAlert), REQ_CODE_DUE_TODAYS_TASK_EVENING_ALERT);
                    }
                }
            }
        }
    }

    /**
     * Builds the notification the same way as showNotification. The tap FLAG is chosen from
     * reqCode: the morning code gives the morning flag and any other code gives the evening flag.
     */
    private void showAlertNotification(String title, String notificationData, int reqCode) {

        Context context = getBaseContext();
        Intent i = new Intent(context, HomeActivity.class);
        if (reqCode == REQ_CODE_DUE_TODAYS_TASK_MORNING_ALERT) {
            i.putExtra("FLAG", "TODAYS_TASK_MORNING_ALERT");
        } else {
            i.putExtra("FLAG", "TODAYS_TASK_EVENING_ALERT");
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(notificationData);
        notificationBuilder.setVibrate(new long[]{1});
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);   //a resource for your custom small icon
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        }
        notificationBuilder.setSound(notificationSoundUri);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The ids are fixed, so a repeated morning or evening alert replaces the previous one of
        // its kind.
        notificationManager.notify(reqCode, notificationBuilder.build());
    }


    /**
     * notificationData is the count of due tasks as text, and it is placed into the message.
     */
    private void showDueTasksNotification(String notificationData) {
        Context context = getBaseContext();
        Intent i = new Intent(context, HomeActivity.class);
        i.putExtra("FLAG", "DUE_TODAYS_TASK_ALERT");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText("Today's Task : " + notificationData + " Task due!");
        notificationBuilder.setVibrate(new long[]{1});
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);   //a resource for your custom small icon
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.stopwatch);
        }
        notificationBuilder.setSound(notificationSoundUri);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Date d = new Date();
        // The id is the clock in milliseconds cast to int, which keeps its low 32 bits, so each
        // due-task alert posts a new notification instead of replacing the last one.
        notificationManager.notify((int) d.getTime(), notificationBuilder.build());
    }


}
