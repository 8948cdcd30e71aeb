/*
 * Callback asked to refresh the displayed user after a successful sign-in.
 */
package com.obneza.pro.fragment.user;

public interface OnSignInListener {
    void bindUserInfo();
}
