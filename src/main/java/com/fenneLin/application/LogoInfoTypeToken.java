/*
 * Gson type token for LogoInfo, used to parse the stored logo JSON.
 */
package com.fenneLin.application;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.http.LogoInfo;

final class LogoInfoTypeToken extends TypeToken<LogoInfo>
{
    final MyApplication app;

    LogoInfoTypeToken(MyApplication nTop)
    {
        app = nTop;
    }
}
