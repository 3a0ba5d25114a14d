/*
 * Lists wallet order records. Each row shows the date and time, the face amount with a sign set by
 * the order type, a type label and a description. setData replaces or appends records and redraws
 * the list. bind formats hundredths as units and two digits, and it picks labels from order_type
 * and, for refunds, from order_status.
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
import com.tc.shuicheng.network.model.OrderModel;

import java.util.ArrayList;

public class ExpenseCalendarAdapter extends RecyclerView.Adapter<ExpenseCalendarAdapter.ExpenseCalendarViewHolder>{
    Context context;
    LayoutInflater inflater;
    ArrayList<OrderModel> orderList;

    public ExpenseCalendarAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        orderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onBindViewHolder(ExpenseCalendarViewHolder holder, int position) {
        holder.bind(orderList.get(position));
    }

    /**
     * isRefresh true drops the existing rows first; the list is redrawn in full either way.
     */
    public void setData(ArrayList<OrderModel> orderModels, boolean isRefresh){
        if (isRefresh){
            orderList.clear();
        }
        orderList.addAll(orderModels);
        notifyDataSetChanged();
    }

    @Override
    public ExpenseCalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpenseCalendarViewHolder(inflater.inflate(R.layout.item_wallet_expense_calendar,parent,false));
    }

    class ExpenseCalendarViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.describe)
        TextView describe;

        public ExpenseCalendarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Both builders are new on each call, so a recycled holder never appends to an earlier
         * row's text.
         */
        public void bind(OrderModel orderModel){
            StringBuilder info = new StringBuilder();
            StringBuilder stringBuilder = new StringBuilder();
            if (null != orderModel.create_time) {
                String[] dates = orderModel.create_time.split(" ");
                if (dates.length > 0) {
                    date.setText(dates[0]);
                    if ( dates.length > 1 ) {
                        time.setText(dates[1]);
                    }
                }
            }
            // face_fee fills num: 1250 gives "12.50" and 907 gives "9.07".
            int num = orderModel.face_fee % 100;
            if (num >= 10){
                stringBuilder.append(orderModel.face_fee / 100).append(".").append(num);
            }else{
                stringBuilder.append(orderModel.face_fee / 100).append(".0").append(num);
            }
            // With no order_type, only date and time are set.
            if ( null != orderModel.order_type ) {
                // The coupon balance gains face_fee, while describe shows pay_fee formatted the
                // same way, e.g. 990 as "9.90".
                if(orderModel.order_type.equals("COUPON")){
                    int pay = orderModel.pay_fee % 100;
                    if (pay >= 10){
                        info.append(orderModel.pay_fee / 100).append(".").append(pay);
                    }else{
                        info.append(orderModel.pay_fee / 100).append(".0").append(pay);
                    }
                    describe.setText(context.getString(R.string.coupon_pay_fact, info.toString()));
                    this.num.setText(context.getString(R.string.coupon) + " +"+stringBuilder.toString());
                    type.setText(context.getString(R.string.add));
                }
                else if( orderModel.order_type.equals("CASH")){
                    describe.setText(context.getString(R.string.weixinpay));
                    this.num.setText(context.getString(R.string.cash) + " +"+stringBuilder.toString());
                    type.setText(context.getString(R.string.add));
                } else if (orderModel.order_type.equals("REFUND")){
                    this.num.setText(context.getString(R.string.cash) + " -"+stringBuilder.toString());
                    type.setText(context.getString(R.string.refund));
                    if("UNPAY".equalsIgnoreCase(orderModel.order_status)) describe.setText(context.getString(R.string.refund_status_unpay));
                    else if("PAYING".equalsIgnoreCase(orderModel.order_status)) describe.setText(context.getString(R.string.refund_status_paying));
                    else if("PAYED".equalsIgnoreCase(orderModel.order_status)) describe.setText(context.getString(R.string.refund_status_done));
                    else describe.setText(context.getString(R.string.refund_status_unexpecte));
                }
            }
        }
    }
}
