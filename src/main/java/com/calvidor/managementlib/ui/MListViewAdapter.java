/*
 * A list adapter that binds each HashMap row to an inflated row layout. For each index j, the
 * value under key from[j] goes into the child view with id to[j], and the setter is chosen by the
 * child's simple class name. Only the first loadCount rows are reported, capped at itemcount,
 * which gives MListView its paging. A set of selected positions tints rows and drives removeItems,
 * which deletes the selected rows only after setCanDelete(true). addListItem and updateData change
 * the backing list without redrawing, so callers must notify afterwards.
 */
package com.calvidor.managementlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvidor.managementlib.R;
import com.calvidor.managementlib.log.LogConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义适配器
 */

public class MListViewAdapter extends BaseAdapter
{
    /**
     * Called once for every child view of every bound row, before the adapter sets its value, so a
     * caller can adjust or wire the child.
     */
    public interface OnItemChildListener
    {
        /**
         * @param v 子控件
         * @param parentStyle 列表项的位置
         * @param childStyle 第几个子控件
         */
        public void getView(View v, int parentStyle, int childStyle);
    }

    private static final String TAG = LogConsts.TAG_PREFIX + "MListViewAdapter";
    /**
     * Row-map key whose Integer value is a drawable resource used as the whole row's background.
     */
    public static final String FLAG = "flag";
    /**
     * Row-map key whose Integer colour is applied to TextView, Button and CheckBox children.
     */
    public static final String TColor = "textColor";
    public static final int LIST0 = 0x00;
    public static final int LIST1 = 0x01;
    public static final int LIST2 = 0x02;
    private static final boolean debug = false;
    private int[] to;
    private LayoutInflater mInflater;
    private String[] from;
    private int resource;
    private ArrayList<HashMap<String, Object>> listItems;
    /**
     * Row positions held as boxed Integers in a raw set, so duplicates are ignored.
     */
    private Set selectedId = new HashSet();
    /**
     * Number of rows reported to the list; the constructor lowers it to the data size when fewer
     * rows exist.
     */
    private int loadCount = 7;
    private int counts;
    private boolean canDelete = false;
    private boolean isItemDiscolor = true;
    /**
     * Count of rows in the backing list, kept in step by addListItem and removeItems.
     */
    private int itemcount;
    private OnItemChildListener itemChildListener;

    @SuppressWarnings("unchecked")
    public MListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                            String[] from, int[] to, OnItemChildListener childListener)
    {
        this.itemChildListener = childListener;
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.to = to;
        this.from = from;
        // The cast needs an ArrayList at runtime. With null data, listItems is null and counts
        // stays 0, so loadCount becomes 0.
        this.listItems = (ArrayList<HashMap<String, Object>>) data;
        if (data != null)
            counts = data.size();

        // Example: 3 rows give loadCount 3; 20 rows keep it at 7.
        if (counts < loadCount) loadCount = counts;
        itemcount = counts;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View layoutView;
        if (convertView == null)
        {
            layoutView = newLayoutView(position, null);
        } else
        {
            layoutView = convertView;
            // A recycled row is reset to white so the tint of a selected or FLAG row does not
            // carry over; initView applies any tint again.
            layoutView.setBackgroundColor(Color.WHITE);
        }
        initView(layoutView, position);
        return layoutView;
    }

    @Override
    public int getCount()
    {
        // The smaller of loadCount and itemcount, e.g. 7 and 5 give 5.
        int number = loadCount;
        if (loadCount > itemcount) number = itemcount;
        return number;
    }

    public Object getItem(int position)
    {
        return listItems.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public void addListItem(ArrayList<HashMap<String, Object>> list)
    {
        if (list == null) return;
        int length0 = list.size();
        // itemcount grows but loadCount does not, so new rows appear only after setLoadCount
        // raises the page size; no redraw happens here.
        int newlength = (itemcount + length0);
        for (int i = 0; i < length0; i++)
        {
            listItems.add(list.get(i));
        }
        itemcount = newlength;
        Log.d(TAG, "listItem>>>>>>" + listItems.size());
    }

    public int getLoadCount()
    {

        return loadCount;
    }

    public void setLoadCount(int loadCount)
    {
        this.loadCount = loadCount;
        notifyDataSetChanged();
    }

    private void initView(View convertView, int position)
    {
        // The selection tint is applied first, so a FLAG background set on the next lines wins
        // over it.
        if (selectedId.contains(position) && isItemDiscolor) convertView
                .setBackgroundResource(R.drawable.pf_tableview_press);
        Map<String, ?> dataset = listItems.get(position);
        if (dataset.get(FLAG) != null) convertView
                .setBackgroundResource((Integer) dataset.get(FLAG));
        // The tag holds the row position for code that reads it back from the view.
        convertView.setTag(position);
        int len = to.length;
        int len1 = from.length;
        boolean isNeedSetRes;
        for (int j = 0; j < len; j++)
        {
            // When from is shorter than to, the extra children get no value, but the listener and
            // the focus settings still apply.
            if (j < len1 && dataset.get(from[j]) != null) isNeedSetRes = true;
            else isNeedSetRes = false;
            View v = (convertView.findViewById(to[j]));
            // The branch is chosen by exact simple class name, so a subclass with another name
            // matches no branch and is only passed to the listener.
            String vStr = v.getClass().getSimpleName();
            if (itemChildListener != null) itemChildListener.getView(v, position, j);
            if (vStr.equals("TextView"))
            {
                // findViewById on the view itself returns that same view, because its id is to[j].
                v = (TextView) v.findViewById(to[j]);
                if (isNeedSetRes) ((TextView) v).setText((String) dataset.get(from[j]));
                if (dataset.get(TColor) != null) ((TextView) v).setTextColor((Integer) dataset
                        .get(TColor));
            } else if (vStr.equals("ImageView"))
            {
                v = (ImageView) v.findViewById(to[j]);

                if (isNeedSetRes)
                {
                    // An Integer value is used as a resource id; any other value fails the cast
                    // and is used as a Drawable.
                    try
                    {
                        ((ImageView) v).setImageResource((Integer) dataset.get(from[j]));
                    } catch (ClassCastException e)
                    {
                        ((ImageView) v).setImageDrawable((Drawable) dataset.get(from[j]));
                    }
                    ((ImageView) v).setScaleType(ScaleType.CENTER_INSIDE);
                }
            } else if (vStr.equals("DigitalClock"))
            {
                v = (DigitalClock) v.findViewById(to[j]);
                if (isNeedSetRes) v.setBackgroundResource((Integer) dataset.get(from[j]));
                // Children that cannot take focus leave the row itself clickable in the ListView.
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            } else if (vStr.equals("Button"))
            {
                v = (Button) v.findViewById(to[j]);
                if (isNeedSetRes)
                {
                    ((Button) v).setText((String) dataset.get(from[j]));

                    if (dataset.get(TColor) != null) ((Button) v).setTextColor((Integer) dataset
                            .get(TColor));
                }
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            } else if (vStr.equals("Spinner"))
            {
                v = (Spinner) v.findViewById(to[j]);
                if (isNeedSetRes)
                    ((Spinner) v).setAdapter((SimpleAdapter) dataset.get(from[j]));
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            } else if (vStr.equals("CheckBox"))
            {
                v = (CheckBox) v.findViewById(to[j]);
                if (isNeedSetRes)
                {
                    // A String value sets the label; a Boolean value fails the String cast and
                    // sets the checked state.
                    try
                    {
                        ((CheckBox) v).setText((String) dataset.get(from[j]));
                    } catch (ClassCastException e)
                    {
                        ((CheckBox) v).setChecked((Boolean) dataset.get(from[j]));
                    }
                    if (dataset.get(TColor) != null) ((CheckBox) v)
                            .setTextColor((Integer) dataset.get(TColor));

                }
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            } else if (vStr.equals("ImageButton"))
            {
                v = (ImageButton) v.findViewById(to[j]);
                if (isNeedSetRes)
                {
                    try
                    {
                        // An Integer value becomes the background; a Drawable value becomes the
                        // image instead.
                        v.setBackgroundResource((Integer) dataset.get(from[j]));
                    } catch (ClassCastException e)
                    {
                        ((ImageButton) v).setImageDrawable((Drawable) dataset.get(from[j]));
                    }
                }
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            } else if (vStr.equals("RadioButton"))
            {
                v = (RadioButton) v.findViewById(to[j]);
                if (isNeedSetRes) v.setBackgroundResource((Integer) dataset.get(from[j]));
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            } else if (vStr.equals("AnalogClock"))
            {
                v = (AnalogClock) v.findViewById(to[j]);
                if (isNeedSetRes) v.setBackgroundResource((Integer) dataset.get(from[j]));
            } else if (vStr.equals("ToggleButton"))
            {
                v = (ToggleButton) v.findViewById(to[j]);
                if (isNeedSetRes) ((ToggleButton) v).setChecked((Boolean) dataset.get(from[j]));
                v.setFocusableInTouchMode(false);
                v.setFocusable(false);
            }
        }
    }

    private View newLayoutView(int position, ViewGroup parent)
    {
        View view = null;
        // Inflated without attaching, so the ListView adds the row itself; the parent passed in is
        // always null.
        view = mInflater.inflate(resource, parent, false);
        return view;
    }

    public int getItemcount()
    {
        return itemcount;
    }

    public void removeItems()
    {
        if (canDelete)
        {
            int dn = 0;
            int length = selectedId.size();
            Object[] ids = selectedId.toArray();
            // The selected positions are sorted ascending, so each earlier removal shifts the
            // later positions down by exactly dn. Example: {5, 2, 8} sorts to [2, 5, 8], and the
            // code removes index 2, then 4 (the old 5), then 6 (the old 8).
            int[] ii = sort(ids);
            if (itemcount > 0)
            {
                for (int i = 0; i < length; i++)
                {
                    listItems.remove(ii[i] - dn);
                    dn++;
                }
                Log.d(TAG, "" + listItems.size());
            }
            // The selection is cleared and the count fixed even when itemcount was 0 and nothing
            // was removed.
            selectedId.clear();
            itemcount -= dn;
            // Keeps getCount within the remaining rows; for example, 5 rows left with loadCount 7
            // gives loadCount 5.
            if (itemcount < loadCount) loadCount = itemcount;
            notifyDataSetChanged();
        }

    }

    public List<Integer> getSelectedId()
    {
        // A fresh list in the set's iteration order, not sorted.
        List list = new ArrayList();
        int length = selectedId.size();
        Object[] ids = selectedId.toArray();
        for (int i = 0; i < length; i++)
        {
            if (ids[i].toString() != null) list.add((Integer) ids[i]);

        }
        return list;
    }

    public void addSelectedId(int id)
    {
        // Logs the position as 1-based.
        Log.d(TAG, "selected item is:" + (id + 1));
        if (!selectedId.contains(id)) selectedId.add(id);
    }

    public void selectAll()
    {
        // Covers only the first loadCount positions, the rows currently shown.
        int len = loadCount;
        for (int i = 0; i < len; i++)
        {
            addSelectedId(i);
        }
    }

    public void cancelAll()
    {
        int len = loadCount;
        for (int i = 0; i < len; i++)
        {
            cancelSelectedId(i);
        }
    }

    public void cancelSelectedId(int id)
    {
        // Autoboxed to Integer, so this removes the position value from the set.
        selectedId.remove(id);

    }

    public void setCanDelete(boolean canDelete)
    {
        this.canDelete = canDelete;
    }

    /**
     * 更新特定项目子控件的状态
     *
     * @param obj 要更新的对象
     * @param position 要更新的项目的位置
     * @param id 要更新的子控件的id
     */
    public void updateData(Object obj, int position, long id)
    {
        HashMap<String, Object> s = listItems.get(position);
        String[] key = from;
        int[] ids = to;
        int len = ids.length;
        int index = 0;
        // Finds the first j where to[j] equals the child id; the int is widened to compare with
        // the long.
        for (int j = 0; j < len; j++)
        {
            if (ids[j] == id)
            {
                index = j;
                break;
            }

        }
        // If id isn't in to, index stays 0 and the first key is overwritten. No notify happens here;
        // MListView.updateItem does it.
        s.put(key[index], obj);

    }

    public void setItemDiscolor(boolean isDiscolor)
    {
        isItemDiscolor = isDiscolor;
    }

    private int[] sort(Object[] ids)
    {
        int length = ids.length;
        int[] schidx = new int[length];
        int j;
        for (j = 0; j < length; j++)
            // Object类型转换为int型
            schidx[j] = (Integer) ids[j];
        // An exchange sort that puts ints in ascending order: after pass i, schidx[0..i] is in
        // order. Example: [5, 2, 8] becomes [2, 5, 8] when i is 1, and nothing moves when i is 2.
        for (int i = 1; i < length; i++)
        {
            for (j = 0; j < i; j++)
            {
                if (schidx[j] > schidx[i])
                {
                    int temp = schidx[i];
                    schidx[i] = schidx[j];
                    schidx[j] = temp;
                }

            }
        }
        return schidx;
    }

}
