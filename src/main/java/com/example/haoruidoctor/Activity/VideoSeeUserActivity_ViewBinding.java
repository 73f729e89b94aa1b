/*
 * Binds the user-side video screen's views to VideoSeeUserActivity fields and clears them again,
 * in the same pattern as the doctor binding. The constructor resolves 29 ids under a root view
 * into typed fields, and unbind nulls those same 29 fields and may be called only once. Compared
 * with the doctor binding, it leaves out the invitation, off, tool-button, patient and OK views.
 * It adds six info text views plus a circular portrait image.
 */
package com.example.haoruidoctor.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.haoruidoctor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoSeeUserActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound flag: null means unbind has already run.
     */
    private VideoSeeUserActivity target;

    /**
     * Searches from the window's decor view, so the activity's content view must be set before
     * this runs.
     */
    public VideoSeeUserActivity_ViewBinding(VideoSeeUserActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any missing id or mismatched class throws IllegalStateException naming the quoted field, and
     * the fields bound before it stay assigned.
     */
    public VideoSeeUserActivity_ViewBinding(VideoSeeUserActivity target, View source) {
        this.target = target;

        // The ImageView class here means each Btn_ id must be an ImageView in this layout, even
        // where the name says button.
        target.BtnCall = Utils.findRequiredViewAsType(source, R.id.Btn_Call, "field 'BtnCall'", ImageView.class);
        target.BtnSwitchCamera = Utils.findRequiredViewAsType(source, R.id.Btn_Switch_Camera, "field 'BtnSwitchCamera'", ImageView.class);
        target.BtnAudioMute = Utils.findRequiredViewAsType(source, R.id.Btn_Audio_Mute, "field 'BtnAudioMute'", ImageView.class);
        target.mRemoteContainer = Utils.findRequiredViewAsType(source, R.id.mRemoteContainer, "field 'mRemoteContainer'", RelativeLayout.class);
        target.mLocalContainer = Utils.findRequiredViewAsType(source, R.id.mLocalContainer, "field 'mLocalContainer'", FrameLayout.class);
        target.TopClick = Utils.findRequiredViewAsType(source, R.id.Top_Click, "field 'TopClick'", TextView.class);
        target.TopClick2 = Utils.findRequiredViewAsType(source, R.id.Top_Click2, "field 'TopClick2'", RelativeLayout.class);
        target.Drawer = Utils.findRequiredViewAsType(source, R.id.Drawer, "field 'Drawer'", ImageView.class);
        // Bound as a LinearLayout regardless of the field's name.
        target.NestedScrollView = Utils.findRequiredViewAsType(source, R.id.Nested_Scroll_View, "field 'NestedScrollView'", LinearLayout.class);
        target.DrawerClose = Utils.findRequiredViewAsType(source, R.id.DrawerClose, "field 'DrawerClose'", ImageView.class);
        target.LiveChat = Utils.findRequiredViewAsType(source, R.id.LiveChat, "field 'LiveChat'", ImageView.class);
        target.RelativeLayoutLiveRTM = Utils.findRequiredViewAsType(source, R.id.RelativeLayout_Live_RTM, "field 'RelativeLayoutLiveRTM'", RelativeLayout.class);
        target.BottomBtn = Utils.findRequiredViewAsType(source, R.id.Bottom_Btn, "field 'BottomBtn'", LinearLayout.class);
        target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", TextView.class);
        // Only the RecyclerView itself is bound; no adapter setup happens here.
        target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_RecyclerView, "field 'messageRecyclerView'", RecyclerView.class);
        target.messageImgBtn = Utils.findRequiredViewAsType(source, R.id.message_img_btn, "field 'messageImgBtn'", ImageView.class);
        target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_EditText, "field 'messageEditText'", EditText.class);
        target.messageSendBtn = Utils.findRequiredViewAsType(source, R.id.message_send_btn, "field 'messageSendBtn'", TextView.class);
        target.DrawerClose2 = Utils.findRequiredViewAsType(source, R.id.DrawerClose2, "field 'DrawerClose2'", ImageView.class);
        // Only Bottom_Text_View02 and 03 are bound here; this binding assigns no BottomTextView01.
        target.BottomTextView02 = Utils.findRequiredViewAsType(source, R.id.Bottom_Text_View02, "field 'BottomTextView02'", TextView.class);
        target.BottomTextView03 = Utils.findRequiredViewAsType(source, R.id.Bottom_Text_View03, "field 'BottomTextView03'", TextView.class);
        target.InfoTextView01 = Utils.findRequiredViewAsType(source, R.id.Info_TextView01, "field 'InfoTextView01'", TextView.class);
        // PortraitsImage needs the CircleImageView class from de.hdodenhof, so the view with this
        // id in the layout must be that type or a subclass.
        target.PortraitsImage = Utils.findRequiredViewAsType(source, R.id.Portraits_Image, "field 'PortraitsImage'", CircleImageView.class);
        target.InfoTextView02 = Utils.findRequiredViewAsType(source, R.id.Info_TextView02, "field 'InfoTextView02'", TextView.class);
        target.InfoTextView03 = Utils.findRequiredViewAsType(source, R.id.Info_TextView03, "field 'InfoTextView03'", TextView.class);
        target.InfoTextView04 = Utils.findRequiredViewAsType(source, R.id.Info_TextView04, "field 'InfoTextView04'", TextView.class);
        target.InfoTextView05 = Utils.findRequiredViewAsType(source, R.id.Info_TextView05, "field 'InfoTextView05'", TextView.class);
        target.InfoTextView06 = Utils.findRequiredViewAsType(source, R.id.Info_TextView06, "field 'InfoTextView06'", TextView.class);
        target.MessageCount = Utils.findRequiredViewAsType(source, R.id.Message_Count, "field 'MessageCount'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulls this.target before the fields, so a repeated call hits the null check and throws.
        VideoSeeUserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list must mirror the constructor's list; a field bound there but missed here would
        // keep its view reachable from the activity after unbind.
        target.BtnCall = null;
        target.BtnSwitchCamera = null;
        target.BtnAudioMute = null;
        target.mRemoteContainer = null;
        target.mLocalContainer = null;
        target.TopClick = null;
        target.TopClick2 = null;
        target.Drawer = null;
        target.NestedScrollView = null;
        target.DrawerClose = null;
        target.LiveChat = null;
        target.RelativeLayoutLiveRTM = null;
        target.BottomBtn = null;
        target.messageTitle = null;
        target.messageRecyclerView = null;
        target.messageImgBtn = null;
        target.messageEditText = null;
        target.messageSendBtn = null;
        target.DrawerClose2 = null;
        target.BottomTextView02 = null;
        target.BottomTextView03 = null;
        target.InfoTextView01 = null;
        target.PortraitsImage = null;
        target.InfoTextView02 = null;
        target.InfoTextView03 = null;
        target.InfoTextView04 = null;
        target.InfoTextView05 = null;
        target.InfoTextView06 = null;
        target.MessageCount = null;
    }
}
