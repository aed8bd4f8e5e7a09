// Stand-in for the maker's common library (com.lantatix.common.data), which is not served: the base
// class of its Gson data classes (the ad SDK's ad response models extend it).
package com.lantatix.common.data;

/**
 * Base of data classes read from JSON with Gson.
 */
public class GSONData {
}
