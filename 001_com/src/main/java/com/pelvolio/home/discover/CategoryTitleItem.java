/*
 * Builds a plain header row that shows one text, reusing the row view and its holder through the
 * convertView tag when one is given.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;

public class CategoryTitleItem extends CategoryBaseView {

    public static CategoryTitleItem create(Activity activity, String title, View convertView) {
        return new CategoryTitleItem(activity, title, convertView);
    }

    /**
     * A reused convertView must carry a TitleItemViewHolder in its tag, as every view inflated
     * here does.
     */
    private CategoryTitleItem(Activity activity, String title, View convertView) {
        TitleItemViewHolder holder;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.category_all_title_item, null);
            holder = new TitleItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TitleItemViewHolder) view.getTag();
        }

        holder.titleView.setText(title);

    }

    private static class TitleItemViewHolder {

        TextView titleView;

        TitleItemViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.type_guide_tv);
        }


    }
}
