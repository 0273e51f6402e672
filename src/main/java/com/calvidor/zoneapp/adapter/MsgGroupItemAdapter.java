/*
 * Backs a message summary list in which each row shows an icon for the message's type, the time,
 * the description, an unread marker and, in edit mode, a checkbox. The icon is looked up in the
 * type map and then resolved as a bundled drawable, or else as a file under the app's Icons
 * folder. When neither exists, a default drawable is shown while a DownIconThread fetches the file
 * and posts to mHandler, which refreshes the list so the next getView finds the file on disk.
 * Checked rows are kept as sorted positions in checkedList, which the edit-mode methods change and
 * handleEditList reads on every bind.
 */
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
import com.calvidor.managementlib.bean.NewMsgSummary;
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
import java.util.HashMap;
import java.util.List;

/**
 * 获取消息GroupItem列表适配器
 */
public class MsgGroupItemAdapter extends BaseAdapter {
    /**
     * The value a finished download thread puts in its message; mHandler reacts only to this
     * value.
     */
    private static final int PIC_DOWNOVER = 1;// 图片下载完成
    /**
     * Icon names that already have a download thread, so scrolling past the same missing icon
     * starts no second download; the field is static and every constructor call replaces it with
     * an empty map.
     */
    private static HashMap<String, Boolean> hsMapDown = null;// 异步下载 表情ID列表的数组
    private List<NewMsgSummary> list;
    private Context mContext;
    /**
     * Maps a message type id to its MessageTitle; when this is null or empty, getView leaves the
     * row's icon untouched.
     */
    private HashMap<Long, MessageTitle> mapMessagInfo = null;
    private boolean isEditMode = false;
    /**
     * Holds row positions, not message ids, so after the list is replaced they point at whatever
     * rows now sit at those positions.
     */
    private List<Integer> checkedList = null;
    private FunctionItem functionItem;
    /**
     * Compared with functionItem.getId() in displayPhysicalResult to choose how the description is
     * shown.
     */
    private static final int ID_PHYSICAL = 110;
    private static final int ID_REMIND = 120;
    /**
     * Indexed by the type value from Tools.getPhysicalResult, so results[i] and resultColors[i]
     * describe the same result and both arrays must keep the same order and length.
     */
    private String[] results;// 体检结果数组
    private int[] resultColors;// 体检结果颜色数组

    /****
     * @param mContext
     */
    public MsgGroupItemAdapter(Context mContext, List<NewMsgSummary> list, HashMap<Long, MessageTitle> mapMessagInfo,
            FunctionItem functionItem) {
        this.mContext = mContext;
        this.list = list;
        this.mapMessagInfo = mapMessagInfo;
        hsMapDown = new HashMap<String, Boolean>();
        checkedList = new ArrayList<Integer>();
        this.functionItem = functionItem;
        // Loaded once here so getView does not read the resources for every row.
        results = mContext.getResources().getStringArray(R.array.results);
        resultColors = mContext.getResources().getIntArray(R.array.result_colors);
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference, so outside changes to it show up after
        // the next notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * The refresh makes every visible row show or hide its checkbox through handleEditList.
     */
    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Toggles one position, adding it when absent and removing it when present, then sorts the
     * list. For example, with [1, 4], passing 4 leaves [1], and passing 2 gives [1, 2, 4].
     */
    public void addCheckedList(int position) {
        if (checkedList.size() == 0) {
            checkedList.add(position);
        } else if (checkedList.contains(position)) {
            for (int i = 0; i < checkedList.size(); i++) {
                if (checkedList.get(i) == position) {
                    // Passing the int i calls List.remove(int), so the element at index i is
                    // dropped rather than an element equal to i.
                    checkedList.remove(i);
                }
            }
        } else {
            checkedList.add(position);
        }
        Collections.sort(checkedList);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh, so checkboxes on screen keep their state until the next
     * notifyDataSetChanged.
     */
    public void clearCheckedList() {
        checkedList.clear();
    }

    /**
     * Adds only positions not yet present, so no position appears twice.
     */
    public void setAllChecked() {
        for (int i = 0; i < list.size(); i++) {
            if (!checkedList.contains(i)) {
                checkedList.add(i);
            }
        }
        Collections.sort(checkedList);
        notifyDataSetChanged();
    }

    /**
     * Works as a toggle for the whole list. With nothing checked, every position from 0 to size-1
     * is added; otherwise every check is cleared, even when only some rows were checked.
     */
    public void setReChecked() {
        if (checkedList.size() == 0) {
            for (int i = 0; i < list.size(); i++) {
                checkedList.add(i);
            }
        } else {
            checkedList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so a caller that changes it changes which rows show as
     * checked.
     */
    public List<Integer> getCheckedList() {
        return checkedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 如果未获取到消息类型数据，不执行
        if (list.size() == 0) {
            return null;
        }
        NewMsgSummary msgSummary = list.get(position);
        ViewHolder mView;// 缓存
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder through the tag.
        if (convertView == null) {
            mView = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.page_message_group_listitem, null);
            mView.message_item_touxiang = (ImageView) convertView.findViewById(R.id.message_item_touxiang);
            mView.message_item_time = (TextView) convertView.findViewById(R.id.message_item_time);
            mView.message_item_context = (TextView) convertView.findViewById(R.id.message_item_context);
            mView.message_item_notread_imgview = (TextView) convertView.findViewById(R.id.message_item_notreadimg);
            mView.relative_text = (RelativeLayout) convertView.findViewById(R.id.relative_text);
            mView.txtResult = (TextView) convertView.findViewById(R.id.message_item_result);
            mView.linear_check = (LinearLayout) convertView.findViewById(R.id.linear_check_group_item);
            mView.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select_group_item);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind because a recycled row's checkbox keeps the visibility and state of
        // the row it showed before.
        handleEditList(mView, position);
        // 获取消息类型
        long faceid = msgSummary.getOldTypeId();
        // This branch is empty, so a recycled row keeps the icon of the message it showed before.
        if (null == mapMessagInfo || mapMessagInfo.size() == 0) {
            // 不更新，使用缓存数据
        } else {
            MessageTitle messageTitle = mapMessagInfo.get(faceid);
            if (null == messageTitle) {
                // An unknown type id falls back to the default icon name, so the lookups below
                // still have a name to work with.
                messageTitle = new MessageTitle();
                messageTitle.setIconame("default_icon.png");
            }
            int picID = 0;
            try {
                // A name that matches a drawable in R wins over any file on disk; getResourceID
                // returns 0 when no such field exists.
                picID = getResourceID(messageTitle.getIconame());
                if (picID != 0) {
                    mView.message_item_touxiang.setImageResource(picID);
                } else {
                    String Path = NethospitalUtil.getFilesPath(mContext);
                    // For example, the icon name "a.png" resolves to the files path +
                    // "/Icons/a.png". The download thread is given the same name.
                    String picPath = Path + File.separator + "Icons" + File.separator
                            + messageTitle.getIconame();
                    File file = new File(picPath);
                    if (!file.exists()) { // 图片不存在时，使用默认图片
                        mView.message_item_touxiang.setImageResource(getResourceID("default_icon.png"));
                        // Only the first row that needs a missing icon starts a thread. Entries
                        // are not removed in the shown code, so a name is not requested again
                        // while this map lives.
                        if (!hsMapDown.containsKey(messageTitle.getIconame())) {
                            hsMapDown.put(messageTitle.getIconame(), true);
                            DownIconThread downThread = new DownIconThread(messageTitle.getIconame(), mContext);
                            downThread.start();
                        }
                    } else {
                        FileInputStream input = null;
                        Bitmap bitmap = null;
                        input = new FileInputStream(file);
                        try {
                            bitmap = BitmapFactory.decodeStream(input);
                        } finally {
                            // The finally block closes the stream even when decoding throws.
                            input.close();
                        }
                        mView.message_item_touxiang.setImageBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                // Any failure in the icon steps, including getResourceID on a name without a dot,
                // is only printed. Binding then continues with the unread marker, time and
                // description.
                e.printStackTrace();
            }
        }
        // 判断是否为已读消息，显示是否已读图标
        if (msgSummary.getIsRead() == 0) {
            mView.message_item_notread_imgview.setVisibility(View.VISIBLE);
        } else {
            mView.message_item_notread_imgview.setVisibility(View.INVISIBLE);
        }
        // 转换日期
        String time = DateUtil.convertTime(msgSummary.getCreateTime());
        mView.message_item_time.setText(time);
        // 内容为体检数据专用方法，添加体检结果显示
        displayPhysicalResult(mView, msgSummary);
        return convertView;
    }

    /**
     * 编辑列表时控件处理
     * 
     * @param holder
     * @param position
     */
    private void handleEditList(ViewHolder holder, int position) {
        if (isEditMode) {
            holder.chkSelect.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the checkbox out of the layout outside edit mode instead of only hiding
            // it.
            holder.chkSelect.setVisibility(View.GONE);
        }
        // Both checked states are set explicitly because a recycled row's checkbox still holds the
        // value from its previous position.
        if (checkedList.size() == 0) {
            holder.chkSelect.setChecked(false);
        } else {
            if (checkedList.contains(position)) {
                holder.chkSelect.setChecked(true);
            } else {
                holder.chkSelect.setChecked(false);
            }
        }
    }

    /**
     * 内容为体检数据专用方法，添加体检结果显示
     * 
     * @param holder
     * @param summary
     */
    private void displayPhysicalResult(ViewHolder holder, NewMsgSummary summary) {
        String content = summary.getDescription();
        // Physical-exam rows add a coloured result badge, reminder rows get text marked by
        // DateUtil.markTextInContent, and any other function shows the plain description with the
        // badge hidden.
        if (functionItem.getId() == ID_PHYSICAL) {
            int type = Tools.getPhysicalResult(mContext, content);
            // 没查询到指标则隐藏结果的支持控件
            if (type == -1) {
                holder.txtResult.setVisibility(View.GONE);
            } else { // 显示结果指标
                holder.txtResult.setVisibility(View.VISIBLE);
                // 设置结果
                holder.txtResult.setText(Tools.mosaicPhysicalResult(mContext, results[type]));
                // 设置颜色
                GradientDrawable gradientDrawable = (GradientDrawable) holder.txtResult.getBackground();
                gradientDrawable.setColor(resultColors[type]);
            }
            holder.message_item_context.setText(content);
        } else if (functionItem.getId() == ID_REMIND) {
            holder.txtResult.setVisibility(View.GONE);
            SpannableString spannableString = DateUtil.markTextInContent(mContext, content);
            holder.message_item_context.setText(spannableString);
        } else {
            holder.txtResult.setVisibility(View.GONE);
            holder.message_item_context.setText(content);
        }

    }

    /**
     * 获取R下面的资源ID
     * 
     * @param name
     * @return
     */
    public int getResourceID(String name) {
        int resourceId = 0;
        // The part before the first dot becomes the field name, so "default_icon.png" becomes
        // "default_icon". A name without a dot gives an index of -1, and substring then throws.
        int indexplus = name.indexOf(".");
        String tempname = name.substring(0, indexplus);
        try {
            // Reflection on the generated R.drawable class finds the drawable, so the name must
            // match a field there exactly.
            Field field = R.drawable.class.getDeclaredField(tempname);
            try {
                // The field is static, so the object argument is ignored and the returned int is
                // the resource id.
                resourceId = field.getInt(R.drawable.class);
            } catch (IllegalArgumentException e) {
                // 读取失败时返回0
            } catch (IllegalAccessException e) {
                // 读取失败时返回0
            }
        } catch (NoSuchFieldException e) {
            // 无对应资源时返回0
        }
        // Returns 0 when the field is missing or cannot be read; getView treats 0 as a signal to
        // look for a file instead.
        return resourceId;
    }

    /**
     * 消息列表
     * 
     * @param list
     */
    public void notifyDataSetChanged(List<NewMsgSummary> list) {
        // Replaces the list reference, but checkedList keeps its positions, which now refer to
        // rows of the new list.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 刷新类型
     * 
     * @param mapMessagInfo
     */
    public void notifyDataSetChanged(HashMap<Long, MessageTitle> mapMessagInfo) {
        // A new map lets rows pick up the new type icons on their next bind.
        this.mapMessagInfo = mapMessagInfo;
        notifyDataSetChanged();
    }

    /*** 异步下载Icon图标的线程 ***/
    public class DownIconThread extends Thread {
        public String thread_picname;// 下载的图标名
        public Context thread_context;

        public DownIconThread(String picName, Context context) {
            thread_picname = picName;
            thread_context = context;
        }

        public void run() {
            // Gives this thread a Looper before the download manager is created.
            Looper.prepare();
            String hospitalUrl = ToolHelp.getInstance(thread_context).getHospitalInfo().getMobileSiteUrl();
            // For example, a site address S and the icon "a.png" give S/Downloads/Icons/a.png.
            String url = hospitalUrl + "/Downloads/Icons/" + thread_picname;
            DownFileManager downmanager = new DownFileManager(thread_context, thread_picname, "Icons", url,
                    null, 0);
            // 下载入文件管理
            downmanager.downFile();
            // The message is sent once downFile returns, and its outcome is not checked, so the
            // list refreshes either way.
            Message msg = Message.obtain();
            msg.what = PIC_DOWNOVER;// 设置消息携带数据
            msg.obj = thread_picname;
            mHandler.sendMessage(msg);
            // 结束消息循环，使线程退出
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PIC_DOWNOVER:
                String name = (String) msg.obj;
                if (hsMapDown.get(name) != null) {
                }
                // Rebinding the visible rows lets getView find the downloaded file on disk.
                MsgGroupItemAdapter.this.notifyDataSetChanged();
                break;
            }
        }
    };

    /**
     * Stored in the row's tag so getView skips findViewById on recycled rows.
     */
    public static class ViewHolder {
        ImageView message_item_touxiang;// 头像
        TextView message_item_time;// 发送时间
        TextView message_item_context;// 内容
        TextView message_item_notread_imgview;// 未阅读图标
        RelativeLayout relative_text;// 文本消息
        TextView txtResult; // 体检结果
        LinearLayout linear_check;// 复选框背景条
        CheckBox chkSelect;// 复选框
    }

}
