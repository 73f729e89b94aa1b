/*
 * The diagnosis record returned by getDiagnosisResultById. It carries the result, doctor order,
 * prescribed medicine and audit fields, all as strings. Lombok @Data generates the accessors. The
 * nested ParamsDTO declares no fields, so it keeps no params content.
 */
package com.example.haoruidoctor.api.model;

import lombok.Data;

@Data
public class DiagnosisVO {
    private String createBy;
    private String createTime;
    private String diagnosisResult;
    private String doctorOrder;
    private String enquiryId;
    private String id;
    private ParamsDTO params;
    private String prescriptionMedicine;
    private String remark;
    private String searchValue;
    private String updateBy;
    private String updateTime;

    @Data
    public static class ParamsDTO {
    }
}
