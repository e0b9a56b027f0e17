// Stand-in for the QQ SDK's UiError: only the type IUiListener.onError takes.
package com.tencent.tauth;

/**
 * Lacks the SDK's errorCode, errorMessage and errorDetail fields.
 */
public class UiError {
}
