package com.pelvolio.sdk.core.modle;

/**
 * Result item of the open API, parsed by fastjson; nothing reads its fields yet.
 */
public class VoiceSearchListData {
}
