/*
 * Callback that hands a result of type T back to the caller.
 */
package one.widebox.superar.components;

/**
 * desc: 提供串联上下文数据
 */
public interface MyDialogResultListener<T> {

    void onDataResult(T data);
}
