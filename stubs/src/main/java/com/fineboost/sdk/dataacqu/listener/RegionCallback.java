// Stand-in for the EAS (fineboost) SDK's region callback.
package com.fineboost.sdk.dataacqu.listener;

public interface RegionCallback {

    void onRegSuccess(String country);

    void onRegFailed(String msg);
}
