/*
 * Presents CouponModel entries as item_recharge rows with a face value and a selling price, and
 * tracks one selected row. Tapping a row records its position, calls the optional
 * OnItemClickListener and then rebinds all rows, so only the selected row shows the selected
 * state. getSelectedCoupon returns the coupon at the recorded position, which starts at 0.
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
import com.tc.shuicheng.utils.VersionUtils;
import com.tc.shuicheng.network.model.CouponModel;

import java.util.ArrayList;

public class WalletRechargeAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<CouponModel> coupons;

    /**
     * Starts at the first row and is only changed by taps; appendData leaves it as it is.
     */
    int selectedPosition = 0;

    public WalletRechargeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        coupons = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WalletRechargeViewHolder rechargeViewHolder = (WalletRechargeViewHolder) holder;
        rechargeViewHolder.bind(coupons.get(position));
        // A new listener is set on every bind and captures the position bound at that time; the
        // notify after each tap rebinds all rows with fresh positions.
        rechargeViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
                notifyDataSetChanged();
            }
        });
        // The selected state is derived from selectedPosition on every bind, so recycled holders
        // never keep a stale highlight.
        if (position == selectedPosition) {
            rechargeViewHolder.rootView.setSelected(true);
        } else {
            rechargeViewHolder.rootView.setSelected(false);
        }


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void appendData(ArrayList<CouponModel> list) {
        coupons.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletRechargeViewHolder(inflater.inflate(R.layout.item_recharge, parent, false));
    }

    class WalletRechargeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.face_value)
        TextView faceValue;
        @BindView(R.id.sell_value)
        TextView sellValue;
        public View rootView;

        public WalletRechargeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.rootView.setFocusable(true);
            ButterKnife.bind(this, itemView);
        }

        public void bind(CouponModel model) {
            faceValue.setText(VersionUtils.formatCents(model.face_fee) + context.getString(R.string.yuan));
            sellValue.setText(context.getString(R.string.price, VersionUtils.formatCents(model.sell_fee)));
        }
    }

    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public CouponModel getSelectedCoupon() {
        // With an empty list this throws IndexOutOfBoundsException, because selectedPosition is 0
        // even when there is no row.
        return coupons.get(selectedPosition);
    }
}
