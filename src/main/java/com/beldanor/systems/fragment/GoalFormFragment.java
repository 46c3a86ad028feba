/*
 * Drives the first goal form, where the user enters a title, a list of reasons kept as the goal's
 * importance array, a target date and an optional image, all on a GoalModel that is saved back
 * through the activity. The save, next and test exits share one title, reasons and date check
 * before marking the goal DONE. The FLAG argument chooses where next and test lead and which
 * buttons show. Image picking runs a permission check, then a camera or gallery intent, then
 * onImagePicked and a background ImageSaveTask. Saving with a local image goes through the
 * background GoalSaveTask.
 */
package com.beldanor.systems.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.WhyAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.BitmapScaler;
import com.beldanor.systems.util.LoadingDialog;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalFormFragment extends Fragment implements View.OnClickListener {

    /**
     * Filesystem path of the last picked or captured image; onImagePicked resets it to empty, and
     * saveGoal, saveGoalImage and ImageSaveTask read it.
     */
    String imagePath = "";
    ImageSaveTask imageTask = null;
    ImageView goalImage;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    LayoutInflater inflater;
    GoalSaveTask goalSaveTask;
    private HomeActivity activity;
    private View rootView;
    /**
     * Working copy of the current goal; each edit made here is written back with
     * saveGoal(activity), while getTaskList reloads its own copy from storage.
     */
    private GoalModel goalModel;
    private LoadingDialog progressHelper;

    /**
     * FLAG is read in setupViews, goNext, goToTest and onResume: 2 hides the test button and sends
     * next to the goal test, 1 and 3 send next to the dashboard, and 1, 2 or 3 show the bottom
     * tab.
     */
    public static GoalFormFragment newInstance(int flag) {
        GoalFormFragment fragment = new GoalFormFragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs from onCreateView after rootView is inflated, and every findViewById here depends on
     * that order. It saves the page marker at once, builds the reasons list, routes the clickable
     * views to onClick and fills in the title and date when the stored values are non-empty.
     */
    private void setupViews() {
        activity = (HomeActivity) getActivity();
        progressHelper = new LoadingDialog(activity);
        goalModel = GoalModel.loadCurrentGoal(activity);
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("FORM1");
        }
        goalModel.saveGoal(activity);
        refreshTaskList();
        rootView.findViewById(R.id.save_goal).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.test_goal).setOnClickListener(this);
        rootView.findViewById(R.id.label4).setOnClickListener(this);
        rootView.findViewById(R.id.add).setOnClickListener(this);
        rootView.findViewById(R.id.uploadImage).setOnClickListener(this);
        goalImage = (ImageView) rootView.findViewById(R.id.goalpic);

        // An empty stored date leaves the layout's default label, which the validation compares
        // against the Select_date placeholder.
        if (!goalModel.getGoalDate().equals("")) {
            ((CustomTextView) rootView.findViewById(R.id.label4)).setText(goalModel.getGoalDate());
        }
        if (!goalModel.getGoalTitle().equals("")) {
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText(goalModel.getGoalTitle());
        }
        // Once the goal's status is set, the title and reason inputs are locked; WhyAdapter
        // receives the same flag.
        rootView.findViewById(R.id.edt1).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.edt2).setEnabled(!goalModel.isStatus());

        // With FLAG 2 the next button already leads to the goal test, so the separate test button
        // is hidden.
        if (getArguments().getInt("FLAG") == 2) {
            rootView.findViewById(R.id.test_goal).setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order: empty title, then no reasons, then a date label still showing
     * the Select_date placeholder, and only the first failing check is reported. A local image
     * path sends the save through GoalSaveTask, which needs a network connection and shows the
     * save dialog when it finishes; otherwise the goal is saved locally and the dialog opens
     * straight away.
     */
    private void saveGoal() {
        String title = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        String date = ((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().trim();
        if (title.equals("")) {
            activity.showMessage(getString(R.string.empty_goal));
        } else if (goalModel.getGoalImportance().length() == 0) {
            activity.showMessage(getString(R.string.empty_goal_imp));
        } else if (date.equals(getString(R.string.Select_date))) {
            activity.showMessage(getString(R.string.goal_date));
        } else {
            goalModel.setGoalTitle(title);
            goalModel.setPageName("DONE");
            // An empty imagePath keeps whatever image the goal already had.
            if (!TextUtils.isEmpty(imagePath)) {
                goalModel.setGoalImage(imagePath);
            }
            if (AppUtils.isLocalFile(imagePath)) {
                if (AppUtils.isNetworkConnected(activity)) {
                    goalSaveTask = new GoalSaveTask();
                    goalSaveTask.execute();
                } else {
                    activity.showMessage(getString(R.string.check_your_network_connectivity));
                }

            } else {
                goalModel.saveGoal(activity);
                showSaveDialog();
            }
        }
    }

    /**
     * Offers two follow-ups after a save; each one closes the dialog and then runs goToTest or
     * goNext, both of which check the fields and save again before navigating.
     */
    private void showSaveDialog() {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        inflater = LayoutInflater.from(getActivity());

        View dialogView = inflater.inflate(R.layout.dialog_save_goal, null);
        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        // Clears the default window background so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CustomTextView tvTestYourGoal = dialogView.findViewById(R.id.tv_test_your_goal);
        CustomTextView tvGoToGoal = dialogView.findViewById(R.id.tv_go_to_goal_dashboard);

        tvTestYourGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                goToTest();
            }
        });

        tvGoToGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                goNext();
            }
        });

        dialog.show();
    }


    private void showDatePicker() {

        Calendar minDate = Calendar.getInstance();

        Calendar date = Calendar.getInstance();

        // The label text doubles as the stored date. When it is not the placeholder it is split on
        // '/' as day/month/year, so "05/03/2030" gives year 2030, month index 2 (Calendar months
        // start at 0) and day 5, and that date is preselected; otherwise today is.
        if (!((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().equals(getString(R.string.Select_date))) {
            String[] arr = ((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().split("/");
            date.set(Integer.parseInt(arr[2]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[0]));
        }
        int th_mDate = date.get(Calendar.DAY_OF_MONTH);
        int th_mMonth = date.get(Calendar.MONTH);
        int th_mYear = date.get(Calendar.YEAR);

        int mDate = minDate.get(Calendar.DAY_OF_MONTH);
        int mMonth = minDate.get(Calendar.MONTH);
        int mYear = minDate.get(Calendar.YEAR);
        int mMaxYear = minDate.get(Calendar.YEAR) + 80;

        // Range runs from today to the same day 80 years ahead, preselecting the current goal date
        com.rey.material.app.Dialog.Builder builder = new com.rey.material.app.DatePickerDialog.Builder(

                mDate,
                mMonth,
                mYear,
                mDate,
                mMonth,
                mMaxYear,
                th_mDate,
                th_mMonth,
                th_mYear) {

            @Override
            public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }

            @Override
            public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
                // The picked day arrives as milliseconds and is wrapped in a Date so it can be
                // compared with the task dates.
                long millis = ((com.rey.material.app.DatePickerDialog) dialog.getDialog()).getDate();

                Date d = new Date();
                d.setTime(millis);

                // The goal date may not come before any scheduled task or milestone; for example,
                // a task dated 10/06/2030 makes a pick of 01/06/2030 show the message and leaves
                // the label unchanged.
                Date lastDate = findLatestTaskDate();

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                if (lastDate != null) {
                    if (lastDate.after(d)) {
                        String message = new SimpleDateFormat("dd/MM/yyyy").format(lastDate);
                        activity.showMessage("Sorry! One Task/Milestone is scheduled at " + message + ". So Goal date should be greater than or equal to " + message);
                    } else {
                        ((CustomTextView) rootView.findViewById(R.id.label4)).setText(sdf.format(new Date(millis)));
                        // The value is read back from the label, so the goal stores exactly the
                        // dd/MM/yyyy text that showDatePicker later splits and parses.
                        goalModel.setGoalDate(((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().trim());
                        goalModel.saveGoal(activity);
                    }

                } else {
                    ((CustomTextView) rootView.findViewById(R.id.label4)).setText(sdf.format(new Date(millis)));
                    goalModel.setGoalDate(((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().trim());
                    goalModel.saveGoal(activity);
                }

                super.onPositiveActionClicked(dialog);
            }
        };
        builder.positiveAction("OK");
        builder.negativeAction("CANCEL");
        builder.style(R.style.myTimePiker);
        com.rey.material.app.DialogFragment.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    // MODE 0 holds tasks, MODE 1 milestones; day runs from 1 to 6
    private JSONArray getTaskList(int MODE, int day) {
        // Loads a fresh goal from storage instead of using goalModel, so the result reflects the
        // saved task lists. Any MODE or day outside the listed values gives an empty array.
        GoalModel mGoal = GoalModel.loadCurrentGoal(getActivity());
        JSONArray arr;
        if (MODE == 0) {
            if (day == 1) {
                arr = mGoal.getPersonalDevelopmentTaskList();
            } else if (day == 2) {
                arr = mGoal.getFamilyTaskList();
            } else if (day == 3) {
                arr = mGoal.getFriendTaskList();
            } else if (day == 4) {
                arr = mGoal.getFinanceTaskList();
            } else if (day == 5) {
                arr = mGoal.getCareerTaskList();
            } else if (day == 6) {
                arr = mGoal.getHealthTaskList();
            } else {
                arr = new JSONArray();
            }
        } else if (MODE == 1) {
            if (day == 1) {
                arr = mGoal.getPersonalDevelopmentMileStoneList();
            } else if (day == 2) {
                arr = mGoal.getFamilyMileStoneList();
            } else if (day == 3) {
                arr = mGoal.getFriendMileStoneList();
            } else if (day == 4) {
                arr = mGoal.getFinanceMileStoneList();
            } else if (day == 5) {
                arr = mGoal.getCareerMileStoneList();
            } else if (day == 6) {
                arr = mGoal.getHealthMileStoneList();
            } else {
                arr = new JSONArray();
            }
        } else {
            arr = new JSONArray();
        }

        return arr;
    }

    /**
     * Walks both modes and all six days (2 × 6 = 12 lists) and keeps the latest "date" found among
     * their entries, each parsed as dd/MM/yyyy. Returns null when no entry exists. A missing or
     * unparsable date ends the whole scan and returns the latest date found so far, so the
     * remaining lists are never checked.
     */
    public Date findLatestTaskDate() {
        Date latestDate = null;
        for (int i = 0; i < 2; i++) {
            for (int j = 1; j < 7; j++) {
                try {
                    JSONArray array = getTaskList(i, j);
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject jsonObject = array.getJSONObject(k);
                        String date = jsonObject.getString("date");
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        Date currentDate = sdf.parse(date);
                        if (latestDate == null || latestDate.before(currentDate)) {
                            latestDate = currentDate;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return latestDate;
                }
            }
        }
        return latestDate;
    }

    /**
     * Saves the goal first, then rebuilds the adapter from the current importance array. It runs
     * after each add, remove or replace, which keeps the list and storage in step; an empty array
     * hides the list.
     */
    private void refreshTaskList() {
        goalModel.saveGoal(activity);

        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(
                new LinearLayoutManager(activity)
        );
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(new WhyAdapter(this, goalModel.getGoalImportance(), goalModel.isStatus()));
        if (goalModel.getGoalImportance().length() == 0) {
            rootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on ImageSaveTask's background thread. It decodes the picked file, scales it with
     * BitmapScaler, rotates it by its EXIF data, encodes it as JPEG at quality 100 into imageBytes
     * and writes it to GoalImage.jpg in external storage. Returns true only when every step
     * completes; an empty imagePath returns false, and any exception is logged and also gives
     * false.
     */
    private Boolean saveGoalImage() {
        boolean status = false;
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                imageBytes = null;
                Bitmap bmp = null;
                byte[] bmpByteArray = null;
                bmp = BitmapFactory.decodeFile(imagePath);
                bmp = BitmapScaler.scaleBitmap(bmp);
                File imageFile = new File(imagePath);

                bmp = AppUtils.rotateBitmapByExif(bmp, imageFile);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                bmpByteArray = stream.toByteArray();
                imageBytes = bmpByteArray;
                File path = Environment.getExternalStorageDirectory();
                File file = new File(path + File.separator + "GoalImage.jpg");
                // The camera also writes to GoalImage.jpg, so a captured photo is replaced here by
                // its processed copy, after the bitmap has already been decoded from it.
                if (file.exists())
                    file.delete();
                file.createNewFile();

                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bmpByteArray);
                fo.close();
                status = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Uses the same checks as saveGoal, then saves the title and the DONE marker without touching
     * the image and navigates by FLAG; any FLAG other than 1, 2 or 3 saves the goal but stays on
     * this screen.
     */
    private void goNext() {
        String title = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        String date = ((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().trim();
        if (title.equals("")) {
            activity.showMessage(getString(R.string.empty_goal));
        } else if (goalModel.getGoalImportance().length() == 0) {
            activity.showMessage(getString(R.string.empty_goal_imp));
        } else if (date.equals(getString(R.string.Select_date))) {
            activity.showMessage(getString(R.string.goal_date));
        } else {
            goalModel.setGoalTitle(title);
            goalModel.setPageName("DONE");
            goalModel.saveGoal(activity);
            if (getArguments().getInt("FLAG") == 2) {
                activity.showFragment(GoalTestFragment.newInstance(2));
            } else if (getArguments().getInt("FLAG") == 1) {
                activity.showFragment(DashboardFragment.createInstance());
            } else if (getArguments().getInt("FLAG") == 3) {
                activity.showFragment(DashboardFragment.createInstance());
            }
        }
    }

    /**
     * Checks and saves the same way as goNext; FLAG 1 leads to the test introduction, and any
     * other value leads to GoalForm2Fragment with argument 3.
     */
    private void goToTest() {
        String title = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        String date = ((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().trim();
        if (title.equals("")) {
            activity.showMessage(getString(R.string.empty_goal));
        } else if (goalModel.getGoalImportance().length() == 0) {
            activity.showMessage(getString(R.string.empty_goal_imp));
        } else if (date.equals(getString(R.string.Select_date))) {
            activity.showMessage(getString(R.string.goal_date));
        } else {
            goalModel.setGoalTitle(title);
            goalModel.setPageName("DONE");
            goalModel.saveGoal(activity);
            if (getArguments().getInt("FLAG") == 1) {
                activity.showFragment(InfoContainerFragment.newInstance("TEST_INTRODUCTION"));
            } else {
                activity.showFragment(GoalForm2Fragment.newInstance(3));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_form1, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // Sets up the host activity each time the fragment resumes, including on return from the
        // camera or gallery, and shows the goal's stored image again if it has one.
        super.onResume();
        if (activity == null) {
            activity = (HomeActivity) getActivity();
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "GOAL_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.form_1_title));
        activity.setBackgroundResource(R.drawable.background_login);
        // The bottom tab shows for FLAG 1, 2 or 3 and is hidden for any other value, such as 0.
        if (getArguments().getInt("FLAG") == 1 || getArguments().getInt("FLAG") == 3 || getArguments().getInt("FLAG") == 2) {
            rootView.findViewById(R.id.bottomTab).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.bottomTab).setVisibility(View.GONE);
        }
        Log.i("Form1Fragment", "goalModel.getGoalImage():" + goalModel.getGoalImage());
        if (!TextUtils.isEmpty(goalModel.getGoalImage())) {
            // AQuery loads the stored image into goalImage; the two true arguments turn on its
            // memory and file caching.
            com.androidquery.AbstractAQuery<com.androidquery.AQuery> imageLoader = new com.androidquery.AQuery(activity);
            imageLoader.id(goalImage);
            ((com.androidquery.AQuery) imageLoader).image(goalModel.getGoalImage(), true, true);
        }
    }

    /**
     * Appends the trimmed reason to the goal's importance array in place, and refreshTaskList then
     * saves it; blank input is ignored and the field is left as it is.
     */
    public void addTask() {
        String task = ((CustomEditText) rootView.findViewById(R.id.edt2)).getText().toString().trim();
        if (!task.equals("")) {
            goalModel.getGoalImportance().put(task);
            refreshTaskList();
            ((CustomEditText) rootView.findViewById(R.id.edt2)).setText("");
            AppUtils.hideKeyboard(activity);
        }
    }

    @Override
    public void onClick(View v) {
        // The date, add and save actions are gated by AppUtils.isEditAllowed; next, test, back and
        // image upload are not.
        int id = v.getId();
        if (id == R.id.next) {
            goNext();
        } else if (id == R.id.uploadImage) {
            new AlertDialogHelper(activity, 32, null).show();
        } else if (id == R.id.test_goal) {
            goToTest();
        } else if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.label4) {
            if (AppUtils.isEditAllowed(activity)) {
                showDatePicker();
            }
        } else if (id == R.id.add) {
            if (AppUtils.isEditAllowed(activity)) {
                addTask();
            }
        } else if (id == R.id.save_goal) {
            if (AppUtils.isEditAllowed(activity)) {
                saveGoal();
            }
        }
    }

    /**
     * Rebuilds the array without the entry at the parsed index, so removing "1" from [a, b, c]
     * leaves [a, c]. A non-numeric index throws and leaves the list unchanged, and an out-of-range
     * index keeps every entry.
     */
    public void removeTask(String strIndex) {
        try {
            int index = Integer.parseInt(strIndex);
            JSONArray arr = new JSONArray();
            for (int i = 0; i < goalModel.getGoalImportance().length(); i++) {
                if (i != index) {
                    arr.put(goalModel.getGoalImportance().getString(i));
                }
            }
            goalModel.setGoalImportance(arr);
            refreshTaskList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the array with the entry at the parsed index replaced by text, so replacing "0" in
     * [a, b] with x gives [x, b]; an out-of-range index changes nothing, but refreshTaskList still
     * saves.
     */
    public void replaceTask(String strIndex, String text) {
        try {
            int index = Integer.parseInt(strIndex);
            JSONArray arr = new JSONArray();
            for (int i = 0; i < goalModel.getGoalImportance().length(); i++) {
                if (i != index) {
                    arr.put(goalModel.getGoalImportance().getString(i));
                } else {
                    arr.put(text);
                }
            }
            goalModel.setGoalImportance(arr);
            refreshTaskList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value of 1 makes pickImage use the camera; any other value opens the gallery.
     */
    private int imageSource;

    /**
     * Stores the choice before picking starts, so pickImage, and any retry after a permission
     * grant, sees the new source.
     */
    public void setImageSource(int imageSource) {
        this.imageSource = imageSource;
        pickImage();
    }

    private Uri imageUri;

    /**
     * Holds the most recent JPEG encoding produced by saveGoalImage.
     */
    private byte[] imageBytes;

    /**
     * Returns true when the permission is granted; otherwise adds it to the caller's list so it
     * can be requested later.
     */
    private boolean ensurePermission(List<String> permissions, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            return false;
        }
        return true;
    }

    private void showRationaleDialog(String message, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", onClickListener);
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * On Android M and later, any missing camera or storage permissions are collected and named in
     * a rationale dialog, for example "You need to grant access to Camera, Storage". Confirming
     * requests them with code 124, and the method returns at that point;
     * onRequestPermissionsResult calls it again once both are granted. The camera passes a
     * FileProvider URI for GoalImage.jpg with request 201, and the gallery uses 202, both started
     * from the activity.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            List<String> description = new ArrayList<>();
            if (!ensurePermission(permissions, Manifest.permission.CAMERA)) {
                description.add("Camera");
            }
            if (!ensurePermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                description.add("Storage");
            }

            if (permissions.size() > 0 && description.size() > 0) {
                String message = "You need to grant access to " + description.get(0);
                for (int i = 1; i < description.size(); i++) {
                    message = message + ", " + description.get(i);
                }
                showRationaleDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions.toArray(
                                new String[permissions.size()]), 124);
                    }
                });
                return;
            }
        }

        if (imageSource == 1) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(Environment.getExternalStorageDirectory(), "GoalImage.jpg");
            imageUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.file_provider_authority), photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, 201);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(intent, 202);
            } else {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(pickPhoto, 202);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permissions missing from the results default to granted, so only the ones actually
        // requested can block; both must end up granted before the picker reopens.
        if (requestCode == 124) {
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Processes the picked image off the main thread, then displays it from imagePath if saving
     * succeeded; a display error shows a toast instead.
     */
    private class ImageSaveTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return saveGoalImage();
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            super.onPostExecute(isSaved);
            try {
                if (isSaved) {
                    com.androidquery.AbstractAQuery<com.androidquery.AQuery> imageLoader = new com.androidquery.AQuery(activity);
                    imageLoader.id(goalImage);
                    ((com.androidquery.AQuery) imageLoader).image(imagePath, true, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
            progressHelper.dismiss();
        }
    }

    // Handles the result of the camera (201) or gallery (202) request
    public void onImagePicked(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imagePath is cleared first so that a cancelled pick leaves no stale path for saveGoal;
        // any result code other than -1 (Activity.RESULT_OK) stops here.
        imagePath = "";
        if (resultCode != -1) {
            imageUri = null;
            return;
        }

        // Gallery results are turned into a filesystem path through the MediaStore DATA column,
        // while camera results are already at the fixed GoalImage.jpg path passed as EXTRA_OUTPUT.
        if (requestCode == 202) {
            imageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        } else {
            imagePath = Environment.getExternalStorageDirectory() + "/GoalImage.jpg";
        }

        imageTask = new ImageSaveTask();
        imageTask.execute();
    }

    /**
     * Shows the loading dialog, runs saveGoalResult on a background thread, then dismisses the
     * dialog and opens the save dialog whatever boolean comes back.
     */
    private class GoalSaveTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHelper.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return goalModel.saveGoalResult(activity);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressHelper.dismiss();
            showSaveDialog();
        }
    }
}
