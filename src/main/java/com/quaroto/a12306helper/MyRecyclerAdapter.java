/*
 * Binds ticket maps to RecyclerView cards showing the departure date, station, seat, train, and
 * either the time remaining or an expired marker. A selection mode shows a checkbox on each card.
 * Checked rows are kept as position strings in the static DATA.deleteList, which this adapter
 * creates, clears and exposes through getDeleteList. A long press enters selection mode and clicks
 * toggle the checkbox; both are also reported to the registered OnMyItemClickListener. Replacing
 * the data through onDataUpdate(list) clears the selection and leaves selection mode.
 */
package com.quaroto.a12306helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    private boolean isSelectedMode = false;
    private List<Map> mList;
    private Map<String, Object> mMap;
    private OnMyItemClickListener listener;

    public MyRecyclerAdapter(Context context, List<Map> list, boolean isSelectedMode) {
        this.mContext = context;
        this.mList = list;
        this.isSelectedMode = isSelectedMode;
        // Every new adapter replaces the shared list, dropping any selection recorded by an
        // earlier adapter.
        DATA.deleteList = new ArrayList<String>();

    }

    //提供set方法 注册事件监听
    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_content, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    //当列表更新时，重新更新更新列表
    public void onDataUpdate(List<Map> list) {
        // The old list is cleared before the swap, so callers must pass a different list object;
        // passing the current one would leave the adapter empty.
        mList.clear();
        mList = list;
        DATA.deleteList.clear();
        Logger.log("niaho", DATA.deleteList.size() + " ");
        isSelectedMode = false;
        notifyDataSetChanged();


    }


    //当列表更新时，重新更新更新列表
    public void onDataUpdate() {

        // Redraws from the current list, keeping both the selection and the mode.
        this.notifyDataSetChanged();


    }



    //设置是否显示删除选择框，并清空已选取的项
    public void setDeleteViewShow(boolean bool) {
        this.isSelectedMode = bool;
        // Entering and leaving selection mode both start from an empty selection.
        DATA.deleteList.clear();

        notifyDataSetChanged();

    }
    public List<String> getDeleteList() {

        // Returns the shared list itself, so callers see later checks and unchecks.
        return DATA.deleteList;
    }
    public boolean getIsDeleteView(){

        return isSelectedMode;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // mMap only holds the row being bound; the listeners below use pos and holder instead.
        mMap = mList.get(position);

        // The leave time must be stored as a Long and the expired flag as an Integer, or these
        // casts throw.
        long leave_time = (long) mMap.get(Database.TICKET_LEAVE_FOR_TIME);
        int isExpired=(int) mMap.get(Database.TICKET_IS_EXPIRED);
        if (isExpired==DATA.TICKET_IS_EXPIRED){
            holder.isOverTime.setVisibility(View.VISIBLE);
            holder.remain_time.setVisibility(View.GONE);

        }else{
            holder.isOverTime.setVisibility(View.GONE);
            holder.remain_time.setVisibility(View.VISIBLE);
            holder.remain_time.setText(DateTranform.remain_LongToString(leave_time));
        }

        // The listener from an earlier bind of this holder is dropped first, so restoring the
        // checked state below records nothing for the row that holder showed before.
        holder.item_checkBox.setOnCheckedChangeListener(null);
        // The tag holds the position, which is compared as a string; row 3 is stored as "3".
        holder.item_checkBox.setTag(position);
        holder.date.setText(DateTranform.LongToString(leave_time));
        holder.originPlace.setText((String) mMap.get(Database.TICKET_ORIGIN_STATION));
        holder.seat.setText((String) mMap.get(Database.TICKET_SEAT_INFORMATION));
        holder.train_id.setText((String) mMap.get(Database.TICKET_TRAIN_ID));

        final int pos = position;
        if (isSelectedMode) {

            // Restores the box from the selection before the new listener is attached, so this
            // setChecked records nothing a second time.
            if (DATA.deleteList.contains(String.valueOf(holder.item_checkBox.getTag()))) {
                holder.item_checkBox.setChecked(true);

            } else {
                holder.item_checkBox.setChecked(false);
            }

            holder.item_checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.item_checkBox.setVisibility(View.GONE);
        }


        // Without a registered listener, no click or checked handlers are attached, so boxes
        // toggled then are not recorded in the selection.
        if (listener != null) {
            holder.content_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the click before the toggle, so during selection mode it
                    // runs while the box still shows its old state.
                    listener.myClick(v, pos);

                    if (isSelectedMode) {
                        holder.item_checkBox.setChecked(!holder.item_checkBox.isChecked());
                    }

                }
            });
            holder.content_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only this card's box is shown now; other cards show theirs when rebound,
                    // since nothing is notified here.
                    isSelectedMode = true;
                    listener.mLongClick(v, pos);
                    holder.item_checkBox.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            // The card's root layout also toggles the box, which covers taps outside content_item.
            holder.parent_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectedMode) {
                        holder.item_checkBox.setChecked(!holder.item_checkBox.isChecked());
                    }

                }
            });

            holder.item_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking adds the tag string; unchecking removes one matching entry, if
                    // there is one.
                    if (b) {
                        DATA.deleteList.add(String.valueOf(holder.item_checkBox.getTag()));

                    } else {
                        if (DATA.deleteList.contains(String.valueOf(pos))) {
                            DATA.deleteList.remove(DATA.deleteList.indexOf(String.valueOf(pos)));
                        }

                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //定义接口 用于点击和长按
    public interface OnMyItemClickListener {
        /**
         * position is the value captured when the row was bound.
         */
        void myClick(View view, int position);

        void mLongClick(View view, int position);

    }

    /**
     * ViewHolder类是RecyclerView为了让适配器易于连接RecycleView而设置的类
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView originPlace;
        TextView train_id;
        TextView seat;
        CheckBox item_checkBox;
        RelativeLayout content_item;
        RelativeLayout parent_relative;
        ImageView isOverTime;
        TextView remain_time;


        /**
         * Views are looked up once per holder; the item layout's root must be a RelativeLayout for
         * the cast below.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            originPlace = itemView.findViewById(R.id.origin_place);
            train_id = itemView.findViewById(R.id.train_id);
            seat = itemView.findViewById(R.id.seat);
            item_checkBox = itemView.findViewById(R.id.item_check);
            content_item = itemView.findViewById(R.id.recycler_main_content);
            parent_relative = (RelativeLayout) itemView;
            isOverTime=itemView.findViewById(R.id.isOverTimeView);
            remain_time=itemView.findViewById(R.id.recycler_remain_time);


        }
    }
}
