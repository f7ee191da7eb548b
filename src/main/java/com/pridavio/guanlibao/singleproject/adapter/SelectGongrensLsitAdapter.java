/*
 * Lists WorkerManagerBean entries for picking workers. Each row shows the worker's name, the same
 * name again in parentheses as detail, a phone icon that dials the worker through Tools.call, and
 * a selection icon whose image depends on whether the worker id is in selectStarId. The worker
 * list and the id list belong to the caller and are held by reference. setList swaps the list, and
 * clear empties the caller's list in place.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;

import java.util.List;

public class SelectGongrensLsitAdapter extends BaseAdapter {
    private List<WorkerManagerBean> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private Context context;
    /**
     * Worker ids treated as selected; getView checks membership with contains, so the caller
     * changes the selection by editing this list and refreshing.
     */
    private List<String> selectStarId;

    public SelectGongrensLsitAdapter(Context ct, List<WorkerManagerBean> searchlist, List<String> selectStarId) {

        this.context = ct;
        listContainer = LayoutInflater.from(context);
        this.listItems = searchlist;
        this.selectStarId = selectStarId;
    }

    public void clear() {
        listItems.clear();
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setList(List<WorkerManagerBean> list) {
        listItems = list;
    }

    public List<WorkerManagerBean> getList() {
        return listItems;
    }

    /**
     * A single field that getView reassigns for every row, so it only refers to the row being
     * bound during one getView call.
     */
    ListItemView listItemView;

    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared first so that, on each path below, it ends up holding the holder for this call's
        // view and not the previous row's.
        listItemView = null;

        // A new view gets its child views looked up once and stored as the tag; a recycled view
        // reuses that tag.
        if (convertView == null) {
            convertView = listContainer.inflate(
                    R.layout.select_gongrenmembers_item, null);
            listItemView = new ListItemView();

            listItemView.tv_title = (TextView) convertView.findViewById(R.id.item_name);
            listItemView.item_detail = (TextView) convertView.findViewById(R.id.item_detail);
            listItemView.selected = (ImageView) convertView.findViewById(R.id.selected);
            listItemView.telphone = (ImageView) convertView.findViewById(R.id.telphone);

            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        String name = listItems.get(position).getName();
        listItemView.tv_title.setText(name);
        // The detail text is the name wrapped in parentheses, so a worker named X shows "X" on the
        // title and "(X)" below it.
        String typename = "(" + listItems.get(position).getName() + ")";
        listItemView.item_detail.setText(typename);

        // The number is captured as a final local when the row is bound. Because a new listener
        // replaces the old one on every bind, a recycled view dials the worker it now shows.
        final String telphone = listItems.get(position).getTelephone();
        listItemView.telphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Tools.call(telphone, context);
            }
        });

        // Both branches set an image, so a recycled view never keeps the previous worker's
        // selection state.
        if (selectStarId.contains(listItems.get(position).getWorkerid())) {
            listItemView.selected.setImageResource(R.drawable.icon_colleague_select);
        } else {
            listItemView.selected.setImageResource(R.drawable.icon_colleague_no_select);
        }
        return convertView;
    }

    class ListItemView { // 自定义控件集合
        TextView tv_title;
        TextView item_detail;
        ImageView selected;
        ImageView telphone;
    }

}
