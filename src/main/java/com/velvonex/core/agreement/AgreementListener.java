/*
 * Callback run once the user agrees to the agreement.
 */
package com.velvonex.core.agreement;

/**
 * 用户同意协议回调
 */
public interface AgreementListener {
    void agree();
}
