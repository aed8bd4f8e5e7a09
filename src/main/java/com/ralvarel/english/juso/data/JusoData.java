package com.ralvarel.english.juso.data;

/**
 * One address found by the road-address search.
 */
public class JusoData {
    public String roadAddr;
    public String jibunAddr;
    public String zipNo;
}
