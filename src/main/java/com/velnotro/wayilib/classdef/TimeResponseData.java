/*
 * Time response payload holding the time as a string.
 */
package com.velnotro.wayilib.classdef;

public class TimeResponseData extends ResponseData {

    public String time;

}
