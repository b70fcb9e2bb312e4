package com.dalmelia.sdk;

/**
 * Declares a two-way callback: OnInitSuccess, or OnInitFail with a code and message.
 */
public interface InitFinishedListener {
    public void OnInitSuccess();
    public void OnInitFail(String code,String message);
}
