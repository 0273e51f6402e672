/*
 * Supplies patient rows to an Android list, sorted by a spelling of each name and split into
 * letter groups. The constructor and update both send the list through sortList, which stores each
 * patient's spelling (and with it the first letter) and sorts the caller's list in place. getView
 * reuses inflated rows through a tagged ViewHolder and leaves binding to loadItemData, which shows
 * a letter header only where a row's first letter differs from the row above.
 */
package com.calvidor.hxsdklib.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.chatuidemo.domain.PatientInfo;
import com.calvidor.hxsdklib.chatuidemo.utils.PinyinUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PatientAdapter extends BaseAdapter {

    private Context mCtx;
    private LayoutInflater mInflater;
    private List<PatientInfo> mData;

    public PatientAdapter(Context context, List<PatientInfo> users) {
        mCtx = context;
        // Sorting happens before any row is drawn because loadItemData reads the neighbouring row
        // and needs the sorted order.
        mData = sortList(users);
        mInflater = LayoutInflater.from(mCtx);
    }

    public void update(List<PatientInfo> users) {
        mData = sortList(users);
        // The new list replaces the old one rather than being merged, and the list then redraws
        // from it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PatientInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row; storing the holder with setTag lets reuse skip
        // the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.row_contact, parent, false);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadItemData(position, holder);
        return convertView;
    }

    private List<PatientInfo> sortList(List<PatientInfo> list) {
        if (list == null) {
            list = null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                PatientInfo pinfo = list.get(i);
                // setFullSpell also sets the first letter, so this loop must run before sorting
                // and before any header is drawn.
                pinfo.setFullSpell(PinyinUtils.cn2Spell(pinfo.getPatientName()));
            }
            // Collections.sort reorders the list it is given, so the caller's own list ends up
            // sorted too, by String.compareTo on the stored spelling.
            Collections.sort(list, new Comparator<PatientInfo>() {
                @Override
                public int compare(PatientInfo lhs, PatientInfo rhs) {
                    return lhs.getFullSpell().compareTo(rhs.getFullSpell());
                }
            });
        }
        return list;
    }

    private void loadItemData(int position, ViewHolder holder) {
        if (holder == null) {
            return;
        }
        final PatientInfo personInfo = getItem(position);
        if (personInfo == null) {
            return;
        }
        holder.name.setText(personInfo.getPatientName());
        Glide.with(mCtx).load(personInfo.getImgUrl()).placeholder(R.drawable.hxmsg_type_member)
                .error(R.drawable.hxmsg_type_member).into(holder.avatar);

        char curLetter = personInfo.getFirstLetter();
        // Row 0 has no row above, so a space is used as the previous letter; first letters are
        // only A–Z, '#' or char 0, so row 0 always gets a header. Example: letters A, A, B give
        // headers at rows 0 and 2 only.
        char preLetter = (position - 1) >= 0 ? getItem(position - 1).getFirstLetter() : ' ';
        if (curLetter != preLetter) {
            holder.alpha.setText(curLetter + "");
            holder.alpha.setVisibility(View.VISIBLE);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView alpha, name;
        ImageView avatar;
    }

}
