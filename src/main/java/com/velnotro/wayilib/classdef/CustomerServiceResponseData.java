/*
 * Customer-service response payload adding three string fields to the shared code and message.
 */
package com.velnotro.wayilib.classdef;

public class CustomerServiceResponseData extends ResponseData {

    public String retval;
    public String FLAG;
    public String ACCOUNT;

    public CustomerServiceResponseData() {
        super();
        retval = "";
        FLAG = "";
        ACCOUNT = "";
    }

}
