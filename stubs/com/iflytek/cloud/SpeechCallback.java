// Stand-in for iFlytek's session callback type (com.iflytek.cloud.SpeechCallback).
package com.iflytek.cloud;

public interface SpeechCallback
{
}
