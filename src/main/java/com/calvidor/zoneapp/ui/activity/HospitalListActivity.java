/*
 * Lists hospitals from the access server and returns the tapped one to the caller. initialize sets
 * up the title bar and loading dialog, then requestHospitals posts to GetHospitalList. The
 * response is parsed into HospitalListResponse and shown through a newly built CommonAdapter. A
 * tap returns that HospitalInfo under KEY_HOSPITAL with RESULT_OK; the back button finishes with
 * no result, which GuideActivity treats as no choice.
 */
package com.calvidor.zoneapp.ui.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonAdapter;
import com.calvidor.zoneapp.bean.HospitalInfo;
import com.calvidor.zoneapp.bean.response.HospitalListResponse;
import com.calvidor.zoneapp.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 功能：医院服务列表
 */

public class HospitalListActivity extends ListActivity {
    private static final String TAG = "HospitalListActivity";

    //传递给调用者的key
    public static final String KEY_HOSPITAL = "SelectedHospital";
    //标题栏
    private TitleBar mTitleBar;

    /**
     * Starts empty so a tap before the reply finds nothing to return. It is replaced by the server
     * list.
     */
    private List<HospitalInfo> mHospitalInfoList;
    private CommonAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);

        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTextViewCenter(getString(R.string.title_select_hospital));
        mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog helper is bound to this activity before requestHospitals shows it.
        LoadDialogHelper.getInstance().initContext(this);

        mHospitalInfoList = new ArrayList<>();
        requestHospitals();
    }

    /**
     * 向服务器请求医院列表信息
     */
    private void requestHospitals() {
        LoadDialogHelper.getInstance().showDialog();
        String addr = AccessServerConfig.getInstance(this).getAccessServerAddress();
        // The endpoint is the configured access server address followed by the fixed API path.
        String url = addr + "/appapi/GetHospitalList";
        String jsonStr = NethospitalUtil.hospitalJsonFormatter();

        HttpRequestImpl.getImpl(this).queryHospitalList(url, jsonStr, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the dialog closes. No adapter is set, so the list stays blank.
                LoadDialogHelper.getInstance().closeDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.e(response);
                handleReturnInfo(response);
                LoadDialogHelper.getInstance().closeDialog();
            }
        });
    }

    /**
     * 处理服务器返回信息
     * @param response 返回的信息
     */
    private void handleReturnInfo(String response) {
        // A null parse keeps the previous list, and the adapter is rebuilt either way.
        HospitalListResponse hospitalListResponse = JSON.parseObject(response, HospitalListResponse.class);
        if (hospitalListResponse != null) {
            mHospitalInfoList = hospitalListResponse.getReturnData();
        }
        setHospitalListAdapter();
    }

    private void setHospitalListAdapter() {
        // Built over the same list that onListItemClick indexes, so row positions match list
        // indexes.
        mAdapter = new CommonAdapter<HospitalInfo>(this, mHospitalInfoList, R.layout.list_item_hospital) {
            @Override
            public void setView(ViewHolder holder, HospitalInfo item, int position) {
                holder.setText(R.id.tv_hospital_name, item.getHospitalName());
            }
        };

        getListView().setAdapter(mAdapter);
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Guards against a null or empty list before using the position as a direct index.
        if (mHospitalInfoList != null && !mHospitalInfoList.isEmpty()) {
            //已选择的医院
            HospitalInfo hospital = mHospitalInfoList.get(position);
            Intent intent = new Intent();
            intent.putExtra(KEY_HOSPITAL, hospital);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
