/*
 * Binds a list of MainListBean items to RecyclerView rows inflated from bulb_cardview, and puts
 * each item's title into the row's title view. RecyclerView asks getItemCount for the number of
 * rows and creates holders through onCreateViewHolder. Each holder looks up the title view once,
 * and onBindViewHolder then fills it for every position that comes into view.
 */
package com.info.apnasewakendra;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.info.apnasewakendra.bean.MainListBean;

import java.util.List;

public class BulbAdapter extends RecyclerView.Adapter<BulbAdapter.ViewHolder> {

    /**
     * Only the reference is stored, so the adapter shows whatever the caller's list holds at bind
     * time.
     */
    List<MainListBean> list;

    public BulbAdapter(List<MainListBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView cardtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, so binding a recycled row does not
            // search the view tree again.
            cardtitle = (TextView) itemView.findViewById(R.id.bulb_cardtitle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulb_cardview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.cardtitle.setText(list.get(position).getTitleCard());
    }
}
