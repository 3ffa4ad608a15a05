/*
 * Loads one survey's questions and answer options from a server, lets the user pick one option per
 * question in an expandable list, and submits the picks with an optional note and photo. onCreate
 * reads the survey id, type and title from the launching intent, wires the buttons and starts
 * Connection. Connection fills the parallel lists grup_data and child_data, which
 * ExpandableListAdapter then renders, recording each pick on the question's SurveyOptionItem. The
 * submit button builds the answers string and starts Connection3, which also sends s_comment and
 * the image chosen through menuDialog and onActivityResult. Depending on the server reply it
 * finishes, returns to Main and shows a blurred message, or shows a status banner through
 * net_error.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.special;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.thebrownarrow.permissionhelper.ActivityManagePermission;
import com.thebrownarrow.permissionhelper.PermissionResult;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import siclo.com.ezphotopicker.api.EZPhotoPickStorage;

import tr.brirovex.classes.SurveyOptionItem;
import tr.brirovex.classes.SurveySubItem;
import tr.brirovex.extras.MultipartRequest;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyAddNoteDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;
import tr.gallaza.gloriajeanscoffeesturkey.app.BluredMessageMenu2;
import tr.gallaza.gloriajeanscoffeesturkey.app.Main;

/**
 * Extends ActivityManagePermission, which supplies the isPermissionGranted and
 * askCompactPermission calls used for the photo button.
 */
public class SpecialSurvey2 extends ActivityManagePermission {
    Activity m_activity;
    private TransparentProgressDialog pd;

    private ExpandableListView list;
    /**
     * Created again after each successful load; the child row click handlers call
     * notifyDataSetChanged on this field to redraw the selection icons.
     */
    public ExpandableListAdapter adapter;
    /**
     * Options per question; entry i lists the options of question i in grup_data, so both lists
     * must keep the same length and order.
     */
    ArrayList<ArrayList<SurveySubItem>> child_data;
    /**
     * One entry per question; getSelected holds an index into the matching child_data list, and
     * the submit check treats -1 as no answer yet.
     */
    ArrayList<SurveyOptionItem> grup_data;


    LinearLayout lay_status;
    private TextView tv_status_baslik;
    private TextView tv_status_message;
    /**
     * True while the status banner is shown or sliding in; hideSetting does nothing while it is
     * false.
     */
    boolean show_status = false;
    ImageView img_status;

    LinearLayout layShow1, layShow2, layShow3;
    Animation leftanimation, rightanimation;
    LinearLayout top_left, top_right,lay_note,lay_photo;
    MyTextView tv_baslik;

    private String baslik;
    private String id, type;

    /**
     * The image and note fields below are written by onActivityResult and the note dialog, and
     * read by Connection3 when it builds the upload.
     */
    String new_image_name = "";
    String new_image_path = "";
    String s_comment = "";
    String answers = "";
    /**
     * Set to true by a picked image and never reset here, so a later pick replaces the file but
     * the upload always carries a file once one was picked.
     */
    boolean is_new_image = false;
    EZPhotoPickStorage ezPhotoPickStorage;
    /**
     * Placed in onCreate on external storage when it is mounted, else in the app files directory;
     * startCropImage passes its path to the crop screen.
     */
    File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    Uri new_image_uri;
    Bitmap bitmap;

    @Override
    protected void onResume() {
        super.onResume();
        if (lay_status != null) {
            show_status = false;
            lay_status.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.m_activity = this;
        // getExtras must not be null; the caller has to supply "type", "id" and "title", and id
        // and type go to the server in both requests.
        type = getIntent().getExtras().getString("type");
        id = getIntent().getExtras().getString("id");
        baslik = getIntent().getExtras().getString("title");

        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        ezPhotoPickStorage = new EZPhotoPickStorage(m_activity);

        // One progress dialog serves both tasks: it is shown before each execute and dismissed in
        // each onPostExecute.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout.z_special_survey);


        leftanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lefttoright);
        rightanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.righttoleft);

        top_left = findViewById(R.id.top_left);
        top_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lay_note = findViewById(R.id.lay_note);
        lay_note.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast succeeds only if this activity is an AppCompatActivity through
                // ActivityManagePermission.
                final MyAddNoteDialog alert = new MyAddNoteDialog((AppCompatActivity) m_activity);
                alert.setCustomDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A blank or whitespace-only note leaves the earlier comment in place, so
                        // an accepted note can be replaced but never cleared through this dialog.
                        String get_note = alert.return_code;
                        if (get_note.trim().length() > 0)
                            s_comment = get_note;
                    }
                });
                alert.show();
            }
        });


        lay_photo = findViewById(R.id.lay_photo);
        lay_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker menu opens only when the storage permission is granted, either
                // already or after the prompt; a denial only shows a toast.
                if (isPermissionGranted(m_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    menuDialog();
                } else {
                    askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            menuDialog();
                        }

                        @Override
                        public void permissionDenied() {
                            Toast.makeText(m_activity, getString(R.string.s_you_should_give_necessary_permission), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void permissionForeverDenied() {
                            Toast.makeText(m_activity, getString(R.string.s_you_should_give_necessary_permission), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });

        top_right = findViewById(R.id.top_right);
        top_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // answers are sent as "groupId:optionId" pairs separated by commas
                answers = "";
                boolean all_ok = true;
                // Stops at the first unanswered question. Example: questions with ids 7 and 9,
                // selected indexes 0 and 2, and option ids 31 and 44 at those indexes give
                // "7:31,9:44". With no questions at all, all_ok stays true and an empty string is
                // sent.
                for (int i = 0; i < grup_data.size(); i++) {
                    if (grup_data.get(i).getSelected() == -1) {
                        all_ok = false;
                        break;
                    } else {
                        if (i == 0)
                            answers = grup_data.get(i).getId() + ":" + child_data.get(i).get(grup_data.get(i).getSelected()).getId();
                        else
                            answers = answers + "," + grup_data.get(i).getId() + ":" + child_data.get(i).get(grup_data.get(i).getSelected()).getId();
                    }
                }
                if (all_ok) {
                    pd.show();
                    new Connection3().execute("");
                } else
                    net_error(2, getString(R.string.s_anket_secim_hata));
            }
        });


        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(baslik);

        list = findViewById(R.id.list);


        tv_status_baslik = findViewById(R.id.tv_status_baslik);
        tv_status_message = findViewById(R.id.tv_status_message);

        lay_status = findViewById(R.id.lay_status);
        // Tapping the banner hides it before the timer set in net_error does.
        lay_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSetting();
            }
        });

        img_status = findViewById(R.id.img_status);

        layShow3 = findViewById(R.id.layShow3);
        layShow2 = findViewById(R.id.layShow2);
        layShow1 = findViewById(R.id.layShow1);
        // layShow1 and layShow3 toggle between the collapsed view and layShow2, which slides in
        // from the left when opened and slides out to the right when closed.
        layShow1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                layShow1.setVisibility(View.GONE);
                layShow2.setVisibility(View.VISIBLE);

                layShow2.startAnimation(leftanimation);

            }
        });

        layShow3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                layShow1.setVisibility(View.VISIBLE);
                layShow2.setVisibility(View.GONE);

                layShow2.startAnimation(rightanimation);

            }
        });

        // Starts the question load as soon as the views are wired.
        pd.show();
        new Connection().execute("");
    }


    /**
     * The banner is disabled during the animation so taps are ignored, and is only set GONE with
     * show_status cleared once the animation ends.
     */
    protected void hideSetting() {
        if (show_status) {
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    lay_status.setEnabled(false);
                    lay_status.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    show_status = false;
                    lay_status.setVisibility(View.GONE);
                    lay_status.setEnabled(true);
                    lay_status.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            lay_status.startAnimation(slideUp);
        }
    }

    /**
     * Animates even if the banner is already visible; show_status becomes true when the animation
     * starts, not when it ends.
     */
    protected void showSetting() {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lay_status.setVisibility(View.VISIBLE);
                show_status = true;
                lay_status.setClickable(false);
                lay_status.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lay_status.setEnabled(true);
                lay_status.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        lay_status.startAnimation(slideDown);
    }

    /**
     * Type 0 gives the success style and 1 the error style; any other value gives the warning
     * style. Every call posts its own hide after 3000 ms, so when two calls come within 3 seconds,
     * the first timer hides the second message early.
     */
    public void net_error(int type, String message) {
        if (type == 0) {
            img_status.setImageResource(R.drawable.s_success);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_success11));
            tv_status_baslik.setText(getString(R.string.s_basarili));
        } else if (type == 1) {
            img_status.setImageResource(R.drawable.s_error);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_error11));
            tv_status_baslik.setText(getString(R.string.s_hata));
        } else {
            img_status.setImageResource(R.drawable.s_warning);
            lay_status.setBackgroundColor(getResources().getColor(R.color.a_warning11));
            tv_status_baslik.setText(getString(R.string.s_uyari));
        }

        tv_status_message.setText(message);
        showSetting();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSetting();

            }
        }, 3000);
    }

    /**
     * Fetches the questions and options in the background, returning "true", "false" for an empty
     * reply, or "catch" on any exception.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String html;
            // Both lists are replaced at the start, so a failed parse leaves them holding whatever
            // was read before the error, while no new adapter is attached.
            grup_data = new ArrayList<SurveyOptionItem>();
            child_data = new ArrayList<ArrayList<SurveySubItem>>();
            List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
            // When no user is logged in the id "0" is sent; every value passes through
            // APP.AESencrypt.
            nameValuePairs.add(new Pair<String, String>("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            nameValuePairs.add(new Pair<String, String>("param2", APP.AESencrypt(id)));
            nameValuePairs.add(new Pair<String, String>("param3", APP.AESencrypt(type)));
            nameValuePairs.add(new Pair<String, String>("param4", APP.AESencrypt(APP.language_id)));
            nameValuePairs.add(new Pair<String, String>("param5", APP.AESencrypt("A")));
            try {
                // The reply is decrypted before parsing; a null or empty result makes the task
                // return "false".
                html = APP.AESdecrypt(APP.post1(m_activity, nameValuePairs, "https://survey.example/mobil_tr/survey/get_survey_question_options.php"));
                if (html != null && !html.contentEquals("")) {
                    JSONObject json_data = new JSONObject(html);
                    // The two arrays are paired by question index: entry i of each is itself a
                    // JSON array whose element 0 belongs to the question and whose later elements
                    // belong to its options. The loop runs over the length of "part2", so a
                    // shorter "part1" throws and ends in "catch".
                    JSONArray jsona1 = json_data.getJSONArray("part1");
                    JSONArray jsona2 = json_data.getJSONArray("part2");

                    for (int i = 0; i < jsona2.length(); i++) {
                        JSONArray jsarray1 = new JSONArray(jsona2.get(i).toString());
                        JSONArray jsarray2 = new JSONArray(jsona1.get(i).toString());

                        String[] part1 = new String[jsarray1.length()];
                        String[] part2 = new String[jsarray2.length()];

                        for (int q = 0; q < jsarray1.length(); q++)
                            part1[q] = jsarray1.get(q).toString();

                        for (int q = 0; q < jsarray2.length(); q++)
                            part2[q] = jsarray2.get(q).toString();

                        ArrayList<SurveySubItem> sub_item = new ArrayList<SurveySubItem>();
                        // k starts at 1 because element 0 is the question. Example: a length-4
                        // first array and a length-3 second array give three options, the third
                        // getting "" as its second value.
                        for (int k = 1; k < part1.length; k++)
                            sub_item.add(new SurveySubItem(part1.length > k ? part1[k] : "", part2.length > k ? part2[k] : ""));
                        child_data.add(sub_item);

                        // The question itself comes from element 0 of each array, with "" when an
                        // array is empty.
                        SurveyOptionItem main_item = new SurveyOptionItem(part1.length > 0 ? part1[0] : "", part2.length > 0 ? part2[0] : "");
                        grup_data.add(main_item);

                    }
                    return "true";
                } else
                    return "false";
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result1) {
            if (pd != null)
                pd.dismiss();

            // Only a full parse attaches the adapter; "false" and "catch" both show the retry
            // error.
            if (result1.contentEquals("true")) {
                adapter = new ExpandableListAdapter();
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Reads grup_data and child_data directly, so the list reflects any change to those fields on
     * the next notifyDataSetChanged.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return grup_data.size();
        }

        @Override
        public SurveyOptionItem getGroup(int groupPosition) {
            return grup_data.get(groupPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return child_data.get(groupPosition).size();
        }

        @Override
        public SurveySubItem getChild(int groupPosition, int childPosition) {
            return child_data.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            SurveyOptionItem item = getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.z_list_group, null);
            }

            TextView header = convertView.findViewById(R.id.header);
            // Question headers are always bold; option rows use the layout's own style.
            header.setTypeface(null, Typeface.BOLD);
            header.setText(item.getTitle());
            return convertView;

        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
            SurveySubItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.z_list_group_item, null);
            }

            TextView header = convertView.findViewById(R.id.header);
            ImageView img = convertView.findViewById(R.id.img);

            // Compares the stored selection with this row's index; with -1 stored, every option of
            // the question shows the unselected icon.
            if (grup_data.get(groupPosition).getSelected() == childPosition)
                img.setImageResource(R.drawable.ic_list_grup_selected);
            else
                img.setImageResource(R.drawable.ic_list_grup_unselected);

            header.setText(item.getTitle());

            // The listener is set again on every bind so a recycled row always uses its current
            // positions. Choosing an option overwrites the earlier choice, giving one answer per
            // question, and the refresh redraws every icon.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SurveyOptionItem temp = grup_data.get(groupPosition);
                    temp.setSelected(childPosition);
                    // temp is the object already stored at this position, so set only puts it
                    // back.
                    grup_data.set(groupPosition, temp);
                    adapter.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Sends the finished survey as a multipart request; the result is "true", "error", "hata",
     * "false" or "catch", and onPostExecute handles "hata", "false" and "catch" the same way.
     */
    private class Connection3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String html;
            MultipartRequest m5 = new MultipartRequest(m_activity);
            // The token pair is added as is, while every other value is encrypted.
            m5.addString(APP.TOKEN_PARAM_NAME, APP.TOKEN_PARAM_VALUE);
            m5.addString("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0"));
            m5.addString("param2", APP.AESencrypt(id));
            m5.addString("param3", APP.AESencrypt(answers));
            m5.addString("param4", APP.AESencrypt(s_comment));
            m5.addString("param5", APP.AESencrypt(type));
            m5.addString("param6", APP.AESencrypt(APP.language_id));
            m5.addString("param7", APP.AESencrypt("A"));


            // new_image_name holds the result intent's data string from onActivityResult, and
            // new_image_path the file path.
            if (is_new_image)
                m5.addFile("file", new_image_path, new_image_name);
            try {
                html = APP.AESdecrypt(m5.execute("https://survey.example/mobil_tr/survey/send_complete_survey_request.php"));

                // A part1 of "OK" means success, "FAIL" means the server sent the message in
                // part2, and any other status counts as a general error. part3 is written only
                // when the reply parses, so it is read only on the "true" branch.
                if (html != null && !html.contentEquals("")) {
                    JSONObject json_data = new JSONObject(html);
                    sendpart1 = json_data.getString("part1");
                    sendpart2 = json_data.getString("part2");
                    sendpart3 = json_data.getString("part3");

                    if (sendpart1.contentEquals("OK"))
                        return "true";
                    else if (sendpart1.contentEquals("FAIL"))
                        return "error";
                    else return "hata";
                } else
                    return "false";
            } catch (Exception e) {
                return "catch";
            }
        }


        @Override
        protected void onPostExecute(String result1) {
            if (pd != null)
                pd.dismiss();
            if (result1.contentEquals("true")) {
                // An empty part3 just closes the survey. Otherwise Main is brought to the front
                // with activities above it cleared, and 100 ms later the blur is taken of this
                // activity and BluredMessageMenu2 opens with part3 as its "item" extra. Any
                // exception from the blur is swallowed, so the message is then not shown.
                if (sendpart3.contentEquals("")) {
                    finish();
                } else {
                    Intent i3 = new Intent(m_activity, Main.class);
                    i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(i3);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BlurBehind.getInstance().execute(m_activity, new OnBlurCompleteListener() {
                                    @Override
                                    public void onBlurComplete() {
                                        Intent intent2 = new Intent(m_activity, BluredMessageMenu2.class);
                                        intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent2.putExtra("item", sendpart3);
                                        startActivity(intent2);
                                    }
                                });
                            } catch (Exception ex) {
                            }
                        }
                    }, 100);
                }
            } else if (result1.contentEquals("error")) {
                // Warning style with the server's own text from part2.
                net_error(2, sendpart2);
            } else {
                net_error(1, getResources().getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    public String[] part1, part2;
    /**
     * Written by Connection3 on its background thread and read in its onPostExecute.
     */
    public String sendpart1, sendpart2, sendpart3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;

        is_new_image = true;
        new_image_name = data.getDataString();
        // The path comes from ImagePicker and the Uri is built from that path.
        new_image_path = ImagePicker.Companion.getFilePath(data);
        new_image_uri = Uri.fromFile(new File(new_image_path));
    }


    /**
     * Opens the crop screen on the temp file with aspect 2:2, so the crop stays square, and
     * request code 3.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Full-screen dialog offering the gallery or the camera; tapping its background or the close
     * item dismisses it, the back key cancels it, and outside touches are turned off.
     */
    private void menuDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_action_curier);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout ll_main = dialog.findViewById(R.id.ll_main);
        ll_main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        MyTextView op_close = dialog.findViewById(R.id.op_close);
        op_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        MyTextView opt1 = dialog.findViewById(R.id.opt1);
        opt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick with crop, compressed under 1024 KB and capped at 1080 x 1080; the
                // result arrives in onActivityResult.
                ImagePicker.Companion.with(SpecialSurvey2.this)
                        .galleryOnly()
                        .crop()            //Crop image(Optional)
                        .compress(1024)            //Final image size will be less than 1 MB(Optional)
                        .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                        .start();

                dialog.dismiss();
            }
        });
        MyTextView opt2 = dialog.findViewById(R.id.opt2);
        opt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same limits as the gallery option, but the image is taken with the camera.
                ImagePicker.Companion.with(SpecialSurvey2.this)
                        .cameraOnly()
                        .crop()            //Crop image(Optional)
                        .compress(1024)            //Final image size will be less than 1 MB(Optional)
                        .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                        .start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
