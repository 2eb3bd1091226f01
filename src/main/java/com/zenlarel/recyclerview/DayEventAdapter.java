/*
 * Binds day-event models to day_event_row rows with a title, a description and a date built from
 * three integer columns, and gives each row a share button that sends the same text through
 * Util.share.
 */
package com.zenlarel.recyclerview;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlarel.R;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.util.Util;

import java.util.List;
import java.util.Locale;

public class DayEventAdapter extends BaseQuickAdapter<CustomListModel, BaseViewHolder> {

    public DayEventAdapter(List<CustomListModel> feedItemList) {
        super(R.layout.day_event_row, feedItemList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomListModel item) {
        // Any exception stops the rest of this row's binding and is dropped.
        try {
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.description, item.getDescription());

            // The three integer columns are joined with slashes in that order, so 1, 2 and 3 give
            // 1/2/3.
            String date =
                    String.format(Locale.getDefault(), "%s/%s/%s",
                            item.getCol_integer_1(), item.getCol_integer_2(), item.getCol_integer_3());

            helper.setText(R.id.date, date);

            helper.getView(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt from the item at tap time instead of reusing the text shown in the
                    // row.
                    String date =
                            String.format(Locale.getDefault(), "%s/%s/%s",
                                    item.getCol_integer_1(), item.getCol_integer_2(), item.getCol_integer_3());

                    // The shared text is the date, then the title followed by a colon, then the
                    // description, each on its own line.
                    String details = String.format(Locale.getDefault(), "%s\n%s:\n%s",
                            date, item.getTitle(), item.getDescription());

                    Util.share(mContext, mContext.getString(R.string.txt_day_event), details);

                }
            });

        } catch (Exception ignored) {/**ignore*/}
    }
}
