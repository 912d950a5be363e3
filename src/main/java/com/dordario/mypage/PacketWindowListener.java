/*
 * Callback that reports, through its one boolean, whether a delete succeeded.
 */
package com.dordario.mypage;

public interface PacketWindowListener {
    void onDelete(boolean success);
}
