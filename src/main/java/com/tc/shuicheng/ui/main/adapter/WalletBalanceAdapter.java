/*
 * Lists CouponModel entries as item_wallet_ticket rows showing balance, status, face value with
 * name, and an end-date line. setData either replaces or extends the coupons list and then
 * refreshes every row. Binding derives the whole display from the coupon. The end date shows only
 * when its year is less than two years ahead of the current year. Amounts are divided by 100
 * before display. The status string picks the label, and expired coupons are drawn faded.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tc.idrink.R;
import com.tc.shuicheng.network.model.CouponModel;

import java.util.ArrayList;
import java.util.Calendar;

public class WalletBalanceAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<CouponModel> coupons;

    public WalletBalanceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        coupons = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletBalanceViewHolder walletBalanceViewHolder = (WalletBalanceViewHolder) holder;
        walletBalanceViewHolder.bind(coupons.get(position));
    }

    /**
     * Pass clean as true to replace the current coupons, as for a first page, or false to append
     * after them.
     */
    public void setData(ArrayList<CouponModel> couponList, boolean clean) {
        if (clean) {
            coupons.clear();
        }
        coupons.addAll(couponList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletBalanceViewHolder(inflater.inflate(R.layout.item_wallet_ticket, parent, false));
    }

    class WalletBalanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.balance_num)
        TextView balanceNum;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.face_num)
        TextView faceNum;
        @BindView(R.id.start_time)
        TextView startTime;

        public WalletBalanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CouponModel coupon) {
            int endDateLength;
            //日期
            if (coupon.valid_date_end != null) {
                // Caps the shown date at its first 10 characters: a 19-character value is cut to
                // 10, while a 7-character value is shown whole.
                endDateLength = 10;
                if (coupon.valid_date_end.length() <= 10) {
                    endDateLength = coupon.valid_date_end.length();
                }
                Log.i("测试时间","测试时间"+coupon.valid_date_end.substring(0,endDateLength));
                //获取当前年份
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // The first four characters are parsed as the year, so a value shorter than 4
                // characters or not numeric throws here. If the end year minus the current year is
                // 1, 0 or negative, the date line is shown; if it is 2 or more, the line is
                // cleared.
                if(Integer.valueOf(coupon.valid_date_end.substring(0,4))-year < 2){
                    startTime.setText(context.getString(R.string.buy_time_end, coupon.valid_date_end.substring(0, endDateLength)));

                }else {
                    startTime.setText("");
                }
                Log.i("测试时间1","测试时间1"+year+"------"+coupon.valid_date_end.substring(0,4));

            }else{
                startTime.setText("");
            }
            //余额
            balanceNum.setText("￥" + (coupon.available_fee / 100));
            //状态
            itemView.setAlpha(1.0f);
            // Alpha was reset to full just above because holders are recycled and an expired row
            // leaves it at 0.5. coupon.status must not be null. A status matching none of these
            // branches keeps whatever status text the recycled holder had.
            if (coupon.status.equals("VALID")) {
                //全额可用
                if (coupon.available_fee == coupon.face_fee) {
                    // Shows the unused label only when nothing has been spent yet, meaning the
                    // available fee still equals the face fee.
                    status.setText(context.getString(R.string.unused));
                } else {
                    status.setText(context.getString(R.string.balance_full));
                }
            } else if (coupon.status.equals("EMPTY")) {
                //适用于已用完
                status.setText(context.getString(R.string.used_up));
            } else if (coupon.status.equals("REFUND")) {
                //已退款
                status.setText(context.getString(R.string.refunded));
            } else if (coupon.status.equals("LOCK_FOR_REFUND")) {
                //已锁定
                status.setText(context.getString(R.string.locked));
            } else if (coupon.status.equals("EXPIRE")) {
                // Expired coupons overwrite the end-date line with the expire label and clear the
                // status text.
                startTime.setText(context.getString(R.string.expire));
                status.setText("");
                //已过期
                itemView.setAlpha(0.5f);
            }
            //面额和名称
            faceNum.setText(context.getString(R.string.coupon_price, "" + (coupon.face_fee / 100), coupon.name));
        }
    }
}
