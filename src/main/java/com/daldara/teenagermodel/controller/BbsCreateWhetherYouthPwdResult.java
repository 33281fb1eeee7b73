/*
 * Callback for the create-password request's status.
 */
package com.daldara.teenagermodel.controller;

/** The server status: 1 when the password was created. */
public interface BbsCreateWhetherYouthPwdResult {
    void onSuccess(int status);
}
