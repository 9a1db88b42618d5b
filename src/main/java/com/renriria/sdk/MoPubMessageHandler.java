package com.renriria.sdk;

/* package */ class MoPubMessageHandler
{
    /* package */
    static void Register(ResourceHandler resourceHandler)
    {

    }
}
