/*
 * Drives the doctor's video page for enquiry E1001, logged in as user 101, through
 * PatientPageTest's static helpers and the page, web view and bridge they store. It checks the
 * patient header and vitals, the invite and end flow against the enquiry status that the backend
 * holds, and chat and calling from the doctor's side.
 */
package com.example.haoruidoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.haoruidoctor.Activity.VideoSeeDoctorActivity;
import com.example.haoruidoctor.web_view.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uses PatientPageTest's helpers and the page and bridge they keep. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest extends BackendTest {

    static void open() {
        PatientPageTest.open(VideoSeeDoctorActivity.class, "doctor-token", 101, "E1001");
    }

    static String enquiryStatus() {
        // Asks the backend directly, using the doctor's token that open() stored.
        return PatientPageTest.dataOf(PatientPageTest.api().getDoctorVideoEnquiryInfoByEnquiryId("E1001")).getStatus().getDesc();
    }

    @Test
    public void showsPatientInvitesAndEnds() {
        open();
        // The bridge passed the enquiry id to the page as the "id" extra.
        assertEquals("E1001", PatientPageTest.intent.getStringExtra("id"));
        assertEquals(99010, PatientPageTest.intent.getIntExtra("video_doctor", 0));
        assertEquals("王芳", PatientPageTest.text(R.id.Patient_TextView01));
        assertEquals("女 | 34岁 | A型", PatientPageTest.text(R.id.Patient_TextView02));
        assertEquals("36.8", PatientPageTest.text(R.id.Patient_TextView03));
        assertEquals("128/85", PatientPageTest.text(R.id.Patient_TextView04));
        PatientPageTest.click(R.id.Btn_Invitation);
        PatientPageTest.awaitToast("邀请成功");
        assertEquals("邀请中", enquiryStatus());
        PatientPageTest.click(R.id.Btn_OFF);
        // Ending the visit finishes the page only after the backend answers, so the test idles
        // until then.
        idleUntil(PatientPageTest.page::isFinishing);
        assertEquals("已完成", enquiryStatus());
        // After the visit ends, the web view is sent back to the doctor's home through a
        // javascript: URL.
        assertEquals("javascript:goDoctorHome()", shadowOf(PatientPageTest.webView).getLastLoadedUrl());
    }

    @Test
    public void vitalSignsUpdateOnPollerTick() {
        open();
        PatientPageTest.bridge.bodyTemperature("37.5");
        PatientPageTest.bridge.bloodPressure("120/80");
        // Bridge values reach the screen only on the next poller tick, so the seeded 36.8 still
        // shows.
        assertEquals("36.8", PatientPageTest.text(R.id.Patient_TextView03));
        PatientPageTest.pollerTick();
        assertEquals("37.5", PatientPageTest.text(R.id.Patient_TextView03));
        assertEquals("120/80", PatientPageTest.text(R.id.Patient_TextView04));
    }

    @Test
    public void chatWithPatientAndCall() {
        open();
        // These are the same five history messages the patient sees as "01001", with each side
        // flipped.
        assertEquals("10110", PatientPageTest.sides());
        assertEquals("好的，谢谢医生。", PatientPageTest.messages().get(4).getMessage02());
        assertEquals("1", PatientPageTest.text(R.id.Message_Count));
        PatientPageTest.send(R.id.message_send_btn, "请坐", 6);
        assertEquals("请坐 TEXT 101", PatientPageTest.lastRecord("201"));
        PatientPageTest.bridge.sendMessage(PatientPageTest.pushMessage(2, new ChatMessage("好", "TEXT")));
        PatientPageTest.pollerTick();
        assertEquals("2", PatientPageTest.text(R.id.Message_Count));
        // The sent reply adds a 1 and the pushed message a 0, and the unread count rises from 1 to
        // 2.
        assertEquals("1011010", PatientPageTest.sides());
        PatientPageTest.pressCall("room-E1001", 101);
        // A second press leaves the channel, which the engine shows as a null channel and uid 0.
        PatientPageTest.pressCall(null, 0);
    }
}
