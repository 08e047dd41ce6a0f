/*
 * Login response payload; loginType starts at zero alongside the shared code and message.
 */
package com.velnotro.wayilib.classdef;

public class LoginResponseData extends ResponseData {

    public String access_token;
    public String uid;
    public String pid;
    public int loginType;

    public LoginResponseData() {
        super();
        this.loginType = 0;
    }

}
