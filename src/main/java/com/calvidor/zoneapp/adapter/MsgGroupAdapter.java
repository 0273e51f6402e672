package com.calvidor.zoneapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvidor.managementlib.Manager.DownFileManager;
import com.calvidor.managementlib.bean.FunctionItem;
import com.calvidor.managementlib.bean.MessageTitle;
import com.calvidor.managementlib.bean.MsgSummaryGroup;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MsgGroupAdapter extends BaseAdapter {

    private static final String TAG = LogConsts.TAG_PREFIX + MsgGroupAdapter.class.getSimpleName();
    //体检的listview的id
    private static final int ID_PHYSICAL = 110;
    //提醒的listview的id
    private static final int ID_REMIND  = 120;

    private static final int PIC_DOWNOVER = 1;
    private List<MsgSummaryGroup> list;
    private List<Integer> checkedList;
    private Context mContext;
    private HashMap<Long, MessageTitle> mapMessagInfo = null;
    private boolean isEditMode = false;
    private FunctionItem functionItem;
    //已加入下载的头像
    private static HashMap<String, Boolean> hsMapDown = new HashMap<String, Boolean>();
    private String[] results;
    private int[] resultColors;

    public MsgGroupAdapter(Context context,
                           List<MsgSummaryGroup> list,
                           HashMap<Long, MessageTitle> mapMessagInfo,
                           FunctionItem functionItem) {
        mContext = context;
        this.list = list;
        this.mapMessagInfo = mapMessagInfo;
        this.functionItem = functionItem;
        checkedList = new ArrayList<Integer>();
        results = mContext.getResources().getStringArray(R.array.results);
        resultColors = mContext.getResources().getIntArray(R.array.result_colors);

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        notifyDataSetChanged();
    }

    public void addCheckedList(int position) {
        if (checkedList.size() == 0){
            checkedList.add(position);
        }else {
            if (checkedList.contains(position)){
                for (int i = 0 ; i < checkedList.size() ; i++){
                    if (checkedList.get(i) == position){
                        checkedList.remove(i);
                    }
                }
            }else {
                checkedList.add(position);
            }
        }
        Collections.sort(checkedList);
        notifyDataSetChanged();
    }

    public void clearCheckedList() {
        checkedList.clear();
    }

    public void setAllChecked() {
        for (int i = 0 ; i < list.size(); i++){
            if (!checkedList.contains(i)){
                checkedList.add(i);
            }
        }
        Collections.sort(checkedList);
        notifyDataSetChanged();
    }

    /**
     * 没有选中项时全选，否则清空选中状态
     */
    public void setReChecked() {
        if (checkedList.size() == 0){
            for (int i = 0 ; i < list.size(); i++){
                checkedList.add(i);
            }
        }else {
            checkedList.clear();
        }
        notifyDataSetChanged();
    }

    public List<Integer> getCheckedList() {
        return checkedList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mView;
        if (list.size() == 0){
            return view;
        }
        MsgSummaryGroup summaryGroup = list.get(position);
        if (null == convertView) {
            ViewHolder viewCache = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.page_msggroup_listitem, null);
            viewCache.message_item_touxiang = (ImageView) convertView.findViewById(R.id.message_item_touxiang);
            viewCache.message_item_title = (TextView) convertView.findViewById(R.id.message_item_title);
            viewCache.message_item_time = (TextView) convertView.findViewById(R.id.message_item_time);
            viewCache.message_item_context = (TextView) convertView.findViewById(R.id.message_item_context);
            viewCache.message_item_notread = (TextView) convertView.findViewById(R.id.message_item_notread);
            viewCache.relative_text = (RelativeLayout) convertView.findViewById(R.id.relative_text);
            viewCache.txtResult = (TextView) convertView.findViewById(R.id.message_item_result);
            viewCache.linear_check = (LinearLayout) convertView.findViewById(R.id.linear_check_group);
            viewCache.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select_group);
            convertView.setTag(viewCache);
        }
        mView = (ViewHolder) convertView.getTag();
        //是否是编辑模式
        handleEditList(mView, position);
        long faceid = summaryGroup.getArchiveType();
        //获取图片id
        if (mapMessagInfo != null && mapMessagInfo.size() != 0) {
            MessageTitle messageTitle = mapMessagInfo.get(faceid);
            if (messageTitle == null){
                messageTitle = new MessageTitle();
                messageTitle.setIconame("default_icon.png");
            }
            try {
                int picID = getResourceID(messageTitle.getIconame());
                if (picID != 0){
                    //本地图片存在
                    mView.message_item_touxiang.setImageResource(picID);
                }else {
                    //网络图片判断本地图片是否存在
                    String Path = NethospitalUtil.getFilesPath(mContext);
                    String picPath = Path + File.separator + "Icons"
                            + File.separator + messageTitle.getIconame();
                    final File file = new File(picPath);
                    if (!file.exists()){
                        //网络图片不存在，显示默认图片
                        mView.message_item_touxiang.setImageResource(getResourceID("default_icon.png"));
                        if (!hsMapDown.containsKey(messageTitle.getIconame())){
                            //将没有下载过得头像，下入下载队列，并开启线程下载这些头像。
                            hsMapDown.put(messageTitle.getIconame(), true);
                            DownIconThread downThread = new DownIconThread(messageTitle.getIconame(), mContext);
                            downThread.start();
                        }
                    }else {
                        //网络图片存在
                        FileInputStream input = new FileInputStream(file);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(input);
                            mView.message_item_touxiang.setImageBitmap(bitmap);
                        } finally {
                            input.close();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        //判断是否已读
        int allCount = summaryGroup.getAllCount();
        int unReadCount = summaryGroup.getUnreadCount();
        if (unReadCount > 0) {
            mView.message_item_notread.setVisibility(View.VISIBLE);
        } else {
            mView.message_item_notread.setVisibility(View.INVISIBLE);
        }
        mView.message_item_title.setText(summaryGroup.getTitle() + "(" + allCount + ")");
        //归档时间
        Date creatime  = summaryGroup.getArchiveTime();
        String timeStr = DateUtil.convertTime(creatime);
        mView.message_item_time.setText(timeStr);

        displayPhysicalResult(mView, summaryGroup);
        return convertView;
    }

    private void handleEditList(ViewHolder holder, int position) {
        if (isEditMode) {
            holder.chkSelect.setVisibility(View.VISIBLE);
        } else {
            holder.chkSelect.setVisibility(View.GONE);
        }
        if (checkedList.size() == 0){
            holder.chkSelect.setChecked(false);
        }else {
            if (checkedList.contains(position)){
                holder.chkSelect.setChecked(true);
            }else {
                holder.chkSelect.setChecked(false);
            }
        }
    }

    private void displayPhysicalResult(ViewHolder holder, MsgSummaryGroup summaryGroup) {
        String content = summaryGroup.getDescription();
        if (functionItem.getId() == ID_PHYSICAL) {
            int type = Tools.getPhysicalResult(mContext, content);
            if (type == -1) {
                holder.txtResult.setVisibility(TextView.GONE);
            } else {
                holder.txtResult.setVisibility(TextView.VISIBLE);
                holder.txtResult.setText(Tools.mosaicPhysicalResult(mContext, results[type]));
                GradientDrawable gradientDrawable = (GradientDrawable) holder.txtResult.getBackground();
                gradientDrawable.setColor(resultColors[type]);
            }
            holder.message_item_context.setText(content);
        }else if (functionItem.getId() == ID_REMIND){
            holder.txtResult.setVisibility(TextView.GONE);
            SpannableString spannableString = DateUtil.markTextInContent(mContext, content);
            holder.message_item_context.setText(spannableString);
        }else {
            holder.txtResult.setVisibility(TextView.GONE);
            holder.message_item_context.setText(content);
        }
    }

    /**
     * 获取指定图片名称对应的drawable资源，返回id值
     *
     * @param name 图片名称
     * @return 资源id，找不到时返回0
     */
    public int getResourceID(String name) {
        String tempname = name.substring(0, name.indexOf("."));
        try {
            Class cls = R.drawable.class;
            Field field = cls.getDeclaredField(tempname);
            int resourceid = 0;
            try {
                resourceid = field.getInt(R.drawable.class);
            } catch (IllegalArgumentException e) {
                // 取值失败时返回0
            } catch (IllegalAccessException e) {
                // 取值失败时返回0
            }
            return resourceid;
        } catch (NoSuchFieldException e) {
            return 0;
        }
    }

    public void notifyDataSetChanged(List<MsgSummaryGroup> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(HashMap<Long, MessageTitle> mapMessagInfo) {
        this.mapMessagInfo = mapMessagInfo;
        notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PIC_DOWNOVER:
                    //下载完成
                    String name = (String) msg.obj;
                    if (hsMapDown.get(name) != null){
                    }
                    //更新页面
                    notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * 下载图片线程
     */
    public class DownIconThread extends Thread {
        public String thread_picname;
        public Context thread_context;

        public DownIconThread(String picName, Context context){
            thread_picname = picName;
            thread_context = context;
        }

        @Override
        public void run(){
            Looper.prepare();
            String mobileSiteUrl = ToolHelp.getInstance(thread_context).getHospitalInfo().getMobileSiteUrl();
            String path = "/Downloads/Icons/";
            String netUrl = mobileSiteUrl + path + thread_picname;
            Logcat.i(TAG, netUrl);
            DownFileManager downmanager = new DownFileManager(thread_context, thread_picname,
                    "Icons", netUrl, null, 0);
            downmanager.downFile();
            Message msg = Message.obtain();
            msg.what = PIC_DOWNOVER;
            msg.obj = thread_picname;
            mHandler.sendMessage(msg);
            //结束消息循环，使线程退出
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    public static class ViewHolder {
        // 头像
        ImageView message_item_touxiang;
        // 标题
        TextView message_item_title;
        // 时间
        TextView message_item_time;
        // 摘要
        TextView message_item_context;
        // 是否已读
        TextView message_item_notread;
        //文本内容容器
        RelativeLayout relative_text;
        //体检结果
        TextView txtResult;
        //选择编辑是否展示
        LinearLayout linear_check;
        CheckBox chkSelect;
    }

}
