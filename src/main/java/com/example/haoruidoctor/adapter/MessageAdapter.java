/*
 * Binds chat messages to a two-sided bubble row: the message's direction picks which half of the
 * row is visible, and only that half's text and avatar are filled.
 */
package com.example.haoruidoctor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.model.MessageContent;

import java.util.List;

/**
 * Chat bubbles: direction true is this user's message (Message01 / Portraits01), false the other
 * side's (Message02 / Portraits02).
 */
public class MessageAdapter extends BaseQuickAdapter<MessageContent, BaseViewHolder> {

    public MessageAdapter(int layoutResId, List<MessageContent> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageContent item) {
        boolean mine = item.isDirection();
        // Both halves are set on each bind because rows are recycled; a row reused from the other
        // side would otherwise keep its old half visible.
        helper.setGone(R.id.Layout01, !mine).setGone(R.id.Layout02, mine);
        if (mine) {
            helper.setText(R.id.Message01, item.getMessage01());
            loadAvatar(helper.<ImageView>getView(R.id.Portraits01), item.getPortraits01());
        } else {
            helper.setText(R.id.Message02, item.getMessage02());
            loadAvatar(helper.<ImageView>getView(R.id.Portraits02), item.getPortraits02());
        }
    }

    /**
     * Glide shows the app logo while the avatar loads and when loading fails, so a bad URL still
     * leaves an image in place.
     */
    private void loadAvatar(ImageView view, String url) {
        Glide.with(view).load(url).placeholder(R.mipmap.app_logo).error(R.mipmap.app_logo).into(view);
    }
}
