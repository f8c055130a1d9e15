// Stand-in for Huawei HMS Core's com.huawei.hmf.tasks.OnSuccessListener (not served here).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
