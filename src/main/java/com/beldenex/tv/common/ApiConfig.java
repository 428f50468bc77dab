package com.beldenex.tv.common;

public class ApiConfig {

    public static final String BASE_HOST = "http://";

}
