/*
 * Runs a feedback screen. On start it posts the user and language to a server and builds one
 * star-rating row for each returned item. The user then picks a branch, types a message and can
 * attach a camera photo. Sending needs a chosen branch; it then joins every row's score into one
 * delimited string and uploads it with the message, branch and optional image as an encrypted
 * multipart request. Two background tasks do the network work behind one shared progress dialog,
 * and the item lists, rating, message and branch fields carry state between click handlers, tasks
 * and onActivityResult.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.thebrownarrow.permissionhelper.ActivityManagePermission;
import com.thebrownarrow.permissionhelper.PermissionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.brirovex.extras.ActionEditText;
import tr.brirovex.extras.InternalStorageContentProvider;
import tr.brirovex.extras.MultipartRequest;
import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TouchImageView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.brirovex.views.MyApproveDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Extends a permission-helper activity so askCompactPermission can request the camera permission
 * before any photo flow starts.
 */
public class Feedback extends ActivityManagePermission {
    /**
     * Filled from the message box when send is pressed and read by Connection2 in the background,
     * so a retry resends the same text.
     */
    public String message;
    ImageView img_photo;
    private TransparentProgressDialog pd;
    TextView tv_baslik;
    private ActionEditText et_message;
    private LinearLayout lay_form;
    /**
     * Built on send as id[-]score pairs joined by [--]; for items 7 and 9 rated 4 and 2 it becomes
     * "7[-]4.0[--]9[-]2.0", since String.valueOf on a float adds ".0".
     */
    public String rating;
    /**
     * Recreated by Connection on each load; item_ids and item_names are parallel, so index i names
     * form row i, and branch_ids and branch_names are parallel in the same way.
     */
    ArrayList<String> item_ids,item_names,branch_ids,branch_names;

    /**
     * Indexed by the whole-star rating minus one, so ratings 1 to 5 pick entries 0 to 4; the
     * rating listeners keep ratings at 1 or more before any lookup.
     */
    int [] smiles = {R.drawable.rat1,R.drawable.rat2,R.drawable.rat3,R.drawable.rat4,R.drawable.rat5};

    /**
     * Stays null until a picked image is decoded; the photo click uses it to choose between
     * launching the picker and offering change or view, and zoom displays it.
     */
    private Bitmap bitmap = null;

    //Galerry option
    private File mFileTemp;
    /**
     * Request code for the direct camera intent; onActivityResult only tests for
     * REQUEST_SELECT_BRANCH, so this result goes through the same path as picker results.
     */
    public final int REQUEST_CODE_TAKE_PICTURE = 2;
    public final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    Uri new_image_uri;
    /**
     * Set only once an image result has been read; Connection2 attaches the file part only while
     * it is true.
     */
    public boolean is_have_image=false;

    //branch
    private TextView tv_branch;
    /**
     * Empty until FeedbackBranch returns a choice; the send button refuses to submit while the id
     * is empty.
     */
    String selected_branch_id="",selected_branch_name="";
    /**
     * Tells the branch picker's result apart from image results in onActivityResult.
     */
    private int REQUEST_SELECT_BRANCH=1000;

    //connection2
    private String sendPart1,sendPart2;
    private TextView tv_send;

    /**
     * new_image_path comes from ImagePicker's result and is the file Connection2 uploads.
     */
    String new_image_name="",new_image_path="";

    //Activity objesi.
    Activity m_activity;

    //guide
    View target1,target2,target3,target4,target5;
    /**
     * Views the on-screen guide highlights, collected only after the form rows exist.
     */
    ArrayList<View> guide_elements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous listeners and the AsyncTask classes can reach the activity as a
        // Context.
        m_activity = this;
        is_have_image=false;
        guide_elements = new ArrayList<>();
        // The temp capture file lives on external storage when it is mounted, otherwise in the
        // app's private files directory; the camera intent later uses this file as its output
        // target.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        // One progress dialog is shared by both tasks: shown before each execute and dismissed in
        // that task's onPostExecute.
        pd = new TransparentProgressDialog(m_activity, getString(R.string.s_bekleyiniz), true);
        setContentView(R.layout._z_feedback);
        (((ViewStub) findViewById(R.id.lay_stub))).setLayoutResource(R.layout._b_top_img_txt_emp);
        ((ViewStub) findViewById(R.id.lay_stub)).inflate();
        //ust baslik
        tv_baslik = findViewById(R.id.tv_baslik);
        tv_baslik.setText(getString(R.string.s_geribildirim));
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));
        //back button
        LinearLayout top_left = findViewById(R.id.top_left);
        // Back closes the screen and reports RESULT_CANCELED to the caller.
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        (((ImageView) findViewById(R.id.img_left))).setImageResource(R.drawable.b_prew);
        // Reset here; the send handler rebuilds both from the current form each time.
        rating="";
        message="";
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A branch choice is required; without one only a single-button warning is shown
                // and nothing is sent.
                if (!selected_branch_id.contentEquals("")) {
                    message = et_message.getText().toString();
                    rating = "";
                    // Reads child j of lay_form for item j, which holds only while lay_form
                    // contains just the rating rows, added in item_ids order by componenets.
                    for (int j = 0; j < item_ids.size(); j++) {
                        View v1 = lay_form.getChildAt(j);
                        final MaterialRatingBar rate = v1.findViewById(R.id.rating_bar);
                        float f = rate.getRating();
                        if (j == 0) {
                            // The first pair gets no leading separator; each later pair is
                            // prefixed with [--].
                            rating = item_ids.get(j) + "[-]" + String.valueOf(f);
                        } else {
                            rating += "[--]" + item_ids.get(j) + "[-]" + String.valueOf(f);
                        }
                    }
                    //item1_id + "[-]" + item1_score + "[--]" + item2_id + "[-]" + item2_score + ...
                    pd.show();
                    // Connection2 reads rating, message and the branch fields from the activity,
                    // so they must be set before execute.
                    new Connection2().execute("");
                } else {
                    final MyApproveDialog alert = new MyApproveDialog(m_activity
                            , 0
                            , getString(R.string.s_uyari)
                            , getString(R.string.s_please_select_branch)
                            , m_activity.getString(R.string.s_tamam)
                            , m_activity.getString(R.string.s_vazgec), true);
                    alert.setNegativeButtonVisibility(false);
                    alert.setPositiveClicl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });
        img_photo = findViewById(R.id.img_photo);
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is asked first; on denial the screen stays unchanged
                // because both denied callbacks are empty.
                askCompactPermission(Manifest.permission.CAMERA,new PermissionResult() {

                    @Override
                    public void permissionGranted() {
                        // With no photo yet, ImagePicker is launched in camera-only mode and its
                        // result returns through onActivityResult.
                        if(bitmap==null){
                            ImagePicker.Companion.with(m_activity)
                                    .cameraOnly()	        			//Take photos only from the camera option
                                    .crop()	    		//Crop image(Optional), Check Customization for more option
                                    .compress(1024)			//Final image size will be less than 1 MB(Optional)
                                    .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080(Optional)
                                    .start();
                        }else{
                            // With a photo already present, a dialog offers replacing it (positive
                            // button) or viewing it full screen through zoom (negative button).
                            final MyApproveDialog alert = new MyApproveDialog(
                                    m_activity,
                                    R.drawable.ic_add_photo_main1,
                                    getString(R.string.s_gorsel),
                                    getString(R.string.s_gorsel_aciklama),
                                    getString(R.string.s_gorsel_degistir),
                                    getString(R.string.s_gorsel_goruntule),
                                    true
                            );
                            alert.setNegativeClicl(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                    zoom();
                                }
                            });
                            alert.setPositiveClicl(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    try {
                                        Uri mImageCaptureUri = null;
                                        String state = Environment.getExternalStorageState();
                                        // With external storage mounted, mFileTemp is exposed
                                        // through the FileProvider authority made of the package
                                        // name plus ".provider"; otherwise the internal content
                                        // provider's URI becomes the output.
                                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                                            mImageCaptureUri = FileProvider.getUriForFile(
                                                    m_activity,
                                                    m_activity.getApplicationContext().getPackageName()+".provider",
                                                    mFileTemp);
                                        } else {
                                             mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                                        }
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                                        intent.putExtra("return-data", true);
                                        // The result arrives with request code 2 and is handled in
                                        // onActivityResult's non-branch path.
                                        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                                    } catch (final ActivityNotFoundException e) {
                                        // Reached when no app can handle the capture intent; only
                                        // a short toast appears.
                                        Toast.makeText(getApplicationContext(), "Kamera hatası...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            alert.show();
                        }
                    }

                    @Override
                    public void permissionDenied() { }

                    @Override
                    public void permissionForeverDenied() { }
                });
            }
        });
        // target1 to target4 are the guide's targets: the form, the branch selector, the photo and
        // the message box.
        target3 = img_photo;
        lay_form = findViewById(R.id.lay_form);
        // Clears any layout children so child index j lines up with item j when sending.
        lay_form.removeAllViews();
        target1 = lay_form;
        et_message = findViewById(R.id.et_message);
        target4 = et_message;
        tv_branch = findViewById(R.id.tv_branch);
        tv_branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the branch list for a result; onActivityResult parses its reply.
                startActivityForResult(
                        new Intent(m_activity, FeedbackBranch.class)
                                .putExtra("title", getString(R.string.s_geribildirim_yapilacak_sube)),REQUEST_SELECT_BRANCH);
            }
        });
        target2 = tv_branch;
        // Loads the rating items; the form stays empty until Connection succeeds.
        pd.show();
        new Connection().execute("");
    }


    /**
     * Fetches the rating items and branches and reports a status word: "true" when part1 has
     * entries, "yok" when part1 is empty, "false" for an empty or null decrypted reply, and
     * "catch" for any exception, including JSON errors.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... cu) {
            // The lists are replaced before the request, so a failed load leaves them empty rather
            // than holding earlier data.
            item_ids = new ArrayList<>();
            item_names = new ArrayList<>();
            branch_ids = new ArrayList<>();
            branch_names = new ArrayList<>();
            List<Pair<String, String>> postData = new ArrayList<Pair<String, String>>();
            // Every parameter is AES-encrypted through APP, and the reply is decrypted before it
            // is parsed as JSON.
            postData.add(new Pair<>("param1", APP.AESencrypt(APP.main_user.id)));
            postData.add(new Pair<>("param2", APP.AESencrypt(APP.language_id)));
            postData.add(new Pair<>("param3", APP.AESencrypt("A")));
            String response = null;
            try {
                response = APP.post1(m_activity, postData, "https://app.example/mobil_tr/feedback/get_feedback_data_list.php");
                response = APP.AESdecrypt(response);
                if (response != null && !response.contentEquals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray part1 = jsonObject.getJSONArray("part1");
                    JSONArray part2 = jsonObject.getJSONArray("part2");

                    if (part1.length() > 0) {
                        for (int i = 0; i < part1.length(); i++) {
                            // Each entry is itself an array, reparsed from its string form;
                            // position 0 is the id and position 1 the name, and a missing position
                            // gives an empty string instead of an exception.
                            JSONArray a = new JSONArray(part1.get(i).toString());;
                            item_ids.add(a.length() > 0 ? a.get(0).toString() : "");
                            item_names.add(a.length() > 1 ? a.get(1).toString() : "");
                            for (int j=0;j<part2.length();j++){
                                // part2 entries use the same id-then-name layout and fill the
                                // branch lists.
                                JSONArray b = new JSONArray(part2.get(j).toString());;
                                branch_ids.add(b.length() > 0 ? b.get(0).toString() : "");
                                branch_names.add(b.length() > 1 ? b.get(1).toString() : "");
                            }
                        }
                        return "true";
                    } else {
                        return "yok";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any result dialog so the two never overlap.
            if (pd != null) {
                pd.dismiss();
            }
            // Only a successful load builds the rows; "yok" shows a dialog whose OK closes the
            // screen, and every other result shows a retry-later status.
            if(result.contentEquals("true")) {
                componenets();
            }else if(result.contentEquals("yok")){
                final MyApproveDialog alert = new MyApproveDialog(m_activity, 0, getString(R.string.s_geribildirim), getString(R.string.s_aktif_form_yok), m_activity.getString(R.string.s_tamam), m_activity.getString(R.string.s_vazgec), true);
                alert.setNegativeButtonVisibility(false);
                alert.setPositiveClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        finish();
                    }
                });
                alert.show();
            }else{
                APP.show_status(m_activity, 1, getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    /**
     * Inflates one rating row per item, each with the item name rendered from HTML, a five-star
     * bar and a smiley that follows the score. Half a second later it starts the screen guide.
     * Nothing happens when item_ids is empty.
     */
    private void componenets() {
        if(item_ids.size()>0){
        for (int i = 0; i < item_ids.size(); i++) {
            final View v = LayoutInflater.from(this).inflate(R.layout.z_feedback_row, null, false);
            final ImageView img_smile = v.findViewById(R.id.img_smile);
            MyTextView tv1 = v.findViewById(R.id.tv1);
            tv1.setText(Html.fromHtml(item_names.get(i)));
            final MaterialRatingBar rate = v.findViewById(R.id.rating_bar);
            rate.setNumStars(5);
            // A rating below 1 is pushed back to 1, which fires this listener again with 1;
            // otherwise the smiley comes from the whole-star part, so 4.5 maps to index 3.
            rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    if(v<1f){
                        ratingBar.setRating(1f);
                    }else{
                        img_smile.setImageResource(smiles[((int)v)-1]);
                    }
                }
            });
            // Set after the listener is attached, so the first callback already shows the first
            // smiley.
            rate.setRating(1f);
            // Refreshes the smiley from the current rating on every touch, then hands the event to
            // the bar so dragging still works; the bar's own return value is passed back.
            rate.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent evt) {
                    float f = rate.getRating();
                    if(f<1f){
                        rate.setRating(1f);
                    }else{
                        img_smile.setImageResource(smiles[((int)f)-1]);
                    }
                    return rate.onTouchEvent(evt);
                }
            });
            lay_form.addView(v);
        }
        // The guide runs on the main thread 500 ms after the rows are added, using key scr_3_6 and
        // targets in form, branch, photo, message order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                guide_elements.add(target1);
                guide_elements.add(target2);
                guide_elements.add(target3);
                guide_elements.add(target4);
                APP.show_guide(m_activity, "scr_3_6", guide_elements);
            }
        }, 500);
        }
    }

    /**
     * Uploads the feedback as a multipart request with a token, user, rating string, message,
     * branch id and name, language and a fixed "A", plus the photo file when one was picked. Reply
     * part1 decides the outcome: "OK" gives "true", "FAIL" gives "error", other or empty replies
     * give "false", and exceptions give "catch". part2 holds the text shown to the user.
     */
    private class Connection2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... cu) {
            MultipartRequest multipartRequest = new MultipartRequest(m_activity);

            // The token goes out as is; every other field is AES-encrypted.
            multipartRequest.addString(APP.TOKEN_PARAM_NAME, APP.TOKEN_PARAM_VALUE);
            multipartRequest.addString("param1",APP.AESencrypt(APP.main_user.id));
            multipartRequest.addString("param2",APP.AESencrypt(rating));
            multipartRequest.addString("param3",APP.AESencrypt(message));
            multipartRequest.addString("param4",APP.AESencrypt(selected_branch_id));
            multipartRequest.addString("param5",APP.AESencrypt(selected_branch_name));
            multipartRequest.addString("param6",APP.AESencrypt(APP.language_id));
            multipartRequest.addString("param7",APP.AESencrypt("A"));

            if(is_have_image){
                // Sent under the field name file, from the path stored by onActivityResult.
                multipartRequest.addFile("file",new_image_path,"temp");
            }

            try {
                String s = multipartRequest.execute("https://app.example/mobil_tr/feedback/send_feedback_request.php");
                s = APP.AESdecrypt(s);
                if(s!=null && !s.contentEquals("")){
                    JSONObject jsonObject = new JSONObject(s);
                    // Both values are stored on the activity so onPostExecute can show part2;
                    // getString throws if either key is missing, which ends in "catch".
                    sendPart1 = jsonObject.getString("part1");
                    sendPart2 = jsonObject.getString("part2");
                    if(sendPart1.contentEquals("OK")){
                        return "true";
                    }else if(sendPart1.contentEquals("FAIL")){
                        return "error";
                    }else{
                        return "false";
                    }
                }else{
                    return "false";
                }
            }catch (Exception e){
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if(pd!=null){
                pd.dismiss();
            }
            // On success the server's part2 text is shown, and OK closes the screen.
            if(result.contentEquals("true")){
                final MyApproveDialog alert = new MyApproveDialog(m_activity
                        ,0
                        ,getString(R.string.s_geribildirim)
                        ,sendPart2
                        ,m_activity.getString(R.string.s_tamam)
                        ,m_activity.getString(R.string.s_vazgec), true);
                alert.setNegativeButtonVisibility(false);
                alert.setPositiveClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        finish();
                    }
                });
                alert.show();
            }else if(result.contentEquals("error")){
                // A FAIL reply shows the server's text with a retry button; an AsyncTask instance
                // can only execute once, so each retry starts a new Connection2 with the same
                // fields.
                final MyApproveDialog alert = new MyApproveDialog(m_activity
                        ,0
                        ,getString(R.string.s_geribildirim)
                        ,sendPart2
                        ,m_activity.getString(R.string.s_yenile)
                        ,m_activity.getString(R.string.s_vazgec), true);
                alert.setNegativeClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.setPositiveClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        pd.show();
                        new Connection2().execute();
                    }
                });
                alert.show();
            }else{
                // Any other result shows a generic error with the same retry option.
                final MyApproveDialog alert = new MyApproveDialog(m_activity
                        ,0
                        ,getString(R.string.s_hata)
                        ,getString(R.string.s_tekrar_deneyiniz)
                        ,m_activity.getString(R.string.s_yenile)
                        ,m_activity.getString(R.string.s_vazgec), true);
                alert.setNegativeClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.setPositiveClicl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        pd.show();
                        new Connection2().execute();
                    }
                });
                alert.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a branch reply marked "OK", mes is split on [#] into id and name; "12[#]Center" sets
        // id 12 and shows Center, and at least two parts are needed.
        if (requestCode == REQUEST_SELECT_BRANCH) {
            if(resultCode == RESULT_OK){
                if(data.getStringExtra("result").contentEquals("OK")){
                    String[] ss = data.getStringExtra("mes").split("\\[#\\]");
                    selected_branch_id = ss[0];
                    selected_branch_name = ss[1];
                    tv_branch.setText(ss[1]);
                }
            }
        }else{
            // Any other request code is treated as an image result; a cancelled capture changes
            // nothing.
            if (resultCode != Activity.RESULT_OK) return;

            // The picked file path feeds the preview, the bitmap that zoom shows and the later
            // upload; is_have_image is set last to mark the photo as ready.
            new_image_name = data.getDataString();
            new_image_path = ImagePicker.Companion.getFilePath(data);
            new_image_uri = Uri.fromFile(new File(new_image_path));
            img_photo.setImageURI(new_image_uri);
            bitmap = BitmapFactory.decodeFile(new_image_path);
            is_have_image = true;
        }
    }

    /**
     * Shows the picked bitmap in a full-screen dialog with a zoomable TouchImageView; it closes on
     * back, on an outside touch or from the close area.
     */
    private void zoom(){
        final Dialog code_dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar);
        code_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        code_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        code_dialog.setContentView(R.layout.z_activity_single_touchimageview2);
        code_dialog.setCancelable(true);
        code_dialog.setCanceledOnTouchOutside(true);
        final TouchImageView image = code_dialog.findViewById(R.id.img);
        image.setImageBitmap(bitmap);
        LinearLayout x =code_dialog.findViewById(R.id.lyt_close);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                code_dialog.dismiss();
            }
        });
        MyTextView tv_title = code_dialog.findViewById(R.id.name);
        tv_title.setText(getString(R.string.s_geribildirim));
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                PointF point = image.getScrollPosition();
                RectF rect = image.getZoomedRect();
                float currentZoom = image.getCurrentZoom();
                boolean isZoomed = image.isZoomed();
            }
        });
        code_dialog.show();
    }

}
