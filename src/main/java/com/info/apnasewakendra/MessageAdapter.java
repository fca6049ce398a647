/*
 * Feeds a RecyclerView with MessageBean entries, inflating one message_cardview card per item. The
 * list is stored by reference, so the caller's later changes appear once the adapter is notified.
 * Each card shows the subject, the content, an id prefixed with "ID-" and the date, plus a reply
 * section that is hidden when the reply text is empty.
 */
package com.info.apnasewakendra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.info.apnasewakendra.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    Context context;
    List<MessageBean> list;

    public MessageAdapter(Context context, List<MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_cardview, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        parent.setId(position);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row becomes its own view type, so RecyclerView hands a recycled holder back only
        // for that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.cardTitle.setText(list.get(position).getMessageType());
        holder.cardContent.setText(list.get(position).getMessageContent());
        // For example, a c_id of 42 is shown as "ID-42".
        holder.messageId.setText("ID-" + list.get(position).getC_id());
        // An empty reply hides both the reply title and text. A non-empty reply only sets the text
        // and leaves visibility as inflated.
        if (list.get(position).getReplyContent().isEmpty()) {
            holder.replyTitle.setVisibility(View.GONE);
            holder.replyContent.setVisibility(View.GONE);
        } else {
            holder.replyContent.setText(list.get(position).getReplyContent());
        }
        holder.date.setText(list.get(position).getMsgDate());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the card's six text views once per holder so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cardTitle, cardContent, date, replyTitle, replyContent, messageId;

        public ViewHolder(View itemView) {
            super(itemView);
            cardTitle = (TextView) itemView.findViewById(R.id.message_cardtitle);
            cardContent = (TextView) itemView.findViewById(R.id.message_cardcontent);
            messageId = (TextView) itemView.findViewById(R.id.messageid);
            replyTitle = (TextView) itemView.findViewById(R.id.reply_title);
            replyContent = (TextView) itemView.findViewById(R.id.reply_cardcontent);
            date = (TextView) itemView.findViewById(R.id.reply_date);
        }
    }
}
