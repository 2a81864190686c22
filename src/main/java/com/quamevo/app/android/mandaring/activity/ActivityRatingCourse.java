/*
 * Lets the user rate and comment on a finished order. Order id, course id, order type, date and
 * name come from the launching Intent. The screen shows a course rating bar whose value picks the
 * comment hint, a coach rating row, a 100-character counter, an anonymity checkbox and a grid of
 * picked photos. Submitting sends a course or groupon comment request through Network, chosen by
 * orderType. The delegate callbacks store the server text in result_msg and post to handler, which
 * closes the progress dialog and shows a result dialog that ends the activity. A gallery pick
 * flows from onActivityResult into pathImage, and onResume decodes it into the grid.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.adapter.AdapterUploadImage;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.protocols.version3.course.ProtocolAddCourseComment;
import com.quamevo.app.android.mandaring.protocols.version3.groupon.ProtocolAddGrouponComment;
import com.quamevo.app.android.mandaring.tools.AppConstants;
import com.quamevo.app.android.mandaring.tools.MyLog;
import com.quamevo.app.android.mandaring.tools.Network;
import com.quamevo.app.android.mandaring.tools.Tools;
import com.quamevo.app.android.mandaring.uitl.Utils_6am;
import com.quamevo.app.android.mandaring.views.CustomDialog;
import com.quamevo.app.android.mandaring.views.CustomProgressDialog;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/***
 * @Description 课程评分类
 */

public class ActivityRatingCourse extends BaseActivity implements
        View.OnClickListener, ProtocolAddCourseComment.ProtocolAddCourseCommentDelegate,
        ProtocolAddGrouponComment.ProtocolAddGrouponCommentDelegate {

    /**
     * Message codes that the four protocol callbacks post to handler. Both codes lead to the same
     * result dialog and differ only in the text left in result_msg.
     */
    private static final int ADD_COMMENT_SUCCESS = 0;
    private static final int ADD_COMMENT_FAILED = 1;

    private HeaderTitleView header_title;

    //点评按钮
    private Button submit;

    //评分课程等信息
    private TextView courseDate;

    //课程评价分数
    private TextView course_rating_score;

    //课程评价starRating
    private RatingBar course_rating;

    //课程评价的文本内容
    private EditText comment;

    //剩余可输入的个数
    private TextView tvNum;
    //最大可输入个数
    private int mNum = 100;

    //用户提交的设定评价
    private String orderId;
    /**
     * Kept as a string built from the int extra "courseId", so a missing extra becomes "0".
     */
    private String courseId;
    /**
     * 1:普通课程
     * 2：团购课程
     **/
    private int orderType;
    /**
     * findView shows the coach rating row only when this equals 1 and hides it for any other
     * value.
     */
    private int isPtCourseTag;//是否是私教课程的标识

    /**
     * The result dialog built by showResultDialog.
     */
    private CustomDialog dialog;
    /**
     * Shown before a request is sent and dismissed by handler when a callback arrives.
     */
    private CustomProgressDialog progDialog;

    // 上传图片
    private ArrayList<Bitmap> upload_imageItems;
    /**
     * The "add picture" tile, decoded once in initUploadImg and kept as the last item of
     * adapter_Images.
     */
    private Bitmap bmp;
    /**
     * Grid of picked photos. Its item clicks either open the gallery or refuse when the grid is
     * full.
     */
    private GridView upload_images;
    private AdapterUploadImage adapter;
    /**
     * The list the grid shows. Picked photos come first and the add tile is always the last entry,
     * which onResume and the click handler both rely on.
     */
    private ArrayList<Bitmap> adapter_Images;
    /**
     * File path of a photo just picked in the gallery. It is set in onActivityResult, then decoded
     * and reset to null in onResume; null means no photo is pending.
     */
    private String pathImage;
    //教练评分
    private RatingBar coach_rating;
    //教练评分分数
    private TextView coach_rating_score;
    private LinearLayout ll_coach_rating;

    private ImageView ivComplaint;//投诉按钮

    private CheckBox cbAnonymous;//是否匿名评论
    /**
     * Server message saved by a protocol callback just before it posts to handler, which reads it
     * to fill the result dialog.
     */
    private String result_msg;

    private String courseDateString = "";
    private String courseName;

    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying this code.
     */
    private final int IMAGE_OPEN = 1;//打开图片标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_course);

        // All extras are read inside one try. If one fails, a toast appears but the screen still
        // builds with whatever fields were already set.
        try {
            orderId = getIntent().getStringExtra("orderId");
            courseId = getIntent().getIntExtra("courseId", 0) + "";
            // A missing "orderType" falls back to 1, so addComments then sends a course comment.
            orderType = getIntent().getIntExtra("orderType", 1);
            courseDateString = getIntent().getStringExtra("courseDate");
            courseName = getIntent().getStringExtra("courseName");
        } catch (Exception e) {
            Toast.makeText(this, "订单不存在", Toast.LENGTH_SHORT).show();
        }

        // Must be created before findView, because initUploadImg appends the add tile to this
        // list.
        adapter_Images = new ArrayList<Bitmap>();
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when the user returns from the gallery, so a freshly set
        // pathImage is handled here. The file is decoded twice: first for bounds only, then at the
        // sample size that fits roughly 480x800.
        BitmapFactory.Options options = null;
        Bitmap addbmp = null;
        if (!TextUtils.isEmpty(pathImage)) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathImage, options);
            options.inSampleSize = calculateInSampleSize(options, 480, 800);
            options.inJustDecodeBounds = false;
            addbmp = BitmapFactory.decodeFile(pathImage, options);
            if (addbmp != null) {
                upload_imageItems.clear();
                // Rebuilds the list as all photos, then the new bitmap, then the add tile. For
                // example, [A, add] becomes [A, new, add].
                for (int i = 0; i < adapter_Images.size() - 1; i++) {
                    upload_imageItems.add(adapter_Images.get(i));
                }
                upload_imageItems.add(addbmp);
                upload_imageItems.add(adapter_Images.get(adapter_Images.size()
                        - 1));
                adapter_Images.clear();
                for (int i = 0; i < upload_imageItems.size(); i++) {
                    adapter_Images.add(upload_imageItems.get(i));
                }
                // A fresh adapter is bound on each added photo, so the grid redraws from the
                // rebuilt list.
                adapter = new AdapterUploadImage(ActivityRatingCourse.this,
                        ActivityRatingCourse.this);
                adapter.setData(adapter_Images);
                upload_images.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Cleared even if decoding gave null, so the same path is not decoded again on the
            // next resume.
            pathImage = null;
        }
    }

    /**
     * Picks the larger of the rounded height and width ratios. For example, a 3000x4000 (w x h)
     * image against 480x800 gives widthRatio round(6.25)=6 and heightRatio round(5.0)=5, so 6. An
     * image within both bounds keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * 查找布局中的控件
     **/
    private void findView() {

        // The complaint icon opens the feedback screen through onClick.
        ivComplaint = (ImageView) findViewById(R.id.ivComplaint);
        ivComplaint.setOnClickListener(this);

        comment = (EditText) findViewById(R.id.course_comment);

        //评分的课程
        courseDate = (TextView) findViewById(R.id.courseDate);
        courseDate.setText(courseDateString);

        tvCourseName = (TextView) findViewById(R.id.courseName);
        tvCourseName.setText(courseName);

        //课程评分的分析和RatingBar
        course_rating_score = (TextView) findViewById(R.id.course_rating_score);
        course_rating = (RatingBar) findViewById(R.id.course_rating);
        // Shows the whole-star score and sets a hint that fits it. A rating such as 3.5 shows "3分"
        // and leaves the hint as it was, because only the exact values 1 to 5 match a hint.
        course_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar arg0, float rating, boolean arg2) {
                course_rating_score.setText((int) rating + "分");
                if (rating == 1) {
                    comment.setHint("非常抱歉!哪里让您觉得不爽呢?");
                } else if (rating == 2) {
                    comment.setHint("哎呀,哪里不好和大家说说吧!");
                } else if (rating == 3) {
                    comment.setHint("好的坏的都分享下呗!");
                } else if (rating == 4) {
                    comment.setHint("不错哦,不过感觉是哪里差了一点点?");
                } else if (rating == 5) {
                    comment.setHint("非常感谢!哪里让您觉得很赞呢?");
                }
            }
        });

        // Set after the listener is attached, so the change to 4 fills the score text and the
        // matching hint.
        course_rating.setRating(4);

        //初始化上传图片的控件
        initUploadImg();

        //头部标题
        header_title = (HeaderTitleView) findViewById(R.id.head_title_view);
        header_title.setActivity(this);
        header_title.setTitle("您的评论");
        //教练评分
        ll_coach_rating = (LinearLayout) findViewById(R.id.ll_coach_rating);
        // The coach rating row's visibility depends on isPtCourseTag, which is checked once here.
        if (isPtCourseTag == 1) {
            ll_coach_rating.setVisibility(View.VISIBLE);
        } else {
            ll_coach_rating.setVisibility(View.GONE);
        }
        coach_rating_score = (TextView) findViewById(R.id.coach_rating_score);
        coach_rating = (RatingBar) findViewById(R.id.coach_rating);
        coach_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar arg0, float rating, boolean arg2) {
                coach_rating_score.setText((int) rating + "分");
            }
        });
        // Default coach score. The listener above turns a change to it into the "4分" text.
        coach_rating.setRating(4);

        //完成编辑提交点评按钮
        submit = (Button) findViewById(R.id.rating_submit);
        submit.setOnClickListener(this);

        //展示剩余可输入文字的个数
        tvNum = (TextView) findViewById(R.id.text_num);

        //是否匿名评价
        cbAnonymous = (CheckBox) findViewById(R.id.cbAnonymous);

        //初始化tvNum
        tvNum.setText(String.valueOf(0) + "/" + mNum);
        // Keeps the remaining-count label in step and cuts input past mNum characters. The label
        // starts as 0/100, then after each edit shows what is left; for example, 30 typed
        // characters gives 70/100.
        comment.addTextChangedListener(new TextWatcher() {
            private int mSelectionStart;
            private int mSelectionEnd;
            private CharSequence mTemp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the latest text so afterTextChanged can test its length against mNum.
                mTemp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                int number = mNum - editable.length();

                tvNum.setText(String.valueOf(number) + "/" + mNum);
                mSelectionStart = comment.getSelectionStart();
                mSelectionEnd = comment.getSelectionEnd();
                MyLog.i("dsa", mSelectionStart + " " + mSelectionEnd);
                // 超出最大字数时删除光标前多出的字符
                if (mTemp.length() > mNum) {
                    // Removes the character just before the cursor. For example, a 101st character
                    // typed at the end deletes the range [100, 101). setText then runs this
                    // watcher again, but the length is now 100, so it does not delete a second
                    // time.
                    editable.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    comment.setText(editable);
                    comment.setSelection(tempSelection);
                    comment.setSelection(tempSelection);
                }
            }
        });
    }


    /**
     * 初始化uploadImg的视图组件
     **/
    public void initUploadImg() {
        // Sets up the photo grid with only the add tile in it and hooks up its item clicks.
        upload_images = (GridView) findViewById(R.id.upload_images);
        upload_images.setSelector(R.drawable.listview_itemclick);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.comment_addpic);

        upload_imageItems = new ArrayList<Bitmap>();
        upload_imageItems.add(bmp);

        // upload_imageItems holds only the add tile here, so adapter_Images ends up as just [add].
        for (int i = 1; i < upload_imageItems.size(); i++) {
            adapter_Images.add(upload_imageItems.get(i));
        }
        adapter_Images.add(upload_imageItems.get(0));

        adapter = new AdapterUploadImage(ActivityRatingCourse.this,
                ActivityRatingCourse.this);
        adapter.setData(adapter_Images);
        upload_images.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Ensures the first onResume, which runs right after onCreate, finds nothing to decode.
        pathImage = null;

        //为GridView添加点击事件
        upload_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // A size of 5 means four photos plus the add tile, so every tap is refused with a
                // "full" toast.
                if (adapter_Images.size() == 5) {
                    Toast.makeText(ActivityRatingCourse.this, "图片数4张已满", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the last tile, the add tile, opens the gallery. Taps on photo tiles do
                    // nothing.
                    if (position == adapter_Images.size() - 1) {
                        Toast.makeText(ActivityRatingCourse.this, "添加图片", Toast.LENGTH_SHORT).show();
                    /** 打开图库 **/
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The picked image comes back to onActivityResult with the IMAGE_OPEN
                        // request code.
                        startActivityForResult(intent, IMAGE_OPEN);
                    }
                }
            }
        });
    }

    private TextView tvCourseName;

    @Override
    public void onClick(View v) {
        // Handles three ids: submit, complaint and return. Other clicks are ignored.
        switch (v.getId()) {

            /** 提交评论按钮 **/
            case R.id.rating_submit:
                addComments();
                break;

            case R.id.ivComplaint:
                Intent intent = new Intent(this, ActivitySettingsSubmitFeedback.class);
                startActivity(intent);
                break;

            /** 退出页面按钮 **/
            case R.id.rating_return:
                finish();
                break;
        }
    }

    /**
     * 提交点评
     **/
    public void addComments() {

        // orderType 1 sends a course comment and 2 sends a groupon comment. Any other value sends
        // nothing and shows no dialog.
        if (orderType == 1) {
            addCourseComments();
        } else if (orderType == 2) {
            addGrouponComments();
        }
    }

    /***
     * 课程评论
     */
    private void addCourseComments() {
        // Checks connectivity first. When offline, the user only gets a toast: no progress dialog
        // opens and no request is sent.
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag == true) {
            // The dialog stays up until a delegate callback makes handler dismiss it.
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            ProtocolAddCourseComment protocol = new ProtocolAddCourseComment();
            protocol.setDelegate(this);

            // Whole stars only: a 3.5 rating is sent as 3.
            int mark = (int) course_rating.getRating();
            String commentContent = this.comment.getText().toString().trim();
            // The anonymity flag is 1 when the box is checked and 2 otherwise.
            int isAnonymous = 2;
            if (cbAnonymous.isChecked()) {
                isAnonymous = 1;
            }
            // The request carries the user id and token from the UserInfoModel singleton along
            // with the course id, trimmed text, order id, score and anonymity flag.
            protocol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().getToken(),
                    courseId, commentContent, orderId, mark, isAnonymous);
            new Network().send(protocol, 1);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 团购评论
     */
    private void addGrouponComments() {
        // Builds the same request as addCourseComments but through the groupon protocol, passing
        // courseId in the same position.
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = Tools.getConnectNetState(connectivityManager);
        if (flag == true) {
            progDialog = Utils_6am.showProgressDialog(progDialog, this, this);
            ProtocolAddGrouponComment protocol = new ProtocolAddGrouponComment();
            protocol.setDelegate(this);

            int mark = (int) course_rating.getRating();
            String commentContent = this.comment.getText().toString().trim();
            int isAnonymous = 2;
            if (cbAnonymous.isChecked()) {
                isAnonymous = 1;
            }
            protocol.setData(UserInfoModel.getInstance().getUserId(), UserInfoModel.getInstance().getToken(),
                    courseId, commentContent, orderId, mark, isAnonymous);
            new Network().send(protocol, 1);
        } else {
            Toast.makeText(this, AppConstants.net_connect_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出请求结果页面
     * @param msg 返回的提示信息
     */
    public void showResultDialog(String msg) {
        // Both the close button and the confirm button dismiss the dialog and finish the activity,
        // so the screen closes after success and after failure alike.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setTitle("温馨提示")
                .setMessage(msg)
                .setCloseButton("", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityRatingCourse.this.finish();
                    }
                })
                .setButtonText("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityRatingCourse.this.finish();
                            }
                        });
        dialog = customBuilder.create();
        dialog.show();
    }

    /**
     * The protocol callbacks post here instead of touching views themselves. Each code dismisses
     * the progress dialog and then shows result_msg in a dialog.
     */
    private WeakRefHandler handler = new WeakRefHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ADD_COMMENT_SUCCESS:
                    progDialog = Utils_6am
                            .dissmissProgressDialog(progDialog,
                                    ActivityRatingCourse.this);
                    showResultDialog(result_msg);
                    break;

                // =====点评失败======
                case ADD_COMMENT_FAILED:
                    progDialog = Utils_6am
                            .dissmissProgressDialog(progDialog,
                                    ActivityRatingCourse.this);
                    showResultDialog(result_msg);
                    break;
            }
        }
    };

    /**
     * 获取从图库选中图片的路径pathImage
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pick with the IMAGE_OPEN request code is handled; a cancelled pick
        // leaves pathImage unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_OPEN:
                    Uri originalUri = intent.getData();
                    // For a URI with an authority, the file path is read from the MediaStore DATA
                    // column. onResume then decodes the image from that path.
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                        Cursor cursor = this.getContentResolver().query(
                                originalUri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            pathImage = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * 将图片转化为Base64字符串
     **/
    public String convertIconToString(Bitmap bitmap) {
        // Encodes the bitmap as PNG, for which the quality value 40 has no effect, then as Base64
        // with the DEFAULT flag, which wraps lines. Any failure shows a toast and returns "".
        String result = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
            // 转化为字节数组
            byte[] appicon = baos.toByteArray();
            // 转化为Base64位进行传输
            result = Base64.encodeToString(appicon, Base64.DEFAULT);
        } catch (Exception e) {
            Toast.makeText(ActivityRatingCourse.this, "您上传的图片过多,请减少图片后重试", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * 将Base64字符串转化为图片
     **/
    public Bitmap convertStringToIcon(String st) {
        // Returns null when the string is not valid Base64 or the bytes do not decode to an image.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {

        }
        return bitmap;
    }

    @Override
    public void addCourseCommentSuccess(String successMessage) {
        // The message is stored before the post so it is already set when handler shows it.
        result_msg = successMessage;
        handler.sendEmptyMessage(ADD_COMMENT_SUCCESS);
    }

    @Override
    public void addCourseCommentFailed(String errorMessage) {
        result_msg = errorMessage;
        handler.sendEmptyMessage(ADD_COMMENT_FAILED);
    }

    @Override
    public void addGrouponCommentSuccess(String successMessage) {
        // Groupon results share the course result codes and the result dialog.
        result_msg = successMessage;
        handler.sendEmptyMessage(ADD_COMMENT_SUCCESS);
    }

    @Override
    public void addGrouponCommentFailed(String errorMessage) {
        result_msg = errorMessage;
        handler.sendEmptyMessage(ADD_COMMENT_FAILED);
    }
}
