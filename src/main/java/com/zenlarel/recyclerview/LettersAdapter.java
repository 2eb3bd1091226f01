/*
 * Shows each string of a list in the title view of a row inflated from letter_row.
 */
package com.zenlarel.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlarel.R;

import java.util.List;

public class LettersAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public LettersAdapter(List<String> feedItemList) {
        super(R.layout.letter_row, feedItemList);
    }


    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        // An exception while setting the text is ignored, leaving the row as it was before.
        try {
            helper.setText(R.id.title, item);
        } catch (Exception e) {

        }
    }
}
