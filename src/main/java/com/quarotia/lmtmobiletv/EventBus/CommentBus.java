/*
 * A plain event value that pairs a data string with a uid, set in the constructor and read through
 * getters.
 */
package com.quarotia.lmtmobiletv.EventBus;

public class CommentBus {
    String data;
    String uid;

    public CommentBus(String data,String uid) {
        this.data =  data;
        this.uid = uid;
    }

    public String getData() {
        return data;
    }

    public String getUid() {
        return uid;
    }
}
