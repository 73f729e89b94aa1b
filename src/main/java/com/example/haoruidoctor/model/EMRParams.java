/*
 * Plain mutable holder for a doctor's real name and the doctor and patient user IDs, read and
 * written only through getters and setters.
 */
package com.example.haoruidoctor.model;

public class EMRParams {

    private String doctorRealName;
    /**
     * Both long IDs default to 0 until their setters are called.
     */
    private long doctorUserId;
    private long patientUserId;

    public String getDoctorRealName() {
        return doctorRealName;
    }

    public void setDoctorRealName(String doctorRealName) {
        this.doctorRealName = doctorRealName;
    }

    public long getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(long doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public long getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(long patientUserId) {
        this.patientUserId = patientUserId;
    }
}
