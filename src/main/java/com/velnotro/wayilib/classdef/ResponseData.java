/*
 * Base payload: a numeric status code and a message text.
 */
package com.velnotro.wayilib.classdef;

public class ResponseData {

    public int code;
    public String msg;

}
