/*
 * Shows a list of OrderBean items as cards in a RecyclerView, each card displaying the bean's
 * title text and image resource. The constructor keeps the caller's list by reference rather than
 * copying it, and every count and bind reads from that list.
 */
package com.info.apnasewakendra;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.apnasewakendra.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderCardAdapter extends RecyclerView.Adapter<OrderCardAdapter.ViewHolder> {

    /**
     * The constructor replaces this initial empty list with its argument.
     */
    List<OrderBean> list = new ArrayList<>();

    public OrderCardAdapter(List<OrderBean> list){
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView cardtitle;
        ImageView imageCardVew;
        OrderBean bean;

        public ViewHolder(View itemView) {
            super(itemView);

            cardtitle = (TextView) itemView.findViewById(R.id.order_cardtitle);
            imageCardVew = (ImageView) itemView.findViewById(R.id.img_order_cardview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.order_cardview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The holder keeps the bound bean alongside its views. The title and the image come from
        // the same list position.
        holder.bean = getItem(position);
        holder.cardtitle.setText(list.get(position).getTitleCard());
        holder.imageCardVew.setImageResource(list.get(position).getImageId());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
