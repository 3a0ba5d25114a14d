/*
 * Shows a list of AdModel entries in a RecyclerView, one inflated item_home_page row per entry.
 * The adapter owns the models list: replaceData swaps its contents and appendData extends it, and
 * both then call a full notifyDataSetChanged. Each row holder sizes its image once when created.
 * On bind it loads the image, fills the title and summary, and opens the entry's content_url page
 * when tapped.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tc.idrink.R;
import com.tc.shuicheng.utils.DisplayUtil;
import com.tc.shuicheng.network.model.AdModel;
import com.tc.shuicheng.ui.WebPageActivity;

import java.util.ArrayList;

/**
 * 首页
 */
public class IndexAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<AdModel> models;

    public IndexAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        models = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
        // The position indexes models directly, so models must only change through methods that
        // notify the view afterwards.
        indexViewHolder.bind(models.get(position));

    }

    public void replaceData(ArrayList<AdModel> list) {
        models.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show up; a null list makes addAll throw.
        models.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexViewHolder(inflater.inflate(R.layout.item_home_page, parent, false));
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.describe)
        TextView describe;
        private final View rootView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
            // The cast throws ClassCastException unless the adapter was built with an Activity
            // context. It runs once per holder, not on every bind.
            DisplayUtil.setViewSize((Activity) context, img,720,307);
        }

        public void bind(final AdModel model) {
            ImageLoader.getInstance().displayImage(model.image_url, img);
            // Text is set on every bind, with null replaced by an empty string, so a recycled
            // holder never keeps an earlier row's title or summary.
            title.setText(model.title != null ? model.title : "");
            describe.setText(model.summary != null ? model.summary : "");
            // A new listener is set on every bind and captures this row's model, so a tap on a
            // recycled row opens the page of the model bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPageActivity.start(context, model.title, model.content_url, true);
                }
            });
        }
    }

    public void appendData(ArrayList<AdModel> list){
        // Keeps the existing entries and adds the new ones after them; the whole list is redrawn
        // rather than only the added range.
        models.addAll(list);
        notifyDataSetChanged();
    }
}
