package com.belsator.satway.libsatwaylite.Rest.response;

/**
 * Reply of the Iridium path's server, read through Gson: code 0 when the message was sent,
 * desc says why it was not.
 */
public class Response {
    /**
     * Gson fills these by field name, so renaming either one breaks parsing.
     */
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
