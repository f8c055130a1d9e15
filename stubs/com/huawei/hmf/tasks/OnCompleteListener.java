// Stand-in for Huawei HMS Core's com.huawei.hmf.tasks.OnCompleteListener (not served here).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
