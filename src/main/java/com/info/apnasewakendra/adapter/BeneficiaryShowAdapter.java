/*
 * Shows beneficiaries as RecyclerView cards, one card per list entry, and sends the two card
 * buttons elsewhere. Binding copies the entry's fields into the card's text views. It then picks
 * the status text, the toggle button's label and whether the transfer button is visible from the
 * status value. The transfer button opens GoTransfer with the beneficiary's details as extras. The
 * other button hands the id and current status back to the hosting BeneficiaryListActivity, so the
 * adapter must be built with that activity as its context.
 */
package com.info.apnasewakendra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.info.apnasewakendra.BeneficiaryListActivity;
import com.info.apnasewakendra.GoTransfer;
import com.info.apnasewakendra.R;
import com.info.apnasewakendra.bean.BenaficiaryBean;

import java.util.ArrayList;
import java.util.List;

public class BeneficiaryShowAdapter  extends RecyclerView.Adapter<BeneficiaryShowAdapter.ViewHolder>
{
    /**
     * Replaced by the constructor's list; the adapter keeps that same list object, so later
     * changes to it appear after a notify call.
     */
    List<BenaficiaryBean> benficiaryList=new ArrayList<BenaficiaryBean>();
    /**
     * Used to start GoTransfer and, cast to BeneficiaryListActivity, to report toggle clicks.
     */
    Context context;
    int count=1;
    public BeneficiaryShowAdapter(Context context, List<BenaficiaryBean> benficiaryList){
        this.benficiaryList=benficiaryList;
        this.context=context;
    }


    @Override
    public int getItemCount() {
        return benficiaryList.size();
    }
    public BenaficiaryBean getItem(int i) {
        return benficiaryList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an entry's id changes when entries before it are added or
        // removed.
        return i;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {

        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_benefiaciary,viewGroup,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // The bean is stored on the holder so the click listeners below read whatever entry is
        // bound to this card when clicked.
        holder.bean = getItem(position);
            holder.txtName.setText(holder.bean.getBenName());
            holder.txtType.setText(holder.bean.getBenType());
            holder.txtAcNo.setText(holder.bean.getBenAccountNo());
            holder.txtIfscCode.setText(holder.bean.getBenIFSCCode());
            holder.txtNo.setText(holder.bean.getBenCount());
            // A status of "1", ignoring case and surrounding spaces, counts as active; any other
            // value shows Deactive and hides the transfer button. The toggle label is the opposite
            // of the current status. INVISIBLE keeps the button's space in the layout.
            if(holder.bean.getBenStatus().toString().trim().equalsIgnoreCase("1")){
                holder.txtStatus.setText("Active");
                holder.btnActive.setText("Deactive");
                holder.btnTransfer.setVisibility(View.VISIBLE);
            }else{
                holder.txtStatus.setText("Deactive");
                holder.btnActive.setText("Active");
                holder.btnTransfer.setVisibility(View.INVISIBLE);
            }

            holder.btnTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context, GoTransfer.class);
                    i.putExtra("name", holder.bean.getBenName());
                    i.putExtra("account", holder.bean.getBenAccountNo());
                    i.putExtra("ifsc", holder.bean.getBenIFSCCode());
                    i.putExtra("bentype",holder.bean.getBenType());
                    i.putExtra("benid", holder.bean.getBenId());
                    context.startActivity(i);
                }
            });


        // Passes the id and the status as bound, unchanged; the cast throws ClassCastException if
        // the context is not a BeneficiaryListActivity.
        holder.btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BeneficiaryListActivity)context).updateRecycleView(holder.bean.getBenId(),holder.bean.getBenStatus());
            }
        });

    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }



    /**
     * Looks up the card's views once per inflated card, so rebinding only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtName,txtType,txtNo,txtAcNo,txtIfscCode,txtStatus;
        Button btnTransfer,btnActive;


        BenaficiaryBean bean;
        public ViewHolder(View itemView) {
            super(itemView);
            txtName=(TextView)itemView.findViewById(R.id.txt_ben_name);
            txtType=(TextView)itemView.findViewById(R.id.txt_ben_tpe);
            txtNo=(TextView)itemView.findViewById(R.id.txt_ben_no);
            txtAcNo=(TextView)itemView.findViewById(R.id.txt_ben_ac);
            txtIfscCode=(TextView)itemView.findViewById(R.id.txt_ben_ifsc);
            txtStatus=(TextView)itemView.findViewById(R.id.txt_ben_status);
            btnTransfer=(Button)itemView.findViewById(R.id.btn_trasnfer_money);
            btnActive=(Button)itemView.findViewById(R.id.btn_active);
        }

    }




}
