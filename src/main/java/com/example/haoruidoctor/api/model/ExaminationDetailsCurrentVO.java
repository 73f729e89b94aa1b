package com.example.haoruidoctor.api.model;

import lombok.Data;

/**
 * One lab result of an enquiry.
 */
@Data
public class ExaminationDetailsCurrentVO {
    private String examinationName;
    private String examinationResult;
    private String referenceValue;
}
