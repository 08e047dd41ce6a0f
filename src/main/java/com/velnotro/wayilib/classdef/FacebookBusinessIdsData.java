/*
 * Plain holder for a Facebook app ID and user ID.
 */
package com.velnotro.wayilib.classdef;

public class FacebookBusinessIdsData {

    //FB的應用程式編號
    public String appId;

    //使用者編號
    public String uid;

}
