/*
 * Runs an Alipay SDK payment for a web page and acts on its outcome. doInBackground pays with
 * payParams on AsyncTask's worker thread, using the WebView's context, which must be an Activity.
 * onPostExecute runs on the main thread and either shows a toast or loads the rewritten returnUrl
 * in the same WebView.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fenneLin.util.DebugLog;

final class AlipayPayTask extends AsyncTask
{
    private WebView webView;
    private String payParams;
    private String returnUrl;
    public AlipayPayTask(WebView loadView, String loadParams, String loadUrl)
    {
        webView = loadView;
        payParams = loadParams;
        returnUrl = loadUrl;
    }
	@Override
	protected final Object doInBackground(Object[] param) 
	{
		return new PayTask((Activity) webView.getContext()).pay(payParams);
	}
	@Override
	protected final void onPostExecute(Object result)
	{
        String resultString = (String)result;
        // An empty result skips parsing and shows the plugin-failure toast.
        if (com.fenneLin.util.StringUtils.isEmpty(resultString))
        {
            Toast.makeText(webView.getContext(), "支付宝插件调用失败，请检查支付宝，并更新到最新", Toast.LENGTH_SHORT).show();
        }
        else
        {
            com.alipay.sdk.app.PayResult payResult = new com.alipay.sdk.app.PayResult(resultString);
            // The verification result is only logged; the branches below decide on the status
            // alone.
            boolean isOk = com.alipay.sdk.app.SignChecker.verify(payResult.getResult());
            // 获取确认是否交易成功的状态
            String status = payResult.getResultStatus();
            DebugLog.logWithCaller(">>>>>>>>>>>>>>>>>>alipay result status = "+status+" sign ok = "+isOk);
            if (com.fenneLin.util.StringUtils.isEmpty(status))
            {
                Toast.makeText(webView.getContext(), "支付宝插件调用失败，请检查支付宝，并更新到最新", Toast.LENGTH_SHORT).show();
            }
            else if (status.contains("6002"))
            {
                Toast.makeText(webView.getContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
            }
            else if (status.contains("6001"))
            {
                Toast.makeText(webView.getContext(), "支付已取消", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Matching uses contains and runs in order: a status holding 4000 fails even if it
                // also holds 8000 or 9000, and 8000 or 9000 reload returnUrl and return before the
                // failure toast.
                if (!status.contains("4000"))
                {
                    if (status.contains("8000"))
                    {
                        webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(returnUrl));
                        return;
                    }
                    if (status.contains("9000"))
                    {
                        webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(returnUrl));
                        return;
                    }
                }
                Toast.makeText(webView.getContext(), "订单支付失败", Toast.LENGTH_SHORT).show();
            }
        }
	}
}
