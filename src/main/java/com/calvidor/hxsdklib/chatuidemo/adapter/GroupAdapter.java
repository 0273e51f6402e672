/*
 * Shows groups in a list, each row with the group name, a digest of the last message in that
 * group's conversation and an unread badge, and filters the rows by group name. The constructor
 * copies the given list into mAllGroups, which then stays fixed, while mGroups holds the rows on
 * display. The filter builds a new list of matches from mAllGroups and swaps it into mGroups, so
 * filtering with empty text brings every group back.
 */
package com.calvidor.hxsdklib.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.chatuidemo.utils.CommonUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表：群名、最后一条消息摘要与未读条数；可按群名筛选
 */
public class GroupAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Unfiltered copy taken at construction, so later changes to the caller's list do not show
     * here.
     */
    private final List<EMGroup> mAllGroups;
    /**
     * The rows on display. The filter's results replace this list as a whole and it is never
     * edited in place.
     */
    private List<EMGroup> mGroups;
    private Filter mFilter;

    /**
     * @param res 未使用，每行用 row_group 布局
     */
    public GroupAdapter(Context context, int res, List<EMGroup> groups) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllGroups = new ArrayList<EMGroup>(groups);
        mGroups = mAllGroups;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public EMGroup getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous group's texts and badge state, so each field
        // below is set on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_group, parent, false);
        }
        EMGroup group = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(group.getGroupName());
        TextView message = (TextView) convertView.findViewById(R.id.message);
        TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
        // The conversation is looked up by group id. A group without one shows an empty digest and
        // no badge.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId());
        EMMessage last = conversation == null ? null : conversation.getLastMessage();
        message.setText(last == null ? "" : CommonUtils.getMessageDigest(last, mContext));
        int unreadCount = conversation == null ? 0 : conversation.getUnreadMsgCount();
        if (unreadCount > 0) {
            unread.setText(String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // when the count drops to zero.
            unread.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<EMGroup> found = new ArrayList<EMGroup>();
                    // A null or blank constraint matches every group. Otherwise the trimmed text
                    // must appear in the name as a case-sensitive substring, e.g. "ab" matches
                    // "Tabby" but not "ABC". Groups without a name never match a non-blank text.
                    String text = constraint == null ? "" : constraint.toString().trim();
                    for (EMGroup group : mAllGroups) {
                        if (text.isEmpty() || (group.getGroupName() != null && group.getGroupName().contains(text))) {
                            found.add(group);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Android's Filter calls publishResults on the UI thread, so the swap and the
                    // refresh happen there.
                    mGroups = (List<EMGroup>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
