/*
 * Holds one video consultation record, combining the patient's vital signs, a doctor summary, a
 * patient summary, the user and enquiry ids, the room number and a status. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString for it and for every nested type.
 * Coded values such as sex, job title, blood type and status are each stored as an Integer value
 * paired with a text desc.
 */
package com.example.haoruidoctor.api.model;

import lombok.Data;

/**
 * @desc : 医生视频接诊
 */
@Data
public class DoctorVideoEnquiryInfoVO {
    /**
     * Vital signs are kept as plain strings, so no unit or numeric format is enforced here.
     */
    private String bloodPressure;
    private String bodyTemperature;
    private DoctorInfoVODTO doctorInfoVO;
    private String duserId;
    private String enquiryId;
    private String enquiryPatientId;
    private String id;
    private PatientInfoVODTO patientInfoVO;
    private String puserId;
    private String roomNum;
    private StatusDTO status;

    @Data
    public static class DoctorInfoVODTO {
        private String avatar;
        private String diseaseName;
        private String doctorName;
        private String enquiryNum;
        private String hospitalName;
        private JobTitleDTO jobTitle;
        private SexDTO sex;

        @Data
        public static class JobTitleDTO {
            private String desc;
            private Integer value;
        }

        /**
         * This SexDTO and the one inside PatientInfoVODTO are separate types with identical
         * fields, so one cannot be assigned to the other without copying desc and value.
         */
        @Data
        public static class SexDTO {
            private String desc;
            private Integer value;
        }
    }

    @Data
    public static class PatientInfoVODTO {
        private Integer age;
        private String avatar;
        private BloodTypeDTO bloodType;
        private String createBy;
        private String createTime;
        private String id;
        private ParamsDTO params;
        private String realName;
        private String remark;
        private String searchValue;
        private SexDTO sex;
        private String updateBy;
        private String updateTime;

        /**
         * ParamsDTO declares no fields, so every instance compares equal under the generated
         * equals.
         */
        @Data
        public static class ParamsDTO {
        }

        @Data
        public static class BloodTypeDTO {
            private String desc;
            private Integer value;
        }

        @Data
        public static class SexDTO {
            private String desc;
            private Integer value;
        }
    }

    @Data
    public static class StatusDTO {
        private String desc;
        private Integer value;
    }
}
