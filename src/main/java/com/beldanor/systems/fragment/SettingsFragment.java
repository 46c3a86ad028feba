/*
 * Drives the settings screen. It shows the stored name, email and picture, switches the app
 * language, opens social and info pages, requests a password reset email, deletes the account and
 * replaces the profile picture. The picture flow runs setPickerSource, then openImageChooser,
 * which checks permissions on Android M and later and then starts a camera or gallery intent on
 * the host activity with request code 201 or 202. handleImageResult takes that result and starts
 * PhotoUploadTask, which calls uploadProfileImage off the main thread; onPostExecute stores the
 * returned picture URL and reloads the avatar. imagePath, imageUri and loadingDialog are shared
 * along that path. The password reset shows loadingDialog in onClick, and onPasswordResponse
 * dismisses it.
 */
package com.beldanor.systems.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.BaseActivity;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.BitmapScaler;
import com.beldanor.systems.util.HttpClient;
import com.beldanor.systems.util.LoadingDialog;
import com.beldanor.systems.util.LocaleHelper;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.utility.customView.CircleImageView;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    /**
     * Host activity, cast in initViews; nearly every method here uses it for messages, dialogs and
     * starting activities.
     */
    private HomeActivity activity;
    /**
     * Image source: 1 for camera, otherwise gallery
     */
    private int pickerSource;
    /**
     * Uri for image
     */
    private Uri imageUri;
    /**
     * Path of the selected or captured image
     */
    String imagePath = "";
    /**
     * Compressed image bytes to upload
     */
    private byte[] imageBytes;
    /**
     * Holds the most recently started upload; each accepted image result replaces it with a new
     * task.
     */
    private PhotoUploadTask uploadTask = null;

    /**
     * Shared by password reset, account deletion and photo upload; each path shows it and
     * dismisses it when its response is handled.
     */
    private LoadingDialog loadingDialog;

    private GoalModel goalModel;

    public static SettingsFragment newInstance() {

        return new SettingsFragment();
    }

    private void initViews() {

        // The cast assumes the host is HomeActivity; any other host throws ClassCastException
        // here.
        activity = (HomeActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
        goalModel = GoalModel.loadCurrentGoal(activity);
        goalModel.saveGoal(activity);
        activity.setBackgroundResource(R.drawable.background_gradient);
        activity.setInfoVisible(false,"GOAL_INTRO");
        activity.setHeaderText(getString(R.string.settings));

        CustomTextView delete = (CustomTextView) rootView.findViewById(R.id.delete_account);
        // Html.fromHtml wraps only the click-here text in <u>, so just that part is underlined
        // after the plain sentence.
        delete.setText(Html.fromHtml(getString(R.string.i_want_to_delete_my_account) + " " + "<u>" + getString(R.string.click_here) + "</u>"));

        activity.setBottomTabVisible(false);
        activity.setNavigationMode(2);

        rootView.findViewById(R.id.loginBtn).setOnClickListener(this);
        rootView.findViewById(R.id.updateProfile).setOnClickListener(this);
        rootView.findViewById(R.id.changePassword).setOnClickListener(this);
        rootView.findViewById(R.id.fb_label).setOnClickListener(this);
        rootView.findViewById(R.id.gp_label).setOnClickListener(this);
        rootView.findViewById(R.id.tw_label).setOnClickListener(this);
        rootView.findViewById(R.id.aboutus).setOnClickListener(this);
        rootView.findViewById(R.id.contactus).setOnClickListener(this);
        rootView.findViewById(R.id.ts).setOnClickListener(this);
        rootView.findViewById(R.id.pp).setOnClickListener(this);
        rootView.findViewById(R.id.delete_account).setOnClickListener(this);



        ((CustomTextView) rootView.findViewById(R.id.username)).setText(PreferenceHelper.getString(activity, PreferenceHelper.userName));
        ((CustomTextView) rootView.findViewById(R.id.userEmail)).setText(PreferenceHelper.getString(activity, PreferenceHelper.userEmail));
        com.androidquery.AQuery apiClient = new com.androidquery.AQuery(getContext());
        apiClient.id((CircleImageView)rootView.findViewById(R.id.pic));
        // Loads the stored picture URL into the round image at width 100, with R.mipmap.useravatar
        // as the fallback image.
        apiClient.image(PreferenceHelper.getString(getContext(), PreferenceHelper.userPicture),true, true, 100, R.mipmap.useravatar,null,-1);

        Log.i("SettingsFragment","SESSION_LANGUAGE:"+PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
        // The stored language is applied before the change listener is attached below, so this
        // initial check neither saves the language nor restarts the activity. A value other than
        // en, sv or no leaves every button unchecked.
        if(PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage).equals("en")){
            ((RadioGroup) rootView.findViewById(R.id.rgLanguage)).check(R.id.english);
        }else if(PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage).equals("sv")){
            ((RadioGroup) rootView.findViewById(R.id.rgLanguage)).check(R.id.swedish);
        }else if(PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage).equals("no")){
            ((RadioGroup) rootView.findViewById(R.id.rgLanguage)).check(R.id.norwegian);
        }

        ((RadioGroup) rootView.findViewById(R.id.rgLanguage)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice saves the language first and then reloads, so the recreated activity
                // picks up the new locale.
                switch (checkedId){
                    case R.id.english:
                        saveLanguage("en");
                        reloadActivity();
                        break;
                    case R.id.norwegian:
                        saveLanguage("no");
                        reloadActivity();
                        break;
                    case R.id.swedish:
                        saveLanguage("sv");
                        reloadActivity();
                        break;
                }
            }
        });


    }

    /**
     * Runs on PhotoUploadTask's background thread and returns the parsed server reply, or null. It
     * returns null when there is no path, when the rewritten file cannot be decoded, when the
     * response is missing or not 200, and on any exception. The image is decoded, scaled, rotated
     * by EXIF, compressed to JPEG and written to tem.jpg in the external storage root, and that
     * file's path is then posted with the user id.
     */
    private JSONObject uploadProfileImage() {

        try {
            JSONObject jsonObject = null;
            if (imagePath == null || imagePath.equals("")) {
                return jsonObject;
            }
            // Cleared so a failure below leaves no bytes from an earlier upload.
            imageBytes = null;

            // The source is decoded before tem.jpg is deleted further down, which matters when the
            // camera result is tem.jpg itself.
            Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
            sourceBitmap = BitmapScaler.scaleBitmap(sourceBitmap);
            File imageFile = new File(imagePath);
            // Orientation is read from the original file, because the decoded and scaled Bitmap
            // carries no EXIF data.
            sourceBitmap = AppUtils.rotateBitmapByExif(sourceBitmap, imageFile);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 50 on the 0 to 100 scale trades detail for a smaller upload.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            imageBytes = baos.toByteArray();

            File file = new File(Environment
                    .getExternalStorageDirectory()
                    + File.separator + "tem.jpg");
            // Any earlier temp file is removed and recreated, so the new bytes are never appended
            // to old content.
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(imageBytes);
            fos.close();

            String photoPath = Environment
                    .getExternalStorageDirectory()
                    + File.separator
                    + "tem.jpg";
            // Decoding the written file again confirms it holds a readable image before anything
            // is sent.
            Bitmap tempBitmap = BitmapFactory.decodeFile(photoPath);
            if (tempBitmap != null) {



                String url = ServerApi.changeProfileImageUrl;
                ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair("UserID", PreferenceHelper.getString(activity, PreferenceHelper.userId)));

                ArrayList<NameValuePair> postParameters2 = new ArrayList<NameValuePair>();
                File photoPath2 = new File(android.os.Environment.getExternalStorageDirectory(), "tem.jpg");

                // The file path, not its bytes, goes under "image" in the second list handed to
                // sendRequest, separate from the plain UserID field.
                postParameters2.add(new BasicNameValuePair("image", photoPath2.getAbsolutePath()));


                HttpClient.HttpResponse httpResponse = new HttpClient().sendRequest(url, postParameters, postParameters2, null);
                // Only a 200 status has its body parsed; any other status or a null response
                // returns null.
                if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                    jsonObject = new JSONObject(httpResponse.getBody());
                    return jsonObject;
                } else {
                    return jsonObject;
                }
            } else {
                return jsonObject;
            }
        } catch (Exception e) {
            // Any exception, including a failed decode or write, yields null, which onPostExecute
            // reports as the check-internet message.
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(getActivity());
        ((CustomTextView) rootView.findViewById(R.id.username)).setText(PreferenceHelper.getString(activity, PreferenceHelper.userName));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginBtn:
                new AlertDialogHelper(this, 19, null).show();
                break;
            case R.id.updateProfile:
                new AlertDialogHelper(activity, 13, null).show();
                break;
            case R.id.changePassword:
                // The dialog stays up until onPasswordResponse runs, which dismisses it on every
                // branch, including exceptions.
                loadingDialog.show();
                HashMap<String, Object> params = new HashMap<>();
                // The reset request uses the email saved in preferences, not a value typed on this
                // screen.
                params.put("EmailId", PreferenceHelper.getString(activity, PreferenceHelper.userEmail));
                ServerApi.sendPostRequest(activity, ServerApi.forgotPasswordUrl, params);
                break;
            case R.id.fb_label:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp/"));
                startActivity(browserIntent);
                break;
            case R.id.gp_label:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/000000000000000000000"));
                startActivity(browserIntent);
                break;
            case R.id.tw_label:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp/"));
                startActivity(browserIntent);
                break;
            case R.id.aboutus:
                InfoActivity.start(activity, "ABOUT_US", true);
                break;
            case R.id.contactus:
                InfoActivity.start(activity, "CONTACT_US", true);
                break;
            case R.id.ts:
                InfoActivity.start(activity, "TERMS_CONDITION", true);
                break;
            case R.id.pp:
                InfoActivity.start(activity, "PRIVACY_POLICY", true);
                break;

            case R.id.delete_account:

                new AlertDialogHelper(this, 29, null).show();

                break;

        }
    }



    /**
     * On Android M and later, every missing permission among CAMERA and WRITE_EXTERNAL_STORAGE is
     * collected. If any is missing, a dialog naming them is shown, and its OK button requests them
     * with code 124 before this method returns. If both are missing, the message reads "You need
     * to grant access to Camera, Storage". Once the result grants both, onRequestPermissionsResult
     * calls this method again, and the chooser opens.
     */
    public void openImageChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> neededPermissionsName = new ArrayList<>();
            if (!checkPermission(listPermissionsNeeded, Manifest.permission.CAMERA))
                neededPermissionsName.add("Camera");
            if (!checkPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                neededPermissionsName.add("Storage");
            if (listPermissionsNeeded.size() > 0) {
                // A name is added each time a permission is added to the list, so the two sizes
                // always move together.
                if (neededPermissionsName.size() > 0) {
                    String message = "You need to grant access to " + neededPermissionsName.get(0);
                    for (int i = 1; i < neededPermissionsName.size(); i++) {
                        message = message + ", " + neededPermissionsName.get(i);
                    }
                    // Need Rationale

                    showPermissionDialog(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                    124);

                        }
                    });
                    return;
                }
            }
        }
        // pickerSource 1 starts the camera writing to tem.jpg through a FileProvider URI whose
        // authority comes from a string resource. Any other value opens the gallery.
        if (pickerSource == 1) {
            //used to load image using camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(Environment.getExternalStorageDirectory(),  "tem.jpg");
            imageUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.file_provider_authority), photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The intent is started on the activity, not the fragment, so its result reaches the
            // activity under code 201 or 202 and must be passed on to handleImageResult.
            activity.startActivityForResult(intent, 201);
        } else {
            //used for gallery image
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(intent, 202);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 202);

            }

        }

    }


    /**
     * Posts the user id and session language. A reply with ResponseCode 200 and status 1 shows the
     * server message and restarts the app at the splash screen. Any other reply shows the server
     * message, while a null reply or a JSON error shows the check-internet text. The loading
     * dialog is dismissed first in every callback.
     */
    public void deleteAccount() {

        com.androidquery.AQuery client = new com.androidquery.AQuery(getContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PreferenceHelper.getString(getContext(), PreferenceHelper.userId));
        params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(getContext(), PreferenceHelper.sessionLanguage));
        loadingDialog.show();
        client.ajax(ServerApi.deleteUserUrl, params, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, com.androidquery.callback.AjaxStatus status) {
                loadingDialog.dismiss();
                try {
                    Log.d("SettingsFragment", "callback: In");
                    if (response != null) {
                        if (response.getInt("ResponseCode") == 200 && response.getInt("status") == 1) {
                            Toast.makeText(SettingsFragment.this.getContext(), response.getString("Message"), Toast.LENGTH_SHORT).show();
                            AppUtils.restartToSplash((BaseActivity) SettingsFragment.this.getActivity());
                        } else {
                            activity.showMessage(response.getString("Message"));
                        }
                    } else {
                        activity.showMessage(SettingsFragment.this.getString(R.string.check_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMessage(SettingsFragment.this.getString(R.string.check_internet));
                }
            }
        });

    }

    /**
     * Restarts the same activity from its own intent with extra FLAG set to SETTINGS, then
     * finishes the current instance so only the new one remains. Transitions are overridden to
     * none before and after startActivity, and FLAG_ACTIVITY_NO_ANIMATION is added, so the
     * language switch shows no animation.
     */
    public void reloadActivity() {
        Intent intent = getActivity().getIntent();
        intent.putExtra("FLAG", "SETTINGS");
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // initViews needs rootView for its view lookups, so inflation comes first.
        initViews();
        return rootView;
    }

    /**
     * Clears imagePath, then handles only RESULT_OK. Code 202 resolves the gallery URI to a file
     * path through the MediaStore DATA column. Any other code is treated as a camera result at
     * tem.jpg, the file the camera intent wrote to. A non-OK result clears imageUri and starts no
     * upload.
     */
    public void handleImageResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePath = "";
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 202) {
                imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
            } else {
                imagePath = Environment.getExternalStorageDirectory() +  "/tem.jpg";
            }
            // A new task is created each time because an AsyncTask instance can be executed only
            // once.
            uploadTask = new PhotoUploadTask();
            uploadTask.execute();
        } else {
            imageUri = null;
        }
    }


    /**
     * openImageChooser reads pickerSource, so it is stored before the call; after a permission
     * grant, the reopened chooser reuses the same stored value.
     */
    public void setPickerSource(int pickerSource) {
        this.pickerSource = pickerSource;
        openImageChooser();

    }

    /**
     * RP_MESSAGE "ERROR", or the second error marker, shows the generic exception message.
     * "ALL_OKAY" with ResponseCode 200 and resp 1 shows the success text. The server's
     * email-not-found message is replaced by a localized string, and any other message is shown as
     * sent. Every other case, including a null object or a JSON error, falls back to the exception
     * message before the dialog is dismissed.
     */
    public void onPasswordResponse(JSONObject object) {
        try {
            if (object != null) {
                if (object.getString("RP_MESSAGE").equals("ERROR") || object.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI"))
                    activity.showExceptionMessage();
                else if (object.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (object.getInt("ResponseCode") == 200) {
                        if (object.getInt("resp") == 1)
                            activity.showMessage(getString(R.string.forgot_message_success));
                        else if(object.getString("Message").equals("Email id doesn`t exist"))
                            activity.showMessage(getString(R.string.forgot_message_wrong_email));
                        else
                            activity.showMessage(object.getString("Message"));
                    } else {
                        activity.showExceptionMessage();
                    }
                } else {
                    activity.showExceptionMessage();
                }
            } else {
                activity.showExceptionMessage();
            }

        } catch (Exception e) {
            e.printStackTrace();
            activity.showExceptionMessage();
        }
        loadingDialog.dismiss();
    }

    /**
     * Stores the language and updates the locale; both happen before reloadActivity, so the
     * recreated activity starts in the new language.
     */
    public void saveLanguage(String lang){
        PreferenceHelper.saveLanguage(getActivity(), PreferenceHelper.sessionLanguage, lang);
        LocaleHelper.updateLocale(getActivity(), lang);
    }

    /**
     * onPreExecute shows the dialog and onPostExecute handles the reply, both on the main thread;
     * doInBackground runs the upload off it.
     */
    private class PhotoUploadTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {

            return uploadProfileImage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            try {
                if(object!=null) {
                    // ResponseCode 200 with resp 1 stores "data" as the new picture URL, reloads
                    // it into the round image at width 300, refreshes the name and asks the host
                    // to reload its avatar. Other replies toast the server message, and a null
                    // result shows the check-internet text.
                    if (object.getInt("ResponseCode") == 200) {
                        if (object.getInt("resp") == 1)
                        {
                            PreferenceHelper.saveString(activity, PreferenceHelper.userPicture, object.getString("data"));
                            com.androidquery.AQuery apiClient = new com.androidquery.AQuery(getContext());
                            apiClient.id((CircleImageView)rootView.findViewById(R.id.pic));
                            apiClient.image(PreferenceHelper.getString(getContext(), PreferenceHelper.userPicture),true, true, 300, R.mipmap.useravatar,null,-1);

                            ((CustomTextView) rootView.findViewById(R.id.username)).setText(PreferenceHelper.getString(activity, PreferenceHelper.userName));
                            activity.loadUserAvatar();
                        } else {
                            Toast.makeText(activity, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(activity, object.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity,  getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
            loadingDialog.dismiss();
        }

    }

    /**
     * Adds the permission to the list when it is not granted and reports whether it was granted.
     * checkSelfPermission on a Context needs API 23, which is why it is called only inside the
     * Android M branch.
     */
    private boolean checkPermission(List<String> listPermissionsNeeded, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission);
            return false;
        }
        return true;
    }
    /**
     * OK runs the given listener; Cancel only shows the permission-denied toast and requests
     * nothing.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 124: {
                // Both entries start at 0, the value of PackageManager.PERMISSION_GRANTED, and are
                // overwritten by the results. A permission already granted, and so left out of the
                // request, still counts as granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA) == 0
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                    openImageChooser();
                } else {
                    Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
