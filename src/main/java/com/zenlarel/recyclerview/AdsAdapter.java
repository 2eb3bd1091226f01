/*
 * Binds each ad model to a pal_list_row through the quick-adapter base, putting the description in
 * a text view and loading the model's first image with Glide.
 */
package com.zenlarel.recyclerview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlarel.R;
import com.zenlarel.model.CustomListModel;

import java.util.List;

public class AdsAdapter extends BaseQuickAdapter<CustomListModel, BaseViewHolder> {


    public AdsAdapter(List<CustomListModel> feedItemList) {
        super(R.layout.pal_list_row, feedItemList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomListModel item) {
        // Text is set before the image, so a model with no images still shows its description when
        // the get(0) call throws and is swallowed.
        try {
            helper.setText(R.id.description, item.getDescription());
            Glide.with(mContext).load(item.getImages().get(0).getPath()).crossFade()
                    .error(R.mipmap.ic_launcher).into((ImageView) helper.getView(R.id.image));
        } catch (Exception e) {/**ignore*/}

    }
}
