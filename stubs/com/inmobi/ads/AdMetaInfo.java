/*
 * Stand-in for the InMobi SDK's ad meta info (see com.inmobi.sdk.InMobiSdk): the adapters read none of it.
 */
package com.inmobi.ads;

public class AdMetaInfo {
}
