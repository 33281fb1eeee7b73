/*
 * Callback for the verify-password request's status.
 */
package com.daldara.teenagermodel.controller;

/** The server status: 1 when the password is right. */
public interface BbsVerifyYouthPasswordResult {
    void onSuccess(int status);
}
