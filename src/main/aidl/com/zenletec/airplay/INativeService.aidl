package com.zenletec.airplay;

interface INativeService {
    void setFullScreen(boolean fullScreen);
    void pushStream(in byte[] data, int length);
}
