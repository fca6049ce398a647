/*
 * Shows transactions as RecyclerView cards, one for each entry of the list given to the
 * constructor. Binding copies the entry's id, amount, mobile number, vendor name, date and status
 * into the card. It adds a "TransID - " prefix to the id and "Rs. " to the amount. The adapter
 * only reads the list and keeps no other state.
 */
package com.info.apnasewakendra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.info.apnasewakendra.R;
import com.info.apnasewakendra.bean.TransectionBean;

import java.util.ArrayList;
import java.util.List;

public class TransectionViewAdapter extends RecyclerView.Adapter<TransectionViewAdapter.ViewHolder>
{
    /**
     * Replaced by the constructor's list; the adapter reads that list object directly.
     */
    List<TransectionBean> transectionList=new ArrayList<TransectionBean>();
    Context context;

    public TransectionViewAdapter(Context context, List<TransectionBean> transectionList){
        this.transectionList=transectionList;
        this.context=context;
    }


    @Override
    public int getItemCount() {
        return transectionList.size();
    }
    public TransectionBean getItem(int i) {
        return transectionList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Ids are positions, not transaction ids.
        return i;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {

        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_trans_view,viewGroup,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bean=getItem(position);
        // An id of 42 shows as "TransID - 42", and an amount of 100 as "Rs. 100".
        holder.txtTranId.setText("TransID - "+holder.bean.getTrasId());
        holder.txtTranAmount.setText("Rs. " + holder.bean.getTranPrice());
        // These values go to setText as the bean returns them, without formatting.
        holder.txtTranMobileNo.setText(holder.bean.getTranMobileNo());
        holder.txtVenderName.setText(holder.bean.getTranVenderName());
        holder.txtTranDate.setText(holder.bean.getTranDate());
        holder.txtTranStatus.setText(holder.bean.getTranStutas());
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }



    /**
     * Finds the six text views once per inflated card, so rebinding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtTranId,txtVenderName,txtTranMobileNo,txtTranDate,txtTranAmount,txtTranStatus;
        TransectionBean bean;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTranId=(TextView)itemView.findViewById(R.id.txt_trans_id);
            txtVenderName=(TextView)itemView.findViewById(R.id.txt_vender_name);
            txtTranMobileNo=(TextView)itemView.findViewById(R.id.txt_phone_no);
            txtTranAmount=(TextView)itemView.findViewById(R.id.txt_trans_amount);
            txtTranStatus=(TextView)itemView.findViewById(R.id.txt_trans_status);
             txtTranDate=(TextView)itemView.findViewById(R.id.txt_trans_date_time);
        }

    }

}
