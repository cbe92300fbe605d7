package com.vellatix.carrental.login;

public interface LoginCallBack {
    /**
     *
     * @param isOk : isOk   是否成功 true or false
     */
    void onFinish(boolean isOk);
}
