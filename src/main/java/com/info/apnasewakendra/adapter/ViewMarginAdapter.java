/*
 * Lists margin entries as RecyclerView cards that show a serial number, an operator name and a
 * margin value. Each bind copies these three values from the list entry into the card's text
 * views. The adapter reads the list given to its constructor and keeps no other state.
 */
package com.info.apnasewakendra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.info.apnasewakendra.R;
import com.info.apnasewakendra.bean.MarginBean;

import java.util.ArrayList;
import java.util.List;

public class ViewMarginAdapter  extends RecyclerView.Adapter<ViewMarginAdapter.ViewHolder>
{
    /**
     * Replaced by the constructor's list, which is read on every bind.
     */
    List<MarginBean> marginList=new ArrayList<MarginBean>();

    Context context;
    public ViewMarginAdapter(Context context, List<MarginBean> marginList){
        this.marginList=marginList;
        this.context=context;
    }


    @Override
    public int getItemCount() {
        return marginList.size();
    }
    public MarginBean getItem(int i) {
        return marginList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when entries move.
        return i;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {

        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_margin,viewGroup,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bean = getItem(position);
        // Values go to setText as the bean returns them, without formatting.
        holder.txtSno.setText(holder.bean.getsNo());
        holder.txtOperatorName.setText(holder.bean.getOperatorName());
        holder.txtVleMargin.setText(holder.bean.getVleMargin());


    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }



    /**
     * Looks up the three text views once per inflated card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtSno,txtOperatorName,txtVleMargin;
        MarginBean bean;
        public ViewHolder(View itemView) {
            super(itemView);
            txtSno=(TextView)itemView.findViewById(R.id.txt_sno);
            txtOperatorName=(TextView)itemView.findViewById(R.id.txt_operator_name);
            txtVleMargin=(TextView)itemView.findViewById(R.id.main_vlemargin);
        }

    }




}
