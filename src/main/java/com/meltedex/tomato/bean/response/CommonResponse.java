/*
 * Generic envelope whose Status and Message are plain strings while Values takes the type argument
 * T. Nothing here checks Status; getValues returns whatever was filled in, which is null when
 * Values was absent.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;

/**
 * The whole reply envelope {"Status","Message","Values"} with Values read as T. Callers pass an
 * anonymous subclass (new CommonResponse<UserResponse>(){}) so T can be read from its generic
 * superclass.
 */
public class CommonResponse<T> implements Serializable {
    private String Status;
    private String Message;
    private T Values;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public T getValues() {
        return Values;
    }

    public void setValues(T values) {
        Values = values;
    }
}
