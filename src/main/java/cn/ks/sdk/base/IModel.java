/*
 * Model contract with a single method, onDestory.
 */
package cn.ks.sdk.base;

public interface IModel {
    void onDestory();
}
