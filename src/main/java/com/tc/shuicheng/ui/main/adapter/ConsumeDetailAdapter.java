/*
 * Lists water-consumption records, one row per ConsumeModel. setData replaces or extends the list
 * and redraws everything. Each holder binds its views with ButterKnife and renders the record's
 * date, time, cold and hot volumes and its cost. The holder is an inner class, so it reads string
 * resources through the adapter's context.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tc.idrink.R;
import com.tc.shuicheng.network.model.ConsumeModel;

import java.util.ArrayList;

public class ConsumeDetailAdapter extends RecyclerView.Adapter<ConsumeDetailAdapter.ConsumeDetailViewHolder>{
    Context context;
    LayoutInflater inflater;
    ArrayList<ConsumeModel> consumeList;

    public ConsumeDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        consumeList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return consumeList.size();
    }

    @Override
    public void onBindViewHolder(ConsumeDetailViewHolder holder, int position) {
        holder.bind(consumeList.get(position));
    }

    /**
     * isRefresh true drops the existing rows first and false appends; the whole list is redrawn
     * either way.
     */
    public void setData(ArrayList<ConsumeModel> consumeModels, boolean isRefresh){
        if (isRefresh){
            consumeList.clear();
        }
        // consumeModels must not be null, because addAll throws on null.
        consumeList.addAll(consumeModels);
        notifyDataSetChanged();
    }

    @Override
    public ConsumeDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConsumeDetailViewHolder(inflater.inflate(R.layout.item_consume_detail,parent,false));
    }

    class ConsumeDetailViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.cold)
        TextView cold;
        @BindView(R.id.hot)
        TextView hot;
        @BindView(R.id.info)
        TextView info;

        public ConsumeDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Builds the cost text in a fresh StringBuilder each call, so a recycled holder starts
         * from empty.
         */
        public void bind(ConsumeModel consumeModel){
            StringBuilder stringBuilder = new StringBuilder();
            if (null != consumeModel.create_time) {
                // The part before the first space goes to date and the next part goes to time;
                // with no space, only date is set.
                String[] dates = consumeModel.create_time.split(" ");
                if (dates.length > 0) {
                    date.setText(dates[0]);
                    if ( dates.length > 1 ) {
                        time.setText(dates[1]);
                    }
                }
            }
            // A volume of zero or less shows "-"; 250 shows "250ml" inside the cold_water string.
            if (consumeModel.cold_water_ml > 0){
                cold.setText(context.getString(R.string.cold_water,consumeModel.cold_water_ml+"ml"));
            }else{
                cold.setText(context.getString(R.string.cold_water,"-"));
            }
            if (consumeModel.hot_water_ml > 0){
                hot.setText(context.getString(R.string.hot_water,consumeModel.hot_water_ml+"ml"));
            }else{
                hot.setText(context.getString(R.string.hot_water,"-"));
            }
            // Cash cost takes precedence, and coupon cost shows only when cash cost is not
            // positive. If neither is positive, info is emptied. Amounts are hundredths, so 305
            // shows "3.05".
            if(consumeModel.cost_cash_fee > 0){
                int num = consumeModel.cost_cash_fee % 100;
                if (num >= 10){
                    stringBuilder.append(consumeModel.cost_cash_fee / 100).append(".").append(num);
                }else{
                    stringBuilder.append(consumeModel.cost_cash_fee / 100).append(".0").append(num);
                }
                info.setText(context.getString(R.string.cash) + "-" + stringBuilder);
            } else if(consumeModel.cost_coupon_fee > 0){
                int num = consumeModel.cost_coupon_fee % 100;
                if (num >= 10){
                    stringBuilder.append(consumeModel.cost_coupon_fee / 100).append(".").append(num);
                }else{
                    stringBuilder.append(consumeModel.cost_coupon_fee / 100).append(".0").append(num);
                }
                // The coupon label is followed by " -" with a space, while the cash label gets "-"
                // without one.
                info.setText(context.getString(R.string.coupon) + " -" + stringBuilder);
            } else {
                info.setText("");
            }
        }
    }
}
