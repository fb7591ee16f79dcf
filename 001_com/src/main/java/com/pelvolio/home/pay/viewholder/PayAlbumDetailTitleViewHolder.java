/*
 * Shows a section title and a second line with the title explanation. That line is visible only
 * when the explanation is non-empty; otherwise it is set to GONE so it takes no layout space.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

public class PayAlbumDetailTitleViewHolder extends BaseViewHolder2<AudioShowItem> {

    @BindView(R.id.item_pay_album_detail_title)
    TextView detailTitle;
    @BindView(R.id.item_pay_album_detail_title_declare)
    TextView detailDeclare;

    public PayAlbumDetailTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(AudioShowItem albumDetailItem, int position) {
        super.bind(albumDetailItem, position);
        if (albumDetailItem != null){
            detailTitle.setText(albumDetailItem.getTitle());
            String titleExplain = albumDetailItem.getTitleExplain();
            // Visibility is set in both branches because rows are recycled: a row that showed an
            // explanation must hide it again when bound to an item that has none.
            if (StringUtils.isNotEmpty(titleExplain)){
                ViewUtils.setVisibility(detailDeclare,View.VISIBLE);
                detailDeclare.setText(albumDetailItem.getTitleExplain());
            }else {
                ViewUtils.setVisibility(detailDeclare,View.GONE);
            }
        }
    }
}
