/*
 * Wraps a single function title string; the empty default is always replaced by the constructor
 * argument.
 */
package com.melneren.myyxapp.entity;

public class FunctionClickBean {


    public String functionString = "";

    public FunctionClickBean(String functionString) {
        this.functionString = functionString;
    }
}
