// Stand-in for the QQ SDK's result callback (com.tencent.tauth.IUiListener).
package com.tencent.tauth;

public interface IUiListener
{
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
