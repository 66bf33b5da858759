/*
 * Holds one compile-time boolean flag, fixed at false, for other code to read.
 */
package com.ldf.conf;

public class Const {
    public static final boolean IS_NOT_PLAY_STORE = false;
}
