/*
 * Wraps MessageUtil.RESULT_SUCCESS in an enum with one constant, so getValue can be compared with
 * a Message's what.
 */
package com.melraro.base.enums;

import com.melraro.base.utils.MessageUtil;

/**
 * Results of MessageUtil.genMessage (Message.what).
 */
public enum NetResultCode {

    RESULT_SUCCESS(MessageUtil.RESULT_SUCCESS);

    private final int value;

    NetResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
