/*
 * Holds a status flag, a message and a log id from a result, and prints all three in toString.
 */
package com.beldenex.tv.model;

public class Nas {
    public boolean status;
    public String msg;
    public String logid;

    @Override
    public String toString() {
        return "Nas{" +
                ", status=" + status +
                ", msg='" + msg + "'" +
                "logid='" + logid + "'" +
                '}';
    }
}
