/*
 * Callback for the teenager-mode state query.
 */
package com.daldara.teenagermodel.controller;

/** 1: the user is in teenager mode, 0: not. */
public interface BbsWhetherYouthResult {
    void onSuccess(int whetherYouth);
}
