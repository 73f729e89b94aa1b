package com.example.haoruidoctor.api.model;

/**
 * Named only by ApiService's signatures; no code reads its fields.
 */
public class UserMedicalRecordListByDoctort {
}
