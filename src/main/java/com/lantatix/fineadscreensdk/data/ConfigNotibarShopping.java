package com.lantatix.fineadscreensdk.data;

/**
 * The notification bar's shopping button, from the server config: the page it opens.
 */
public class ConfigNotibarShopping {
    public String link;
}
