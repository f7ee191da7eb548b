/*
 * Binds FenBaoContractDatileBean rows showing the item name, unit price, quantity and real amount.
 * The quantity column prefers the relworkload value and falls back to count when relworkload is
 * not positive. The list object is the caller's own, so clear empties it too.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractDatileBean;

import java.util.List;

public class VerContractdateilAdapter extends BaseAdapter {

    private List<FenBaoContractDatileBean> listItems;

    private Context context;

    private LayoutInflater listContainer;

    public VerContractdateilAdapter(Context ct, List<FenBaoContractDatileBean> searchlist) {
        context = ct;
        listContainer = LayoutInflater.from(context);
        listItems = searchlist;
    }

    public void clear() {
        listItems.clear();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, and the holder is cached in the tag so recycled rows skip
            // the lookups.
            convertView = listContainer.inflate(R.layout.layout_fenbaocontractdetail_item, null);
            holder = new ViewHolder();
            holder.tv_contract_name = (TextView) convertView.findViewById(R.id.tv_name);
            // The view ids and field names do not match the values: tv_contract_fee shows getPice,
            // and tv_contract_pice shows the workload or count.
            holder.tv_contract_fee = (TextView) convertView.findViewById(R.id.fee);
            holder.tv_contract_pice = (TextView) convertView.findViewById(R.id.count);
            holder.tv_contract_amount = (TextView) convertView.findViewById(R.id.fee_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FenBaoContractDatileBean bean = listItems.get(position);
        // relworkload must be an integer string: null, empty or decimal text such as "1.5" makes
        // parseInt throw NumberFormatException. For example "3" shows 3, while "0" shows count
        // instead.
        int load = Integer.parseInt(bean.getRelworkload());
        if (load > 0) {
            holder.tv_contract_pice.setText(bean.getRelworkload());
        } else {
            holder.tv_contract_pice.setText(bean.getCount());
        }

        holder.tv_contract_name.setText(bean.getName());
        holder.tv_contract_fee.setText(bean.getPice());

        holder.tv_contract_amount.setText(bean.getRealmoney());
        return convertView;
    }

    class ViewHolder {
        TextView tv_contract_name;
        TextView tv_contract_pice;
        TextView tv_contract_fee;
        TextView tv_contract_amount;
    }

}
