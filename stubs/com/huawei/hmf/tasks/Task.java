// Stand-in for Huawei HMS Core's com.huawei.hmf.tasks.Task (not served by any registry here).
// Only completed tasks exist in this stand-in (see Tasks): a listener added to one is called at
// once with the task's result or error.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
