package com.example.haoruidoctor.api.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The logged-in user, as the web app hands it over; stored as "userInfo".
 */
@Data
public class Login implements Serializable {
    private String access_token;
    private Long user_id;
    private String avatar;
}
