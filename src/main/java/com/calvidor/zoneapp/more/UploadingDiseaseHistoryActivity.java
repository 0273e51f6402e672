/*
 * Collects one medical record (type, hospital, department, diagnosis and date) plus up to five
 * photos, uploads them to the web API, and then closes with RESULT_OK. The shared state is
 * pathsData: the chosen photo paths followed by one "add photo" entry kept at the end. The grid
 * adapter, the click handlers, the picker results and the uploader therefore all treat index
 * size()-1 as that entry and size() > 1 as "photos present". Saving checks the form and sends the
 * record fields. The returned URPhotoID then drives a chain that uploads the first photo, removes
 * it and repeats until only the entry is left, after which the task item is updated and the screen
 * finishes.
 */
package com.calvidor.zoneapp.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonAdapter;
import com.calvidor.zoneapp.health.CaseGroupActivity;
import com.calvidor.zoneapp.manager.EMRUploadManager;
import com.calvidor.zoneapp.utils.TransferConstant;
import com.calvidor.zoneapp.utils.ViewHolder;
import com.calvidor.zoneapp.view.dialog.CommonDialog;
import com.calvidor.zoneapp.view.dialog.DateAndTimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressLint({"InflateParams", "NewApi"})
public class UploadingDiseaseHistoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    // Used as the log tag and as the page name for the analytics start and end calls in onResume
    // and onPause.
    private final String TAG = "UploadingDiseaseHistoryActivity";
    // 状态栏左边图标
    private ImageView btn;
    // 类别布局
    private RelativeLayout typeGroup;
    // 状态栏中间文字
    private TextView typeTitle;
    // Created anew by each showProgressDialog call; closeProgressDialog expects it to be assigned
    // already, which the save flow ensures by showing it right after starting the upload.
    private CustomProgressDialog dialog;
    // 类别
    private EditText typeName;
    // 医院
    private EditText hospitalName;
    // 科室
    private EditText subjectsName;
    // 诊断
    private EditText diagnosisName;
    // 保存
    private TextView saveBtn;
    // 体检时间
    private TextView physicalExaminatioDate;
    // Label beside the date field; its text is switched to match the record type chosen in the
    // popup.
    private TextView showPhysicalExaminatioDate;
    // 网格
    private GridView grv;
    private CommonAdapter<String> adapter;
    private Context context;
    // Report type code sent to the server, derived from the chosen type text in
    // upLoadingDataBefore.
    private int num = 0;
    // Running count of photos uploaded so far, shown in the per-photo success toast.
    private int photoNum = 0;
    // Numeric form of the URPhotoID returned by the record upload, later sent to
    // UpdateTaskitemAttachment.
    private int returnCode;
    private String type;
    private String hpName;
    private String sbjName;
    private String dnsName;
    private String phsDate;
    // Photo paths with the "add photo" entry at the end; the total is capped at six, so at most
    // five photos.
    private ArrayList<String> pathsData = null;
    // Read from the launching intent; defaults to 0 when the extra is absent.
    private int TaskItemId;
    private String dTime;

    // 体检报告
    private RelativeLayout physicalExaminaReport;
    // 门诊史
    private RelativeLayout outpatientServiceHistory;
    // 住院史
    private RelativeLayout beInHospital;
    // 其它
    private RelativeLayout otherLayout;
    // Rebuilt on every popup opening so that the highlight helpers only touch the views of the
    // popup currently shown.
    private List<ImageView> imViews;
    private List<TextView> tvViews;
    private EMRUploadManager emrManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading_disease_history);

        context = this;
        // Both values are only passed on to updateRestult after the upload finishes.
        TaskItemId = this.getIntent().getIntExtra("TaskItemId", 0);
        dTime = this.getIntent().getStringExtra("dTime");

        emrManager = new EMRUploadManager(context);
        // initUI must run first, because initView and setListener use the views it looks up.
        initUI();
        initView();
        setListener();
    }

    private void initView() {
        pathsData = new ArrayList<String>();
        // 最后一项为“添加照片”图标
        String url = "drawable://2130837941";
        // The placeholder goes in first, so every photo added later is inserted in front of it and
        // it stays last.
        pathsData.add(url);
        if (pathsData != null) {
            adapter = new CommonAdapter<String>(getApplicationContext(), pathsData, R.layout.item_uploading_disease) {
                @Override
                public void setView(ViewHolder holder, String item, int position) {
                    String uri = null;
                    if (position == pathsData.size() - 1)
                        uri = item;
                    else if (position < pathsData.size() - 1)
                        uri = "file://" + item;
                    holder.setImageViewWithDisplayImageOptionsByStringURL(UploadingDiseaseHistoryActivity.this.context,
                            R.id.id_item_up_loading_imageview, uri,
                            new RequestListener() {

                                @Override
                                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                    // The failed entry is removed by value, so with duplicate
                                    // paths the first equal one is dropped. The toast numbers it
                                    // from one, so position 0 is reported as item 1.
                                    String failUrl = adapter.getItem(position);
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getResources().getString(
                                                    R.string.up_tips_1)
                                                    + (position + 1)
                                                    + getResources()
                                                    .getString(R.string.up_tips_2),
                                            Toast.LENGTH_SHORT).show();
                                    pathsData.remove(failUrl);
                                    adapter.notifyDataSetChanged();
                                    // Returning false lets Glide continue its normal failure
                                    // handling on the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Returning false lets Glide set the loaded image on the
                                    // target as usual.
                                    return false;
                                }

                            }
                    );
                }
            };

            grv.setAdapter(adapter);
            // The item click adds or previews photos, and the long click asks whether to delete
            // one.
            grv.setOnItemClickListener(this);
            grv.setOnItemLongClickListener(this);
        }
    }

    private void setListener() {
        btn.setOnClickListener(this);
        typeName.setOnClickListener(this);
        typeGroup.setOnClickListener(this);
        physicalExaminatioDate.setOnClickListener(this);
        showPhysicalExaminatioDate.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    private void initUI() {
        btn = (ImageView) findViewById(R.id.btn_titlebar_left);
        typeGroup = (RelativeLayout) findViewById(R.id.id_type_layout);
        typeTitle = (TextView) findViewById(R.id.tv_titlebar_center);
        typeTitle.setText(getResources().getString(R.string.uploadingDisease));
        typeName = (EditText) findViewById(R.id.id_up_type_text);
        typeName.setOnKeyListener(null);
        showPhysicalExaminatioDate = (TextView) findViewById(R.id.id_up_physical_examination_date);
        hospitalName = (EditText) findViewById(R.id.id_up_hospital_text);
        subjectsName = (EditText) findViewById(R.id.id_up_subjects_text);
        diagnosisName = (EditText) findViewById(R.id.id_up_diagnosis_text);
        saveBtn = (TextView) findViewById(R.id.id_up_save);
        physicalExaminatioDate = (TextView) findViewById(R.id.id_up_physical_examination_date_text);
        grv = (GridView) findViewById(R.id.id_uploading_photo_grv);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_titlebar_left://返回
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);//定义界面滑动效果
                break;
            case R.id.id_up_save://保存
                // More than one entry means at least one real photo besides the "add photo" entry.
                if (pathsData.size() > 1) {
                    upLoadingDataBefore();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_photo), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_type_layout:
                showPopupWindow(v);
                break;
            case R.id.id_up_type_text:
                showPopupWindow(v);
                break;

            // Tapping either the date value or its label opens the same date picker.
            case R.id.id_up_physical_examination_date_text:
            case R.id.id_up_physical_examination_date:
                showDatePickerDialog();
                break;

            // The four popup options share one pattern: set the type text and date label, then
            // mark the chosen option with a green text colour and a visible icon.
            case R.id.id_popu_layout_physical_examination:
                typeName.setText(getResources().getString(R.string.typeName_p));
                showPhysicalExaminatioDate.setText(getResources().getString(R.string.showPhysicalExaminatioDate_p));
                setTextColor(tvViews, R.id.id_popu_tv1);
                setViewVisible(imViews, R.id.id_popu_img1);
                break;
            case R.id.id_popu_layout_outpatient_service:
                typeName.setText(getResources().getString(R.string.typeName_m));
                showPhysicalExaminatioDate.setText(getResources().getString(R.string.showPhysicalExaminatioDate_m));
                setTextColor(tvViews, R.id.id_popu_tv2);
                setViewVisible(imViews, R.id.id_popu_img2);
                break;
            case R.id.id_popu_layout_physical_in_hospital:
                typeName.setText(getResources().getString(R.string.typeName_z));
                showPhysicalExaminatioDate.setText(getResources().getString(R.string.showPhysicalExaminatioDate_d));
                setTextColor(tvViews, R.id.id_popu_tv3);
                setViewVisible(imViews, R.id.id_popu_img3);
                break;
            case R.id.id_popu_layout_other:
                typeName.setText(getResources().getString(R.string.other_name));
                showPhysicalExaminatioDate.setText(getResources().getString(R.string.showPhysicalExaminatioDate_m));
                setTextColor(tvViews, R.id.id_popu_tv4);
                setViewVisible(imViews, R.id.id_popu_img4);
                break;
            default:
                break;
        }
    }

    private void upLoadingDataBefore() {
        // If the type or date is empty, a toast names the missing field and nothing is sent.
        if (pathsData == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.choice_photo), Toast.LENGTH_SHORT).show();
        } else {
            type = typeName.getText().toString();
            hpName = hospitalName.getText().toString();
            sbjName = subjectsName.getText().toString();
            dnsName = diagnosisName.getText().toString();
            phsDate = physicalExaminatioDate.getText().toString();
            // Type text maps to report codes as follows: typeName_p gives 1, typeName_z gives 2,
            // typeName_m gives 3 and other_name gives 0. A type matching none of them keeps the
            // previous value of num, which starts at 0.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(phsDate)) {
                if (type.equals(getResources().getString(R.string.typeName_p))) {
                    num = 1;
                } else if (type.equals(getResources().getString(R.string.typeName_m))) {
                    num = 3;
                } else if (type.equals(getResources().getString(R.string.typeName_z))) {
                    num = 2;
                } else if (type.equals(getResources().getString(R.string.other_name))) {
                    num = 0;
                }
                // The record always starts with URPhotoID 0. The request is asynchronous, so the
                // wait dialog shown on the next line is up before any callback runs.
                upLoadingData(0, num, hpName, sbjName, dnsName, phsDate);
                showProgressDialog(true, getResources().getString(R.string.wait));
            } else if (TextUtils.isEmpty(type)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.choice_type), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(phsDate)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.choice_date), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPopupWindow(View view) {
        // Fresh lists are built for the views inflated here, so the highlight applied by onClick
        // reaches the popup the user is looking at.
        imViews = new ArrayList<ImageView>();
        tvViews = new ArrayList<TextView>();
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(UploadingDiseaseHistoryActivity.this).inflate(R.layout.item_popupwindow, null);
        ImageView img1 = (ImageView) contentView.findViewById(R.id.id_popu_img1);
        TextView tv1 = (TextView) contentView.findViewById(R.id.id_popu_tv1);
        imViews.add(img1);
        tvViews.add(tv1);
        physicalExaminaReport = (RelativeLayout) contentView.findViewById(R.id.id_popu_layout_physical_examination);
        physicalExaminaReport.setOnClickListener(this);

        ImageView img2 = (ImageView) contentView.findViewById(R.id.id_popu_img2);
        TextView tv2 = (TextView) contentView.findViewById(R.id.id_popu_tv2);
        imViews.add(img2);
        tvViews.add(tv2);
        outpatientServiceHistory = (RelativeLayout) contentView.findViewById(R.id.id_popu_layout_outpatient_service);
        outpatientServiceHistory.setOnClickListener(this);

        ImageView img3 = (ImageView) contentView.findViewById(R.id.id_popu_img3);
        TextView tv3 = (TextView) contentView.findViewById(R.id.id_popu_tv3);
        imViews.add(img3);
        tvViews.add(tv3);
        beInHospital = (RelativeLayout) contentView.findViewById(R.id.id_popu_layout_physical_in_hospital);
        beInHospital.setOnClickListener(this);

        ImageView img4 = (ImageView) contentView.findViewById(R.id.id_popu_img4);
        TextView tv4 = (TextView) contentView.findViewById(R.id.id_popu_tv4);
        imViews.add(img4);
        tvViews.add(tv4);
        otherLayout = (RelativeLayout) contentView.findViewById(R.id.id_popu_layout_other);
        otherLayout.setOnClickListener(this);

        //设置获取popupWindow的焦点
        contentView.setFocusable(true);
        //需要时为PopupWindow指定宽度
        int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        // Integer division runs first: a screen 1080 pixels wide gives 1080 / 5 = 216, then 216 *
        // 2 = 432 pixels.
        int width = screenWidth / 5 * 2;
        // The last argument makes the window focusable, so its option rows receive clicks and Back
        // closes it.
        PopupWindow popupWindow = new PopupWindow(contentView, width, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        //popupwindow在屏幕外点击或者back事件直接销毁该window
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupWindow_backgroung));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup is placed with its top-left corner at the anchor's right edge and at the
        // anchor's top on screen.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1]);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the picker started from the grid's "add photo" cell. This
        // branch handles a multi-photo result, and the next handles a single camera photo
        // delivered with RESULT_OK.
        if (requestCode == 100 && resultCode == CaseGroupActivity.RESULT_IMAGES) {
            //获取bundle对象(数据封装在bundle中)
            Bundle bundle = data.getBundleExtra(TransferConstant.IMAGE_BUNDLE.getValue());
            // 拿到数据 即所选择照片的路径 imgPaths
            ArrayList<String> arrs = bundle.getStringArrayList(TransferConstant.IMAGE_LIST.getValue());
            if (pathsData.size() < 6) {
                int length = 0;
                ArrayList<String> takePhotoPathData = new ArrayList<String>();
                // Only as many new photos are taken as fit under the cap of six entries. For
                // example, with one photo plus the entry (size 2) and five picked, length = 6 - 2
                // = 4, and the list becomes 4 new + 2 old = 6.
                if (arrs.size() >= 6 - pathsData.size()) {
                    length = 6 - pathsData.size();
                } else {
                    length = arrs.size();
                }
                for (int i = 0; i < length; i++) {

                    takePhotoPathData.add(arrs.get(i));
                }
                // The new paths are placed before the existing entries, so the "add photo" entry
                // remains last.
                for (int i = 0; i < pathsData.size(); i++) {
                    takePhotoPathData.add(pathsData.get(i));
                }
                // The same list object is cleared and refilled rather than replaced, so the field
                // keeps referring to the list given to the adapter.
                pathsData.removeAll(pathsData);
                for (int i = 0; i < takePhotoPathData.size(); i++) {
                    pathsData.add(takePhotoPathData.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The camera result carries one path under this extra key and adds it at the front,
            // but only while fewer than six entries exist.
            String takePhotoPath = data.getExtras().getString("File_iamge_Path");
            Logger.i(TAG, "标示网络问诊选择手机拍照图片:" + takePhotoPath);
            if (pathsData.size() < 6) {
                ArrayList<String> takePhotoPathData = new ArrayList<String>();
                takePhotoPathData.add(takePhotoPath);
                for (int i = 0; i < pathsData.size(); i++) {
                    takePhotoPathData.add(pathsData.get(i));
                }
                pathsData.removeAll(pathsData);
                for (int i = 0; i < takePhotoPathData.size(); i++) {
                    pathsData.add(takePhotoPathData.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /*
     实现照片和文字同时选中
     */
    private void setViewVisible(List<ImageView> views, int viewId) {
        // Shows the icon whose id matches and hides every other one; INVISIBLE keeps their space
        // so the rows do not shift.
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = views.get(i);
            if (imageView.getId() == viewId) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setTextColor(List<TextView> tvs, int id) {
        // Gives the matching option the highlight colour and resets all the others to the normal
        // colour.
        for (int i = 0; i < tvs.size(); i++) {
            TextView tv = tvs.get(i);
            if (tv.getId() == id) {
                tv.setTextColor(Color.parseColor("#31a642"));
            } else {
                tv.setTextColor(Color.parseColor("#4c4c4c"));
            }
        }
    }

    /*
    GridView点击监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The last cell is the "add photo" entry. At six entries only the limit toast is shown;
        // below that, the picker opens with request code 100.
        if (position == pathsData.size() - 1) {
            if (pathsData.size() >= 6) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.max_limit), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.max_limit), Toast.LENGTH_SHORT).show();
                Intent intentload = new Intent(this, CaseGroupActivity.class);
                startActivityForResult(intentload, 100);
            }
        } else {
            // Any photo cell opens the viewer with the whole list, including the trailing "add
            // photo" entry.
            Intent intent = new Intent(getApplicationContext(), SeeThePictureDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("data", pathsData);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }

    }

    /*
    GridView 长事件点击
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /*
    图片上传：
    1.uploadRecordData()
     */
    private void upLoadingData(final int URPhotoID, int ReportType, String Hospital, String Dept, String Zd, String MedicalTime) {
        // The user id is 0 when no user info is stored.
        final int userID = CheckUserId();
        // The record fields and each photo are posted to the same endpoint, told apart by the call
        // used.
        final String strWebAddress = UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi) + "/Diary/UploadReportPhoto";
        NethospitalUtil.jsonFormatter(userID, ReportType, Hospital, Dept, Zd, MedicalTime, URPhotoID);

        // Step 1 sends the record fields; the response's ReturnData.URPhotoID starts the photo
        // uploads. On an error or unparsable response the wait dialog closes, the user is told
        // and no photo is sent.
        HttpRequestImpl.getImpl(context).uploadRecordData(strWebAddress, String.valueOf(userID), String.valueOf(ReportType), Hospital, Dept, Zd, MedicalTime, String.valueOf(URPhotoID), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.e("onError:" + e.getMessage());
                showUploadFailed();
            }

            @Override
            public void onResponse(String response, int i) {
                Timber.e("onError:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject ReturnData = jsonObject.getJSONObject("ReturnData");
                    // The same field is read twice: the string goes to the photo chain and the int
                    // is kept for the task update. A non-numeric value makes getInt throw, and the
                    // catch reports failure.
                    String URPhotoID = ReturnData.getString("URPhotoID");
                    returnCode = ReturnData.getInt("URPhotoID");
                    uploadImg(URPhotoID);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showUploadFailed();
                }
            }
        });
    }

    /*
    2.uploadRecordImg()
     */
    private void uploadImg(final String URPhotoID) {
        // The chain always sends index 0 and ends once only the "add photo" entry is left. For
        // example, three photos make four entries, giving three uploads and then the finishing
        // branch.
        if (pathsData.size() > 1) {
            String path = pathsData.get(0);
            doUploadImg(path, URPhotoID);
        } else {
            // The task update is started without waiting for its result, so the screen finishes
            // and returns RESULT_OK straight away.
            updateRestult();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_5), Toast.LENGTH_SHORT).show();
            this.setResult(Activity.RESULT_OK);
            finish();
        }

    }

    private void doUploadImg(String path, final String URPhotoID) {
        final String strWebAddress = UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi) + "/Diary/UploadReportPhoto";
        File file = new File(path);
        HttpRequestImpl.getImpl(context).uploadRecordImg(strWebAddress, URPhotoID, file, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.e("onError:" + e.getMessage());
                showUploadFailed();
            }

            @Override
            public void onResponse(String response, int i) {
                // The sent photo must be removed before the next uploadImg call, otherwise index 0
                // would be sent again. An error closes the wait dialog, tells the user and stops
                // the chain.
                pathsData.remove(0);
                // Because each sent photo leaves the grid, a failure part-way through leaves only
                // the unsent photos on screen.
                adapter.notifyDataSetChanged();
                photoNum += 1;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_1) + photoNum + getResources().getString(R.string.up_tips_4), Toast.LENGTH_SHORT).show();
                uploadImg(URPhotoID);
            }
        });
    }

    /** A failed upload step: the wait dialog closes and the user is told. */
    private void showUploadFailed() {
        closeProgressDialog();
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.upload_faile), Toast.LENGTH_SHORT).show();
    }

    private void updateRestult() {
        // Links the uploaded photo record (returnCode) to the task item and time passed in by the
        // launching intent.
        String webApiAddress = UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi);
        String url = webApiAddress + "/SrvPlan/UpdateTaskitemAttachment";
        int userID = CheckUserId();
        emrManager.UpdateTaskitemAttachment(url, userID, TaskItemId, returnCode, dTime, new ImpWebServiceCallBack() {
            // The callback is empty, so the outcome of the update is not acted on here.
            @Override
            public void callBack(boolean result, String ErrorMsg) {
            }
        });
    }


    private int CheckUserId() {
        // Falls back to 0 when no user info is stored.
        int userID = 0;
        if (ToolHelp.getInstance(context).getUserInfo(context) != null) {
            userID = ToolHelp.getInstance(context).getUserInfo(context).getiUserID();
        }
        return userID;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, so that time on this screen is
        // tracked.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void showProgressDialog(boolean Cancelable, String messageText) {

        dialog = new CustomProgressDialog(this, R.style.loading_dialog);
        // Only a cancelable dialog gets the cancel listener; cancelling it ends the screen with
        // RESULT_OK even while requests are still running.
        if (Cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    closeProgressDialog();
                    UploadingDiseaseHistoryActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            closeProgressDialog();
            // The dialog is shown only while the activity is not finishing, so it is never
            // attached to a closing window.
            if (!isFinishing()) {
                dialog.show(Cancelable, messageText);
            }
        } else {
            closeProgressDialog();
            if (!isFinishing()) {
                dialog.show(Cancelable, messageText);
            }
        }
    }

    private void closeProgressDialog() {
        // Dismisses only a dialog that is showing, so repeated calls have no effect.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /*
 警告Dialog
  */
    private void showDeleteDialog(final int position) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle(getResources().getString(R.string.tips_title_dialog));
        commonDialog.setContent(getResources().getString(R.string.tips_word_dialog));
        commonDialog.setLeftButtonText(getResources().getString(R.string.tips_word1_dialog));
        commonDialog.setRightButtonText(getResources().getString(R.string.alarm_alert_dismiss_text));
        // The left button deletes the long-pressed cell, the right one only closes the dialog, and
        // both close it.
        commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
                commonDialog.cancel();
            }

        });
        commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }

        });
    }

    private void deleteItem(int position) {

        // The last position is the "add photo" entry, so a long press on it deletes nothing.
        if (position != pathsData.size() - 1) {
            String item = adapter.getItem(position);
            // Removal is by value: if the same path was added twice, the first equal entry goes,
            // which may not be the cell that was pressed.
            pathsData.remove(item);
            adapter.notifyDataSetChanged();

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*
    新建，日期选择
     */
    private void showDatePickerDialog() {
        final DateAndTimePickerDialog timePickerDialog = new DateAndTimePickerDialog(context, null);
        timePickerDialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateString = timePickerDialog.getThePickerString();
                // A null or empty picker string leaves the date unchanged and shows a tip, and the
                // dialog closes in both cases.
                if (dateString != null && !dateString.equals("")) {
                    physicalExaminatioDate.setText(dateString);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_date_picker_tips), Toast.LENGTH_SHORT).show();
                }
                timePickerDialog.cancel();
            }
        });
    }
}
