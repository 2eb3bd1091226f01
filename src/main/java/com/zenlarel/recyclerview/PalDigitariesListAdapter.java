/*
 * Shows CustomListModel entries in pal_list_row rows with their title, description and first image
 * loaded through Glide. Each row also has a share button that sends the entry's text along with
 * the txt_pal_dignitaries string. All binding runs in one try block, so an exception silently
 * skips the remaining steps for that row.
 */
package com.zenlarel.recyclerview;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlarel.R;
import com.zenlarel.model.CustomListModel;
import com.zenlarel.util.Util;

import java.util.List;
import java.util.Locale;

public class PalDigitariesListAdapter extends BaseQuickAdapter<CustomListModel, BaseViewHolder> {
    public PalDigitariesListAdapter(List<CustomListModel> feedItemList) {
        // The layout id given here is inflated for each row, with the list as the adapter's data.
        super(R.layout.pal_list_row, feedItemList);
    }


    @Override
    protected void convert(BaseViewHolder helper, final CustomListModel item) {
        try {
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.description, item.getDescription());

            helper.getView(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A title "A" and description "B" give the shared text "A:\nB\n".
                    String details = String.format(Locale.getDefault(), "%s:\n%s\n", item.getTitle(), item.getDescription());
                    Util.share(mContext, mContext.getString(R.string.txt_pal_dignitaries), details);
                }
            });

            // Throws when the image list is empty; the row's earlier image is cleared first, and the
            // text set above stays in place.
            Glide.clear((View) helper.getView(R.id.image));
            // When the load fails, the launcher icon is shown instead.
            Glide.with(mContext)
                    .load(item.getImages().get(0).getPath())
                    .crossFade()
                    .error(R.mipmap.ic_launcher)
                    .into((ImageView) helper.getView(R.id.image));


        } catch (Exception e) {

        }
    }
}
