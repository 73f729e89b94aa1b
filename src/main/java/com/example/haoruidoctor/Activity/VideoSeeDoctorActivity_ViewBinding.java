/*
 * Binds the video screen's views to VideoSeeDoctorActivity fields in one pass and clears them
 * again. A constructor looks up each of the 38 view ids under a root view and assigns the typed
 * result to the matching activity field. unbind later sets the same 38 fields back to null. The
 * activity must have set its content view before binding, and unbind may run only once per
 * binding.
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

public class VideoSeeDoctorActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, which is how a second unbind call is detected.
     */
    private VideoSeeDoctorActivity target;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * activity window, which must already hold its content view.
     */
    public VideoSeeDoctorActivity_ViewBinding(VideoSeeDoctorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required: findRequiredViewAsType throws IllegalStateException when the id is
     * missing under source or the view is not of the given class, and the quoted field name goes
     * into that message. A failure midway leaves the earlier fields assigned and the later ones
     * untouched.
     */
    public VideoSeeDoctorActivity_ViewBinding(VideoSeeDoctorActivity target, View source) {
        this.target = target;

        target.BtnCall = Utils.findRequiredViewAsType(source, R.id.Btn_Call, "field 'BtnCall'", ImageView.class);
        target.BtnSwitchCamera = Utils.findRequiredViewAsType(source, R.id.Btn_Switch_Camera, "field 'BtnSwitchCamera'", ImageView.class);
        target.BtnAudioMute = Utils.findRequiredViewAsType(source, R.id.Btn_Audio_Mute, "field 'BtnAudioMute'", ImageView.class);
        target.mRemoteContainer = Utils.findRequiredViewAsType(source, R.id.mRemoteContainer, "field 'mRemoteContainer'", RelativeLayout.class);
        target.mLocalContainer = Utils.findRequiredViewAsType(source, R.id.mLocalContainer, "field 'mLocalContainer'", FrameLayout.class);
        target.BtnInvitation = Utils.findRequiredViewAsType(source, R.id.Btn_Invitation, "field 'BtnInvitation'", TextView.class);
        target.TopClick = Utils.findRequiredViewAsType(source, R.id.Top_Click, "field 'TopClick'", TextView.class);
        target.TopClick2 = Utils.findRequiredViewAsType(source, R.id.Top_Click2, "field 'TopClick2'", RelativeLayout.class);
        target.Drawer = Utils.findRequiredViewAsType(source, R.id.Drawer, "field 'Drawer'", ImageView.class);
        // NestedScrollView is bound as a LinearLayout, so this id must name a LinearLayout, or a
        // subclass of one, in the layout despite the field name.
        target.NestedScrollView = Utils.findRequiredViewAsType(source, R.id.Nested_Scroll_View, "field 'NestedScrollView'", LinearLayout.class);
        target.DrawerClose = Utils.findRequiredViewAsType(source, R.id.DrawerClose, "field 'DrawerClose'", ImageView.class);
        target.LiveChat = Utils.findRequiredViewAsType(source, R.id.LiveChat, "field 'LiveChat'", ImageView.class);
        target.RelativeLayoutLiveRTM = Utils.findRequiredViewAsType(source, R.id.RelativeLayout_Live_RTM, "field 'RelativeLayoutLiveRTM'", RelativeLayout.class);
        target.BottomBtn = Utils.findRequiredViewAsType(source, R.id.Bottom_Btn, "field 'BottomBtn'", LinearLayout.class);
        target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", TextView.class);
        // Only the view itself is bound here; no adapter or layout manager is set by this class.
        target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_RecyclerView, "field 'messageRecyclerView'", RecyclerView.class);
        target.messageImgBtn = Utils.findRequiredViewAsType(source, R.id.message_img_btn, "field 'messageImgBtn'", ImageView.class);
        target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_EditText, "field 'messageEditText'", EditText.class);
        target.messageSendBtn = Utils.findRequiredViewAsType(source, R.id.message_send_btn, "field 'messageSendBtn'", TextView.class);
        target.DrawerClose2 = Utils.findRequiredViewAsType(source, R.id.DrawerClose2, "field 'DrawerClose2'", ImageView.class);
        target.BtnOFF = Utils.findRequiredViewAsType(source, R.id.Btn_OFF, "field 'BtnOFF'", ImageView.class);
        // Names do not set the class: TextViewBtn01 is bound as a TextView, but TextViewBtn02
        // through 07 are bound as ImageView. Changing one of these views' type in the layout means
        // changing the class here and the field type in the activity.
        target.TextViewBtn01 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn01, "field 'TextViewBtn01'", TextView.class);
        target.TextViewBtn04 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn04, "field 'TextViewBtn04'", ImageView.class);
        target.TextViewBtn07 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn07, "field 'TextViewBtn07'", ImageView.class);
        target.TextViewBtn05 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn05, "field 'TextViewBtn05'", ImageView.class);
        target.TextViewBtn06 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn06, "field 'TextViewBtn06'", ImageView.class);
        target.TextViewBtn02 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn02, "field 'TextViewBtn02'", ImageView.class);
        target.TextViewBtn03 = Utils.findRequiredViewAsType(source, R.id.TextViewBtn03, "field 'TextViewBtn03'", ImageView.class);
        target.BottomTextView01 = Utils.findRequiredViewAsType(source, R.id.Bottom_Text_View01, "field 'BottomTextView01'", TextView.class);
        target.BottomTextView02 = Utils.findRequiredViewAsType(source, R.id.Bottom_Text_View02, "field 'BottomTextView02'", TextView.class);
        target.BottomTextView03 = Utils.findRequiredViewAsType(source, R.id.Bottom_Text_View03, "field 'BottomTextView03'", TextView.class);
        target.OKBtn = Utils.findRequiredViewAsType(source, R.id.OK_Btn, "field 'OKBtn'", TextView.class);
        target.PatientTextView01 = Utils.findRequiredViewAsType(source, R.id.Patient_TextView01, "field 'PatientTextView01'", TextView.class);
        target.PatientTextView02 = Utils.findRequiredViewAsType(source, R.id.Patient_TextView02, "field 'PatientTextView02'", TextView.class);
        target.PatientTextView03 = Utils.findRequiredViewAsType(source, R.id.Patient_TextView03, "field 'PatientTextView03'", TextView.class);
        target.PatientTextView04 = Utils.findRequiredViewAsType(source, R.id.Patient_TextView04, "field 'PatientTextView04'", TextView.class);
        // The same applies to PatientTextView05, which is bound as a LinearLayout rather than a
        // TextView.
        target.PatientTextView05 = Utils.findRequiredViewAsType(source, R.id.Patient_TextView05, "field 'PatientTextView05'", LinearLayout.class);
        target.MessageCount = Utils.findRequiredViewAsType(source, R.id.Message_Count, "field 'MessageCount'", TextView.class);
    }

    /**
     * Reads target into a local and throws if it is already cleared. It then nulls this.target
     * before touching the fields, so a second call always fails fast with "Bindings already
     * cleared."
     */
    @Override
    public void unbind() {
        VideoSeeDoctorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity stops referencing the
        // window's views, and code that reads these fields after unbind gets null. Keep this list
        // in step with the constructor when adding or removing a binding.
        target.BtnCall = null;
        target.BtnSwitchCamera = null;
        target.BtnAudioMute = null;
        target.mRemoteContainer = null;
        target.mLocalContainer = null;
        target.BtnInvitation = null;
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
        target.BtnOFF = null;
        target.TextViewBtn01 = null;
        target.TextViewBtn04 = null;
        target.TextViewBtn07 = null;
        target.TextViewBtn05 = null;
        target.TextViewBtn06 = null;
        target.TextViewBtn02 = null;
        target.TextViewBtn03 = null;
        target.BottomTextView01 = null;
        target.BottomTextView02 = null;
        target.BottomTextView03 = null;
        target.OKBtn = null;
        target.PatientTextView01 = null;
        target.PatientTextView02 = null;
        target.PatientTextView03 = null;
        target.PatientTextView04 = null;
        target.PatientTextView05 = null;
        target.MessageCount = null;
    }
}
