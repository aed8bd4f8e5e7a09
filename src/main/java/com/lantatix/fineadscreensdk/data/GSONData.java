package com.lantatix.fineadscreensdk.data;

/**
 * Base of the SDK's data classes that are written and read as JSON with Gson (sync data).
 */
public class GSONData {
}
