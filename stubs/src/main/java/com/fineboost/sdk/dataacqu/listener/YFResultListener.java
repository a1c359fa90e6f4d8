// Stand-in for the EAS (fineboost) SDK's init result listener.
package com.fineboost.sdk.dataacqu.listener;

public interface YFResultListener {

    void onSuccess();

    void onFail(Exception exception, String msg);
}
