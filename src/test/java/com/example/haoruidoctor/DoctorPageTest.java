package com.example.haoruidoctor;

import static com.example.haoruidoctor.PatientPageTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.example.haoruidoctor.Activity.VideoSeeDoctorActivity;
import com.example.haoruidoctor.web_view.model.ChatMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest extends BackendTest {

    static void open() { PatientPageTest.open(VideoSeeDoctorActivity.class, "doctor-token", 101, "E1001"); }

    static String status() { return get(api().getDoctorVideoEnquiryInfoByEnquiryId("E1001")).getStatus().getDesc(); }

    @Test
    public void showsPatientInvitesAndEnds() {
        open();
        assertEquals("E1001", intent.getStringExtra("id"));
        assertEquals(99010, intent.getIntExtra("video_doctor", 0));
        assertEquals("王芳", t(R.id.Patient_TextView01));
        assertEquals("女 | 34岁 | A型", t(R.id.Patient_TextView02));
        assertEquals("36.8", t(R.id.Patient_TextView03));
        assertEquals("128/85", t(R.id.Patient_TextView04));
        v(R.id.Btn_Invitation).performClick();
        toast("邀请成功");
        assertEquals("邀请中", status());
        v(R.id.Btn_OFF).performClick();
        idleUntil(page::isFinishing);
        assertEquals("已完成", status());
        assertEquals("javascript:goDoctorHome()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void vitalSignsUpdateOnPollerTick() {
        open();
        bridge.bodyTemperature("37.5");
        bridge.bloodPressure("120/80");
        assertEquals("36.8", t(R.id.Patient_TextView03));
        tick();
        assertEquals("37.5", t(R.id.Patient_TextView03));
        assertEquals("120/80", t(R.id.Patient_TextView04));
    }

    @Test
    public void chatWithPatientAndCall() {
        open();
        assertEquals("10110", sides());
        assertEquals("好的，谢谢医生。", msgs().get(4).getMessage02());
        assertEquals("1", t(R.id.Message_Count));
        send(R.id.message_send_btn, "请坐", 6);
        assertEquals("请坐 TEXT 101", last("201"));
        bridge.sendMessage(mq(2, new ChatMessage("好", "TEXT")));
        tick();
        assertEquals("2", t(R.id.Message_Count));
        assertEquals("1011010", sides());
        call("room-E1001", 101);
        call(null, 0);
    }
}
